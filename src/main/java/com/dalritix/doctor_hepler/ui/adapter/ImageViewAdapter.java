/*
 * Grid adapter for image URLs: each cell is freshly inflated, gets its picture through
 * ImageLoader, and on tap opens ImageViewActivity with the whole URL list and the tapped index.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseViewAdapter;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.ui.activity.ImageViewActivity;

import java.util.ArrayList;

public class ImageViewAdapter extends BaseViewAdapter<String> {

    private static final String TAG = "ImageViewAdapter";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itme_imageview,null);
        String url = getItem(position);
        Log.d(TAG, "getView: url " + url);
        ImageView imageView = view.findViewById(R.id.image);
        // Hands the URL and the icon_error resource to ImageLoader, which fills this cell's
        // ImageView.
        ImageLoader.load(imageView,url,R.mipmap.icon_error);
        // Passes a copy of the list plus this cell's position, so tapping the third of four images
        // opens the viewer at index 2.
        view.setOnClickListener( v -> ImageViewActivity.start(parent.getContext(),new ArrayList<>(data),position));
        return view;
    }
}
