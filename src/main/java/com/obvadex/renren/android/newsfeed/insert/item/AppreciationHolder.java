/*
 * Looks up every view of the appreciation ad layout once from the inflated root and keeps public
 * references, so AppreciationAd.setAppreciationContent can fill them on each bind without
 * searching again. The four head views are stored in list order from first to fourth, and that
 * order decides which head URL each one shows.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.ArrayList;

/**
 * 信息流广告--赞赏广告模板ViewHolder
 */
public class AppreciationHolder {
    // site：赞赏广告理由区域
    public LinearLayout appreciationReasonArea;
    public TextView appreciationReason;
    // site：赞赏广告菜单区域
    public ImageButton appreciationMenu;
    // site：赞赏广告内容区域
    public LinearLayout appreciationUserArea;
    public AutoAttachRecyclingImageView appreciationImage;
    public TextView appreciationName;
    public ImageView appreciationVipIcon;
    public Button appreciationStartUp;
    /**
     * Always holds exactly four views, indexed 0 to 3 in layout order, and AppreciationAd fills
     * them by index.
     */
    public ArrayList<AutoAttachRecyclingImageView> appreciationUserHeads;
    public TextView appreciationUserCount;

    /**
     * Used only as the list's starting capacity; the four add calls below fix the actual size.
     */
    private static final int USER_COUNT = 4;

    /**
     * Every lookup casts to a specific widget type, so the inflated layout must contain each id
     * with a matching view class or construction fails with a cast error.
     */
    public AppreciationHolder(View inflate) {

        appreciationReasonArea = (LinearLayout) inflate.findViewById(R.id.appreciation_reason_area);
        appreciationReason = (TextView) inflate.findViewById(R.id.appreciation_reason);

        appreciationMenu = (ImageButton) inflate.findViewById(R.id.appreciation_menu);

        appreciationUserArea = (LinearLayout) inflate.findViewById(R.id.appreciation_user_area);
        appreciationImage = (AutoAttachRecyclingImageView) inflate.findViewById(R.id.appreciation_image);
        appreciationName = (TextView) inflate.findViewById(R.id.appreciation_name);
        appreciationVipIcon = (ImageView) inflate.findViewById(R.id.appreciation_icon);

        appreciationUserHeads = new ArrayList<AutoAttachRecyclingImageView>(USER_COUNT);
        appreciationUserHeads.add((AutoAttachRecyclingImageView) inflate.findViewById(R.id.appreciation_user_first));
        appreciationUserHeads.add((AutoAttachRecyclingImageView) inflate.findViewById(R.id.appreciation_user_second));
        appreciationUserHeads.add((AutoAttachRecyclingImageView) inflate.findViewById(R.id.appreciation_user_third));
        appreciationUserHeads.add((AutoAttachRecyclingImageView) inflate.findViewById(R.id.appreciation_user_fourth));

        appreciationUserCount = (TextView) inflate.findViewById(R.id.appreciation_user_count);
        appreciationStartUp = (Button) inflate.findViewById(R.id.appreciation_startup);

    }

}
