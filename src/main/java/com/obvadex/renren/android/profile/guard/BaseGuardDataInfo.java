/*
 * Holds the fields shared by guard-list entries: identity, avatar, badge flags, VIP and planet
 * details, consumption level and group.
 */
package com.obvadex.renren.android.profile.guard;

import com.obvadex.renren.android.userinfomodel.ConsumeLevelModel;

public class BaseGuardDataInfo {

    public enum GROUPTYPE {
        GROUPFANS,
        GROUPKNIGHT,
        GROUPTITILE
    }

    public String headUrl = "";

    public String headFrameUrl;

    public long uid;
    public String uName;

    public boolean isStar = false;
    public boolean isAnchor = false;
    public int liveVipState; // 0 没开通 ， 1开通 2到期
    public String liveVipLogo = "";
    public String liveVipNewLogo = "";
    public String liveVipNewLogoWithMargin = "";
    /**
     * Created up front so parsers can fill it directly, as FansDataMode does, without a null
     * check.
     */
    public ConsumeLevelModel consumeLevelModel = new ConsumeLevelModel();

    /**
     * 星球用户身份：路人：-1, 非直播：0, 达人：1
     */
    public int planetType;

    /**
     * 星球用户头像logo地址
     */
    public String planetLogoUrl = "";

    public int type;


    public BaseGuardDataInfo.GROUPTYPE groupType;

}
