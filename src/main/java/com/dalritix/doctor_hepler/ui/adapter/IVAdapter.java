/*
 * Builds one image cell per string item. The item "add" shows the add-image icon with the close
 * button hidden, and any other item is loaded as an image with a visible close button. Tapping
 * close reports the cell's position to the listener, if one is set, and the listener decides what
 * happens next.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseViewAdapter;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

/**
 * ImageView适配器
 */
public class IVAdapter extends BaseViewAdapter<String> {
    private OnViewClickListener listener;
    /**
     * Default icon for the "add" cell; setAddImageRes replaces it for cells built afterwards.
     */
    private int addImageRes = R.mipmap.icon_add_image;


    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    public void setAddImageRes(int addImageRes){
        this.addImageRes = addImageRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, so each close listener captures the position of
        // the call that built it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itme_iv,null);
        String url = getItem(position);
        ImageView image = view.findViewById(R.id.image);
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(v -> {
            if(listener != null)
                listener.onClick(position);
        });
        if("add".equals(url)){
            close.setVisibility(View.GONE);
            image.setImageResource(addImageRes);
        }else {
            ImageLoader.into(image, url);
            close.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
