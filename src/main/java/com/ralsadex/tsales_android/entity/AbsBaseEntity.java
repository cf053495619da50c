/*
 * Base for response entities. parseResponse reads a JSON envelope with code, message and data, and
 * maps code to a ResponseStatus. It passes the data text to the subclass's parseData only when
 * that text has content. Logout and empty-token codes also trigger the application-wide logout,
 * and empty data shows the message as a toast. Callers run parseResponse first, then read
 * getResponseStatus and the fields the subclass filled.
 */
package com.ralsadex.tsales_android.entity;

import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.app.MyApplication;
import com.ralsadex.tsales_android.utils.LogUtils;
import com.ralsadex.tsales_android.utils.ToastUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AbsBaseEntity
 * @Description: 抽象实体类
 */
public abstract class AbsBaseEntity implements Serializable {

    /**
     * 请求返回时，status状态码
     */
    private final String EMPTY_TOKEN_CODE = "-3";   //token为空
    private final String LOGOUT_CODE = "-4";        //在其他地方登录了
    public final String SUCCESS_CODE = "0";         //成功标识
    public final String SYSTEM_ERROR_CODE = "-1"; //系统错误
    public final String INVALID_PARAMS_CODE = "1";  //传入错误的参数

    /**
     * 请求返回时，status状态消息
     */
    private String code;
    private String message;
    /**
     * Stays OTHER_ERROR until parseResponse runs, so an entity filled another way, such as
     * AdImgEntity through parseFromJson, reports OTHER_ERROR.
     */
    protected ResponseStatus mResponseStatus = ResponseStatus.OTHER_ERROR;
    private String sign;
    private String decodeData;
    private String origData;

    public enum ResponseStatus {
        SUCCESS,
        RESPONSE_EXCEPTION,
        NETWORK_ERROR,     // 网络异常
        SERVICE_EXCEPTION,  // 服务器异常
        PARAMS_EXCEPTION,  //参数异常
        OTHER_ERROR,        // 其它异常
        LOGOUT              // 注销
    }

    public void parseResponse(String response) {
        // A null or empty body never reaches JSON parsing, and code, message and data keep their
        // previous values.
        if (response == null || response.equals("")) {
            mResponseStatus = ResponseStatus.RESPONSE_EXCEPTION;
            return;
        }
        try {
            JSONObject dataJson = new JSONObject(response);
            this.code = dataJson.optString("code");
            this.message = dataJson.optString("message");

            // Example: "0" gives SUCCESS and "-1" gives SERVICE_EXCEPTION. Any other code,
            // including "1", "-3", "-4" or a missing code (which optString returns as ""), gives
            // PARAMS_EXCEPTION here.
            mResponseStatus = SUCCESS_CODE.equals(code) ? ResponseStatus.SUCCESS
                    : SYSTEM_ERROR_CODE.equals(code) ? ResponseStatus.SERVICE_EXCEPTION
                    : ResponseStatus.PARAMS_EXCEPTION;

            // Parsing continues after the logout notice, so the data checks below still run and
            // can replace LOGOUT.
            if (LOGOUT_CODE.equals(code) || EMPTY_TOKEN_CODE.equals(code)) {
                mResponseStatus = ResponseStatus.LOGOUT;
                MyApplication.getInstance().logoutByApiResponse(message);
            }

            origData = dataJson.optString("data");

            // optString returns "" for an absent key and "null" for a JSON null, so both end here.
            if (origData == null || origData.equals("null") || "".equals(origData)) {
                mResponseStatus = ResponseStatus.PARAMS_EXCEPTION;
                ToastUtils.makeText(MyApplication.getInstance(), message, 1000);
                return;
            }
            // No decoding happens; parseData receives the same text in both arguments.
            decodeData = origData;
            LogUtils.i("decodeData", decodeData);

            // By Java precedence this is (not "[]" and not "{}") or success message. An empty
            // array or object therefore still reaches parseData when the message contains
            // request_success_message.
            if (!decodeData.equals("[]") && !decodeData.equals("{}") || message.contains(MyApplication.getInstance().getString(R.string.request_success_message))) {
                parseData(origData, decodeData);
                return;
            } else {
                mResponseStatus = ResponseStatus.PARAMS_EXCEPTION;
                ToastUtils.makeText(MyApplication.getInstance(), message, 1000);
            }
        } catch (JSONException e) {
            // Fields assigned before the failure keep their new values.
            mResponseStatus = ResponseStatus.OTHER_ERROR;
            e.printStackTrace();
        }
    }

    /**
     * @param orign  解析orign
     * @param decode 解密后的data
     * @return void 返回类型
     * @Description: 解析返回的数据并封装到实体类中
     */
    public abstract void parseData(String orign, String decode);

    public ResponseStatus getResponseStatus() {
        return mResponseStatus;
    }

    public void setResponseStatus(ResponseStatus mResponseStatus) {
        this.mResponseStatus = mResponseStatus;
    }

    @Override
    public String toString() {
        return "{code:" + code + ", message:" + message + ", sign:" + sign
                + "}";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDecodeData() {
        return decodeData;
    }

    public void setDecodeData(String decodeData) {
        this.decodeData = decodeData;
    }

    public String getOrigData() {
        return origData;
    }

    /**
     * @param jsonObject 数据源
     * @param key        key
     * @return key存在时返回对应的字符串，否则返回defaultValue
     * @Description: 从JSONObject中取得字符串
     */
    protected String getStringFromJsonObject(JSONObject jsonObject, String key, String defaultValue) {
        // has() separates an absent key, which yields defaultValue, from a present one, whose
        // value optString converts to text.
        if (jsonObject.has(key)) {
            return jsonObject.optString(key);
        } else {
            return defaultValue;
        }
    }
}
