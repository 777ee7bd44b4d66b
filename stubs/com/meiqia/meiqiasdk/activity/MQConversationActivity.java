// Stand-in for the Meiqia customer-service SDK, which no registry serves.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A local conversation screen: sent messages are listed; there is no agent on the other side. */
public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The customizedId extra from MQIntentBuilder is never read here, while the real screen
        // uses it to tie the chat to a customer; sent messages go nowhere and vanish with the
        // activity.
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout messages = new LinearLayout(this);
        messages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(messages);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputRow = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(v -> {
            if (input.length() == 0) return;
            TextView message = new TextView(this);
            message.setText(input.getText().toString());
            messages.addView(message);
            input.setText("");
        });
        inputRow.addView(send);
        root.addView(inputRow);
        setContentView(root);
    }
}
