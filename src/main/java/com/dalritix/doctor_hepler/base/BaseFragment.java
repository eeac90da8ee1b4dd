/*
 * Base for QMUI fragments. onAttach keeps the host activity and registers the fragment on the
 * default EventBus. onCreateView inflates the subclass layout from getLayoutId, binds ButterKnife
 * views and passes the root to initial, and onDestroy undoes the bus registration and the binding.
 * Subclasses override getLayoutId and initial; the default id 0 yields no view at all.
 */
package com.dalritix.doctor_hepler.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import org.simple.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    public Activity mActivity;
    private Unbinder mUnbinder;

    @Override
    protected View onCreateView() {
        View rootView = null;
        // Exceptions from inflating, binding or initial are printed and then rethrown.
        try {
            int layoutRes = getLayoutId();
            if (layoutRes != 0) {
                // mActivity is set in onAttach, which runs before onCreateView, so the inflater
                // has a context here.
                rootView = LayoutInflater.from(mActivity).inflate(layoutRes, null);
                mUnbinder = ButterKnife.bind(this, rootView);
                initial(rootView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return rootView;
    }

    /**
     * 初始化
     *
     * @param rootView
     */
    protected void initial(View rootView) {

    }

    /**
     * 获得视图布局id
     *
     * @return
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean canDragBack() {
        //右滑返回
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null and Unbinder.EMPTY both mean nothing was bound, as happens when the layout id is 0.
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
    }

    @Override
    protected int backViewInitOffset() {
        // Converts 100 dp to pixels for this screen's density to give the back view's starting
        // offset.
        return QMUIDisplayHelper.dp2px(getContext(), 100);
    }

    /**
     * 打开新的Fragment
     *
     * @param fragment
     */
    public void startFragmentByBase(QMUIFragment fragment) {
        startFragment(fragment);
    }

}
