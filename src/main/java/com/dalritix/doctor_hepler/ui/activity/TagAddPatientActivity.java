/*
 * Lets the user pick patients to add to one patient tag. The tag comes in as a serializable extra
 * from start, and initData reads it before anything uses mData. findPatientNew then loads pages of
 * patients into the select adapter, and pull-to-refresh and load-more come back through pullData
 * using the inherited mPageIndex and mPageSize. A single count listener, given to the adapter and
 * also called after each page, rebuilds selectCount from the checked rows and enables the OK
 * button. addPatientTag sends the checked ids, and on success posts two EventBus tags and closes
 * the screen.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.ui.adapter.PatientSimpleSelectAdapter;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class TagAddPatientActivity extends BaseToolbarActivity {

	private TextView     mName;
	private RecyclerView mRecyclerView;
	private TextView     mSelectNumb;
	private TextView     mOk;

	/**
	 * Number of checked rows. mCountListener rebuilds it from scratch, and addPatientTag sends
	 * nothing while it is 0.
	 */
	private int selectCount = 0;

	private PatientSimpleSelectAdapter mSelectAdapter;
	private OnViewClickListener        mCountListener;
	private PatientTagModel            mData;
	/**
	 * Rows of the most recent page only. This is null when the response carries no data.
	 */
	private List<PatientInfo>          mResultList;

	/**
	 * 标签页面进入，必须传 data 标签 model！！！！！
	 */
	public static void start(Context context, PatientTagModel patientTagModel) {
		Intent intent = new Intent(context, TagAddPatientActivity.class);
		// The "data" key must match the one read in initData, and the tag model must be
		// Serializable because it is read back with getSerializableExtra.
		intent.putExtra("data", patientTagModel);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return com.dalritix.doctor_hepler.R.layout.activity_tag_add_patient;
	}

	@Override
	protected void initView() {
		mRecyclerView = findViewById(R.id.recyclerView);
		mName = findViewById(com.pelrinex.socket.R.id.name);
		mSelectNumb = findViewById(com.dalritix.doctor_hepler.R.id.selectNumb);
		mOk = findViewById(com.dalritix.doctor_hepler.R.id.ok);

		// mSmartRefreshLayout is inherited from the base activity. Passing this as the listener
		// sends both refresh and load-more through the base class to pullData.
		mSmartRefreshLayout = findViewById(com.dalritix.doctor_hepler.R.id.smartRefreshLayout);
		mSmartRefreshLayout.setEnableRefresh(true);
		mSmartRefreshLayout.setEnableLoadMore(true);
		mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
		// The label shows zero until the first recount runs.
		mSelectNumb.setText("0个");

		// A tap here still does nothing while no row is checked, because addPatientTag checks
		// selectCount itself.
		mOk.setOnClickListener(v -> {
			addPatientTag();
		});
	}

	@Override
	protected void initData() {
		setTitle("添加成员");

		hideEmptyView();
		// This must be non-null: the tag name below and the tagId in each request are read
		// straight from it.
		mData = (PatientTagModel) getIntent().getSerializableExtra("data");

		mSelectAdapter = new PatientSimpleSelectAdapter();
		// The clicked value is ignored and the whole list is recounted. For example, with 5 rows
		// and 2 checked, selectCount becomes 2, OK is enabled and the label reads "2个".
		mCountListener = value -> {
			selectCount = 0;
			List<PatientInfo> data = mSelectAdapter.getData();
			for (PatientInfo patientInfo : data) {
				if (patientInfo.isSelect()) {
					selectCount++;
				}
			}

			mOk.setEnabled(selectCount > 0);
			mSelectNumb.setText(selectCount + "个");
		};
		mSelectAdapter.setClickListener(mCountListener);
		mRecyclerView.setAdapter(mSelectAdapter);

		mName.setText(mData.tagName);

		findPatientNew();
	}

	/**
	 * 分页请求患者数据，供选择加入标签
	 */
	private void findPatientNew() {
		// Sends the current page index and size together with this tag's id. The same callback
		// serves the first load, refresh and load-more.
		ApiService.findPatientNew(Entity.getMedicalId(), null, mPageIndex, mPageSize, null, mData.tagId, new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
			@Override
			public void onSuccess(String patientInfoList) {

				// Both indicators are finished because this response may answer either a refresh
				// or a load-more.
				mSmartRefreshLayout.finishRefresh();
				mSmartRefreshLayout.finishLoadMore();

				Result<List<PatientInfo>> result = new Gson().fromJson(patientInfoList, new TypeToken<Result<List<PatientInfo>>>() {
				}.getType());

				mResultList = result.getData();
				setHasMore(mResultList);
				// Page 1 replaces the adapter rows and later pages append to them. A null or empty
				// page changes nothing.
				if (mPageIndex == 1) {
					// 加载成功，当前有数据
					if (mResultList != null && mResultList.size() > 0) {
						mSelectAdapter.setData(mResultList);
					}
				} else {
					// 加载更多
					if (mResultList != null && mResultList.size() > 0) {
						mSelectAdapter.addData(mResultList);
					}
				}

				// The count is rebuilt from the adapter list after each page so it matches the checked rows.
				mCountListener.onClick();

			}

			@Override
			public void onError(ApiException e) {
				super.onError(e);
				// Steps the page index back after a failed later page. Page 1 is never lowered.
				if (mPageIndex > 1) mPageIndex--;

				mSmartRefreshLayout.finishRefresh();
				mSmartRefreshLayout.finishLoadMore();
			}
		});

	}

	/**
	 * 点击添加 成员后修改标签
	 */
	private void addPatientTag() {
		List<PatientInfo> data = mSelectAdapter.getData();

		// selectCount holds the result of the last recount, so it matches the checked rows in
		// data.
		if (data != null && selectCount != 0) { // 必须 listdata 不是空的才能加入，并且记录数不能为 0
			List<String> selectCountList = new ArrayList<>();

			for (PatientInfo info : mSelectAdapter.getData()) {
				if (info.isSelect()) {
					selectCountList.add(info.getId());
				}
			}

			// The checked patient ids are sent as an Object array for this tag.
			ApiService.addPatientsTag(mData.tagId, selectCountList.toArray(), new ProgressDialogCallBack<String>(Utils.createProgress(this)) {
				@Override
				public void onSuccess(String s) {
					Result r = new Gson().fromJson(s, Result.class);
					// A non-zero code shows the server message and leaves the screen open so the
					// user can retry.
					if (r.getCode() != 0) {
						Toast.makeText(TagAddPatientActivity.this, r.getMsg(), Toast.LENGTH_SHORT).show();
					} else {
						// Both tags are posted before finish so that subscribers can reload tag
						// data.
						EventBus.getDefault().post("ADD_TAG_NAME", "ADD_TAG_NAME");
						EventBus.getDefault().post("TAG_NAME_CHANGE", "TAG_NAME_CHANGE");
						Toast.makeText(TagAddPatientActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void pullData() {
		// This base hook is used for both refresh and load-more, so it reuses the one loader with
		// whatever page index the base class has set.
		findPatientNew();
	}

}
