/*
 * Shows one news article. newInstance stores an id and a title in the fragment arguments, and
 * initial reads them back to set up the top bar, build the scroll area and request the article.
 * The scroll area is a delegate layout with three parts: an inflated header for the title and
 * author line, a JavaScript-enabled WebView for the article HTML, and a footer with a clickable
 * declaration. That layout is installed as the top area of the bound nested scroll layout. When
 * the request succeeds, the callback fills the header views and loads the HTML into the WebView,
 * so initCoordinatorLayout must run before findNewsDetail.
 */
package com.dalritix.doctor_hepler.ui.fragment.news;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;

import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopDelegateLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.News;
import com.dalritix.doctor_hepler.ui.activity.AgentWebActivity;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

public class NewsDetailsFragment extends BaseFragment {
    @BindView(R.id.coordinator)
    QMUIContinuousNestedScrollLayout mCoordinatorLayout;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    /**
     * Created in code rather than bound from the layout; it is the delegate view that
     * findNewsDetail later fills with the article HTML.
     */
    private QMUIContinuousNestedTopWebView mTopWebView;
    private QMUIContinuousNestedTopDelegateLayout mTopDelegateLayout;
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";
    /**
     * Header views looked up in initCoordinatorLayout; they stay null until then, so the request
     * callback depends on that method having run first.
     */
    private TextView mTitle;
    private TextView mText;

    /**
     * Arguments set here survive re-creation of the fragment. Either value may be null: the title
     * is checked in initTopBar, and the id is passed to the request unchanged.
     */
    public static NewsDetailsFragment newInstance(String id, String title) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        args.putString(EXTRA_TITLE, title);
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_details;
    }

    @Override
    protected void initial(View view) {
        // Order matters, because findNewsDetail's callback writes into mTitle, mText and
        // mTopWebView, which initCoordinatorLayout creates.
        initTopBar();
        initCoordinatorLayout();
        findNewsDetail();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        String title = getArguments().getString(EXTRA_TITLE);
        // A missing title falls back to the fixed default heading, so the bar is never blank.
        if (title == null)
            mTopBar.setTitle("文章详情");
        else
            mTopBar.setTitle(title);
    }

    private void initCoordinatorLayout() {
        mTopDelegateLayout = new QMUIContinuousNestedTopDelegateLayout(mActivity);
        //设置背景色
        mTopDelegateLayout.setBackgroundColor(Color.LTGRAY);

        mTopWebView = new QMUIContinuousNestedTopWebView(mActivity);
        mTopWebView.getSettings().setJavaScriptEnabled(true);
        // Each time a page finishes loading, a script is run that caps every img at the container
        // width with automatic height, so wide article images fit the screen; it needs the
        // JavaScript setting enabled above.
        mTopWebView.setWebViewClient(new QMUIWebViewClient(false, false) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName('img'); " +
                        "for(var i=0;i<objs.length;i++)  " +
                        "{" +
                        "var img = objs[i];       " +
                        "img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                        "}" +
                        "})()");
            }
        });

        // Inflated with no parent, so the layout params come from the delegate layout they are
        // added to below.
        View headerView = getLayoutInflater().inflate(R.layout.fragment_news_details_header, null);
        View footerView = getLayoutInflater().inflate(R.layout.fragment_news_details_footer, null);
        mTitle = headerView.findViewById(R.id.title);
        mText = headerView.findViewById(R.id.text);
        TextView declaration = footerView.findViewById(R.id.declaration);
        declaration.setOnClickListener(v -> AgentWebActivity.start(getActivity(), "https://statement.example/base/statement.html", null));


        // The delegate layout arranges the views as header, then WebView, then footer, so the
        // declaration appears after the article body.
        mTopDelegateLayout.setHeaderView(headerView);
        mTopDelegateLayout.setFooterView(footerView);
        mTopDelegateLayout.setDelegateView(mTopWebView);

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // This behavior on the top area is what lets the nested scroll layout coordinate its
        // scrolling with the rest of the page.
        params.setBehavior(new QMUIContinuousNestedTopAreaBehavior(mActivity));
        mCoordinatorLayout.setTopAreaView(mTopDelegateLayout, params);
    }

    private void findNewsDetail() {
        ApiService.findNewsDetail(getArguments().getString(EXTRA_ID), new SimpleCallBack<News>() {
            @Override
            public void onSuccess(News news) {
                // A null body leaves the header and WebView empty, and no error is shown.
                if (news != null) {
                    mTitle.setText(news.getTitle());

                    // Builds the subtitle line. For an author of "abc", the text becomes two
                    // spaces, then "abc  |  ", then the fixed label.
                    StringBuilder sb = new StringBuilder();
                    if (news.getCreateTime() != null && news.getCreateTime().trim().length() > 0) {
                    }
                    // An author that is null, blank or only whitespace is skipped, which leaves
                    // the subtitle as an empty string.
                    if (news.getCreateBy() != null && news.getCreateBy().trim().length() > 0) {
                        sb.append("  ");
                        sb.append(news.getCreateBy()).append("  |  ").append("原创");
                    }
                    mText.setText(sb.toString());
                    // The base URL is null and the content is treated as UTF-8 HTML; image sizing
                    // then runs in onPageFinished.
                    mTopWebView.loadDataWithBaseURL(null, news.getContent(), "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }
}
