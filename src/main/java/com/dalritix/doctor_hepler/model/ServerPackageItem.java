/*
 * Describes one item of a service package: a name, a time and a price stored as text, plus a
 * separate integer time used for counting. The example values in the comment below show the shape
 * of one item.
 */
package com.dalritix.doctor_hepler.model;

//    "serverPackageItemName": "赞一下",
//    "serverPackageItemTime": "10分钟",
//    "serverPackageItemPrice": "100"

public class ServerPackageItem {
    private String serverPackageItemName;
    private String serverPackageItemTime;
    private String serverPackageItemPrice;
    /**
     * Independent of serverPackageItemTime. Nothing in this class parses that text into this
     * number or keeps the two in step, so each one is set on its own. This value reads 0 until its
     * setter runs.
     */
    private int serverPackageItemTimeForCount;

    public int getServerPackageItemTimeForCount() {
        return serverPackageItemTimeForCount;
    }

    public void setServerPackageItemTimeForCount(int serverPackageItemTimeForCount) {
        this.serverPackageItemTimeForCount = serverPackageItemTimeForCount;
    }

    public String getServerPackageItemName() {
        return serverPackageItemName;
    }

    public void setServerPackageItemName(String serverPackageItemName) {
        this.serverPackageItemName = serverPackageItemName;
    }

    public String getServerPackageItemTime() {
        return serverPackageItemTime;
    }

    public void setServerPackageItemTime(String serverPackageItemTime) {
        this.serverPackageItemTime = serverPackageItemTime;
    }

    public String getServerPackageItemPrice() {
        return serverPackageItemPrice;
    }

    public void setServerPackageItemPrice(String serverPackageItemPrice) {
        this.serverPackageItemPrice = serverPackageItemPrice;
    }
}
