/*
 * Exposes a media service's address and HTTP headers through read-only getters, but this class
 * never assigns either field. Its protected constructor passes three nulls to
 * MediaServer.MediaService. getHeaders returns the map itself, not a copy.
 */
package com.ralsadex.tcastsdk.mediaserver;

import java.util.Map;

/**
 * 媒体服务信息类
 *
 */
public final class MediaServerInfo extends MediaServer.MediaService {
    private String serverAddress;
    private Map<String, String> headers;

    /**
     * 获取服务地址
     * @return 服务地址
     */
    public final String getServerAddress() {
        return serverAddress;
    }

    /**
     * 获取Http请求的header
     * @return Http请求的header
     */
    public final Map<String, String> getHeaders() {
        return headers;
    }

    protected MediaServerInfo() {
        super(null, null, null);
    }

}
