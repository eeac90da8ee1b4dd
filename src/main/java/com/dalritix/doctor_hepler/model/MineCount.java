/*
 * Two counters, signings and people served, with accessors.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class MineCount extends BaseEntity {
    /**
     * These are primitive ints, so missing values read as 0, and counts above Integer.MAX_VALUE
     * cannot be held.
     */
    private int signAmout;//签约数
    private int serverAmount;//服务人数

    public int getSignAmout() {
        return signAmout;
    }

    public void setSignAmout(int signAmout) {
        this.signAmout = signAmout;
    }

    public int getServerAmount() {
        return serverAmount;
    }

    public void setServerAmount(int serverAmount) {
        this.serverAmount = serverAmount;
    }
}
