/*
 * Shows one imaging record passed as a Serializable extra. The record's time, hospital,
 * department, name and details go into text views. Its image URLs go into a horizontal list. URLs
 * come from up to five single-image fields and then from a pipe-separated picture string, in that
 * order. Tapping an image opens it full screen through ShowPicActivity.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseActivity;
import com.dalritix.doctor_hepler.model.PatientImageVideo;
import com.dalritix.doctor_hepler.model.PicDataItem;
import com.dalritix.doctor_hepler.ui.adapter.ImageVideoAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatientImageVideoActivity extends BaseActivity {

	/**
	 * Intent key under which start() stores the PatientImageVideo and showImageVideo() reads it
	 * back.
	 */
	public static final String EXTRA_DATA_PATIENT_IMAGE_VIDEO = "EXTRA_DATA_PATIENT_IMAGE_VIDEO";
	@BindView(R.id.mTopBar)
	QMUITopBarLayout mTopBar;
	@BindView(R.id.time)
	TextView time;
	@BindView(R.id.hosp)
	TextView hosp;
	@BindView(R.id.dept)
	TextView dept;
	@BindView(R.id.name)
	TextView name;
	@BindView(R.id.details)
	TextView details;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	@Override
	protected void init(Bundle savedInstanceState) {
		// The top bar is set up before the data is shown, but both depend only on views bound
		// before init() runs.
		initTopBar();
		showImageVideo();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_patient_image_video;
	}

	private void initTopBar() {
		mTopBar.addLeftBackImageButton().setOnClickListener(view -> finish());
		mTopBar.setTitle("影像");
	}

	private void showImageVideo() {
		// The extra must be present and be a PatientImageVideo, as every following line
		// dereferences it.
		PatientImageVideo patientImageVideo = (PatientImageVideo) getIntent()
				.getSerializableExtra(EXTRA_DATA_PATIENT_IMAGE_VIDEO);
		time.setText(patientImageVideo.getTime());
		hosp.setText(patientImageVideo.getHosp());
		dept.setText(patientImageVideo.getDept());
		name.setText(patientImageVideo.getName());
		details.setText(patientImageVideo.getDetails());

		List<String> strings = new ArrayList<>();
		// Only null is skipped for the five image fields, so an empty string still becomes an item
		// in the list.
		if (patientImageVideo.getImg1() != null) {// 第一张图
			strings.add(patientImageVideo.getImg1());
		}
		if (patientImageVideo.getImg2() != null) {// 第二张图
			strings.add(patientImageVideo.getImg2());
		}
		if (patientImageVideo.getImg3() != null) {// 第三张图
			strings.add(patientImageVideo.getImg3());
		}
		if (patientImageVideo.getImg4() != null) {// 第四张图
			strings.add(patientImageVideo.getImg4());
		}
		if (patientImageVideo.getImg5() != null) {// 第五张图
			strings.add(patientImageVideo.getImg5());
		}
		// A picture string that is blank after trimming adds nothing, while any other value is
		// split into URLs.
		if (patientImageVideo.getPicture() != null && patientImageVideo.getPicture().trim().length() > 0) {
			// The pipe is escaped because split() takes a regex where a bare | means alternation;
			// "a.jpg|b.jpg" yields two URLs, and trailing empty pieces from a final | are dropped
			// by split().
			List<String> stringList = Arrays.asList(patientImageVideo.getPicture().split("\\|"));
			strings.addAll(stringList);
		}

		// With no URLs the RecyclerView gets no layout manager or adapter and stays empty.
		if (strings.size() > 0) {

			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			recyclerView.setLayoutManager(linearLayoutManager);
			ImageVideoAdapter imageAdapter = new ImageVideoAdapter(strings);
			imageAdapter.bindToRecyclerView(recyclerView);
			// The clicked URL is read back from the adapter at the tapped position and wrapped in
			// a PicDataItem of type 0 for the full-screen viewer.
			imageAdapter.setOnItemClickListener((adapter, view, position) -> {
				PicDataItem picDataItem = new PicDataItem();
				picDataItem.setType(0);
				picDataItem.setUrl((String) adapter.getItem(position));
				ShowPicActivity.start(this, picDataItem);
			});
		}

	}

	/**
	 * PatientImageVideo is passed as a Serializable extra, so the receiving side gets a
	 * deserialized instance.
	 */
	public static void start(Context context, PatientImageVideo patientImageVideo) {
		Intent intent = new Intent();
		intent.setClass(context, PatientImageVideoActivity.class);
		intent.putExtra(EXTRA_DATA_PATIENT_IMAGE_VIDEO, patientImageVideo);
		context.startActivity(intent);
	}

}
