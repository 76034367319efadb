/*
 * Holds the views of one list row with two entries, each having a cover image, title and
 * description, plus the row's layouts.
 */
package com.obvadex.renren.android.live;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

public class LiveDiyTagHolder {
    public View diyTagLayout1;
    public View diyTagLayout2;
    public LinearLayout ditLayoutTotal;

    public RoundedImageView cover1;
    public TextView titleView1;
    public TextView desView1;

    public RoundedImageView cover2;
    public TextView titleView2;
    public TextView desView2;
}
