/*
 * Popup showing nine preset head images in a three-column grid. The caller's item listener
 * receives the tapped position, which indexes HEADS.
 */
package com.example.c;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.yingedu.yxzjzc.Activity.R;

/**
 * 默认头像选择：head1 … head9 九宫格
 */
public class AvatarChoiceWindow extends PopupWindow {
    /**
     * Boxed so ArrayAdapter can hold them; position 2 maps to R.drawable.head3.
     */
    private static final Integer[] HEADS = {R.drawable.head1, R.drawable.head2, R.drawable.head3,
            R.drawable.head4, R.drawable.head5, R.drawable.head6,
            R.drawable.head7, R.drawable.head8, R.drawable.head9};

    public AvatarChoiceWindow(Activity activity, AdapterView.OnItemClickListener listener) {
        // A focusable popup that is full width and as tall as its content, which is the GridView
        // fetched just below.
        super(new GridView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        GridView grid = (GridView) getContentView();
        grid.setNumColumns(3);
        grid.setBackgroundColor(Color.WHITE);
        // Resource id 0 is never inflated, because getView builds each ImageView itself.
        grid.setAdapter(new ArrayAdapter<Integer>(activity, 0, HEADS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one, so scrolling does not create
                // new views.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setImageResource(getItem(position));
                return image;
            }
        });
        grid.setOnItemClickListener(listener);
    }
}
