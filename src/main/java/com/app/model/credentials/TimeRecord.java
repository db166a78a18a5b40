package com.app.model.credentials;

/**
 * One session of the raw tables, in epoch seconds: start, duration (diff) and end. The start time
 * and timestamp names, and the duration and diff names, are the same fields.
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

    public long getTimestamp() {
        return start;
    }

    public void setStartTime(long start) {
        this.start = start;
    }

    public long getDiff() {
        return diff;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }

    public long getDuration() {
        return diff;
    }

    public void setDuration(long diff) {
        this.diff = diff;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setEndTime(long end) {
        this.end = end;
    }
}
