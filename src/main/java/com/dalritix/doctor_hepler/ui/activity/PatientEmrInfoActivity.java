/*
 * Shows a read-only list of course records that arrive as a JSON array in the "data" extra.
 * start() puts that JSON into the extra. initData() sets up the screen, registers three item views
 * for RecordHistoryModel, parses the JSON with Gson and hands the list to the adapter. Nothing is
 * fetched from the network, so pullData() has no work.
 */
package com.dalritix.doctor_hepler.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalritix.doctor_hepler.base.BaseListActivity;
import com.dalritix.doctor_hepler.model.RecordHistoryModel;
import com.dalritix.doctor_hepler.ui.adapter.PatientEmrImageItem;
import com.dalritix.doctor_hepler.ui.adapter.PatientEmrInfoItem;
import com.dalritix.doctor_hepler.ui.adapter.PatientEmrLifeItem;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class PatientEmrInfoActivity extends BaseListActivity {

    /**
     * The caller must already have serialized a List<RecordHistoryModel> to JSON, because
     * initData() parses the extra as exactly that type.
     */
    public static void start(Context context, String json) {
        Intent i = new Intent(context, PatientEmrInfoActivity.class);
        i.putExtra("data", json);
        context.startActivity(i);
    }

    private MultiTypeAdapter multiTypeAdapter;

    @Override
    protected void pullData() {

    }

    @Override
    protected void initData() {
        hideEmptyView();
        setTitle("查看病程");
        hideTopDivider();
        setRefreshLayout(false, false);

        multiTypeAdapter = new MultiTypeAdapter();
        // One model class maps to three item views, and the class linker picks one per item: type
        // 4 gives the image view, type 6 the life view, and any other type, such as 1 or 5, the
        // plain info view.
        multiTypeAdapter.register(RecordHistoryModel.class)
                .to(new PatientEmrInfoItem(), new PatientEmrImageItem(), new PatientEmrLifeItem())
                .withClassLinker((position, item) -> {
                    if (item.type == 4) {
                        return PatientEmrImageItem.class;
                    } else if (item.type == 6) {
                        return PatientEmrLifeItem.class;
                    } else {
                        return PatientEmrInfoItem.class;
                    }
                });

        // The adapter is attached before items are set, so setItems() only has to supply data to
        // an already wired RecyclerView.
        mRecyclerView.setAdapter(multiTypeAdapter);

        Intent intent = getIntent();
        String json = intent.getStringExtra("data");
        // The anonymous TypeToken subclass keeps the generic List<RecordHistoryModel> type, which
        // Gson needs to build model objects rather than generic maps.
        List<RecordHistoryModel> items = new Gson().fromJson(json, new TypeToken<List<RecordHistoryModel>>() {
        }.getType());

        multiTypeAdapter.setItems(items);
    }

}
