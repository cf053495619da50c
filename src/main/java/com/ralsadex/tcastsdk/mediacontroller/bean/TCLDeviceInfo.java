/*
 * Describes one device found by scanning. It holds connection data (IP, name, device type and
 * connected flag) and a set of TV-reported strings such as protocol version, function codes,
 * version info and MAC addresses. It is a mutable holder with a getter and setter per field and no
 * logic of its own. Fields are read and written independently, so nothing keeps them consistent
 * with each other. Most strings start as null, but tvType and tvStore start as empty strings.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

/**
 * @Description: 用来描述扫描获取到的设备信息和可能用到的自定义设备信息
 */
public class  TCLDeviceInfo {

    /**
     * Equals the int default of deviceType, so a new instance reports T_CAST until setDeviceType
     * is called with another value.
     */
    public static final int T_CAST = 0;

    /** 电视连接信息 */
    /**
     * 设备的IP地址，可用来发起TCP连接
     */
    private String ip;
    /**
     * 设备的名字
     */
    private String name;
    /**
     * 设备的类型，T-Cast类型为{@link TCLDeviceInfo#T_CAST}
     */
    private int deviceType;
    /**
     * 连接状态：true为连接，false为断开
     */
    private boolean connected;

    /** 电视信息 */
    private String protocolVersion;
    private String functionCode;
    private String tvVersionInfo;
    private String clientType;
    private String appVersionName;
    private String appVersionCode;
    private String softwareVersion;
    private String tvDeviceNum;
    private String mac;

    private String bluetoothMac;
    /**
     * Initialised to an empty string, unlike the other strings, so getTVType and getTVStore return
     * "" rather than null until a setter runs. Passing null to a setter still makes them null.
     */
    private String tvType = "";
    private String tvStore = "";
    private String shakeFunctionCode;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * connected starts false, so a new instance reads as disconnected until setConnected(true) is
     * called.
     */
    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getTvVersionInfo() {
        return tvVersionInfo;
    }

    public void setTvVersionInfo(String tvVersionInfo) {
        this.tvVersionInfo = tvVersionInfo;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }


    public String getAppVersionName() {
        return appVersionName;
    }
    public void setAppVersionName(String versionName) {
        this.appVersionName = versionName;
    }


    public String getAppVersionCode() {
        return appVersionCode;
    }
    public void setAppVersionCode(String versionCode) {
        this.appVersionCode = versionCode;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }
    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getTvDeviceNum() {
        return tvDeviceNum;
    }
    public void setTvDeviceNum(String tvDeviceNum) {
        this.tvDeviceNum = tvDeviceNum;
    }

    public void setMac(String mac) {this.mac =mac;}
    public String getMac() {return mac;}

    public String getBluetoothMac() {
        return bluetoothMac;
    }
    public void setBluetoothMac(String bluetoothMac) {this.bluetoothMac = bluetoothMac;}

    /**
     * The accessors use an upper-case TV spelling (getTVType, setTVType, getTVStore, setTVStore)
     * while the fields are tvType and tvStore. Callers must use the TV spelling.
     */
    public String getTVType() {
        return tvType;
    }
    public void setTVType(String TVType) {
        this.tvType = TVType;
    }

    public String getTVStore() {
        return tvStore;
    }
    public void setTVStore(String TVStore) {
        this.tvStore = TVStore;
    }

    public void setShakeFunctionCode(String shakeFunctionCode) {
        this.shakeFunctionCode = shakeFunctionCode;
    }
    public String getShakeFunctionCode() {
        return shakeFunctionCode;
    }
}
