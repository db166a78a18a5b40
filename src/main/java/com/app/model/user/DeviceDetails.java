/*
 * Holds eight account strings, each readable by a getter. Every field except endTime has two
 * setters under different names that write the same field, so a value set through either name is
 * read back by the one getter. getThirdValue and getEighthValue read mobile2 and type by position
 * rather than by name.
 */
package com.app.model.user;

import java.io.Serializable;

/**
 * The cached account: one field per USERTABLE column. Serializable so it can travel as an Intent
 * extra. The two ordinal getters follow insertUser's put order (3 mobile2, 8 type).
 */
public class DeviceDetails implements Serializable {

    /**
     * All fields start null until a setter runs.
     */
    private String userName;
    private String mobile;
    private String mobile2;
    private String nickname;
    private String nickname2;
    private String time;
    private String endTime;
    private String type;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Differs from setUserName only by letter case; both assign userName.
     */
    public void setUsername(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * setNumber writes mobile; there is no field called number.
     */
    public void setNumber(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public void setNumber2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname2() {
        return nickname2;
    }

    public void setNickname2(String nickname2) {
        this.nickname2 = nickname2;
    }

    public void setNickName2(String nickname2) {
        this.nickname2 = nickname2;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * setUpgradeTime writes time; there is no separate upgrade-time field.
     */
    public void setUpgradeTime(String time) {
        this.time = time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * setPremiumType writes type, which getEighthValue also returns.
     */
    public void setPremiumType(String type) {
        this.type = type;
    }

    /**
     * Returns the same value as getMobile2.
     */
    public String getThirdValue() {
        return mobile2;
    }

    public String getEighthValue() {
        return type;
    }
}
