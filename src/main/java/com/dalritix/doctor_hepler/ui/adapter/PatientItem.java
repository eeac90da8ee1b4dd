/*
 * Binds PatientInfo rows into swipeable list items showing avatar, name, sex and age, a source
 * line, a signed badge with service package, and illness tags. Which of these optional parts
 * appear depends on the isNew and signStatus fields. Every swipe interface method delegates to
 * mItemManger, which holds open and closed state, and each bind registers the row with it by
 * position. Swiping reveals add-tag and delete actions. Delete calls the listener and then removes
 * the row from the adapter's own data. Set showMode before the rows are bound, because it decides
 * whether the time and add-tag views appear.
 */
package com.dalritix.doctor_hepler.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.easefun.polyv.livecommon.ui.widget.swipe.PLVSimpleSwipeListener;
import com.easefun.polyv.livecommon.ui.widget.swipe.PLVSwipeLayout;
import com.easefun.polyv.livecommon.ui.widget.swipe.implments.PLVSwipeItemMangerImpl;
import com.easefun.polyv.livecommon.ui.widget.swipe.interfaces.PLVSwipeAdapterInterface;
import com.easefun.polyv.livecommon.ui.widget.swipe.interfaces.PLVSwipeItemMangerInterface;
import com.easefun.polyv.livecommon.ui.widget.swipe.util.PLVAttributes;
import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseRVAdapter;
import com.dalritix.doctor_hepler.common.ImageLoader;
import com.dalritix.doctor_hepler.model.PatientInfo;
import com.dalritix.doctor_hepler.model.PatientTagModel;
import com.dalritix.doctor_hepler.ui.activity.ElectricRecordActivity;
import com.dalritix.doctor_hepler.ui.activity.PatientAddTagActivity;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;
import com.dalritix.doctor_hepler.ui.widget.TagSingLineView;

import java.util.List;

public class PatientItem extends BaseRVAdapter<PatientInfo, PatientItem.ViewHolder> implements PLVSwipeItemMangerInterface, PLVSwipeAdapterInterface  {

    /**
     * Read on every bind: 1 shows the time and add-tag views, and any other value, including the
     * default 0, hides them, so a change only shows after the rows are bound again.
     */
    private int showMode;
    /**
     * When null, delete taps do nothing at all and long presses are still consumed but reported to
     * no one.
     */
    private OnViewClickListener clickListener;
    /**
     * Receives this adapter, whose swipe interface supplies getSwipeLayoutResourceId and
     * notifyDatasetChanged to the manager.
     */
    public PLVSwipeItemMangerImpl mItemManger = new PLVSwipeItemMangerImpl(this);


    public PatientItem() {
    }


    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }


    public void setClickListener(OnViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        super.onCreateViewHolder(parent, viewType);
        // attachToRoot is false because RecyclerView adds the item view itself; parent is passed
        // only so the layout params are resolved.
        View view = LayoutInflater.from(mContext).inflate(R.layout.itme_patient, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The listener only logs when a row finishes opening, so opening has no other side effect
        // here.
        holder.mSwipeLayout.addSwipeListener(new PLVSimpleSwipeListener() {
            @Override
            public void onOpen(PLVSwipeLayout layout) {
                Log.d("TAG", "onOpen: ");
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, PatientInfo item) {
        // 绑定 Item 显示的View
        ImageLoader.loadPatientAvatarRound(holder.mAvatar, item.getSex(), item.getHeadIcon());
        holder.mName.setText(item.getUserName());
        // Only "1" maps to 男, and any other value, null included, gives 女; for example sex "1" and
        // age 30 give "男  |  30岁".
        String sex = "1".equals(item.getSex()) ? "男" : "女";
        String text1 = sex + "  |  " + item.getAge() + "岁";
        holder.mMale.setText(text1);

        String sourceName = item.getSourceName();
        // The source row appears only when isNew is "0" and the name is non-empty; the explicit
        // GONE keeps a recycled holder from showing the previous row's source.
        if (isNewPatient(item) && !TextUtils.isEmpty(sourceName)) {
            holder.mLlSource.setVisibility(View.VISIBLE);
            holder.mSource.setText(sourceName);
        } else {
            holder.mLlSource.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so that they capture the item now held by this
        // holder, not one from an earlier binding.
        holder.mLayoutInfoView.setOnClickListener(v -> ElectricRecordActivity.start(holder.itemView.getContext() , item));
        holder.mAddTagTv.setOnClickListener(view -> {
            // Closes the swipe menu with animation first, so the row is shut when the user returns
            // from the tag screen.
            holder.mSwipeLayout.close(true);
            PatientAddTagActivity.start(holder.itemView.getContext() , item);
        });
        // Uses the position captured at bind time. With 5 rows, deleting position 2 leaves 4, and
        // notifyItemRangeChanged(2, 2) rebinds new positions 2 and 3 so that their lambdas capture
        // the shifted positions. Removing the layout from the manager first keeps it from tracking
        // a view that no longer belongs to that item.
        holder.mDeleteTv.setOnClickListener(view -> {
            if (clickListener != null) {
                clickListener.onClick(item  , position , true);
                mItemManger.removeShownLayouts(holder.mSwipeLayout);
                getData().remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position , getData().size() - position);
                mItemManger.closeAllItems();
            }
        });


        // Calls the two-argument onClick overload without the delete flag; returning true consumes
        // the long press so that the tap handler on the same view does not also fire.
        holder.mLayoutInfoView.setOnLongClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick( item  , position );
            }
            return true;
        });

        if (1 == showMode) {
            holder.mTime.setVisibility(View.VISIBLE);
            holder.mAddTagTv.setVisibility(View.VISIBLE);
        } else {
            holder.mTime.setVisibility(View.GONE);
            holder.mAddTagTv.setVisibility(View.GONE);
        }

        // Sets the time text, then the tags, then the signing badge and package row.
        refreshPatientUi(holder, item, position);

        //设置操作布局展示模式
        holder.mSwipeLayout.setShowMode(PLVSwipeLayout.ShowMode.LayDown);
        //mItemManger绑定item
        mItemManger.bind(holder.itemView, position);
    }

    /**
     * True only when isNew is exactly "0"; null, "1" or any other value give false.
     */
    private boolean isNewPatient(PatientInfo item) {
        return "0".equals(item.getIsNew());
    }

    private void refreshPatientUi(ViewHolder holder, PatientInfo item, int position) {
        holder.mTime.setText(item.getTime());
        refreshIllnessType(holder, item, position);
        refreshIllnessHeadImage(holder, item, position);
    }

    /**
     * When signStatus is "1", shows the 已签约 badge and lets the package rule decide the package
     * row; otherwise hides both.
     */
    private void refreshIllnessHeadImage(ViewHolder holder, PatientInfo item, int position) {
        if ("1".equals(item.getSignStatus())) {
            holder.mRlTop.setVisibility(View.VISIBLE);
            holder.mBorderText.setText("已签约");
            refreshServerPackageName(holder, item);
        } else {
            holder.mRlTop.setVisibility(View.GONE);
            holder.mLlServerPackage.setVisibility(View.GONE);
        }
    }

    private void refreshServerPackageName(ViewHolder holder, PatientInfo item) {
        // The package row needs a patient whose isNew is not "0" and a non-empty package name;
        // every other case hides it.
        if (!isNewPatient(item)) {
            String servicePackageName = item.getServicePackageName();
            if (!TextUtils.isEmpty(servicePackageName)) {
                holder.mLlServerPackage.setVisibility(View.VISIBLE);
                holder.mServer.setText(servicePackageName);
            } else {
                holder.mLlServerPackage.setVisibility(View.GONE);
            }
        } else {
            holder.mLlServerPackage.setVisibility(View.GONE);
        }
    }

    /**
     * For patients whose isNew is not "0", a null tag list hides the row, while a non-null list,
     * even an empty one, makes it visible with the mapped tagName strings.
     */
    private void refreshIllnessType(ViewHolder holder, PatientInfo item, int position) {
        if (!isNewPatient(item)) {
            List<PatientTagModel> tagList = item.getTagList();
            if (tagList != null) {
                List<String> tags = Stream.of(tagList)
                        .map((tag) -> tag.tagName)
                        .collect(Collectors.toList());
                if (tags != null) {
                    holder.mLlIllness.setVisibility(View.VISIBLE);
                    holder.mLabels.setTagList(tags);
                }
            } else {
                holder.mLlIllness.setVisibility(View.GONE);
            }

        } else {
            holder.mLlIllness.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyDatasetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * This method and the others down to setMode forward unchanged to mItemManger, the one holder
     * of swipe state.
     */
    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(PLVSwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        mItemManger.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<PLVSwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(PLVSwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public PLVAttributes.Mode getMode() {
        return mItemManger.getMode();
    }

    @Override
    public void setMode(PLVAttributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    /** 注意 ！！ 这里直接用了通用的xml布局，所以直接写死了，如果每一个item自定义了XML 需要改为动态获取 id */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }


    /**
     * Looks up the child views of itme_patient once when the holder is created, so binding does no
     * view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mAvatar , mBorder;
        private TextView mName, mMale , mSource , mTime , mServer , mBorderText ,mIllnessCount;
        private LinearLayout mIllness , mLlSource , mLlIllness , mLlServerPackage , mLayoutMenuView , mLayoutInfoView;
        private RelativeLayout mRlTop;
        private TagSingLineView mLabels;
        private PLVSwipeLayout mSwipeLayout;
        private TextView mAddTagTv;
        private TextView mDeleteTv;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mAvatar = view.findViewById(R.id.avatar);
            mName = view.findViewById(R.id.name);
            mMale = view.findViewById(R.id.male);
            mSource = view.findViewById(R.id.source);
            mTime = view.findViewById(R.id.tv_time);
            mServer = view.findViewById(R.id.tv_server_package);
            mLlIllness = view.findViewById(R.id.ll_illness);
            mRlTop = view.findViewById(R.id.rl_top);
            mBorder = view.findViewById(R.id.border);
            mBorderText = view.findViewById(R.id.border_text);
            mLlServerPackage = view.findViewById(R.id.ll_server_package);

            mLabels = view.findViewById(R.id.labels);
            mLlSource = view.findViewById(R.id.ll_source);
            mLayoutInfoView = view.findViewById(R.id.layoutInfoView);
            mLayoutMenuView = view.findViewById(R.id.layoutMenuView);
            mSwipeLayout = view.findViewById(R.id.swipeLayout);
            mAddTagTv = view.findViewById(R.id.addTagTv);
            mDeleteTv = view.findViewById(R.id.deleteTv);
        }
    }
}
