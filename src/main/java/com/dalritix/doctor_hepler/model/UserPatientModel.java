package com.dalritix.doctor_hepler.model;

import java.util.List;

/**
 * Holds all fields as public strings, including codes such as sex, sourceType, status and imUser,
 * so these are compared as text. bizTypes holds the business-type codes as strings, in no fixed
 * order.
 */
public class UserPatientModel {
    //id
    public String id;
    //用户名
    public String userName;
    //用户密码
    public String userPassword;
    //登录名
    public String loginName;
    //openId
    public String openId;
    //unionId
    public String unionId;
    //用户真实姓名
    public String realName;
    //患者身份证号
    public String userPatientIdcard;
    //身份证号
    public String idcard;
    //用户手机号
    public String phone;
    //用户头像
    public String headIcon;
    //用户性别
    public String sex;
    //来源类型 1来源于微信 2来源于app 3普通创建
    public String sourceType;
    //区域省
    public String areaProvince;
    // 区域省名字
    public String areaProvinceName;
    //区域市
    public String areaCity;
    //区域市名字
    public String areaCityName;
    //区域县
    public String areaCounty;
    //区域县名字
    public String areaCountyName;
    //用户邮箱
    public String email;
    //token
    public String token;
    //创建时间
    public String createTime;
    //修改时间
    public String updateTime;
    //删除标记
    public String deleteFlag;
    //来源id
    public String sourceId;
    //来源名字
    public String sourceName;
    public String operate;
    //备注
    public String remark;
    /** 状态 0:所有人可见
    1:所有人不可见 */
    public String status;
    /**
    1普通
    2审核中
    3战友
    4专家
    5审核未通过
     */
    public String imUser;
    //多选业务类型3.其它2.转诊1.会诊4.配药5.复诊7.随访6.患者管理8.远程文诊
    public List<String> bizTypes;
}
