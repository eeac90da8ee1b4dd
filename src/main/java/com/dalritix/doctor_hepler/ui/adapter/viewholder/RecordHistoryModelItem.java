/*
 * Binds one medical record visit, a RecordHistoryModel whose data list holds typed entries. Text
 * entries go to a ListView through the nested ViewAdapter, and image entries go to a five-column
 * GridView. The 'more' view sends the whole data list as JSON to PatientEmrInfoActivity. The edit
 * icon shows only when the record's doctorId equals the current user's id and the binder was not
 * built with HIDE_ACTION. Tapping it hands the item to the OnViewClickListener set by the caller.
 */
package com.dalritix.doctor_hepler.ui.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseViewAdapter;
import com.dalritix.doctor_hepler.model.PhysicalModel;
import com.dalritix.doctor_hepler.model.RecordHistoryModel;
import com.dalritix.doctor_hepler.model.User;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.dalritix.doctor_hepler.ui.activity.PatientEmrInfoActivity;
import com.dalritix.doctor_hepler.ui.adapter.ImageViewAdapter;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class RecordHistoryModelItem extends ItemViewBinder<RecordHistoryModel, RecordHistoryModelItem.ViewHolder> {

    private ElectricRecordActivity.ShowType mShowType;

    public RecordHistoryModelItem(ElectricRecordActivity.ShowType showType) {
        mShowType = showType;
    }
    
    /**
     * Optional; while it is null, tapping edit does nothing.
     */
    private OnViewClickListener onViewClickListener;
    public void setOnViewClickListener(OnViewClickListener onViewClickListener){
        this.onViewClickListener = onViewClickListener;
    }
    
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_record_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, RecordHistoryModel item) {
        holder.setTitleData(item.data);
        holder.setImageData(item.data);
        holder.mMore.setOnClickListener(v -> {
            PatientEmrInfoActivity.start(holder.itemView.getContext(), new Gson().toJson(item.data));
        });
        // Visibility is set in both branches because holders are recycled. The HIDE_ACTION check
        // further down may still hide it.
        if(!User.getSelf().getId().equals(item.doctorId)){
            holder.mEdit.setVisibility(View.GONE);
        } else {
            holder.mEdit.setVisibility(View.VISIBLE);
        }
        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks.
        holder.mEdit.setOnClickListener(view -> {
            if(onViewClickListener != null){
                onViewClickListener.onClick(item);
            }
        });
        holder.mTime.setText(item.time);
        String job = item.jobTitle + "    " + item.doctorName;
        holder.mName.setText(job);
        // This runs last so that HIDE_ACTION overrides the ownership check above.
        if(mShowType == ElectricRecordActivity.ShowType.HIDE_ACTION){
            holder.mEdit.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ListView mListView;
        private final GridView mGridView;
        private final TextView mMore;
        private final TextView mTime;
        private final TextView mName;
        private final ImageView mEdit;
        /**
         * Both adapters are rebuilt on each bind with non-null data; these fields only hold the
         * latest ones.
         */
        private ImageViewAdapter mImageViewAdapter;
        private ViewAdapter mViewAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            mListView = itemView.findViewById(R.id.listView);
            mGridView = itemView.findViewById(R.id.gridView);
            mMore = itemView.findViewById(R.id.more);
            mTime = itemView.findViewById(R.id.time);
            mName = itemView.findViewById(R.id.name);
            mEdit = itemView.findViewById(R.id.edit);
        }

        /**
         * A new ViewAdapter is built on every bind. The null branch clears the adapter of an
         * earlier non-null bind, if there was one.
         */
        public void setTitleData(List<RecordHistoryModel> data) {
            if (data != null) {
                // Text entries only; types 0, 4, 7 and 8 are left out of the list
                List<RecordHistoryModel> list = new ArrayList<>();
                // For example, entries of types 1, 4, 6 and 7 keep 1 and 6, in that order.
                for (RecordHistoryModel model : data) {
                    if (model.type != 0 && model.type != 4 &&
                            model.type != 7&&model.type != 8) {
                        list.add(model);
                    }
                }
                mViewAdapter = new ViewAdapter();
                mListView.setAdapter(mViewAdapter);
                mViewAdapter.setData(list);
            }else if (mViewAdapter != null) {
                mViewAdapter.setData(null);
            }
        }

        public void setImageData(List<RecordHistoryModel> data) {
            // A null list leaves the grid and its adapter as they were.
            if (data != null) {
                // Images come from the first type 4 entry, separated by '|'
                List<String> array = new ArrayList<>();
                for (RecordHistoryModel model : data) {
                    // The break stops at the first type 4 entry even when its content is empty, so
                    // later type 4 entries are never read.
                    if (model.type == 4) {
                        String info = model.content;
                        if (!TextUtils.isEmpty(info)) {
                            // For example, "x.png|y.png" splits into two image paths. The pipe is
                            // escaped because split takes a regex.
                            array.addAll(Arrays.asList(info.split("\\|")));
                        }
                        break;
                    }
                }
                mImageViewAdapter = new ImageViewAdapter();
                mGridView.setNumColumns(5);
                mGridView.setHorizontalSpacing(AutoSizeUtils.dp2px(itemView.getContext(), 5));
                mGridView.setAdapter(mImageViewAdapter);
                mImageViewAdapter.setData(array);
            }

        }
    }

    /**
     * Builds each row from scratch on every call and does not reuse convertView. It maps an
     * entry's type to a label, then fills the content.
     */
    private static class ViewAdapter extends BaseViewAdapter<RecordHistoryModel> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_emr, parent, false);
            TextView title = view.findViewById(R.id.title);
            TextView content = view.findViewById(R.id.content);
            RecordHistoryModel model = getItem(position);
            content.setText("");
            switch (model.type) {
                // default falls through to case 0, so any type without its own case, such as 10,
                // is titled 其他. Types 4, 7 and 8 never reach this switch because setTitleData
                // filters them out.
                default:
                case 0:
                    title.setText("其他");
                    break;
                case 1:
                    title.setText("现病史:");
                    break;
                case 2:
                    title.setText("初步诊断:");
                    break;
                case 3:
                    title.setText("诊断依据:");
                    break;
                case 5:
                    title.setText("医嘱:");
                    break;
                case 6:
                    title.setText("生命体征:");
                    break;
                case 9:
                    title.setText("体检数据:");
                    break;
            }
            // Plain content is set first; types 6 and 9 then replace it with text built from their
            // own fields.
            content.setText(model.content);
            if (6 == model.type) {
                // Each comma in bloodPressure becomes "mmHg", so "120,80" reads "120mmHg80".
                content.setText("温度: " + model.temperature + "°C 呼吸: " + model.breathing + "次/分 脉搏: " + model.pulse + "次/分 血压: " + model.bloodPressure.replace(",","mmHg"));
            }else if(9 == model.type){
                // Only the first two physical examination items are shown
                StringBuilder builder = new StringBuilder();
                // With three items a, b and c, the text holds a's pieces followed by b's, and c is
                // skipped. An empty list leaves the plain content set above.
                for(int i = 0;i < model.physicalList.size();i++){
                    PhysicalModel physicalModel = model.physicalList.get(i);
                    if(i <= 1){
                        builder.append(getExamine(physicalModel));
                        builder.append(getValue(physicalModel));
                        builder.append(getUnit(physicalModel));
                        content.setText(builder.toString());
                    }
                }
            }
            return view;
        }

        private String getUnit(PhysicalModel physicalModel) {
            // Adds ';' only when a unit exists, so a full item reads "examine: valueunit;" and an
            // item without a unit has no separator.
            return physicalModel.unit == null ? "" : (physicalModel.unit + ";");
        }

        private String getValue(PhysicalModel physicalModel) {
            return physicalModel.value == null ? "" : physicalModel.value;
        }

        private String getExamine(PhysicalModel physicalModel) {
            // Uses isEmpty rather than a null check, so an empty examine name also drops the ': '
            // label.
            return TextUtils.isEmpty(physicalModel.examine) ? "" : physicalModel.examine + ": ";
        }
    }
}
