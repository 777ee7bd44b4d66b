// Stand-in for the Meiqia customer-service SDK, which no registry serves.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

/** Builds the Intent that opens the conversation screen for a customer id. */
public class MQIntentBuilder {
    public static final String CUSTOMIZED_ID = "customizedId";
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra(CUSTOMIZED_ID, customizedId);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
