package com.dalritix.doctor_hepler.medical.model

/**
 * Each constant carries its own string code, "0" through "5".
 */
enum class MedicalModelEnum(var value:String){
    DRUG("0"),// 中药 西药
    APPARATUS("1"),// 器械
    FOOD("2"),// 中餐
    SUPERMARKET("3"),//超市
    FAMILY_DOCTOR("4"),//家庭医生
    SCALE("5"),//体重秤
}
