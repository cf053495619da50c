/*
 * A Packet whose sender can block in waitResponse until another thread passes the reply to
 * putResponse through a one-slot queue.
 */
package com.ralsadex.tcastsdk.mediacontroller.socket;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Request extends Packet {

    private String timestamp;
    /**
     * Capacity 1, so a second putResponse blocks until the first response has been taken.
     */
    private ArrayBlockingQueue<Response> responses = new ArrayBlockingQueue<>(1);

    public final void putResponse(Response response) {
        try {
            responses.put(response);
        } catch (InterruptedException e) {
            Log.e("Request", e.toString());
        }
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns null when nothing arrives within timeoutMs or when the wait is interrupted.
     */
    public final Response waitResponse(int timeoutMs) {
        Response response = null;
        try {
            response = responses.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return response;
    }
}
