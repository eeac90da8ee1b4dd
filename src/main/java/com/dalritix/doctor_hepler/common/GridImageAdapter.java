/*
 * Adapter that fills a grid of images, with each item a string that ImageLoader loads with rounded
 * corners. An optional three-value size array sets the width and height of newly inflated item
 * views and the corner radius used for every bind.
 */
package com.dalritix.doctor_hepler.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 九宫格显示图片
 */

public class GridImageAdapter extends BaseViewAdapter<String> {

    /**
     * 第一个数值表示宽度
     * 第二个数值表示高度
     * 第三个数值表示半径
     */
    private int[] size;

    public GridImageAdapter(List<String> data) {
        // A null list is replaced with an empty one, so getView and any size or count logic never
        // see null.
        this.data = (data == null ? new ArrayList<String>() : data);
    }

    /**
     * @param size 宽度、高度、半径
     */
    public void setSize(int[] size) {
        // Width and height apply only when an item view is inflated, so call this before the grid
        // lays out. Recycled views keep their earlier size, while the radius is re-read on every
        // bind.
        this.size = size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            if (size != null) {
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.width = size[0];
                layoutParams.height = size[1];
                convertView.setLayoutParams(layoutParams);
            }
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(ando.file.R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The corner radius defaults to 3 when no size array has been set.
        int radius = 3;
        if (size != null) {
            radius = size[2];
        }
        ImageLoader.loadImageRound(viewHolder.imageView, data.get(position), radius);
        return convertView;
    }

    private static class ViewHolder {
        public ImageView imageView;
    }

}
