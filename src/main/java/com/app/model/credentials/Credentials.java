package com.app.model.credentials;

/**
 * One display row of the tracking tables: formatted start, usage time (diff) and formatted end.
 */
public class Credentials {

    private String start;
    private String diff;
    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getDiff() {
        return diff;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
