package com.dalritix.doctor_hepler.base;

/**
 * Pager page that loads its data once, the first time it is both resumed and the page shown
 * (the pager's user-visible hint), instead of when it is created.
 */
public abstract class BaseLazyLoadFragment extends BaseFragmentKt {

    private boolean mLoaded;

    protected abstract void onLazyLoad();

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        if (!mLoaded && isResumed() && getUserVisibleHint()) {
            mLoaded = true;
            onLazyLoad();
        }
    }
}
