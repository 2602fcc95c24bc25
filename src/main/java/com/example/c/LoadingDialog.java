/*
 * A plain Dialog whose content is the dialog_loading layout, set once at construction.
 */
package com.example.c;

import android.app.Dialog;
import android.content.Context;

import com.yingedu.yxzjzc.Activity.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
    }
}
