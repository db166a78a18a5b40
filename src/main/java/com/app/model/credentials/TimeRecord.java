package com.app.model.credentials;

/**
 * One session of the raw tables, in epoch seconds: start, duration (diff) and end.
 */
public class TimeRecord {

    private long start;
    private long diff;
    private long end;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getDiff() {
        return diff;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
