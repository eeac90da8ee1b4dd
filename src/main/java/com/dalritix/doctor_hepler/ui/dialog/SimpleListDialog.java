/*
 * Shows a modal list of plain strings and reports the tapped entry to a listener supplied by the
 * caller. show wraps the array in MyListAdapter and gives it to an AlertDialog builder. On a tap
 * it dismisses the dialog, then passes the listener both the tapped string and its index.
 */
package com.dalritix.doctor_hepler.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalritix.doctor_hepler.R;
import com.dalritix.doctor_hepler.base.BaseViewAdapter;
import com.dalritix.doctor_hepler.ui.widget.OnViewClickListener;

import java.util.ArrayList;
import java.util.Arrays;

public class SimpleListDialog {
    public void show(final Context context, final String[] contents, OnViewClickListener listener) {
        MyListAdapter adapter = new MyListAdapter(contents);
        new AlertDialog.Builder(context)
                .setAdapter(adapter, (dialog, which) -> {
                    dialog.dismiss();
                    // contents[which] indexes the caller's array, which lines up with the rows
                    // because the adapter copies that array in the same order.
                    listener.onClick(contents[which], which);
                }).show();
    }

    public static class MyListAdapter extends BaseViewAdapter<String> {
        public MyListAdapter(String[] contents) {
            super();
            // Wrapping Arrays.asList in a new ArrayList gives the base adapter a list of its own
            // that can grow, rather than a fixed-size view of the array.
            data = new ArrayList<>(Arrays.asList(contents));
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates with attachToRoot false because the list view, not this method, adds the
            // returned row to parent.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_list_dialog, parent, false);
            TextView titleView = itemView.findViewById(R.id.title);
            titleView.setText(data.get(position));
            return itemView;
        }
    }
}
