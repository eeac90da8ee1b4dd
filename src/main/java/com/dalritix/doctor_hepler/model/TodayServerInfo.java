/*
 * Stores three counts for the current day as Strings behind getters and setters, so any numeric
 * handling is left to readers. Each count is null until its setter runs.
 */
package com.dalritix.doctor_hepler.model;

public class TodayServerInfo {
    private String hospQueueAmount;
    private String onlineAmount;
    private String signAmount;

    public String getHospQueueAmount() {
        return hospQueueAmount;
    }

    public void setHospQueueAmount(String hospQueueAmount) {
        this.hospQueueAmount = hospQueueAmount;
    }

    public String getSignAmount() {
        return signAmount;
    }

    public void setSignAmount(String signAmount) {
        this.signAmount = signAmount;
    }

    public String getOnlineAmount() {
        return onlineAmount;
    }

    public void setOnlineAmount(String onlineAmount) {
        this.onlineAmount = onlineAmount;
    }
}
