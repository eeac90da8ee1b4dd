/*
 * Collects feedback text and up to five images, then sends them to the server. Tapping the grid's
 * "add" entry starts a chain of pick, crop, compress and upload, which ends in updateImage
 * inserting the returned image string into mImageViewList. That list is shared by the grid
 * adapter, the counter label, the image viewer launch and commit. Its rule is that "add" sits only
 * at its end and is dropped once five images are present. commit joins the non-"add" entries with
 * "|" and posts them with the trimmed text for the current user.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.theartofdev.edmodo.cropper.CropImage;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.ResponseResult;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.IVAdapter;
import com.dalritix.doctor_hepler.ui.widget.SimpleTextWatcher;
import com.zhihu.matisse.Matisse;
import com.zhouyou.http.callback.ProgressDialogCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import top.zibin.luban.OnCompressListener;

public class FeedBackActivity extends BaseToolbarActivity {

    /**
     * Opens the screen with no extras, since the activity reads nothing from its Intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    private static final String TAG = "feedback";
    /**
     * Request code for the image pick only; the crop result comes back under CropImage's own
     * request code instead.
     */
    private static final int REQUEST_CODE = 1001;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.image_count)
    TextView imageCount;
    @BindView(R.id.limitSkill)
    TextView limitSkill;
    @BindView(R.id.gridView)
    GridView mGridView;

    private IVAdapter mImageViewAdapter;
    /**
     * Maximum image count, also used as the grid's column count so every entry fits in one row,
     * and as the list size at which the "add" entry gets replaced.
     */
    private int mImageViewCount = 5;
    /**
     * Holds image strings returned by the upload plus at most one trailing "add" marker, which the
     * adapter shows as the add button.
     */
    private List<String> mImageViewList = new ArrayList<>();

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        hideEmptyView();
        setTitle("意见反馈");

        mImageViewAdapter = new IVAdapter();
        mImageViewAdapter.setAddImageRes(R.drawable.add_image);
        // Delete callback where params[0] is the tapped position; after removal the list can drop
        // below five with no marker, so isShowAddView restores it before the adapter and counter
        // refresh.
        mImageViewAdapter.setListener(params -> {
            int position = (Integer) params[0];
            mImageViewList.remove(position);
            isShowAddView();
            mImageViewAdapter.setData(mImageViewList);
            setImageCount();
        });
        mGridView.setNumColumns(mImageViewCount);
        mGridView.setHorizontalSpacing(AutoSizeUtils.dp2px(this, 5F));
        mGridView.setAdapter(mImageViewAdapter);
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            String s = mImageViewAdapter.getItem(position);
            if ("add".equals(s)) {
                showSelectedDialog();
            } else {
                // The marker is filtered out of the copy, and because it only ever sits at the
                // end, the tapped position still points at the same image in the filtered list.
                ArrayList<String> list = new ArrayList<>(mImageViewList);
                Iterator<String> iterator = list.iterator();
                while (iterator.hasNext()) {
                    if ("add".equals(iterator.next())) {
                        iterator.remove();
                    }
                }
                ImageViewActivity.start(this, list, position);
            }
        });

        // The list starts as just the marker, so the grid first shows only the add button.
        mImageViewList.add("add");
        mImageViewAdapter.setData(mImageViewList);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the trimmed length over 200, so spaces at either end are not counted; for
                // example "  ok " gives 2/200.
                limitSkill.setText(s.toString().trim().length() + "/200");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_back;
    }

    private void showSelectedDialog() {
        // Asks for a single image under REQUEST_CODE; the result is handled in onActivityResult.
        IntentHelper.fromImage(this, 1, REQUEST_CODE);
    }

    /**
     * Appends the marker when fewer than five entries remain and the last one is not already the
     * marker; removing one of five images leaves four and no marker, so "add" is appended. The
     * list must not be empty here, since index size - 1 is read.
     */
    private void isShowAddView() {
        int size = mImageViewList.size();
        if (size < mImageViewCount) {
            if (!"add".equals(mImageViewList.get(size - 1))) {
                mImageViewList.add("add");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pick result under REQUEST_CODE starts cropping the first selected Uri, and the crop
        // result under CropImage's request code passes the cropped file path on to compression.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                if (mSelected != null && !mSelected.isEmpty()) {
                    CropImage.activity(mSelected.get(0))
                            .start(this);
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (result != null) {
                    dispose(result.getUri().getPath());
                }
            }
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null) {
                Utils.showToast("头像裁剪失败，请重新选择其他图片");
            }
        }
    }

    private void dispose(String path) {
        // Only onSuccess continues the chain, so when compression fails the list stays unchanged.
        IntentHelper.compress(this, path, new OnCompressListener() {
            @Override public void onStart() {

            }

            @Override public void onSuccess(File file) {
                Log.d(TAG, "上传成功 path: " + file.getAbsolutePath());
                updateImage(file);
            }

            @Override public void onError(Throwable e) {

            }
        });
    }

    private void updateImage(File file) {
        // Uploads behind a progress dialog; the response is parsed as a ResponseResult, where code
        // 0 means success and the body holds the stored image string.
        ApiService.uploadFile(file, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
            @Override public void onSuccess(String data) {
                ResponseResult result = JSON.parseObject(data, ResponseResult.class);
                if (result == null) return;
                if (result.getResponseCode() != 0) {
                    Utils.showToast("上传工作证件/工牌图片失败");
                    return;
                }
                String m = result.getResponseBody();
                final int size = mImageViewList.size();
                int last = size - 1;
                // Keeps the marker last: with four images plus the marker (size 5) the marker is
                // overwritten, leaving five images and no add button; with ["a","add"] the new
                // entry goes to index 1, giving ["a", m, "add"].
                if (size == mImageViewCount && "add".equals(mImageViewList.get(last))) {
                    mImageViewList.set(last, m);
                } else {
                    mImageViewList.add(last, m);
                }
                setImageCount();
                mImageViewAdapter.setData(mImageViewList);
            }
        });
    }

    /**
     * Counts entries other than the marker; the 5 in the label is written out and matches
     * mImageViewCount.
     */
    private void setImageCount() {
        int count = 0;
        for (String s : mImageViewList) {
            if (!s.equals("add")) {
                count++;
            }
        }
        imageCount.setText("(" + count + "/5" + ")");
    }

    @OnClick(R.id.button)
    public void commit(View v) {
        String s = editText.getText().toString().trim();
        // 意见反馈
        Log.d(TAG, "commit: " + s);

        User user = User.getSelf();
        if (user != null) {
            // Builds a "|"-terminated string, so images u1 and u2 give "u1|u2|" and no images give
            // an empty string.
            StringBuilder photo = new StringBuilder();
            for (String m : mImageViewList) {
                if (!"add".equals(m)) {
                    photo.append(m).append("|");
                }
            }
            // On success the screen closes and a toast is shown.
            ApiService.feedback(user.getId(), "1", s, photo.toString(), new ProgressDialogCallBack<String>(null) {
                @Override public void onSuccess(String data) {
                    finish();
                    Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                }
            });

        }
        // The text box is cleared right after the request is sent, without waiting for its result.
        editText.setText("");
    }
}
