/*
 * Defines a media service by its URIs, MIME types and controller callback.
 */
package com.ralsadex.tcastsdk.mediaserver;

import com.ralsadex.tcastsdk.mediacontroller.AppDeviceController;

public interface MediaServerApi {
    String[] getUris();

    String[] getMimeTypes();

    AppDeviceController.Callback getCallback();
}
