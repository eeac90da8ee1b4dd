/*
 * Adds paging counters to the response envelope.
 */
package com.dalritix.doctor_hepler.model;

public class BasePageModel<T> extends BaseModel<T> {
    /**
     * These are boxed Integers, so each stays null when the response omits it.
     */
    public Integer count;   //总数
    public Integer pageIndex;  //当前页数
    public Integer pageSize;//每页数量
    public Integer pages;//总页数

}
