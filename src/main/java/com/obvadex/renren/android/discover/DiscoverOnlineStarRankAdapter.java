/*
 * Binds a ranked list of DiscoverOnlineStarInfo entries into a list view, picking one of three row
 * layouts from each entry's fromType. Types 0–3 get a row with a sponsor line, a follow button and
 * live or online markers. Type 4 gets ticket counts and a wealth badge, and types 5–7 get a
 * contribution value, a level badge and a planet icon. getView inflates or reuses a row and caches
 * its widgets in a DiscoverOnlineStarHolder. setDataToView then fills the row, and
 * setListenersToView wires the follow and live-room clicks. Usernames are cut to fit by measuring
 * the row's other texts with fixed-size TextPaints and subtracting them from the portrait screen
 * width.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门红人列表排行适配器
 *
 */
public class DiscoverOnlineStarRankAdapter extends DiscoverRankBaseAdapter {

    /**
     * Built once from the context in the constructor and used by getView for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * The adapter's own copy of the rows. setDataList clears and refills it, so the caller's list
     * can change afterwards without affecting what is shown.
     */
    private List<DiscoverOnlineStarInfo> discoverOnlineStarInfoList = new ArrayList<DiscoverOnlineStarInfo>();

    private int width = 0;

    /**
     * Used for resources, span styles, popups and page navigation. The constructor casts the
     * context to BaseActivity, so passing any other Context type throws ClassCastException.
     */
    private BaseActivity mActivity;

    /**
     * One options object is shared by every head image load: a 130 by 130 request, with the
     * default head drawable shown while loading and on failure.
     */
    private LoadOptions coverOptions;
    //名字部分
    private TextPaint userNameTextPaint;
    //通用文字部分
    private TextPaint sponsorTextPaint;
    //ar贡献值文字部分
    private TextPaint arTextPaint;

    /**
     * Sets up shared state once per adapter. The three TextPaints are never drawn with. They only
     * measure text, so their sizes must match the font dimens used by the row layouts, or the
     * width budgets for ellipsizing names will be off.
     */
    public DiscoverOnlineStarRankAdapter(Context context) {
        mActivity = (BaseActivity) context;
        inflater = LayoutInflater.from(context);
        width = Methods.computePixelsWithDensity(35);
        coverOptions = new LoadOptions();
        coverOptions.setSize(130, 130);
        coverOptions.stubImage = R.drawable.common_default_head;
        coverOptions.imageOnFail = R.drawable.common_default_head;
        userNameTextPaint = new TextPaint();
        userNameTextPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_14));
        sponsorTextPaint = new TextPaint();
        sponsorTextPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_11));
        arTextPaint = new TextPaint();
        arTextPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_12));
    }


    /**
     * The count comes straight from the list, which is empty until setDataList is called.
     */
    @Override
    public int getCount() {
        return discoverOnlineStarInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return discoverOnlineStarInfoList.get(position);
    }

    /**
     * Rows have no stable ids, so the position doubles as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list view needs every value returned by getItemViewType to lie in 0 to 8, so any
     * fromType sent by the server must stay below 9 for recycling to work.
     */
    @Override
    public int getViewTypeCount() {
        return 9;
    }

    /**
     * The entry's fromType is both the view type and the switch key for layout, binding and
     * clicks. Because of this, a recycled convertView always comes from a row of the same
     * fromType, and its holder has the fields that type needs.
     */
    @Override
    public int getItemViewType(int position) {
        return discoverOnlineStarInfoList.get(position).fromType;
    }

    /**
     * Creates or reuses the row view, then binds data and listeners. Binding runs on every call,
     * because a reused row still shows the previous entry's text, images and click targets.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DiscoverOnlineStarInfo discoverOnlineStarInfo = (DiscoverOnlineStarInfo) getItem(position);
        DiscoverOnlineStarHolder singleHolder = null;
        int fromType = getItemViewType(position);
        // Only a fresh row inflates a layout and stores a new holder in its tag. A recycled row
        // reads the holder back, with the widgets already looked up.
        if (convertView == null) {
            singleHolder = new DiscoverOnlineStarHolder();
            switch (fromType) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Types 0–3 share one layout and differ only in sponsor wording and follow
                    // source. Those differences are handled later by fromType checks.
                    convertView = inflater.inflate(R.layout.discover_onlinestar_layout_item, null);
                    setViewToHolder(singleHolder, convertView, fromType);
                    convertView.setTag(singleHolder);
                    break;
                case 4:
                    //星光红人
                    convertView = inflater.inflate(R.layout.discover_onlinestar_star_vip_item, null);
                    setViewToHolder(singleHolder, convertView, fromType);
                    convertView.setTag(singleHolder);
                    break;
                case 5:
                case 6:
                case 7:
                    convertView = inflater.inflate(R.layout.discover_onlinestar_layout_arcontribstat_item, null);
                    setViewToHolder(singleHolder, convertView, fromType);
                    convertView.setTag(singleHolder);
                    break;
            }
        } else {
            singleHolder = (DiscoverOnlineStarHolder) convertView.getTag();
        }
        // The divider is hidden only under the final row and shown otherwise. The else branch
        // matters because a recycled row may previously have been the last one.
        if (position == getCount() - 1) {
            singleHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            singleHolder.divider.setVisibility(View.VISIBLE);
        }
        // Data is bound before listeners, because setListenersToView relies on the follow button
        // being updated for the current relationStatus.
        setDataToView(singleHolder, discoverOnlineStarInfo, fromType);
        // A new listener is attached on each bind so that it captures the current entry and
        // fromType, not those of whatever the row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 未登录时弹出游客登录窗口
                if (!SettingManager.getInstance().isLogin()) {
                    // A visitor who is not logged in gets the login popup anchored at the bottom
                    // of the tapped row instead of any navigation.
                    VisitorUnLoginPW m = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT, 1, 0,
                            "other");
                    m.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    //这些类型的条目不跳转个人主页
                    if (fromType == 5
                            || fromType == 6
                            || fromType == 7){
                        return;
                    }
                    // Uses the single-argument overload, which opens ProfileFragment2016 for the
                    // user with no logging.
                    showPersonalInfo(discoverOnlineStarInfo.userId);
                }
            }
        });
        setListenersToView(singleHolder, discoverOnlineStarInfo, fromType);
        return convertView;
    }

    /**
     * check widgets and assign their references to respective fields
     *
     * @param currentHolder
     * @param convertView
     * @param fromType
     */
    private void setViewToHolder(DiscoverOnlineStarHolder currentHolder, View convertView, int fromType) {
        if (currentHolder == null || convertView == null) {
            return;
        }
        switch (fromType) {
            case 0:
            case 1:
            case 2:
            case 3:
                currentHolder.coverImg = (CommonHeadImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_img);
                currentHolder.startVipImg = (ImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_vip);
                currentHolder.followButton = (SelectorTextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_follow);
                currentHolder.userNameText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_username);
                currentHolder.hotNumText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_hotnum);
                currentHolder.sponsorNameText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_sponsorname);
                // Every branch assigns divider, and getView depends on this because it uses
                // divider for all types without a null check.
                currentHolder.divider = convertView.findViewById(R.id.discover_onlinestar_singleitem_divider);
                currentHolder.rankingText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_ranktext);
                currentHolder.livingStatusIcon = (IconImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_livestatus_tx);
                currentHolder.sponserLayout = (LinearLayout) convertView.findViewById(R.id.discover_onlinestar_singleitem_sponsorlayout);
                currentHolder.wholeUsernamelayout = (RelativeLayout) convertView.findViewById(R.id.discover_onlinestar_singleitem_usernamelayout);
                currentHolder.sponsorNameDesText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_sponsordes);
                currentHolder.liveVipIcon = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.live_vip_icon);
                currentHolder.onlineStatus = (ImageView) convertView.findViewById(R.id.online_status);
                break;
            case 4:
                currentHolder.rankingText = (TextView)convertView.findViewById(R.id.discover_onlinestar_singleitem_ranktext);
                currentHolder.coverImg = (CommonHeadImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_img);
                currentHolder.startVipImg =  (ImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_vip);
                currentHolder.userNameText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_username);
                // Type 4 puts the ticket count into starVipTicketTv, though it is the same hotnum
                // widget id that the other layouts map to hotNumText.
                currentHolder.starVipTicketTv = (TextView)convertView.findViewById(R.id.discover_onlinestar_singleitem_hotnum);
                currentHolder.starViplevelDesTv = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_level_des);
                currentHolder.usernamelayout = (LinearLayout)convertView.findViewById(R.id.discover_onlinestar_singleitem_usernamelayout);
                currentHolder.divider = convertView.findViewById(R.id.discover_onlinestar_singleitem_divider);
                currentHolder.liveVipIcon = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.live_vip_icon);
                currentHolder.livingStatusIcon = (IconImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_livestatus_tx);
                break;
            case 5:
            case 6:
            case 7:
                currentHolder.rankingText = (TextView)convertView.findViewById(R.id.discover_onlinestar_singleitem_ranktext);
                currentHolder.coverImg = (CommonHeadImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_img);
                currentHolder.startVipImg =  (ImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_vip);
                currentHolder.userNameText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_username);
                currentHolder.hotNumText = (TextView)convertView.findViewById(R.id.discover_onlinestar_singleitem_hotnum);
                currentHolder.levelDesTv = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_level_des);
                currentHolder.usernamelayout = (LinearLayout)convertView.findViewById(R.id.discover_onlinestar_singleitem_usernamelayout);
                currentHolder.divider = convertView.findViewById(R.id.discover_onlinestar_singleitem_divider);
                // Only types 5–7 look up planetLogo, which setArContribStatDataToView later passes
                // on together with liveVipIcon.
                currentHolder.planetLogo = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.planet_icon);
                currentHolder.liveVipIcon = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.live_vip_icon);
                break;
        }
    }

    /**
     * 设置赞助商区域的显示与文字
     */
    private void setDataToSponsor(DiscoverOnlineStarHolder currentHolder, DiscoverOnlineStarInfo discoverOnlineStarInfo, int fromType) {
        if (fromType == 5
                || fromType == 6
                || fromType == 4
                || fromType == 7) {
            return;
        }
        if (discoverOnlineStarInfo == null) {
            return;
        }
        if (currentHolder == null) {
            return;
        }
        if (!discoverOnlineStarInfo.hasSponsor) {
            // GONE rather than INVISIBLE, so a row without a sponsor does not keep an empty gap
            // where the line would sit.
            currentHolder.sponserLayout.setVisibility(View.GONE);
        } else {
            currentHolder.sponserLayout.setVisibility(View.VISIBLE);
            String sponsorDes = "";
            if (fromType == 0 || fromType == 1 || fromType == 3) {
                sponsorDes = mActivity.getResources().getString(R.string.dsicover_online_star_des2);
            } else if (fromType == 2) {
                sponsorDes = mActivity.getResources().getString(R.string.dsicover_online_star_des1);
            }
            if (discoverOnlineStarInfo.hasSponsor) {
                currentHolder.sponsorNameDesText.setText(sponsorDes);
                // The description is set before the name is trimmed, because the trim subtracts
                // the measured width of that same description from the available space.
                handleSponsorNameTrim(discoverOnlineStarInfo.sponsorName, currentHolder.sponsorNameText, sponsorDes);
            }
        }
    }

    /**
     * The space left for the sponsor name is the portrait screen width minus a fixed 205 dp block,
     * the measured description, another 5 dp and 10 px. For example, with a width of 1080, 205 dp
     * giving 615 px, a 60 px description and 5 dp giving 15 px, the result is 1080 − 615 − 60 − 15
     * − 10 = 380 px. The name is cut at the end to fit that.
     */
    private void handleSponsorNameTrim(String sponsorName, TextView textView, String sponsorDes){
        int avalibleWidth = (int) (Variables.screenWidthForPortrait
                - Methods.computePixelsWithDensity(205)
                - sponsorTextPaint.measureText(sponsorDes));

        avalibleWidth = avalibleWidth - Methods.computePixelsWithDensity(5) - 10;
        textView.setText(ellipsizeText(sponsorName, avalibleWidth, sponsorTextPaint));
    }

    /**
     * ar达人区域
     */
    private void setAttibuteElements(DiscoverOnlineStarHolder singleHolder, DiscoverOnlineStarInfo discoverOnlineStarInfo){
        int avalibleWidth = (int) (Variables.screenWidthForPortrait //总宽度
                - Methods.computePixelsWithDensity(95) //left headImageview layout
                - (Methods.computePixelsWithDensity(20) + arTextPaint.measureText("贡献值") + userNameTextPaint.measureText(singleHolder.hotNumText.getText().toString())))
                //right ranknum structure
                - (Methods.computePixelsWithDensity(29) + 18 + (int)sponsorTextPaint.measureText("" +  discoverOnlineStarInfo.consumeLevelModel.starLevel));
        avalibleWidth = avalibleWidth
                - (Methods.computePixelsWithDensity(5) + 10);

        // ellipsizeText turns a null userName into an empty string, so the name view is simply
        // blanked.
        singleHolder.userNameText.setText(ellipsizeText(discoverOnlineStarInfo.userName, avalibleWidth, userNameTextPaint));
    }

    /**
     * 根据热度文字宽度截断用户名
     *
     * @param singleHolder
     * @param discoverOnlineStarInfo
     */
    private void setPopularityElements(DiscoverOnlineStarHolder singleHolder, DiscoverOnlineStarInfo discoverOnlineStarInfo) {

        int avalibleWidth = (int) (Variables.screenWidthForPortrait //总宽度
                - Methods.computePixelsWithDensity(205) //left头像 右边箭头布局
                - Methods.computePixelsWithDensity(6)
                - (Methods.computePixelsWithDensity(2) + 24 + userNameTextPaint.measureText(singleHolder.hotNumText.getText().toString())));
        avalibleWidth = avalibleWidth - 10;
        singleHolder.userNameText.setText(ellipsizeText(discoverOnlineStarInfo.userName, avalibleWidth, userNameTextPaint));
    }

    /**
     * 根据分享热值文字宽度截断用户名
     *
     * @param singleHolder
     * @param discoverOnlineStarInfo
     */
    private void setShareElements(DiscoverOnlineStarHolder singleHolder, DiscoverOnlineStarInfo discoverOnlineStarInfo) {

        int avalibleWidth = (int) (Variables.screenWidthForPortrait //总宽度
                - Methods.computePixelsWithDensity(205) //left头像 右边箭头布局
                - Methods.computePixelsWithDensity(5)
                - (Methods.computePixelsWithDensity(10) + userNameTextPaint.measureText(singleHolder.hotNumText.getText().toString() + "分享热值")));
        avalibleWidth = avalibleWidth - 10;
        singleHolder.userNameText.setText(ellipsizeText(discoverOnlineStarInfo.userName, avalibleWidth, userNameTextPaint));
    }

    /**
     * 星光达人区域
     *
     * @param singleHolder
     * @param discoverOnlineStarInfo
     */
    private void setStarVipTicketElements(DiscoverOnlineStarHolder singleHolder, DiscoverOnlineStarInfo discoverOnlineStarInfo) {
        // A fixed pixel allowance for the vip icon, not scaled by density, unlike the dp terms
        // around it.
        int vipIcon = 18;
        int avalibleWidth = (int) (Variables.screenWidthForPortrait //总宽度
                - Methods.computePixelsWithDensity(95) //left headImageview layout
                - Methods.computePixelsWithDensity(5) - (Methods.computePixelsWithDensity(50) + userNameTextPaint.measureText(singleHolder.starVipTicketTv.getText().toString())))
                //right ranknum structure
                - (Methods.computePixelsWithDensity(15) + vipIcon + (int) sponsorTextPaint.measureText("" + discoverOnlineStarInfo.consumeLevelModel.starLevel));
        avalibleWidth = avalibleWidth - 10;
        singleHolder.userNameText.setText(ellipsizeText(discoverOnlineStarInfo.userName, avalibleWidth, userNameTextPaint));
    }

    /**
     * Sends each type to its binding steps. The order inside each case matters, because the
     * name-trimming step measures text that the earlier step has just written. A fromType outside
     * 0–7 binds nothing.
     */
    private void setDataToView(DiscoverOnlineStarHolder singleHolder, DiscoverOnlineStarInfo discoverOnlineStarInfo, int fromType) {
        switch (fromType) {
            case 0:
            case 1:
            case 2:
            case 3:
                setTheSameElement(singleHolder, discoverOnlineStarInfo, fromType);
                setDataToSponsor(singleHolder, discoverOnlineStarInfo, fromType);
                setPopularityElements(singleHolder, discoverOnlineStarInfo);
                break;
            case 4:  //星光达人list
                setStarVipDataToView(singleHolder, discoverOnlineStarInfo);
                setStarVipTicketElements(singleHolder, discoverOnlineStarInfo);
                break;
            case 5:
            case 6:
            case 7:
                setArContribStatDataToView(singleHolder, discoverOnlineStarInfo);
                break;
        }
    }

    /**
     * Binds the shared parts of the type 0–3 row: rank, head image, follow state, hot count, star
     * tags and the live or online marker.
     */
    private void setTheSameElement(DiscoverOnlineStarHolder currentHolder, DiscoverOnlineStarInfo discoverOnlineStarInfo, int fromType) {
        if (currentHolder == null) {
            return;
        }
        // Clears the old head before the new load starts, so a recycled row does not briefly show
        // the previous user's picture.
        currentHolder.coverImg.setImageDrawable(null);
        if (discoverOnlineStarInfo == null) {
            currentHolder.layout.setVisibility(View.INVISIBLE);
        } else {
            // Ranks with three or more characters drop to text size 10 so they fit. For example,
            // rank 100 gives "100", length 3, so size 10, while rank 99 stays at 13.
            if (("" + discoverOnlineStarInfo.rank).length() >= 3) {
                currentHolder.rankingText.setTextSize(10);
            } else {
                currentHolder.rankingText.setTextSize(13);
            }
            currentHolder.rankingText.setText(discoverOnlineStarInfo.rank + "");
            currentHolder.coverImg.loadImage(discoverOnlineStarInfo.headUrl, discoverOnlineStarInfo.headFrameUrl, coverOptions, null);
            // Sets the follow button's look from the entry's relationStatus. setListenersToView
            // then decides whether the button is clickable at all.
            RelationUtils.updateTvByStatus(currentHolder.followButton, discoverOnlineStarInfo.relationStatus);
            String hotNumStr = StringUtils.formatStarNum(discoverOnlineStarInfo.hotCount);
            SpannableString spannableString = new SpannableString(hotNumStr);
            // The formatted count is split into two styles: every character except the last gets
            // style3, and the last gets style4. With a five-character string, indices 0–3 take
            // style3 and index 4 takes style4. An empty string would give a negative span end.
            spannableString.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style3), 0, hotNumStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style4), hotNumStr.length() - 1, hotNumStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentHolder.hotNumText.setText(spannableString, TextView.BufferType.SPANNABLE);
            //设置直播和正常人tag
            StarUtil.setTagBoth(currentHolder.startVipImg, currentHolder.liveVipIcon, discoverOnlineStarInfo.liveStar, discoverOnlineStarInfo.star,
                    discoverOnlineStarInfo.liveVipState, true,discoverOnlineStarInfo.liveVipNewLogoWithMargin);
            // A positive roomId marks a live user. The live icon is shown and the online dot
            // hidden, so at most one of the two appears.
            if (discoverOnlineStarInfo.roomId > 0 && currentHolder.livingStatusIcon != null) {
                currentHolder.livingStatusIcon.setVisibility(View.VISIBLE);
                if (currentHolder.onlineStatus != null) {
                    currentHolder.onlineStatus.setVisibility(View.GONE);
                }
            } else {
                currentHolder.livingStatusIcon.setVisibility(View.GONE);
                // Without a live room, only types 0–3 show the online dot, and only when
                // onlineStatus is exactly 1. Other values hide it.
                switch (fromType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if (discoverOnlineStarInfo.onlineStatus == 1) {
                            currentHolder.onlineStatus.setVisibility(View.VISIBLE);
                        } else {
                            currentHolder.onlineStatus.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        if (currentHolder.onlineStatus != null) {
                            currentHolder.onlineStatus.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 贡献值类榜单 set data display on views
     *
     * @param currentHolder
     * @param discoverOnlineStarInfo
     */
    private void setArContribStatDataToView(DiscoverOnlineStarHolder currentHolder, DiscoverOnlineStarInfo discoverOnlineStarInfo) {
        if (currentHolder == null) {
            return;
        }
        if (discoverOnlineStarInfo == null) {
            return;
        }
        if (("" + discoverOnlineStarInfo.rank).length() >= 3) {
            currentHolder.rankingText.setTextSize(10);
        } else {
            currentHolder.rankingText.setTextSize(13);
        }
        // The rank is made visible explicitly, so a value is always shown whatever visibility the
        // row held before.
        currentHolder.rankingText.setVisibility(View.VISIBLE);
        currentHolder.rankingText.setText(discoverOnlineStarInfo.rank + "");
        currentHolder.coverImg.setImageDrawable(null);
        currentHolder.coverImg.loadImage(discoverOnlineStarInfo.headUrl, discoverOnlineStarInfo.headFrameUrl, coverOptions, null);
        String trafficStr = StringUtils.formatStarNum(discoverOnlineStarInfo.arContribNum);
        SpannableString spannableString = new SpannableString(trafficStr);
        spannableString.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style3), 0, trafficStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style4), trafficStr.length() - 1, trafficStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentHolder.hotNumText.setText(spannableString, TextView.BufferType.SPANNABLE);
        ProfileIconUtils.getInstance().setProfileLevelBackground(discoverOnlineStarInfo.consumeLevelModel, currentHolder.levelDesTv);
        // Name trimming runs only after hotNumText has the new count, because its width budget
        // measures that text.
        setAttibuteElements(currentHolder, discoverOnlineStarInfo);
        StarUtil.setTagBoth(currentHolder.liveVipIcon, currentHolder.planetLogo,
                discoverOnlineStarInfo.liveVipState, discoverOnlineStarInfo.planetType,
                discoverOnlineStarInfo.liveVipNewLogoWithMargin,
                discoverOnlineStarInfo.planetLogo);
    }

    /**
     * 星光达人 set data dispaly on views
     *
     * @param singleHolder
     * @param discoverOnlineStarInfo
     */
    private void  setStarVipDataToView(final DiscoverOnlineStarHolder singleHolder, final DiscoverOnlineStarInfo discoverOnlineStarInfo) {
        if (singleHolder == null) {
            return;
        }
        if (discoverOnlineStarInfo == null) {
            return;
        }
        if (("" + discoverOnlineStarInfo.rank).length() >= 3) {
            singleHolder.rankingText.setTextSize(10);
        } else {
            singleHolder.rankingText.setTextSize(13);
        }
        singleHolder.rankingText.setVisibility(View.VISIBLE);
        singleHolder.rankingText.setText(discoverOnlineStarInfo.rank + "");
        singleHolder.coverImg.setImageDrawable(null);
        singleHolder.coverImg.loadImage(discoverOnlineStarInfo.headUrl, discoverOnlineStarInfo.headFrameUrl, coverOptions, null);
        // Two spaces and a single trailing character follow the count. The spans below style
        // everything but that last character one way, and the character itself another.
        String countStr = discoverOnlineStarInfo.starTicketCount + "  \u7968";
        SpannableString spannableString = new SpannableString(countStr);
        spannableString.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_star_vip_tacket_style1), 0, countStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_star_vip_tacket_style2), countStr.length() - 1, countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        singleHolder.starVipTicketTv.setText(spannableString, TextView.BufferType.SPANNABLE);
        //设置既有直播又有明星图标
        StarUtil.setTagForStarRank(singleHolder.startVipImg, singleHolder.liveVipIcon, discoverOnlineStarInfo.liveStar, discoverOnlineStarInfo.star, discoverOnlineStarInfo.liveVipState,false,discoverOnlineStarInfo.liveVipNewLogoWithMargin);

        // Removes any icon left from a previous entry before the new one loads. Otherwise a
        // recycled row could keep showing it, or keep it when the load fails.
        singleHolder.starViplevelDesTv.setCompoundDrawables(null, null, null, null);
        // An empty wealthUrl selects the backup wealth background. A non-empty one uses the normal
        // background, and the image loaded below adds the icon.
        if (discoverOnlineStarInfo.wealthUrl.equals("")) {
            ProfileIconUtils.getInstance().setRankListWealthLevelBackupBackground(discoverOnlineStarInfo.wealthStep, discoverOnlineStarInfo.wealthLevel, singleHolder.starViplevelDesTv);
        } else {
            ProfileIconUtils.getInstance().setRankListWealthLevelBackground(discoverOnlineStarInfo.wealthStep, discoverOnlineStarInfo.wealthLevel, singleHolder.starViplevelDesTv);
        }
        // Tags the level view with the entry. When the load finishes, the callback compares this
        // tag so that an icon is only applied if the row still shows the same entry.
        singleHolder.starViplevelDesTv.setTag(R.id.discover_onlinestar_singleitem_level_des, discoverOnlineStarInfo);
        LoadOptions loadOptions = new LoadOptions();
        // A throwaway image view is used only to drive the loader. The finished drawable is placed
        // on the text view, not shown in this view.
        AutoAttachRecyclingImageView imageView = new AutoAttachRecyclingImageView(RenrenApplication.getContext());
        imageView.loadImage(discoverOnlineStarInfo.wealthUrl, loadOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable image, boolean isFromMemCache) {
                // The row was rebound to another entry while the image loaded, so the result is
                // dropped to avoid putting a stale icon on it.
                if (singleHolder.starViplevelDesTv.getTag(R.id.discover_onlinestar_singleitem_level_des) != discoverOnlineStarInfo) {
                    return;
                }
                // Compound drawables need explicit bounds to be drawn. Here the icon is sized to
                // 16 by 16 dp, with 2 dp between it and the text.
                image.setBounds(0, 0, Methods.computePixelsWithDensity(16), Methods.computePixelsWithDensity(16));
                singleHolder.starViplevelDesTv.setCompoundDrawables(image, null, null, null);
                singleHolder.starViplevelDesTv.setCompoundDrawablePadding(Methods.computePixelsWithDensity(2));
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public void onLoadingProgress(int current, int total) {

            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }
        });
        // The click listener is set only when the row is live. In the else branch the icon is
        // hidden, so an old listener left on a recycled row cannot be reached.
        if (discoverOnlineStarInfo.roomId > 0 && singleHolder.livingStatusIcon != null) {
            singleHolder.livingStatusIcon.setVisibility(View.VISIBLE);
            singleHolder.livingStatusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks roomId again at click time, reading the captured entry, before
                    // opening LiveVideoActivity with the room and user ids.
                    if (discoverOnlineStarInfo.roomId > 0) {
                        LiveVideoActivity.show(mActivity, discoverOnlineStarInfo.roomId, discoverOnlineStarInfo.userId);
                    }
                }
            });
        } else {
            singleHolder.livingStatusIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Cuts str with a trailing ellipsis so that it fits avalibleWidth pixels when measured with
     * textPaint, and logs the width it used. A null input returns an empty string.
     */
    private String ellipsizeText(String str, float avalibleWidth, TextPaint textPaint) {
        Methods.logInfo("avalibleWidthavalibleWidth", avalibleWidth + "");
        String result = "";
        if (str != null) {
            str = TextUtils.ellipsize(str, textPaint, avalibleWidth, TextUtils.TruncateAt.END).toString();
            result = str;
        }
        return result;
    }

    /**
     * Wires the follow button and live icon for types 0–3 only. Types 4–7 have no follow button,
     * and the type 4 live listener is set in setStarVipDataToView.
     */
    private void setListenersToView(final DiscoverOnlineStarHolder singleHolder, final DiscoverOnlineStarInfo discoverOnlineStarInfo, int fromType) {
        if(fromType != 5
                && fromType != 6
                && fromType != 7
                && fromType != 4) {
            // Marks the button with the entry it currently serves. The follow reply checks this
            // tag before changing the button, because by then the row may show a different entry.
            singleHolder.followButton.setTag(R.id.discover_onlinestar_singleitem_follow, discoverOnlineStarInfo);
            switch (discoverOnlineStarInfo.relationStatus) {
                // Only NO_WATCH gets a listener. The other statuses clear it, which also removes a
                // listener left by a recycled row. Statuses not covered by any case leave the
                // existing listener in place.
                case SINGLE_WATCH://如果互相关注或者已关注 则取消点击事件
                    singleHolder.followButton.setOnClickListener(null);
                    break;
                case APPLY_WATCH://如果互相关注或者已关注 则取消点击事件
                    singleHolder.followButton.setOnClickListener(null);
                    break;
                case NO_WATCH://如果未关注 则添加关注行为
                    singleHolder.followButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 未登录时弹出游客登录窗口
                            if (!SettingManager.getInstance().isLogin()) {
                                VisitorUnLoginPW m = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, WindowManager.LayoutParams.WRAP_CONTENT, 1, 0,
                                        "other");
                                m.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                            } else {
                                // The follow source sent with the request depends on the type:
                                // fromType 3 sends the new-anchor value, and every other type in
                                // 0–3 sends the online-star value.
                                String[] specialFollowFrom;
                                if (discoverOnlineStarInfo.fromType == 3) {
                                    specialFollowFrom = new String[]{"3G_ANDROID_LIVENEWANCHOR"};
                                } else {
                                    specialFollowFrom = new String[]{"3G_ANDROID_ONLINESTAR"};
                                }
                                // The click debounce is checked only after the login check, so
                                // taps by visitors that only open the popup do not count toward
                                // it.
                                if (!getClickLock()) {
                                    return;
                                }
                                RelationUtils.clickOnNoWatch(mActivity,
                                        discoverOnlineStarInfo.userId,
                                        false, new IRelationCallback() {
                                            @Override
                                            public void onHandleRelation(boolean isOn,
                                                                         final RelationStatus relationStatus,
                                                                         JsonObject jsonResponse) {
                                                // The model is updated even if the row has moved on,
                                                // so the next bind of this entry shows the new
                                                // relation status.
                                                if (isOn) {
                                                    discoverOnlineStarInfo.relationStatus = relationStatus;
                                                    // The callback may arrive off the main thread, so
                                                    // the view change is posted to the UI thread.
                                                    mActivity.runOnUiThread(new Runnable() {
                                                        public void run() {
                                                            // A recycled row now shows another entry; its next bind reads the model.
                                                            if (singleHolder.followButton.getTag(R.id.discover_onlinestar_singleitem_follow) != discoverOnlineStarInfo) {
                                                                return;
                                                            }
                                                            RelationUtils.updateTvByStatus(singleHolder.followButton, discoverOnlineStarInfo.relationStatus);
                                                            // After a successful follow, SINGLE_WATCH or
                                                            // APPLY_WATCH removes the listener so the button
                                                            // cannot be tapped again. Any other result keeps it.
                                                            switch (discoverOnlineStarInfo.relationStatus) {
                                                                case SINGLE_WATCH://如果互相关注或者已关注 则取消点击事件
                                                                    singleHolder.followButton.setOnClickListener(null);
                                                                    break;
                                                                case APPLY_WATCH://如果互相关注或者已关注 则取消点击事件
                                                                    singleHolder.followButton.setOnClickListener(null);
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }, specialFollowFrom);
                            }
                        }
                    });
                    break;
                case DOUBLE_WATCH://如果互相关注或者已关注 则取消点击事件
                    singleHolder.followButton.setOnClickListener(null);
                    break;
                default:
                    break;
            }
            // Replaced on every bind, so the listener always refers to the current entry. It does
            // nothing unless that entry has a positive roomId.
            singleHolder.livingStatusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (discoverOnlineStarInfo.roomId > 0) {
                        OpLog.For("Bl").lp("La").submit();
                        LiveVideoActivity.show(mActivity, discoverOnlineStarInfo.roomId, discoverOnlineStarInfo.userId);
                    }
                }
            });
        }

    }

    /**
     * 红人关注事件防止连击
     */
    private long clicktimestamp = 0l;

    /**
     * 访问并设置间隔
     */
    private boolean getClickLock() {
        boolean returnvalue = true;
        do {
            long nowvalue = System.currentTimeMillis();
            if (nowvalue - clicktimestamp < 600) {
                clicktimestamp = nowvalue;
                // 非法时间区
                returnvalue = false;
                break;
            }
            clicktimestamp = nowvalue;
            break;
        } while (false); // just a do{}while to use break
        return returnvalue;
    }

    /**
     * Logs a profile visit and opens UserFragment2 with the given source. A second log entry is
     * submitted when fromType is 3.
     */
    private void showPersonalInfo(int id, String source, int fromType) {
        OpLog.For("Hc").lp("ONLINESTAR").submit();
        UserFragment2.show(mActivity, id, source, null, null);
        if (fromType == 3) {
            OpLog.For("Hc").lp("NEWANCHOR").submit();
        }
    }

    /**
     * The row click uses this overload, which opens the 2016 profile page with no logging.
     */
    private void showPersonalInfo(int id) {
        ProfileFragment2016.show(mActivity, id);
    }


    /**
     * Replaces the rows with a copy of the given list, treating null as empty, then tells the view
     * to redraw. Because of the copy, later changes to the caller's list have no effect until this
     * is called again.
     */
    @Override
    public void setDataList(List<DiscoverOnlineStarInfo> list) {
        discoverOnlineStarInfoList.clear();
        if (list != null) {
            discoverOnlineStarInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

}
