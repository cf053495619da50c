/*
 * Holds one advertisement image's url, width and height as strings. AdEntity fills it through
 * parseFromJson with an object that is already parsed, while parseData parses the text itself.
 * Both paths blank every field when there is no usable input.
 */
package com.ralsadex.tsales_android.entity;

import com.ralsadex.tsales_android.utils.LogUtils;

import org.json.JSONObject;

public class AdImgEntity extends AbsBaseEntity {

    private final String TAG = "AdImgEntity";
    private String imgUrl;
    private String imgWidth;
    private String imgHeight;

    public AdImgEntity() {
    }

    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            loadDataFromJsonObject(jsonObject);
        } else {
            imgHeight = "";
            imgWidth = "";
            imgUrl = "";
        }
    }

    @Override
    public void parseData(String orign, String decode) {
        LogUtils.d(TAG, "decode:" + decode);
        try {
            // Text that cannot be parsed lands in the catch, which resets all three fields to "".
            loadDataFromJsonObject(new JSONObject(decode));
        } catch (Exception e) {
            e.printStackTrace();
            imgHeight = "";
            imgWidth = "";
            imgUrl = "";
        }
    }

    private void loadDataFromJsonObject(JSONObject jsonObject) {
        try {
            imgUrl = jsonObject.optString("imgUrl");
            // The width and height keys are lowercase, unlike imgUrl. A missing key gives "", so
            // trim always gets a string.
            imgWidth = jsonObject.optString("imgwidth").trim();
            imgHeight = jsonObject.optString("imgheight").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }
}
