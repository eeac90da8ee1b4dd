/*
 * Doctor habit entry whose equality rests on id alone.
 */
package com.dalritix.doctor_hepler.model;

import android.text.TextUtils;

import com.dalritix.doctor_hepler.base.BaseEntity;

public class MedicalHabitModel extends BaseEntity {

    /**
     * Non-empty ids compare by value. An empty or null id makes the object equal only to itself,
     * so such entries are never merged in sets.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MedicalHabitModel medicalHabitModel = (MedicalHabitModel) o;
        if(TextUtils.isEmpty(this.id)){
            return false;
        }else {
            return this.id.equals(medicalHabitModel.id);
        }
    }

    /**
     * Empty ids fall back to the identity hash, which matches equals, so a HashSet keeps each
     * id-less entry as a separate element.
     */
    @Override
    public int hashCode() {
        return TextUtils.isEmpty(this.id) ? System.identityHashCode(this) : this.id.hashCode();
    }

    public String id;
    public String createTime;
    public String updateTime;
    public String isDelete;
    public String doctorId;
    public String enterCode;
    public String diseaseCode;
    public String dataType;
    public String dataId;
    public String content;
}
