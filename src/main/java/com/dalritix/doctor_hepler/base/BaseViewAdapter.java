package com.dalritix.doctor_hepler.base;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list of T; subclasses write getView.
 */
public abstract class BaseViewAdapter<T> extends BaseAdapter {

    protected List<T> data = new ArrayList<>();
    private AbsListView view;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Shows this adapter in the view, which then hands its item taps to the listener set below.
     */
    public void bindView(AbsListView view) {
        this.view = view;
        view.setAdapter(this);
        view.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if (view != null) {
            view.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * Shows the list itself (null shows nothing).
     */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
