/*
 * Holds eight ping counts and eight blocked flags as int fields that are read only through
 * getters. Nothing in this class assigns them, so on a new instance every value is Java's default
 * 0.
 */
package com.app.model.user;

/**
 * Eight ping counters and their blocked flags (slots 1, 4 and 15 to 20), shown by DatabaseService's
 * stats notification.
 */
public class BlockPingCounters {

    /**
     * The number in each counter's name matches the isNoBlocked flag with the same number.
     */
    private int pingCount1;
    private int pingCount4;
    private int pingCount15;
    private int pingCount16;
    private int pingCount17;
    private int pingCount18;
    private int pingCount19;
    private int pingCount20;
    /**
     * The flags are ints, not booleans, and this class sets no rule on which values they hold.
     */
    private int isNoBlocked1;
    private int isNoBlocked4;
    private int isNoBlocked15;
    private int isNoBlocked16;
    private int isNoBlocked17;
    private int isNoBlocked18;
    private int isNoBlocked19;
    private int isNoBlocked20;

    /**
     * Each getter returns its field unchanged, with no range check or conversion.
     */
    public int getPingCount1() {
        return pingCount1;
    }

    public int getPingCount4() {
        return pingCount4;
    }

    public int getPingCount15() {
        return pingCount15;
    }

    public int getPingCount16() {
        return pingCount16;
    }

    public int getPingCount17() {
        return pingCount17;
    }

    public int getPingCount18() {
        return pingCount18;
    }

    public int getPingCount19() {
        return pingCount19;
    }

    public int getPingCount20() {
        return pingCount20;
    }

    public int getIsNoBlocked1() {
        return isNoBlocked1;
    }

    public int getIsNoBlocked4() {
        return isNoBlocked4;
    }

    public int getIsNoBlocked15() {
        return isNoBlocked15;
    }

    public int getIsNoBlocked16() {
        return isNoBlocked16;
    }

    public int getIsNoBlocked17() {
        return isNoBlocked17;
    }

    public int getIsNoBlocked18() {
        return isNoBlocked18;
    }

    public int getIsNoBlocked19() {
        return isNoBlocked19;
    }

    public int getIsNoBlocked20() {
        return isNoBlocked20;
    }
}
