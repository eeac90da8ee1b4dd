// Stand-in for com.chad.library (BaseRecyclerViewAdapterHelper 2.9.x API), written from the app's callers.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; its type picks the layout. */
public interface MultiItemEntity {
    int getItemType();
}
