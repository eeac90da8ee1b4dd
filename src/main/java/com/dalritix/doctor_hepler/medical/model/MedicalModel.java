package com.dalritix.doctor_hepler.medical.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * Shared model for drug and service items. Flags and states are string codes, as noted on each
 * field.
 */
public class MedicalModel extends BaseEntity {
    public String id;
    public String doctorId;//医生ID
    public boolean isSelect;//账号关系是否被选中
    public String drugId;//项目ID
    public String isDelete;//是否删除(0-未删除/1-已删除)
    public String drugName;//名称(诊断名称或数字化产品名称)
    public String pharmacyId;//企业ID
    public String source;//来源(0-批量导入/1-单独导入/2-医生新增参照/3-线上开方)
    public String drugImage;//图片
    public String mnemonicCode;//诊断助记码
    public String amount;//数量
    public String packagingUnit;//包装单位
    public String companyName;//厂家
    public String usages;//用药方法
    public String useAmout;//用药数量
    public String useRate;//用药频次
    public String remark;//备注
    public String specifications;//规格
    /**
     * Passed as a whole number to the adapter's CNY formatter.
     */
    public long price;//价格
    public String status;//状态
    public String createTime;//创建时间
    public String updateTime;//更新时间
    public boolean chestFlag;
    //用户关系(0-未关系/1-已关系)
    public String relation;
    /**
     * "5" marks a survey service in MedicalServiceAdapter.
     */
    public String type;
    public String pharmacyName;//企业名称
    public String productStatus;//产品上下架状态(0-下架/1-上架/2-范围内上架/3-已删除)
    public long allPrice;
}
