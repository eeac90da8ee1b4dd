/*
 * Shows the recent-conversation list for the signed-in user, or an empty placeholder when that
 * user cannot chat. On start, and again whenever the string "load_session" is posted on the
 * default EventBus, it checks the current User and, if allowed, adds an RCFragment through
 * MainActivity. A RecentContactsCallback set on that fragment does four jobs: it republishes
 * unread counts on the bus, routes item taps by session type, supplies digest labels for custom
 * attachments, and reads tip-message text from the remote extension. For one-to-one taps, it
 * fetches the consultation orders with that contact and chooses which consultation screen to open.
 */
package com.dalritix.doctor_hepler.ui.fragment.msg;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.orhanobut.logger.Logger;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseFragment;
import com.dalritix.doctor_hepler.common.Utils;
import com.dalritix.doctor_hepler.consultation.ConsultationHelper;
import com.dalritix.doctor_hepler.http.ApiService;
import com.dalritix.doctor_hepler.model.Consultation;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.nim.SessionHelper;
import com.dalritix.doctor_hepler.nim.extention.message.PatientConsultingAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.PrescriptionAttachment;
import com.dalritix.doctor_hepler.nim.extention.message.RecommendDoctorAttachment;
import com.dalritix.doctor_hepler.ui.MainActivity;
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.RCFragment;
import com.dalritix.doctor_hepler.ui.fragment.msg.recent.RecentContactsCallback;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SessionListFragment extends BaseFragment{
    @BindView(R.id.status_notify_bar)
    View notifyBar;

    @BindView(R.id.status_desc_label)
    TextView notifyBarText;

    @BindView(R.id.emptyBg)
    TextView emptyBg;

    /**
     * Panel holding the recent-contacts container, shown only when the list is loaded; its id
     * comes from the com.faceunity resource class, not the app's own R.
     */
    @BindView(com.faceunity.R.id.content)
    View content;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_session_list;
    }

    @Override
    protected void initial(View view) {
        // Registration lets loadSession receive posted strings; onDestroy removes it again.
        EventBus.getDefault().register(this);
        // Direct call so the first load happens without waiting for a bus event.
        loadSession("load_session");
    }

    /**
     * Receives every String posted on the default bus with no tag; any value other than
     * "load_session" is ignored.
     */
    @Subscriber
    public void loadSession(String tag){
        if("load_session".equals(tag)){
            loadSessionList();
        }
    }

    /**
     * Three outcomes: no user shows only the placeholder; a user who cannot chat hides the
     * content; otherwise the contacts fragment is added and shown.
     */
    private void loadSessionList(){
        User self = User.getSelf();
        if(self == null){
            content.setVisibility(View.GONE);
            emptyBg.setVisibility(View.VISIBLE);
            return;
        }
        // Chat needs status "1" and an IM account; otherwise the placeholder appears only for
        // medicine-role users, and its visibility is left unchanged for anyone else.
        if(!"1".equals(self.getStatus()) || self.getImUser() == null){
            content.setVisibility(View.GONE);
            if(self.medicineRole()){
                emptyBg.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The fragment is added before the panel is made visible.
        addRecentContactsFragment();
        content.setVisibility(View.VISIBLE);
        emptyBg.setVisibility(View.GONE);
    }

    private void addRecentContactsFragment(){
        // Cast throws ClassCastException unless this fragment is hosted by MainActivity.
        MainActivity mActivity = (MainActivity) this.mActivity;
        RCFragment fragment = new RCFragment();
        // The container id must be set before addFragment so the fragment knows where to attach.
        fragment.setContainerId(R.id.fragmentContainer);
        // The callback is attached to the instance returned by addFragment, not to the local one.
        RCFragment rcFragment = (RCFragment) mActivity.addFragment(fragment);
        rcFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onUnreadCountChange(int count) {
                Logger.d("unreadCount->" + count);
                // Re-posts the count under "TAG_UNREAD_COUNT" so other bus subscribers can update
                // badges.
                EventBus.getDefault().post(count, "TAG_UNREAD_COUNT");
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Super-team sessions only show a toast, team sessions open the team chat, P2P
                // sessions look up consultation orders first, and any other type does nothing.
                if(recent.getSessionType() == SessionTypeEnum.SUPER_TEAM){
                    ToastHelper.showToast(getActivity(), getString(R.string.super_team_impl_by_self));
                }else if(recent.getSessionType() == SessionTypeEnum.Team){
                    NimUIKit.startTeamSession(getActivity(), recent.getContactId());
                }else if(recent.getSessionType() == SessionTypeEnum.P2P){
                    User self = User.getSelf();
                    if(self != null){
                        // Consultations between the tapped contact and the current user are
                        // fetched behind a progress dialog; nothing happens if there is no
                        // signed-in user.
                        ApiService.findConsultationResult(recent.getContactId(), self.getId(), new ProgressDialogCallBack<List<Consultation>>(Utils.createProgress(mActivity)) {
                            @Override
                            public void onSuccess(List<Consultation> resultList) {
                                if(resultList != null && resultList.size() > 0){
                                    // The first record is what gets opened; it also carries the
                                    // full list and a fromRecent flag.
                                    Consultation consultation = resultList.get(0);
                                    consultation.setFromRecent(true);
                                    consultation.setConsultations(resultList);
                                    // Each flag is true if any record in the list has that type
                                    // string.
                                    boolean isImageText = checkConsultationByType(resultList, "imageTextConsult");
                                    boolean isPhone = checkConsultationByType(resultList, "phoneConsult");
                                    boolean isVideo = checkConsultationByType(resultList, "videoConsult");
                                    // For example, a list holding only "videoConsult" records
                                    // gives false, false, true, which sets type 2 and opens the
                                    // video screen.
                                    if(isImageText && isPhone && isVideo){
                                        ConsultationHelper.startConsultationForAll(mActivity, consultation);
                                    }else if(!isImageText && isPhone && isVideo){
                                        ConsultationHelper.startPhoneAndVideoConsultation(mActivity, consultation);
                                    }else if(!isImageText && !isPhone && isVideo){
                                        consultation.setConsultationType(2);
                                        ConsultationHelper.startVideoConsultation(mActivity, consultation);
                                    }else if(isImageText && !isPhone && !isVideo){
                                        consultation.setConsultationType(0);
                                        ConsultationHelper.startImageTextConsultation(mActivity, consultation);
                                    }else if(!isImageText && isPhone && !isVideo){
                                        consultation.setConsultationType(1);
                                        ConsultationHelper.startPhoneConsultation(mActivity, consultation);
                                    }else if(isImageText && isPhone && !isVideo){
                                        ConsultationHelper.startPhoneConsultation(mActivity, consultation);
                                    }else{
                                        NimUIKitImpl.startChatting(mActivity, recent.getContactId(), SessionTypeEnum.P2P, SessionHelper.getP2PCustomization(), null);
                                    }
                                }else{
                                    // No orders for this contact, so a plain P2P chat is opened
                                    // with the app's P2P customization.
                                    NimUIKitImpl.startChatting(mActivity, recent.getContactId(), SessionTypeEnum.P2P, SessionHelper.getP2PCustomization(), null);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                super.onError(e);
                                // Shows a toast that includes the exception message after the base
                                // class's error handling runs.
                                Utils.showToast("获取咨询订单信息失败["+e.getMessage()+"]");
                            }
                        });
                    }
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                if(attachment instanceof PrescriptionAttachment){
                    return "[处方单]";
                }else if(attachment instanceof RecommendDoctorAttachment){
                    return "[导诊]";
                }
                //音视频通话
                else if (attachment instanceof AVChatAttachment) {
                    return "[音视频通话]";
                }
                //患者咨询
                else if (attachment instanceof PatientConsultingAttachment) {
                    return "[患者咨询]";
                }
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // The recent message is looked up by its uuid with a blocking query, and its text
                // is taken from the "content" key of the remote extension.
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content_map = msg.getRemoteExtension();
                    if(content_map != null && ! content_map.isEmpty()){
                        return  (String)content_map.get("content");
                    }
                }
                // Null when the message is not found or has no remote extension.
                return null;
            }

            @Override
            public void onItemLongClick(RecentContact recent, int position) {

            }

            @Override
            public void onRecentContactsLoaded() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Linear scan that stops at the first match; calling equals on the constant keeps a null type
     * from throwing.
     */
    private boolean checkConsultationByType(List<Consultation> resultList,String consultationType){
        for(Consultation consultation : resultList){
            String type = consultation.getType();
            if(consultationType.equals(type)){
                return true;
            }
        }
        return false;
    }
}
