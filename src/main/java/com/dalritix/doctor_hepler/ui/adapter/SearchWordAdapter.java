/*
 * Shows search suggestions from a ChiefModel list, taking mainComplain when the type is "0" or
 * diseaseName when it is "1". Each match of the search word is wrapped in a font tag coloured with
 * the main_color string and rendered as HTML. setModelList supplies the list, the word and the
 * type together and refreshes the list; until it is called the count is 0. A tap reads the text
 * again for the holder's current position and passes it to the listener.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.model.ChiefModel;

import java.util.List;

public class SearchWordAdapter extends RecyclerView.Adapter<SearchWordAdapter.ViewHolder> {

    private List<ChiefModel> modelList;
    private String word, mType;
    private OnClickListener listener;
    /**
     * Shared across binds: when mType is neither "0" nor "1", a bind reuses the previous row's
     * text, or "" if no row has set it yet.
     */
    private String text = "";

    public SearchWordAdapter() {
    }

    public interface OnClickListener {
        void onClick(String s);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setModelList(List<ChiefModel> modelList, String w, String mType) {
        this.modelList = modelList;
        this.word = w;
        this.mType = mType;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChiefModel model = modelList.get(position);
        if ("0".equals(mType)) {
            text = model.mainComplain;
        } else if ( "1".equals(mType)) {
            text = model.diseaseName;
        }

        // String.replace highlights every match, and both text and word must be non-null. For
        // example "头痛三天" with word "头痛" becomes "<font color='…'>头痛</font>三天".
        String text2 = text.replace(word, "<font color='" + holder.itemView.getContext().getString(R.string.main_color) + "'>" + word + "</font>");
        Spanned sp;
        // API 24 and above take an explicit mode; older versions only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sp = Html.fromHtml(text2, Html.FROM_HTML_MODE_LEGACY);
        } else {
            sp = Html.fromHtml(text2);
        }

        holder.mTv.setText(sp);


        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time so that it follows moves; a negative value
                // means the view has no current position, and the tap is ignored.
                int pos = holder.getLayoutPosition();
                if (pos >= 0) {
                    String name = "";
                    ChiefModel model1 = modelList.get(pos);
                    // Types other than "0" and "1" pass an empty string to the listener.
                    if ("0".equals(mType)) {
                        name = model1.mainComplain;
                    } else if ( "1".equals(mType)) {
                        name = model1.diseaseName;
                    }
                    listener.onClick(name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setModelList is called, the null list counts as zero rows.
        return modelList == null ? 0 : modelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTv;

        public ViewHolder(View view) {
            super(view);
            mTv = view.findViewById(R.id.tv);
        }
    }
}
