/*
 * Has no members; it serves only as the element type of Request's response queue.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

public final class Response {
}
