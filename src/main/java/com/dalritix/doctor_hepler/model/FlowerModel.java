package com.dalritix.doctor_hepler.model;

/**
 * An item in a project list.
 */
public class FlowerModel {

    /**
     * code : 020
     * name : 其他处理
     * programCode : M-MS-HM-ARTFG00031
     * programName : 项目测试添加
     * price : 1
     * unit : 个
     * amount : 0
     */

    public String code;
    public String name;
    public String programCode;
    public String programName;
    /**
     * Price and amount are strings, so parse them before doing arithmetic.
     */
    public String price;
    public String unit;
    public String iconUrl;
    public String amount;
}
