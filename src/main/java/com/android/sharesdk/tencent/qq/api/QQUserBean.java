/*
 * Holds one QQ user's profile on top of the fields that PlatformAccount provides, with one getter
 * and setter per field and no other logic. TencentQQ.parseUser fills it from the simple user info
 * JSON, copying each field from the JSON key of the matching name, and the uid inherited from
 * PlatformAccount is set afterwards from the saved openid. Strings default to an empty string when
 * parseUser finds no key, ints to 0 and booleans to false.
 */
package com.android.sharesdk.tencent.qq.api;

import com.android.sharesdk.PlatformAccount;

public class QQUserBean extends PlatformAccount {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -5421200538033579938L;
	/**
	 * Message text from the response's msg key, kept beside ret.
	 */
	private String msg;

    /**
     * True only when the JSON value reads "true" in any case, since parseUser passes the text
     * through Boolean.valueOf; the same holds for isVip and isYellowVip.
     */
    private boolean isYellowYearVip;

    /**
     * Return code from the response's ret key, read with optInt, so 0 when the key is missing or
     * not numeric.
     */
    private int ret;

    /**
     * Avatar URLs from figureurl_qq_1 and figureurl_qq_2, set as plain strings with no check of
     * format.
     */
    private String figureUrlQQ1;

    private String figureUrlQQ2;

    private String yellowVipLevel;

    /**
     * figureUrl, figureUrl1 and figureUrl2 come from the figureurl, figureurl_1 and figureurl_2
     * keys.
     */
    private String figureUrl1;

    private boolean isVip;

    private String level;

    private String figureUrl2;

    private boolean isYellowVip;

    private String gender;

    private String figureUrl;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isYellowYearVip() {
        return isYellowYearVip;
    }

    public void setYellowYearVip(boolean isYellowYearVip) {
        this.isYellowYearVip = isYellowYearVip;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getFigureUrlQQ1() {
        return figureUrlQQ1;
    }

    public void setFigureUrlQQ1(String figureUrlQQ1) {
        this.figureUrlQQ1 = figureUrlQQ1;
    }

    public String getFigureUrlQQ2() {
        return figureUrlQQ2;
    }

    public void setFigureUrlQQ2(String figureUrlQQ2) {
        this.figureUrlQQ2 = figureUrlQQ2;
    }

    public String getYellowVipLevel() {
        return yellowVipLevel;
    }

    public void setYellowVipLevel(String yellowVipLevel) {
        this.yellowVipLevel = yellowVipLevel;
    }

    public String getFigureUrl1() {
        return figureUrl1;
    }

    public void setFigureUrl1(String figureUrl1) {
        this.figureUrl1 = figureUrl1;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFigureUrl2() {
        return figureUrl2;
    }

    public void setFigureUrl2(String figureUrl2) {
        this.figureUrl2 = figureUrl2;
    }

    public boolean isYellowVip() {
        return isYellowVip;
    }

    public void setYellowVip(boolean isYellowVip) {
        this.isYellowVip = isYellowVip;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

}
