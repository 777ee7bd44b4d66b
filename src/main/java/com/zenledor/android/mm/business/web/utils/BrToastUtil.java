/*
 * Shows a Toast with the given message for the platform's short or long duration; each call
 * creates a new toast.
 */
package com.zenledor.android.mm.business.web.utils;

import android.content.Context;
import android.widget.Toast;

public class BrToastUtil {
    public static void showShortToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
