package com.ralsadex.tcastsdk.mediaserver;

/**
 * The phone's media server; MediaServerInfo describes one of its services.
 */
public class MediaServer {

    public static class MediaService {

        public enum Status {
        }

        protected MediaService(Status status, String name, String type) {
        }
    }
}
