/*
 * Renders a chat message that carries a patient consultation as a card with a summary line, the
 * illness description and a grid of illness images. inflateContentView looks up the views once,
 * and bindContentView fills them from the message's PatientConsultingAttachment on every bind. The
 * summary is built as "name|sex|age岁", and the image field is split on "|" into URLs that feed
 * both the grid and a full-screen browser. Tapping a thumbnail opens the browser at that image.
 */
package com.dalritix.doctor_hepler.nim.extention.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.common.ImagePreviewEngine;
import com.dalritix.doctor_hepler.model.Consultation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatientConsultingMsgViewHolder extends MsgViewHolderBase {


    private TextView patientInfoText;
    private TextView illnessText;
    private View imageContainer;
    private GridView gridView;
    private View action;
    /**
     * Holds the attachment of the message most recently bound.
     */
    private PatientConsultingAttachment attachment;

    public PatientConsultingMsgViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        patientInfoText = (TextView) view.findViewById(R.id.patientInfoText);
        illnessText = (TextView) view.findViewById(R.id.illnessText);
        imageContainer = view.findViewById(R.id.imageContainer);
        gridView = (GridView) view.findViewById(R.id.gridView);
        action = view.findViewById(R.id.actionView);
    }

    @Override
    public void bindContentView() {
        // With no attachment, or no consultation inside it, the card is left blank.
        patientInfoText.setText("");
        illnessText.setText("");
        imageContainer.setVisibility(View.GONE);
        if (message.getAttachment() == null) {
            return;
        }
        // This cast assumes the message was registered with this holder for
        // PatientConsultingAttachment only.
        attachment = (PatientConsultingAttachment) message.getAttachment();
        if (attachment.getConsulting() == null) {
            return;
        }
        Consultation consulting = attachment.getConsulting();
        illnessText.setText(consulting.getIllDescribe());
        StringBuilder sb = new StringBuilder();
        // The name and its separator are left out when the name is null.
        if (consulting.getPatientName() != null) {
            sb.append(consulting.getPatientName() + "|");
        }

        // Any sex value other than "1", null included, is shown as 女. For example, sex "2" and age
        // 45 with no name give "女|45岁".
        sb.append("1".equals(consulting.getPatientSex()) ? "男|" : "女|");

        sb.append(consulting.getPatientAge()+"岁");
        patientInfoText.setText(sb.toString());

        if (consulting.getIllInfo() == null) {
            imageContainer.setVisibility(View.GONE);
        } else {
            imageContainer.setVisibility(View.VISIBLE);
            // The pipe is escaped because split takes a regex. For example, "a.jpg|b.jpg" gives
            // two URLs, while an empty string gives one empty URL.
            String[] split = consulting.getIllInfo().split("\\|");

            // The list is effectively final, so the click listener below can capture it and hand
            // the same list to the browser.
            ArrayList<String> urls = new ArrayList<String>(Arrays.asList(split));
            // A new adapter on each bind makes sure a recycled holder shows only the current
            // message's images.
            ImageAdapter imageAdapter = new ImageAdapter(urls);
            gridView.setAdapter(imageAdapter);
            // The tapped position becomes the browser's starting image, and the tapped cell
            // anchors the opening animation.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MNImageBrowser.with(context)//上下文对象
                            .setImageEngine(new ImagePreviewEngine())//图片加载引擎
                            .setImageList(urls)//数据源，图片的url
                            .setFullScreenMode(true)//是否全屏模式
                            .setOpenPullDownGestureEffect(true)//是否开启下拉手势效果
                            .setActivityOpenAnime(R.anim.mn_browser_enter_anim)//activity打开动画
                            .setActivityExitAnime(R.anim.mn_browser_exit_anim)//activity关闭动画
                            .setCurrentPosition(position)//开始展示第几个
                            .show(view);//调用show方法开始打开动画，需要传入一个View作为转场动画参考
                }
            });
        }

    }

    @Override
    public int getContentResId() {
        return R.layout.message_item_patient_consulting;
    }

    /**
     * Incoming and outgoing cards reuse the prescription message backgrounds.
     */
    @Override
    protected int leftBackground() {
        return R.drawable.message_item_prescription_left_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.message_item_prescription_right_bg;
    }

    /**
     * Supplies one thumbnail per URL to the grid.
     */
    private class ImageAdapter extends BaseAdapter {
        private List<String> urls;

        public ImageAdapter(List<String> urls) {
            // A null list becomes empty, so getCount returns 0 instead of throwing.
            this.urls = urls == null ? new ArrayList<String>() : urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * It reuses convertView and keeps its ImageView in the tag, so findViewById runs only when
         * a cell is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // It loads on every call, because a recycled cell may still show another URL's image.
            ImageLoader.load(holder.imageView, urls.get(position));

            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
        }
    }
}
