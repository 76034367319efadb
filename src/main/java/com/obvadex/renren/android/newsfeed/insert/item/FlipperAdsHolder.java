/*
 * Caches the views of a flipping-ad row: the indicator strip, the FlipAdLayout container, and a
 * bottom bar holding an icon and two texts.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.FlipAdLayout;

public class FlipperAdsHolder
{
    public LinearLayout indicatorlayout;
    public FlipAdLayout flip;
    public LinearLayout insertBar;
    public ImageView icon;
    public TextView text1;
    public TextView text2;
    
    public FlipperAdsHolder(View convertView)
    {
        indicatorlayout = (LinearLayout)convertView.findViewById(R.id.flip_indicator_layout);
        flip = (FlipAdLayout) convertView.findViewById(R.id.insert_flip_container);
        
        insertBar = (LinearLayout) convertView.findViewById(R.id.insert_bar);
        // These lookups run inside insertBar, not the whole row, so the row layout must contain
        // insert_bar for the constructor to get past this point.
        icon = (ImageView)insertBar.findViewById(R.id.insert_bar_icon);
        text1 = (TextView)insertBar.findViewById(R.id.insert_bar_text1);
        text2 = (TextView)insertBar.findViewById(R.id.insert_bar_text2);
    }
}
