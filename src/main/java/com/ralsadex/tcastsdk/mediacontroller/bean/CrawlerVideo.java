/*
 * Pairs a video's original URL, as passed in, with the directly playable URL obtained by resolving
 * it, plus the video's name. All three are plain strings that stay null until their setters run,
 * and nothing here links or checks them.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

/**
 * 第三方视频解析相关类
 */
public class CrawlerVideo {

    /**
     * 原始Url地址
     * 传入的原始url地址
     */
    private String originalUrl;

    /**
     * 视频地址
     * 解析后的可以直接播放的视频地址
     */
    private String analysisUrl;

    /**
     * 视频名字
     */
    private String videoName;

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getAnalysisUrl() {
        return analysisUrl;
    }

    public void setAnalysisUrl(String analysisUrl) {
        this.analysisUrl = analysisUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
