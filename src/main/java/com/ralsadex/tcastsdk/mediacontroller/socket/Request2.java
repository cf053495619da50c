package com.ralsadex.tcastsdk.mediacontroller.socket;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class Request2 extends Packet {

    private String timestamp;
    private ArrayBlockingQueue<Response2> responses = new ArrayBlockingQueue<>(1);

    public final void putResponse(Response2 response) {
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

    public final Response2 waitResponse(int timeoutMs) {
        Response2 response = null;
        try {
            response = responses.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return response;
    }
}
