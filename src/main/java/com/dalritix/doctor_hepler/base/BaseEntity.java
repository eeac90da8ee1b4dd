/*
 * Serializable base for models that can render themselves as JSON through fastjson.
 */
package com.dalritix.doctor_hepler.base;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public String toJson() {
        return JSON.toJSONString(this);
    }

}
