/*
 * Shows a list of image strings from the launching Intent in a pager without the top bar, opening
 * at a given page. start packs the list under "data" and the index under PAGE. initData reads both
 * and builds a PagerAdapter that inflates one ImageView per entry and loads it through
 * ImageLoader. It then jumps to the requested page.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.ImageLoader;

import java.util.ArrayList;

public class ImageViewActivity extends BaseToolbarActivity {
    private static final String PAGE = "PAGE";


    public static void start(Context context, ArrayList<String> arrayList, int page) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putStringArrayListExtra("data", arrayList);
        intent.putExtra(PAGE, page);
        context.startActivity(intent);
    }

    private ViewPager mViewpager;

    @Override
    protected void initView() {
        hideEmptyView();
        mViewpager = findViewById(R.id.viewPager);
        // Hides the toolbar so only the pager shows.
        mTopBar.setVisibility(View.GONE);
    }

    private PagerAdapter adapter;
    private ArrayList<String> arrayList;

    /**
     * Uses mViewpager, so it relies on initView having run first.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        int page = intent.getIntExtra(PAGE, 0);

        arrayList = intent.getStringArrayListExtra("data");

        adapter = new PagerAdapter() {

            @Override
            public int getCount() {
                // A missing "data" extra gives an empty pager rather than a crash.
                return arrayList == null ? 0 : arrayList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself, so identity is the match test.
                return view == o;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                if (object instanceof View) {
                    container.removeView((View) object);
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view =  LayoutInflater.from(ImageViewActivity.this).inflate(R.layout.viewpager_image,null);
                // The layout's root is an ImageView, so the cast holds; the view is added to the
                // container and returned as the page key.
                ImageView imageView = (ImageView) view;// viewpager_image.xml会解析成为ImageView
                ImageLoader.load(imageView,arrayList.get(position));
                container.addView(imageView);
                return imageView;
            }
        };
        mViewpager.setAdapter(adapter);
        // Keeps up to four pages on each side alive, so with five images or fewer every page stays
        // loaded while swiping.
        mViewpager.setOffscreenPageLimit(4);
        // Set after the adapter is attached, so the start page already exists in the pager.
        mViewpager.setCurrentItem(page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imageview_viewpager;
    }
}
