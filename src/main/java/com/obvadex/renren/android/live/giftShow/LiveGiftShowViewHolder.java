/*
 * Groups public references to the widgets of one gift show item: avatar, user and gift names,
 * count, gift image, the animated background and an APNG surface. It holds no logic of its own.
 */
package com.obvadex.renren.android.live.giftShow;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;

public class LiveGiftShowViewHolder {
    public LinearLayout gift_content;
    public LinearLayout mainView;
    public RoundedImageView send_head;
    public TextView user_name;
    public TextView gift_name;
    public TextView gift_count;
    public RoundedImageView iv_gift;
    // 普通礼物、高级礼物的背景，以及对背景的操作（比如播放弹动效果，淡出效果）
    public LiveGiftAnimView gift_Anim_bg;
    public ApngSurfaceView gift_anim_surface;
}
