// Stand-in for the Umeng share/WeChat-login SDK (com.umeng.socialize), which no registry serves.
package com.umeng.socialize.media;

import android.content.Context;
import java.io.File;

public class UMImage {
    public UMImage(Context context, File file) { }
}
