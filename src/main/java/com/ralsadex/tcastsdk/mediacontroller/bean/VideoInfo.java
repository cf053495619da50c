/*
 * Holds a video's URL and title. getInfo joins them as url->title, so u and t give "u->t", and an
 * unset field prints as null.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

import android.support.annotation.Keep;

/**
 * 视频信息实体
 */
@Keep
public class VideoInfo {
    private String url;
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return url + "->" + title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
