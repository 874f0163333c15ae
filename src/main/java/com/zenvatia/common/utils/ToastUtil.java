/*
 * Shows a short or long Android Toast with the given text, creating and displaying it in one call.
 */
package com.zenvatia.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showLongToast(Context context,String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }
    public static void showShortToast(Context context,String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}
