/*
 * Popup holding exit, refresh and clear-cache buttons that share one click listener, which tells
 * them apart by view id.
 */
package com.example.c;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yingedu.yxzjzc.Activity.R;

/**
 * 退出弹窗：退出、刷新、清除缓存
 */
public class ExitDialog extends PopupWindow {

    public ExitDialog(Activity activity, View.OnClickListener listener) {
        super(View.inflate(activity, R.layout.dialog_exit, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // All three ids must be in dialog_exit; otherwise findViewById returns null and setting
        // the listener throws.
        for (int id : new int[]{R.id.btn_exit, R.id.btn_main_refresh, R.id.btn_main_clean_data}) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
    }
}
