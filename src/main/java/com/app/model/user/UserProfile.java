/*
 * Carries ten profile properties: seven strings, one long and two int flags, each with a getter
 * and setter. The empty public constructor lets bean-property mapping create an instance before
 * calling the setters. Property keys follow accessor names, so renaming an accessor changes the
 * stored key.
 */
package com.app.model.user;

/**
 * A premium account's profile as stored under the users node. Mapped to and from the database by
 * its bean properties.
 */
public class UserProfile {

    private String username;
    private String number;
    /**
     * The underscores in nick_name and nick_name2 carry into their accessor names and so into the
     * keys.
     */
    private String nick_name;
    private String number2;
    private String nick_name2;
    private String premiumType;
    private String endTime;
    /**
     * premiumUpgradeTime is a long while endTime is a String, so the two times are held in
     * different forms. The long starts at 0.
     */
    private long premiumUpgradeTime;
    /**
     * Both flags are ints and are 0 on a new instance until set.
     */
    private int isPremium;
    private int isNumberUpdated;

    public UserProfile() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNumber2() {
        return number2;
    }

    public void setNumber2(String number2) {
        this.number2 = number2;
    }

    public String getNick_name2() {
        return nick_name2;
    }

    public void setNick_name2(String nick_name2) {
        this.nick_name2 = nick_name2;
    }

    public String getPremiumType() {
        return premiumType;
    }

    public void setPremiumType(String premiumType) {
        this.premiumType = premiumType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getPremiumUpgradeTime() {
        return premiumUpgradeTime;
    }

    public void setPremiumUpgradeTime(long premiumUpgradeTime) {
        this.premiumUpgradeTime = premiumUpgradeTime;
    }

    public int getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(int isPremium) {
        this.isPremium = isPremium;
    }

    public int getIsNumberUpdated() {
        return isNumberUpdated;
    }

    public void setIsNumberUpdated(int isNumberUpdated) {
        this.isNumberUpdated = isNumberUpdated;
    }
}
