/*
 * Shows a message as a short toast in the given context.
 */
package com.torretra.insurance.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context,CharSequence msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }
}
