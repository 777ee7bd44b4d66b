// Stand-in for DanmukuLight (com.anbetter.danmuku), which no registry serves.
package com.anbetter.danmuku.model.utils;

import android.content.Context;

public class DimensionUtil {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
