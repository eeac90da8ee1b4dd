/*
 * Describes one banner: its name and text, three image URLs, a jump URL, a display type and an
 * access-check mode.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class BannerModel extends BaseEntity {
    public int id;
    public String name;
    public String description;
    /**
     * Three image URL fields sit side by side, and nothing in this class chooses between them.
     */
    public String imgUrl;
    public String defImgUrl;  //banner默认地址
    public String jumpUrl;     //跳转地址
    public int type;  //app  小程序
    public String createTime;
    public String isDel;
    public String latestImgUrl;
    public int accessType; //是否考核 0 不考核  1 视频考核  2 问题考核
}
