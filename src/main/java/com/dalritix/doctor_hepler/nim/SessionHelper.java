/*
 * Sets up the chat UI of the messaging kit and builds the per-session customizations that decide
 * which action buttons each kind of chat shows. init() runs once and, in order, registers the
 * custom attachment parser and the view holders, installs the avatar-click listener, the forward
 * and revoke filters and the revoke observer, then sets the default one-to-one and team
 * customizations. The other public factories each return a new SessionCustomization whose action
 * list depends on the permission checks in Entity at the moment of the call. A list therefore
 * reflects permissions as they stood when it was built. Two of the team factories also add a
 * top-bar button that opens a popup menu keyed by the session id.
 */
package com.dalritix.doctor_hepler.nim;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionCustomization.OptionsButton;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.wrapper.NimMessageRevokeObserver;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.IntentHelper;
import com.dalritix.doctor_hepler.http.Entity;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.RecentContactNewModel;
import com.dalritix.doctor_hepler.nim.action.AVChatAction;
import com.dalritix.doctor_hepler.nim.action.AVChatActionP2P;
import com.dalritix.doctor_hepler.nim.action.CallPhoneAction;
import com.dalritix.doctor_hepler.nim.action.CommonUseAction;
import com.dalritix.doctor_hepler.nim.action.ComplainAction;
import com.dalritix.doctor_hepler.nim.action.ComplainAction1;
import com.dalritix.doctor_hepler.nim.action.CreateUtilsAction;
import com.dalritix.doctor_hepler.nim.action.DoctorOrderAction;
import com.dalritix.doctor_hepler.nim.action.DoctorServiceLBAction;
import com.dalritix.doctor_hepler.nim.action.EndConsultationAction;
import com.dalritix.doctor_hepler.nim.action.MedicalRecordAction;
import com.dalritix.doctor_hepler.nim.action.PrescriptionAction;
import com.dalritix.doctor_hepler.nim.action.PrescriptionActionInP2p;
import com.dalritix.doctor_hepler.nim.action.RecommendDoctorAction;
import com.dalritix.doctor_hepler.nim.extention.AVChatType;
import com.dalritix.doctor_hepler.nim.extention.message.DoctorServiceAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.DoctorServiceViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.FamilyDoctorAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.FamilyDoctorViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.MedicalRecordAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.MedicalRecordViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.MessageParser;
import com.dalritix.doctor_hepler.nim.extention.message.MsgViewHolderTip;
import com.dalritix.doctor_hepler.nim.extention.message.PatientAgainDagAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.PatientAgainDagViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.PatientConsultingAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.PatientImageVideoAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.PatientImageVideoMsgViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.PatientRecipeViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.PatientServiceAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.PatientServiceViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.PhoneConsultAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.PhoneConsultViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.PhoneRecordAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.PhoneRecordViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionMsgViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.RecommendDoctorAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.RecommendDoctorViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.TCMAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.TCMViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.VideoConsultAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.VideoConsultViewHolder;
import com.dalritix.doctor_hepler.nim.extention.message.VideoMsgTypeAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.VideoMsgTypeViewHolder;
import com.dalritix.doctor_hepler.ui.activity.DCMActivity;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.dalritix.doctor_hepler.ui.activity.TeamMemberActivity;

import java.util.ArrayList;

/**
 * 会话窗口消息列表一些点击事件的响应处理函数。
 */
public class SessionHelper {

    /**
     * ********************************************** 初始化***********************************************
     */
    public static void init() {

        // 注册自定义消息附件解析器
        registerViewHolders();

        // 会话窗口的定制化
        setSessionListener();

        // 消息转发过滤器
        registerMsgForwardFilter();

        // 消息撤回过滤器
        registerMsgRevokeFilter();


        // Registered after both filters; the true argument registers the observer rather than
        // removing it.
        registerMsgRevokeObserver();


        //列表自定义
        NimUIKit.setCommonP2PSessionCustomization(getP2PCustomization());
        // Both defaults are built here, once, so the permission checks inside getP2PCustomization
        // run at init time and a later permission change is not reflected in them unless they are
        // set again.
        NimUIKit.setCommonTeamSessionCustomization(getTeamCustomization());

    }

    /**
     * The parser is registered before the view holders so that custom message payloads are decoded
     * into attachment objects, whose classes are the keys used in the mappings below.
     */
    private static void registerViewHolders() {

        // Each registerMsgItemViewHolder call below maps one attachment class to the view holder
        // class that draws it in the message list.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new MessageParser());
        // 注册各种附件和ViewHolder

        // 单聊
        NimUIKit.registerMsgItemViewHolder(PrescriptionAttachment.class, PrescriptionMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PatientImageVideoAttachment.class, PatientImageVideoMsgViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(RecommendDoctorAttachment.class, RecommendDoctorViewHolder.class);

        // 群聊
        NimUIKit.registerMsgItemViewHolder(PatientConsultingAttachment.class, PatientRecipeViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PhoneConsultAttachment.class, PhoneConsultViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(VideoConsultAttachment.class, VideoConsultViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PhoneRecordAttachment.class, PhoneRecordViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PatientAgainDagAttachment.class, PatientAgainDagViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(PatientServiceAttachment.class, PatientServiceViewHolder.class);

        NimUIKit.registerMsgItemViewHolder(MedicalRecordAttachment.class, MedicalRecordViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(DoctorServiceAttachment.class, DoctorServiceViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(VideoMsgTypeAttachment.class, VideoMsgTypeViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(FamilyDoctorAttachment.class, FamilyDoctorViewHolder.class);
        NimUIKit.registerMsgItemViewHolder(TCMAttachment.class, TCMViewHolder.class);

        // Tip messages get one shared view holder instead of a per-attachment mapping.
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);

    }

    /**
     * Only avatar clicks do anything; the long-click and acknowledgement-click callbacks are left
     * empty.
     */
    private static void setSessionListener() {

        SessionEventListener listener = new SessionEventListener() {

            @Override
            public void onAvatarClicked(Context context, IMMessage message) {

                // Tapping the avatar of a sender who is not yet a friend adds them at once with
                // DIRECT_ADD and a null verification message; tapping a friend's avatar does
                // nothing.
                if (!NIMClient.getService(FriendService.class).isMyFriend(message.getFromAccount())) {
                    // 如果对方是陌生人
                    VerifyType verifyType = VerifyType.DIRECT_ADD; // 直接添加好友，不需要验证信息
                    NIMClient.getService(FriendService.class).addFriend(new AddFriendData(message.getFromAccount(), verifyType, null));

                }
            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }

            @Override
            public void onAckMsgClicked(Context context, IMMessage message) {
            }
        };

        NimUIKit.setSessionListener(listener);
    }

    /**
     * Default team customization: four fixed actions plus complaint, with no permission checks
     * unlike the one-to-one factories, and one top-bar options button whose popup opens the
     * electronic medical record or the team member list for the current session.
     */
    public static SessionCustomization getTeamCustomization() {
        SessionCustomization customization = new SessionCustomization();
        // 定制 更多 按钮列表

        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new CommonUseAction());
        actions.add(new DoctorOrderAction());
        actions.add(new CreateUtilsAction());
        actions.add(new PrescriptionAction());


        // The complaint action is added only when the device API level is at least HONEYCOMB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            actions.add(new ComplainAction());
        customization.actions = actions;

        customization.buttons = new ArrayList<>();
        // onClick inflates a new layout and popup on every tap, so no popup state is kept between
        // taps.
        customization.buttons.add(new OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.chat_team_pop_action, null);
                PopupWindow pop = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // A background drawable together with focusable lets a touch outside the popup or
                // the Back key dismiss it.
                pop.setBackgroundDrawable(new ColorDrawable());
                pop.setFocusable(true);
                //电子病历
                inflate.findViewById(R.id.action0).setOnClickListener(v -> {
                    // Each menu item dismisses the popup before starting the next screen so it is
                    // not left open behind it.
                    pop.dismiss();
                    IntentHelper.startPatientElecMedRecord(context, sessionId);
                });
                //查看患者
                inflate.findViewById(R.id.action1).setOnClickListener(v -> {
                    pop.dismiss();
                    TeamMemberActivity.start(context, sessionId, TeamMemberActivity.Type.TEAM);
                });

                pop.showAsDropDown(view);
            }

        });
        // get(0) is the button added just above, the only entry in the list.
        customization.buttons.get(0).iconId = R.mipmap.chat_actions;

        return customization;
    }

    /**
     * 团队-经理
     * @return
     */
    public static SessionCustomization getTeamManager() {
        // Team-manager variant: only common phrases and ComplainAction1, with no top-bar button.
        SessionCustomization customization = new SessionCustomization();
        // 定制 更多 按钮列表

        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new CommonUseAction());
        actions.add(new ComplainAction1());

        customization.actions = actions;
        return customization;
    }

    /**
     * 团队-会诊
     * @return
     */
    public static SessionCustomization getTeamDoctorConsultation() {
        // Consultation-team variant: medical record, video call, end consultation with code "5",
        // complaint tagged "CONSULTATION", and a top-bar popup that reuses the team layout but
        // relabels its second item.
        SessionCustomization customization = new SessionCustomization();
        // 定制 更多 按钮列表

        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new MedicalRecordAction());
        actions.add(new AVChatAction(AVChatType.VIDEO));
        actions.add(new EndConsultationAction("5"));
        actions.add(new ComplainAction("CONSULTATION"));

        customization.actions = actions;

         customization.buttons = new ArrayList<>();
        customization.buttons.add(new OptionsButton() {

            @Override
            public void onClick(Context context, View view, String sessionId) {
                Log.d("SessionHelper", "onClick: " + "sessionId " + sessionId);
                View inflate = LayoutInflater.from(context).inflate(R.layout.chat_team_pop_action, null);
                PopupWindow pop = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                pop.setBackgroundDrawable(new ColorDrawable());
                pop.setFocusable(true);
                //电子病历
                inflate.findViewById(R.id.action0).setOnClickListener(v -> {
                    pop.dismiss();
                    // The cached recent-contact model is looked up at tap time, so the popup uses
                    // whatever data exists for this session when the item is pressed.
                    RecentContactNewModel model = Entity.getRecentContact(sessionId);
                    // The record opens only when a model exists and its emrId is non-empty; a
                    // missing model or an empty emrId both lead to the toast saying the patient
                    // has no electronic record.
                    if(model != null && !TextUtils.isEmpty(model.emrId)){
                        PatientInfo info = new PatientInfo();
                        info.setEmrId(model.emrId);
                        info.setPatientId(model.patientId);
                        info.setIdcardId(model.idcardId);
                        ElectricRecordActivity.start(context, info, ElectricRecordActivity.ShowType.HIDE_ACTION);
                    }else{
                        Toast.makeText(context, "患者无电子病历", Toast.LENGTH_SHORT).show();
                    }
                });
                //会诊管理
                TextView viewById = inflate.findViewById(R.id.action1);
                // The shared layout's second item is relabelled to consultation management here,
                // while getTeamCustomization keeps the layout's own text.
                viewById.setText("会诊管理");
                viewById.setOnClickListener(v -> {
                    pop.dismiss();
                    RecentContactNewModel model = Entity.getRecentContact(sessionId);
                    // With no cached model for the session the tap only closes the popup.
                    if(model != null){
                        DCMActivity.start(context,model.businessId,model.imSessionId);
                    }
                });

                pop.showAsDropDown(view);
            }
        });
        customization.buttons.get(0).iconId = R.mipmap.chat_actions;
        return customization;
    }

    //构建顶部item
    private static void buildTopAction(SessionCustomization customization, boolean flag, String sessionId) {
        // Builds the top-bar actions: prescription and doctor advice when permitted, then, only
        // while flag is false, a call or video action chosen by the sessionId string followed by
        // an end-consultation action. Example: flag false with sessionId "videoConsult" and both
        // permissions gives prescription, advice, AVChatActionP2P(VIDEO),
        // EndConsultationAction("videoConsult"); flag true with no permissions gives an empty
        // list.
        ArrayList<BaseAction> actions = new ArrayList<>();
        //开处方
        if(Entity.hasPrescriptionPermissions()){
            actions.add(new PrescriptionActionInP2p());
        }
        //医嘱
        if(Entity.hasDoctorAdvicePermissions()){
            actions.add(new DoctorOrderAction());
        }
        if(!flag){
            //点击发起电话
            if("phoneConsult".equals(sessionId)){
                // Any other string adds neither a call nor a video action, but the
                // end-consultation action below is still added with that same string.
                actions.add(new CallPhoneAction());
            }else if("videoConsult".equals(sessionId)){
                //音视频
                actions.add(new AVChatActionP2P(AVChatType.VIDEO));
            }
            actions.add(new EndConsultationAction(sessionId));
        }
        
        // This replaces the top-bar list only; the bottom panel actions are set separately by the
        // caller.
        customization.topBarActions = actions;
    }

    /**
     * Built fresh on each call; the order of adds sets the panel order: common phrases, then
     * advice, disease creation and prescription when Entity permits, and complaint always last.
     * With none of the permissions the panel holds just two actions.
     */
    public static SessionCustomization getP2PCustomization() {

        SessionCustomization customization = new SessionCustomization();
        // 定制 更多 按钮列表

        ArrayList<BaseAction> actions = new ArrayList<>();

        //常用语
        actions.add(new CommonUseAction());

        //医嘱
        if (Entity.hasDoctorAdvicePermissions()) {
            actions.add(new DoctorOrderAction());
        }
        //创建病种
        if(Entity.hasCreateUtilPermissions()){
            actions.add(new CreateUtilsAction());
        }
        //开处方入口
        if(Entity.hasPrescriptionPermissions()){
            actions.add(new PrescriptionActionInP2p());
        }
        actions.add(new ComplainAction());

        customization.actions = actions;
        return customization;
    }

    /**
     * Same permission-gated list as getP2PCustomization, plus RecommendDoctorAction before
     * complaint, and complaint only at API level HONEYCOMB or above.
     */
    public static SessionCustomization getP2PGuide() {
        SessionCustomization customization = new SessionCustomization();
        // 定制 更多 按钮列表
        ArrayList<BaseAction> actions = new ArrayList<>();

        actions.add(new CommonUseAction());

        if (Entity.hasDoctorAdvicePermissions()) {
            actions.add(new DoctorOrderAction());
        }

        //创建病种
        if(Entity.hasCreateUtilPermissions()){
            actions.add(new CreateUtilsAction());
        }

        if(Entity.hasPrescriptionPermissions()){
            actions.add(new PrescriptionActionInP2p());
        }
        actions.add(new RecommendDoctorAction());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            actions.add(new ComplainAction());
        customization.actions = actions;
        return customization;
    }

    /**
     * sessionId is not used for the panel; it is passed to buildTopAction, which compares it with
     * "phoneConsult" and "videoConsult" and gives it to the end action, and flag true leaves the
     * top bar with only the permission actions.
     */
    public static SessionCustomization consultationSessionTab(String sessionId, boolean flag) {
        SessionCustomization customization = new SessionCustomization();
        // 定制 更多 按钮列表

        ArrayList<BaseAction> actions = new ArrayList<>();

        actions.add(new CommonUseAction());//常用语

        if(Entity.hasCreateUtilPermissions()){
            actions.add(new CreateUtilsAction());
        }

        //开处方入口
        if(Entity.hasPrescriptionPermissions()){
            actions.add(new PrescriptionActionInP2p());
        }
        if(Entity.hasDoctorService()){
            actions.add(new DoctorServiceLBAction());
        }


        actions.add(new ComplainAction());

        // buildTopAction writes topBarActions directly on the customization, a separate field from
        // actions, so calling it before actions is assigned below has no effect on the panel.
        buildTopAction(customization,flag, sessionId);

        customization.actions = actions;
        return customization;
    }

    /**
     * 复诊随访
     * @param flag
     * @return
     */
    public static SessionCustomization getReturnVisit(boolean flag) {
        // Follow-up variant: common phrases first and complaint last, with prescription, disease
        // creation and doctor-service actions between them when permitted; the end action uses
        // code "6" with its own label and is added only while flag is false.
        SessionCustomization customization = new SessionCustomization();
        // 定制 更多 按钮列表
        ArrayList<BaseAction> actions = new ArrayList<>();

        actions.add(new CommonUseAction());

        if(Entity.hasPrescriptionPermissions()){
            actions.add(new PrescriptionActionInP2p());
        }
        if(Entity.hasCreateUtilPermissions()){
            actions.add(new CreateUtilsAction());
        }
        if(Entity.hasDoctorService()){
            actions.add(new DoctorServiceLBAction());
        }
        if(!flag){ //未结束会话展示结束复诊
            actions.add(new EndConsultationAction("6",R.string.end_doctor_return_visit));
        }

       
        actions.add(new ComplainAction());


        customization.actions = actions;
        return customization;
    }

    /**
     * ************************* 消息转发过滤器  ****************************
     */
    private static void registerMsgForwardFilter() {
        // The filter answers true for every message, so all message types get the same forwarding
        // decision.
        NimUIKit.setMsgForwardFilter(message ->
                true
        );
    }

    /**
     * ************************* 消息撤回过滤器  ****************************
     */
    private static void registerMsgRevokeFilter() {
        // Returns true only for messages whose attachment is one of these four custom classes;
        // text messages, other custom attachments and messages without an attachment all get
        // false.
        NimUIKit.setMsgRevokeFilter(message -> message.getAttachment() != null && (
                message.getAttachment() instanceof VideoMsgTypeAttachment ||
                        message.getAttachment() instanceof RecommendDoctorAttachment ||
                        message.getAttachment() instanceof PrescriptionAttachment ||
                        message.getAttachment() instanceof PatientImageVideoAttachment
        ));
    }

    /**
     * ************************* 消息撤回监听  ****************************
     */
    private static void registerMsgRevokeObserver() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(new NimMessageRevokeObserver(), true);
    }
}
