/*
 * Holds a user's account, nickname, avatar URL and login flag, each with a getter and setter.
 * Nothing ties the fields together: login starts false, the strings start null, and setting login
 * does not check that an account is present.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * 用户的帐号
     */
    private String account;

    /**
     * 用户的昵称
     */
    private String nickname;

    /**
     * 用户的头像地址
     */
    private String iconUrl;

    /**
     * 用户登录状态
     */
    private boolean login;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
