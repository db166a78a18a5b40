package com.app.model.credentials;

/**
 * One display row of the tracking tables: formatted start, usage time and formatted end.
 */
public class Credentials {

    private String primary;
    private String secondary;
    private String tertiary;

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }
}
