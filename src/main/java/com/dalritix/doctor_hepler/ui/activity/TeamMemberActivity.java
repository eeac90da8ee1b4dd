/*
 * Shows the members of the signing team behind an IM team account, in one of two modes chosen by
 * the Type extra. In TEAM mode the list is read-only, except that the initiator (the current user
 * listed with isInitiator "1") sees the invitation area and can long-press a member to remove
 * them. Consultation is opened from here, and OK reopens this screen in ADD_MEMBER_TO_TEAM mode.
 * That second mode shows check boxes over a candidate list and submits the checked user ids. Every
 * load goes through fetchMember, which first resolves mPatientInfo from the account; removing and
 * adding read its sign team id, so both depend on that lookup having succeeded. EventBus tags
 * reload or close the screen.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseToolbarActivity;
import com.dalritix.doctor_hepler.common.DialogUtils;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.consultation.DoctorConsultationActivity;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.http.custome.Result;
import com.dalritix.doctor_hepler.model.DialogShowModel;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.SignMember;
import com.dalritix.doctor_hepler.model.TeamMemberListModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.adapter.TeamMemberAdapter;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 签约团队的话
 * 可点击会诊
 * <p>
 * <p>
 * 群组成员
 */

public class TeamMemberActivity extends BaseToolbarActivity {

	public static final String EXTRA_ACCOUNT = "account";
	public static final String EXTRA_BUSINESS_ID = "businessId";
	public static final String EXTRA_TYPE = "type";
	/**
	 * Read once in initData and consulted by every handler to choose between list, remove and add
	 * behaviour.
	 */
	private Type mType;

	/**
	 * The IM team account. It drives the patient lookup and the consultation business id.
	 */
	private String mAccount;

	/**
	 * Stays null until fetchMember's first lookup returns a patient. It supplies the sign team id
	 * for removing and adding.
	 */
	private PatientInfo mPatientInfo;

	@BindView(R.id.top_bars)
	QMUITopBarLayout    mTopBar;
	@BindView(com.netease.nim.uikit.R.id.recyclerView)
	RecyclerView        recyclerView;
	@BindView(R.id.btn_ok)
	QMUIRoundButton     mOkBtn;
	@BindView(R.id.flexboxLayout)
	FlexboxLayout       mFlexboxLayout;
	@BindView(R.id.btn_consultation)
	QMUIRoundButton     mBtnConsultation;
	private TeamMemberAdapter mAdapter;

	public static void start(Context context, String account, Type type) {
		Intent intent = new Intent();
		intent.setClass(context, TeamMemberActivity.class);
		intent.putExtra(EXTRA_ACCOUNT, account);
		// Type is an enum, so it travels as a serializable extra.
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	protected void initData() {
		mType = (Type) getIntent().getSerializableExtra(EXTRA_TYPE);
		if (mType == Type.ADD_MEMBER_TO_TEAM) {
			setTitle("添加成员");
		} else {
			setTitle("团队管理");
		}

		mAccount = getIntent().getStringExtra(EXTRA_ACCOUNT);
		setRefreshLayout(true, false);
		initTopBar();
		// initAdapter reads mType, so it must run after the extra has been read above.
		initAdapter();

		fetchMember();
	}

	private void initTopBar() {
		mTopBar.addLeftBackImageButton().setOnClickListener(v -> {
			finish();
		});
	}

	private void initAdapter() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter starts with no data, and fetchMember fills it in.
		mAdapter = new TeamMemberAdapter(null);
		if (mType == Type.ADD_MEMBER_TO_TEAM) {
			mAdapter.setShowCheck(true);
			mFlexboxLayout.setVisibility(View.VISIBLE);
			mOkBtn.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = mOkBtn.getLayoutParams();
			// The add button fills the row once the consultation button is gone.
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mOkBtn.setLayoutParams(layoutParams);
			mBtnConsultation.setVisibility(View.GONE);
			mOkBtn.setText("确定添加");
		}
		mAdapter.bindToRecyclerView(recyclerView);
		mAdapter.setOnItemClickListener((adapter1, view, position) -> {
			SignMember data = mAdapter.getItem(position);
			if (data == null) {
				return;
			}
			if (mType == Type.ADD_MEMBER_TO_TEAM) {
				// Toggles the tapped member's check and redraws the list. updateSignMember later
				// collects these flags.
				data.setCheck(!data.isCheck());
				mAdapter.notifyDataSetChanged();
			} else {
				// 不做点击响应
			}

		});

		mAdapter.setOnItemLongClickListener((adapter1, view, position) -> {

			// Returning true consumes the long press. In add mode, and for anyone who is not the
			// initiator, the press does nothing.
			if (mType != Type.TEAM) {
				return true;
			}

			boolean leader = isLeader(mAdapter.getData());
			if (!leader) {
				return true;
			}

			DialogShowModel model = new DialogShowModel();
			model.content = "确定从团队中移除吗？";
			model.confirm = "确定";
			model.cancel = "取消";
			model.confirmFunction = () -> {
				// The member is read from the position when the user confirms, not when they
				// press. This uses the same endpoint as updateSignMember, with one user id and a
				// different third argument.
				ApiService.updateSignMember(mAdapter.getItem(position).getUserId(), mPatientInfo.getSignTeamId() + "", "2", new ProgressDialogCallBack<String>(Utils.createProgress(this)) {

					@Override
					public void onSuccess(String s) {
						Result r = new Gson().fromJson(s, Result.class);
						if (r.getCode() == 0) {
							// Reloads so the removed member leaves the list.
							fetchMember();
							Toast.makeText(TeamMemberActivity.this, "移除成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TeamMemberActivity.this, r.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			};
			DialogUtils.showNoticeNewDialog(this, model);

			return true;

		});

	}

	private void fetchMember() {
		// This is a two-step load: the patient comes first, then its team's list. A null patient
		// stops here and keeps whatever rows are already shown.
		ApiService.fetchPatientByImTeamId(mAccount, new ProgressDialogCallBack<PatientInfo>(Utils.createProgress(this)) {
			@Override
			public void onSuccess(PatientInfo patientInfo) {
				if (patientInfo != null) {
					mPatientInfo = patientInfo;
				} else {
					return;
				}

				String signTeamId = patientInfo.getSignTeamId();

				if (mType == Type.ADD_MEMBER_TO_TEAM) {
					String medicalId = User.getSelf().getId();
					// Candidates are requested for the current user as page "1" with size "50", so
					// at most one page of 50 is asked for.
					ApiService.queryTeamMemberList(medicalId, signTeamId, "1", "50",
							new ProgressDialogCallBack<List<TeamMemberListModel>>(Utils.createProgress(TeamMemberActivity.this)) {
								@Override
								public void onSuccess(List<TeamMemberListModel> list) {
									if (list.size() > 0) {
										hideEmptyView();
									}

									try {
										List<SignMember> signMembers = new ArrayList<>(list.size());
										// A null deeper in a record ends the loop at that item.
										// With 5 items where the 3rd lacks an org, the first 2 are
										// still shown and the rest are dropped.
										try {
											for (TeamMemberListModel item : list) {
												TeamMemberListModel.UserMedicalModel userMedical = item.userMedical;
												// An item without userMedical is skipped on its own,
												// and the loop goes on.
												if (userMedical == null) {
													continue;
												}

												SignMember member = new SignMember();
												// The member id holds the team id, while userId
												// holds the person, which is what the add request
												// sends.
												member.setId(item.teamId);
												member.setUserId(item.userId);
												member.setName(userMedical.userName);
												member.setHeadIcon(userMedical.headIcon);
												member.setHosp(userMedical.userMedicalOrg.yznHosp.hospName);
												member.setDept(userMedical.userMedicalOrg.yznHospDept.deptName);
												member.setJobTitle(userMedical.userMedicalInfo.jobTitle);
												member.setRoleName(item.roleName);

												signMembers.add(member);
											}
										} catch (NullPointerException e) {
											e.printStackTrace();
										}

										mAdapter.setNewData(signMembers);
										if (mType == Type.TEAM) {
											showInvitation(signMembers);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					ApiService.fetchTeamMemeber(signTeamId, new ProgressDialogCallBack<List<SignMember>>(Utils.createProgress(TeamMemberActivity.this)) {
						@Override
						public void onSuccess(List<SignMember> signMembers) {
							// An empty result returns early, leaving the empty view and any
							// previous rows as they were.
							if (signMembers == null || signMembers.size() <= 0) {
								return;
							}

							hideEmptyView();
							mAdapter.setNewData(signMembers);
							if (mType == Type.TEAM) {
								showInvitation(signMembers);
							}
						}
					});
				}
			}
		});


	}


	private void showInvitation(List<SignMember> signMembers) {
		boolean leader = isLeader(signMembers);
		// The invitation area is shown only when the current user is the team's initiator.
		mFlexboxLayout.setVisibility(leader ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取自己是否是会诊发起人（团队长）
	 */
	private boolean isLeader(List<SignMember> data) {
		String selfId = User.getSelf().getId();
		if (data != null) {
			for (SignMember item : data) {
				if ("1".equals(item.getIsInitiator()) && item.getUserId().equals(selfId)) {
					return true;
				}
			}
		}
		return false;
	}

	@OnClick(R.id.btn_ok)
	public void onOkBtn(View view) {
		if (mType == Type.ADD_MEMBER_TO_TEAM) {
			updateSignMember();
		} else {
			start(this, mAccount, Type.ADD_MEMBER_TO_TEAM);
		}
	}

	@OnClick(R.id.btn_consultation)
	public void onConsultationClick(View view) {
		final String businessId = Entity.getBusinessId(mAccount);
		// The consultation screen opens only when the check returns code 0. Otherwise the server
		// message, or the error text, is shown.
		ApiService.checkConsultation(businessId, "1", new ProgressDialogCallBack<String>(null) {

			@Override
			public void onSuccess(String s) {
				Result<String> result = new Gson().fromJson(s, new TypeToken<Result<String>>() {
				}.getType());
				int code = result.getCode();
				if (code == 0) {
					DoctorConsultationActivity.start(TeamMemberActivity.this, businessId, DoctorConsultationActivity.Type.CREATE_DCM, mAccount);
				} else {
					Toast.makeText(TeamMemberActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(ApiException e) {
				super.onError(e);
				Toast.makeText(TeamMemberActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Reloads the whole team. The posted account is not used.
	 */
	@Subscriber(tag = "REFRESH_TEAM_LIST")
	public void onRefresh(String account) {
		fetchMember();
	}

	/**
	 * updateSignMember posts this tag, so any instance registered with EventBus closes, including
	 * the TEAM screen that opened the add screen.
	 */
	@Subscriber(tag = "TEAM_ACTIVITY_FINISH")
	public void finish(String dcmId) {
		finish();
	}


	private void updateSignMember() {
		List<SignMember> members = mAdapter.getData();
		// Builds a comma-terminated id list. Checked users "a" and "b" give "a,b,".
		StringBuilder stringBuilder = new StringBuilder();
		boolean isSelect = false;
		for (int i = 0; i < members.size(); i++) {
			SignMember item = members.get(i);
			if (item.isCheck()) {
				stringBuilder.append(item.getUserId());
				stringBuilder.append(",");
				isSelect = true;
			}
		}

		// Shows a prompt and sends nothing when no member is checked.
		if (!isSelect) {
			Toast.makeText(this, "请至少选择一个医生", Toast.LENGTH_SHORT).show();
			return;
		}

		String signId = stringBuilder.toString();
		Log.d("TAG", "updateSignMember: signId " + signId);
		// Adds every checked member to the patient's sign team in one request.
		ApiService.updateSignMember(signId, mPatientInfo.getSignTeamId(), "1", new ProgressDialogCallBack<String>(Utils.createProgress(this)) {

			@Override
			public void onSuccess(String s) {
				Result r = new Gson().fromJson(s, Result.class);
				if (r.getCode() == 0) {
					Toast.makeText(TeamMemberActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post("TEAM_ACTIVITY_FINISH", "TEAM_ACTIVITY_FINISH");
					finish();
				} else {
					Toast.makeText(TeamMemberActivity.this, r.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	@Override
	protected int getLayoutId() {
		return R.layout.activity_member;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void pullData() {
		// The base step runs first, then the members are reloaded from the account.
		super.pullData();
		fetchMember();
	}

	public enum Type {
		/**
		 * TEAM lists and manages members; ADD_MEMBER_TO_TEAM picks candidates to add.
		 */
		TEAM, ADD_MEMBER_TO_TEAM
	}
}
