/*
 * Popup with camera, gallery and default-head buttons, all sharing one click listener that must
 * tell them apart by view id.
 */
package com.example.c;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yingedu.yxzjzc.Activity.R;

/**
 * 头像来源弹窗：拍照、相册、默认头像
 */
public class AvatarPickDialog extends PopupWindow {

    public AvatarPickDialog(Activity activity, View.OnClickListener listener) {
        super(View.inflate(activity, R.layout.dialog_avatar_pick, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Each id must exist in dialog_avatar_pick; otherwise findViewById returns null and this
        // constructor throws.
        for (int id : new int[]{R.id.btn_head_camera, R.id.btn_head_gallery, R.id.btn_head_default}) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
    }
}
