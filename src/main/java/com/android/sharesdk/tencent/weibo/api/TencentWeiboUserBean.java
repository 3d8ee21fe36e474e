/*
 * Extends PlatformAccount with a Tencent Weibo profile: birth date parts, place codes, home place
 * codes, contact and head image strings, counts, flags, level, registration time, sex and tag.
 * Every field here is private with a setter only and no getter, and no setter checks or converts
 * its value.
 */
package com.android.sharesdk.tencent.weibo.api;

import com.android.sharesdk.PlatformAccount;

/**
 * A Tencent Weibo user, as TencentWeibo reads it from the user-info reply.
 */
public class TencentWeiboUserBean extends PlatformAccount {
    /**
     * Day, month and year are three separate ints with no check that together they form a real
     * date.
     */
    private int birthDay;
    private int birthMonth;
    private int birthYear;
    /**
     * Place codes are strings, while industryCode below is an int.
     */
    private String cityCode;
    private String comp;
    private String countryCode;
    /**
     * Holds the array passed to setEdus as is, not a copy; null stays null.
     */
    private Edu[] edus;
    private String email;
    private int exp;
    private int fansNum;
    private int favNum;
    /**
     * head and httpsHead are independent strings; setting one does not fill the other.
     */
    private String head;
    private String homeCityCode;
    private String homeCountryCode;
    private String homePage;
    private String homeProvinceCode;
    private String homeTownCode;
    private String httpsHead;
    private int idolNum;
    private int industryCode;
    private String introduction;
    /**
     * The boolean flags stay false until set.
     */
    private boolean ent;
    private boolean myBlack;
    private boolean myFans;
    private boolean myIdol;
    private boolean realName;
    private boolean vip;
    private int level;
    private String location;
    private int mutualFansNum;
    /**
     * Held apart from the inherited screen name; neither setter writes the other.
     */
    private String name;
    private String provinceCode;
    /**
     * A long taken as given; no unit conversion happens here.
     */
    private long regTime;
    private int sendPrivateFlag;
    /**
     * An int code this class does not interpret.
     */
    private int sex;
    /**
     * One string, stored as given.
     */
    private String tag;

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setComp(String comp) {
        this.comp = comp;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEdus(Edu[] edus) {
        this.edus = edus;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setHomeCityCode(String homeCityCode) {
        this.homeCityCode = homeCityCode;
    }

    public void setHomeCountryCode(String homeCountryCode) {
        this.homeCountryCode = homeCountryCode;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public void setHomeProvinceCode(String homeProvinceCode) {
        this.homeProvinceCode = homeProvinceCode;
    }

    public void setHomeTownCode(String homeTownCode) {
        this.homeTownCode = homeTownCode;
    }

    public void setHttpsHead(String httpsHead) {
        this.httpsHead = httpsHead;
    }

    public void setIdolNum(int idolNum) {
        this.idolNum = idolNum;
    }

    public void setIndustryCode(int industryCode) {
        this.industryCode = industryCode;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setEnt(boolean ent) {
        this.ent = ent;
    }

    public void setMyBlack(boolean myBlack) {
        this.myBlack = myBlack;
    }

    public void setMyFans(boolean myFans) {
        this.myFans = myFans;
    }

    public void setMyIdol(boolean myIdol) {
        this.myIdol = myIdol;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMutualFansNum(int mutualFansNum) {
        this.mutualFansNum = mutualFansNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public void setSendPrivateFlag(int sendPrivateFlag) {
        this.sendPrivateFlag = sendPrivateFlag;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
