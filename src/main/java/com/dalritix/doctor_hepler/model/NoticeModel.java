/*
 * Notice list item whose row type is fixed when it is constructed. getItemType returns fieldType,
 * which lets a multi-type adapter pick the layout for each notice.
 */
package com.dalritix.doctor_hepler.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.JsonAdapter;
import com.dalritix.doctor_hepler.notice.ServerExtDes;

/**
 * @Description: 通知
 */
public class NoticeModel extends NoticeItem implements MultiItemEntity {
    /**
     * Values for fieldType: 1 is system, 2 is service and 3 is team.
     */
    public static final int NOTICE_TYPE_SYSTEM = 1;
    public static final int NOTICE_TYPE_SERVICE = 2;
    public static final int NOTICE_TYPE_TEAM = 3;
    public final int fieldType;

    public NoticeModel(int fieldType) {
        this.fieldType = fieldType;

    }

    /**
     * Gson reads and writes this field through ServerExtDes instead of its default String
     * handling.
     */
    @JsonAdapter(ServerExtDes.class)
    public String serverExt;

    @Override
    public int getItemType() {
        return fieldType;
    }
}
