/*
 * Holds app version details read from a versionDetails object inside the response data.
 * AbsBaseEntity.parseResponse validates the envelope and calls parseData. parseData copies twelve
 * keys of versionDetails into the same-named fields with no conversion. The getters and setters
 * only expose or overwrite that text, so callers compare values as strings.
 */
package com.ralsadex.tsales_android.entity;

import com.ralsadex.tsales_android.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAppVersionEntity extends AbsBaseEntity {
    /**
     * Each field holds the text of the versionDetails key with the same name, or "" when that key
     * is missing. Each stays null if parseData never reached the assignments.
     */
    private String createtime;
    private String ispublic;
    private String isrollback;
    private String isupdate;
    private String mapCondition;
    private String note;
    private String sortName;
    private String validitytime;
    private String versiontext;
    private String delFlag;
    private String opeTime;
    private String oper;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIspublic() {
        return ispublic;
    }

    public void setIspublic(String ispublic) {
        this.ispublic = ispublic;
    }

    public String getIsrollback() {
        return isrollback;
    }

    public void setIsrollback(String isrollback) {
        this.isrollback = isrollback;
    }

    public String getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(String isupdate) {
        this.isupdate = isupdate;
    }

    public String getMapCondition() {
        return mapCondition;
    }

    public void setMapCondition(String mapCondition) {
        this.mapCondition = mapCondition;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getValiditytime() {
        return validitytime;
    }

    public void setValiditytime(String validitytime) {
        this.validitytime = validitytime;
    }

    public String getVersiontext() {
        return versiontext;
    }

    public void setVersiontext(String versiontext) {
        this.versiontext = versiontext;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getOpeTime() {
        return opeTime;
    }

    public void setOpeTime(String opeTime) {
        this.opeTime = opeTime;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    /**
     * parseResponse reaches this with "{}" only when the message contains the success text. The
     * guard below then leaves every field null, not "".
     */
    @Override
    public void parseData(String orign, String decode) {
        try {
            LogUtils.i("decodeData==--", decode);
            // Any other text must be a JSON object, or the JSONException is caught and printed
            // with no field changed.
            if (!"{}".equals(decode)) {

                JSONObject jsonObject = new JSONObject(decode);
                // Without a versionDetails object getJSONObject throws, and every field stays unset.
                JSONObject versionDetailsJsonObject = jsonObject.getJSONObject("versionDetails");
                // None of these optString calls throw, so once versionDetails is found all twelve
                // fields are set together. Example:
                // {"versionDetails":{"isupdate":"1","note":"text"}} gives isupdate "1", note
                // "text" and "" for the other ten.
                createtime = versionDetailsJsonObject.optString("createtime");
                ispublic = versionDetailsJsonObject.optString("ispublic");
                isrollback = versionDetailsJsonObject.optString("isrollback");
                isupdate = versionDetailsJsonObject.optString("isupdate");
                mapCondition = versionDetailsJsonObject.optString("mapCondition");
                note = versionDetailsJsonObject.optString("note");
                sortName = versionDetailsJsonObject.optString("sortName");
                validitytime = versionDetailsJsonObject.optString("validitytime");
                versiontext = versionDetailsJsonObject.optString("versiontext");
                delFlag = versionDetailsJsonObject.optString("delFlag");
                opeTime = versionDetailsJsonObject.optString("opeTime");
                oper = versionDetailsJsonObject.optString("oper");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
