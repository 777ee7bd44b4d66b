// Stand-in for the Umeng share/WeChat-login SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** The activity WeChat calls back into; with no WeChat app there is nothing to hand on, so it closes. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
