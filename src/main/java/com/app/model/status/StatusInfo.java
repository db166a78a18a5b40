package com.app.model.status;

/**
 * One row of the referral table: a name and its count.
 */
public class StatusInfo {

    private String status;
    private int count;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
