// Stand-in for the Meiqia customer-service SDK (com.meiqia), written from the app's callers.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The customer-service server can't be had: a plain screen naming the client it was opened for. */
public class MQConversationActivity extends Activity {
    public static final String CLIENT_INFO = "clientInfo";
    public static final String CUSTOMIZED_ID = "customizedId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(CUSTOMIZED_ID));
        setContentView(text);
    }
}
