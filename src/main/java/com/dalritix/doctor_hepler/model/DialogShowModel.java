/*
 * Describes one dialog: its texts, top image, text colors, whether it can be cancelled, and the
 * callbacks for confirm and cancel.
 */
package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;
import com.dalritix.doctor_hepler.common.Callback;

public class DialogShowModel extends BaseEntity {
    public CharSequence title;   //标题
    public CharSequence content;//内容
    public CharSequence cancel; //取消文案
    public CharSequence confirm;//确认文案
    /**
     * This defaults to true, so a dialog is cancellable unless a caller sets it to false.
     */
    public boolean isCanCancel = true; //是否可以取消
    /**
     * Transient, so Gson and Java serialization skip both callbacks, and a copy rebuilt from JSON
     * has none.
     */
    public transient Callback confirmFunction;
    public transient Callback cancelFunction;
    public Object[] ext;//附属文件 可以做特殊处理
    /**
     * Int resource ids and colors are 0 when unset.
     */
    public int topImageSrcRes;//上图片资源
    public int confirmTextColor;//确认文字颜色
    public int cancelTextColor;//取消文字颜色
}
