/*
 * Multitype binder for text entries of a medical record. The numeric type picks a fixed Chinese
 * heading, and the content is shown as is, except for type 9, whose text is rebuilt from the
 * attached list of physical measurements. Small helpers turn each PhysicalModel into a label, a
 * value and a unit, dropping any part that is missing.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.PhysicalModel;
import com.dalritix.doctor_hepler.model.RecordHistoryModel;

import me.drakeet.multitype.ItemViewBinder;

public class PatientEmrInfoItem extends ItemViewBinder<RecordHistoryModel, PatientEmrInfoItem.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_emr_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull PatientEmrInfoItem.ViewHolder holder, @NonNull RecordHistoryModel item) {
        holder.mTitle.setText(getTitleForType(item.type));
        // Content is set first for every type; type 9 overwrites it below, so all other types keep
        // the raw text.
        holder.mContent.setText(item.content);
        // Physical examination data is listed line by line
        if (9 == item.type) {
            StringBuilder sb = new StringBuilder();
            // Each measurement becomes one line: examine "Height", value "170" and unit "cm" give
            // "Height: 170cm;" plus a newline, so the text ends with a trailing line break.
            for (int i = 0; i < item.physicalList.size(); i++) {
                PhysicalModel physicalModel = item.physicalList.get(i);
                sb.append(getExamine(physicalModel));
                sb.append(getValue(physicalModel));
                sb.append(getUnit(physicalModel));
                sb.append("\n");
            }
            holder.mContent.setText(sb.toString());
        }
    }

    private String getUnit(PhysicalModel physicalModel) {
        // The semicolon is added only when there is a unit, so a null unit leaves the line without
        // one.
        return physicalModel.unit == null ? "" : physicalModel.unit + ";";
    }

    private String getValue(PhysicalModel physicalModel) {
        return physicalModel.value == null ? "" : physicalModel.value;
    }

    private String getExamine(PhysicalModel physicalModel) {
        // isEmpty covers both null and empty text, so an unlabeled measurement shows its value
        // alone, without the ": " separator.
        if (TextUtils.isEmpty(physicalModel.examine)) {
            return "";
        } else {
            return physicalModel.examine + ": ";
        }
    }

    /**
     * Codes 0, 1, 2, 3, 5, 6, 7, 8 and 9 have headings; any other code, such as 4, falls to
     * default and leaves the title empty.
     */
    private String getTitleForType(int type) {
        String title = "";
        switch (type) {
            case 1:
                title = "现病史";
                break;
            case 3:
                title = "诊断依据";
                break;
            case 2:
                title = "初步诊断";
                break;
            case 5:
                title = "医嘱";
                break;
            case 7:
                title = "处方单";
                break;
            case 9:
                title = "体检数据";
                break;
            case 8:
                title = "器械推荐单";
                break;
            case 0:
                title = "其他";
                break;
            case 6:
                title = "生命体征";
                break;
            default:
                break;
        }
        return title;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mContent;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View itemView) {
            mTitle = itemView.findViewById(R.id.title);
            mContent = itemView.findViewById(R.id.content);
        }
    }
}
