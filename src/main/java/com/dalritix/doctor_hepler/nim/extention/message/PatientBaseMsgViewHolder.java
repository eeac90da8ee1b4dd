/*
 * Base chat card for patient-consultation messages. inflateContentView looks up every view into
 * public fields so subclasses can reuse them. bindContentView casts the attachment to
 * PatientBaseAttachment and fills in the illness text, a name-sex-age line and the creation time.
 * It then either shows an alert that no images are attached or builds the image grid through
 * setImageContainer. Subclasses override bindContentView and setImageContainer but share this
 * layout and these backgrounds.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.GridImageAdapter;
import com.dalritix.doctor_hepler.common.ImagePreviewEngine;
import com.dalritix.doctor_hepler.model.Consultation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 患者咨询消息基类
 */

public class PatientBaseMsgViewHolder extends MsgViewHolderBase {

    /**
     * Assigned in bindContentView and read by setImageContainer, so binding must run before the
     * grid is built.
     */
    public PatientBaseAttachment attachment;
    /**
     * Set only by this class's bindContentView; the PatientAgainDagViewHolder override never
     * updates it.
     */
    public Consultation consulting;

    public TextView patientInfoText;
    public TextView illnessText;
    public View imageContainer;
    public GridView gridView;
    public TextView alertMsg;
    public View action;
    public TextView patientMsgType;
    public TextView title;
    public TextView time;
    public View llRecipeView;
    public View lineView;


    public PatientBaseMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        patientInfoText = (TextView) view.findViewById(R.id.patientInfoText);
        illnessText = (TextView) view.findViewById(R.id.illnessText);
        imageContainer = view.findViewById(R.id.imageContainer);
        gridView = view.findViewById(R.id.gridView);
        action = view.findViewById(R.id.actionView);
        patientMsgType = view.findViewById(R.id.patient_msg_type);
        alertMsg = view.findViewById(R.id.alertMsg);
        title = view.findViewById(R.id.title);
        time = view.findViewById(R.id.time);
        llRecipeView = view.findViewById(R.id.ll_recipe);
        lineView = view.findViewById(R.id.line);
    }

    /**
     * The null check lets setTitle be called safely if the inflated layout has no title view.
     */
    public void setTitle(String label) {
        if (title != null) {
            title.setText(label);
        }
    }

    @Override
    public void bindContentView() {

        // A missing attachment or consultation returns early, leaving the views with their
        // previous content.
        if (message.getAttachment() == null) {
            return;
        }
        attachment = (PatientBaseAttachment) message.getAttachment();

        if (attachment.getConsulting() == null) {
            return;
        }
        this.consulting = attachment.getConsulting();
        illnessText.setText(consulting.getIllDescribe());

        // Only the value "1" maps to 男; any other value, including null, shows 女.
        String sex = "1".equals(consulting.getPatientSex()) ? "男" : "女";

        // For example, a name "ABCDEF", sex "1" and age 30 produce "ABCD  男  30岁", because getName
        // cuts the name to four characters.
        String str = getName(consulting) + "  " + sex + "  " + consulting.getPatientAge() + "岁";

        patientInfoText.setText(str);

        // createTime holds epoch milliseconds as text and is formatted with Locale.CHINA. A value
        // that is not a number makes Long.parseLong throw. An empty value leaves the time view
        // unchanged.
        String createTime = consulting.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            long aLong = Long.parseLong(createTime);
            Date date = new Date(aLong);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String format = sdf.format(date);
            time.setText(format);
        }

        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(consulting.getIllInfo())) {
            //如果illInfo 为空, 显示患者未添加图片;
            gridView.setVisibility(View.GONE);
            alertMsg.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
        } else {
            setImageContainer();
        }
    }

    /**
     * Names longer than four characters are cut to their first four; for example, six characters
     * become four. Null, empty or short names are returned unchanged.
     */
    public String getName(Consultation consulting) {
        String patientName = consulting.getPatientName();
        if (!TextUtils.isEmpty(patientName) && patientName.length() > 4) {
            patientName = patientName.substring(0, 4);
        }
        return patientName;
    }

    /**
     * Splits illInfo on a literal '|', which must be escaped because String.split takes a regex
     * and a bare | would match the empty string. For example, "a|b|c" yields three image entries,
     * and trailing empty pieces are dropped. A new adapter is bound on every call. A tap opens
     * MNImageBrowser over the same list at the tapped position, anchored on the holder's view.
     */
    protected void setImageContainer() {
        alertMsg.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        imageContainer.setVisibility(View.VISIBLE);
        String illInfo = attachment.getConsulting().getIllInfo();
        String[] split = illInfo.split("\\|");
        ArrayList<String> imageList = new ArrayList<>(Arrays.asList(split));
        GridImageAdapter adapter = new GridImageAdapter(imageList);
        adapter.bindView(gridView);
        adapter.setOnItemClickListener((parent, view, position, id) -> MNImageBrowser.with(context)
                .setImageEngine(new ImagePreviewEngine())
                .setImageList(imageList)
                .setFullScreenMode(true)//全屏模式--默认false
                .setOpenPullDownGestureEffect(true)//开启下拉手势--默认关闭
                .setActivityOpenAnime(R.anim.mn_browser_enter_anim)//指定activity打开动画
                .setActivityExitAnime(R.anim.mn_browser_exit_anim)//指定activity退出动画
                .setCurrentPosition(position)//指定哪个位置开始显示
                .show(this.view));
    }

    @Override
    public int getContentResId() {
        // Not overridden by PatientAgainDagViewHolder, so both holders inflate this layout.
        return R.layout.message_item_patient_consulting;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.message_item_prescription_left_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.message_item_prescription_right_bg;
    }
}
