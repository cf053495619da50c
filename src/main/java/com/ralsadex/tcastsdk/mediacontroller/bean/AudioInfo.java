/*
 * Holds the descriptive data for one audio item to be played: cover image path, resource URL,
 * title, artist and album. Each field is a plain string with a getter and setter, and nothing is
 * validated. @Keep tells the Android shrinker to retain the class and its members, so access by
 * name still works after shrinking.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

import android.support.annotation.Keep;

/**
 * 音频信息实体
 */
@Keep
public class AudioInfo {
    private String coverPath; // 音频封面图路径
    private String url; // 音频资源路径
    private String title; // 音频标题
    private String artist; // 音频作者
    private String album; //专辑名称

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

}
