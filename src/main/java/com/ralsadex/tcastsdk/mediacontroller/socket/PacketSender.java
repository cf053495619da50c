/*
 * Write side of a connection: takes packets to send and can be stopped.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

public interface PacketSender {

    void send(Packet packet);

    void stop();
}
