/*
 * Carries five strings and one int flag, each with a getter and setter. It also has the empty
 * public constructor that bean-property mapping uses to create an instance before calling the
 * setters.
 */
package com.app.model.user;

/**
 * An account's registration record as stored under the registrations node. Mapped to and from
 * the database by its bean properties.
 */
public class RegistrationData {

    private String username;
    private String number;
    /**
     * Under bean-property mapping the key follows the accessor name, so renaming getNick_name or
     * setNick_name changes the stored key nick_name.
     */
    private String nick_name;
    private String registrationTime;
    private String endTime;
    /**
     * This is an int rather than a boolean, and it is 0 on a new instance until set.
     */
    private int isRegistered;

    public RegistrationData() {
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

    public String getRegistrationTime() {
        return registrationTime;
    }

    public void setRegistrationTime(String registrationTime) {
        this.registrationTime = registrationTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(int isRegistered) {
        this.isRegistered = isRegistered;
    }
}
