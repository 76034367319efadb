/*
 * Holds the header and content views of a mini game card, looked up once from the inflated card so
 * MiniGame.setInsertGameData can bind them each time the card is reused.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.BorderRelativeLayout;

public class MiniGameHolder {

    public BorderRelativeLayout insertGameReasonArea;//推荐区域
    public TextView insertGameReason;//推荐原因
    public LinearLayout insertGameContentArea;//小游戏区域
    public RelativeLayout insertGameMore;//查看更多
    public ImageButton insertGameMenu;//查看插播按钮（菜单）

    /**
     * The given view must contain all five ids, since MiniGame uses each field without a null
     * check.
     */
    public MiniGameHolder(View miniGameHolder) {
        insertGameReasonArea = (BorderRelativeLayout) miniGameHolder.findViewById(R.id.brand_ad_recommand_reason);
        insertGameReason = (TextView) miniGameHolder.findViewById(R.id.small_game_reason);
        insertGameContentArea = (LinearLayout) miniGameHolder.findViewById(R.id.small_game_area);
        insertGameMore = (RelativeLayout) miniGameHolder.findViewById(R.id.insert_game_more);
        insertGameMenu = (ImageButton) miniGameHolder.findViewById(R.id.brand_ad_more_menu);
    }

}
