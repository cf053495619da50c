/*
 * Fills advertisement settings from the data text that AbsBaseEntity.parseResponse passes to
 * parseData. Display timings come from an optional advertTime object. A title and a list of
 * AdImgEntity images come from an optional details object. Each image object goes to
 * AdImgEntity.parseFromJson, which skips the envelope handling, and every value stays a string.
 */
package com.ralsadex.tsales_android.entity;

import com.ralsadex.tsales_android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdEntity extends AbsBaseEntity {

    private final String TAG = "AdEntity";
    /**
     * These five hold advertTime values as text, or "" for a missing key; they stay null when
     * advertTime is absent.
     */
    private String picShowTime;
    private String videoShowTime;
    private String backgroundHour;//展示时段（此为时间：时）
    private String backgroundMin; //展示时段（此为时间：分）
    private String backgroundsecond; //展示时段（此为时间：秒）
    private String title;
    /**
     * Stays null until parseData reaches the list step, and each such parse replaces it with a new
     * list.
     */
    private List<AdImgEntity> url;//广告导航链接


    public String getPicShowTime() {
        return picShowTime;
    }

    public void setPicShowTime(String picShowTime) {
        this.picShowTime = picShowTime;
    }

    public String getVideoShowTime() {
        return videoShowTime;
    }

    public void setVideoShowTime(String videoShowTime) {
        this.videoShowTime = videoShowTime;
    }

    public String getBackgroundHour() {
        return backgroundHour;
    }

    public void setBackgroundHour(String backgroundHour) {
        this.backgroundHour = backgroundHour;
    }

    public String getBackgroundMin() {
        return backgroundMin;
    }

    public void setBackgroundMin(String backgroundMin) {
        this.backgroundMin = backgroundMin;
    }

    public String getBackgroundsecond() {
        return backgroundsecond;
    }

    public void setBackgroundsecond(String backgroundsecond) {
        this.backgroundsecond = backgroundsecond;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(List<AdImgEntity> url) {
        this.url = url;
    }

    public List<AdImgEntity> getUrl() {
        return url;
    }

    /**
     * @param orign  原始data
     * @param decode 解密后的data
     */
    @Override
    public void parseData(String orign, String decode) {

        try {
            LogUtils.i(TAG, decode);

            // "{}" skips all parsing and leaves earlier values in place.
            if (!"{}".equals(decode) && decode != null) {

                JSONObject jsonObject = new JSONObject(decode);
                JSONObject advertTimeJsonObject = jsonObject.optJSONObject("advertTime");
                if (advertTimeJsonObject != null) {

                    picShowTime = advertTimeJsonObject.optString("picShowTime");
                    videoShowTime = advertTimeJsonObject.optString("videoShowTime");
                    backgroundHour = advertTimeJsonObject.optString("backgroundHour");
                    backgroundMin = advertTimeJsonObject.optString("backgroundMin");
                    backgroundsecond = advertTimeJsonObject.optString("backgroundsecond");
                }

                String details = null;
                JSONObject detailsJsonObject = jsonObject.optJSONObject("details");
                JSONArray urlArray = null;
                if (detailsJsonObject != null) {
                    title = detailsJsonObject.optString("title");
                    // optString turns an array value back into JSON text, so url may be an array
                    // or a string holding one. A missing url yields "", which JSONArray rejects,
                    // so the catch leaves url unassigned.
                    details = detailsJsonObject.optString("url");
                }

                if (details != null) {
                    urlArray = new JSONArray(details);
                }
                // Example: data with advertTime but no details gives a null title and an empty url
                // list.
                url = new ArrayList<>();
                if (urlArray != null) {
                    for (int i = 0; i < urlArray.length(); i++) {
                        // A non-object element throws, and images added before it remain because
                        // url is already assigned.
                        JSONObject imgJsonObject = urlArray.getJSONObject(i);
                        AdImgEntity imgEntity = new AdImgEntity();
                        imgEntity.parseFromJson(imgJsonObject);
                        url.add(imgEntity);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
