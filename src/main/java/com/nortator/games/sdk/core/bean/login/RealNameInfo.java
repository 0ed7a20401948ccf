/*
 * Immutable real-name verification record, built in one constructor call, read through getters and
 * handed to OnRealNameCallback.
 */
package com.nortator.games.sdk.core.bean.login;

/**
 * Description: 实名认证信息
 */
public class RealNameInfo {

    private final String idNumber;
    private final String name;
    private final String date;
    private final long status;
    private final String desc;
    private final int times;
    private final boolean adult;

    /**
     * No argument is checked, so null strings and any status or times values are stored and
     * returned as given.
     */
    public RealNameInfo(String idNumber, String name, String date, long status, String desc, int times, boolean adult) {
        this.idNumber = idNumber;
        this.name = name;
        this.date = date;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public long getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public int getTimes() {
        return times;
    }

    public boolean getAdult() {
        return adult;
    }
}
