/*
 * Backs a list of ranked stars: each row shows a medal or rank number, an avatar, a guard summary,
 * a formatted star count, status icons and a width-fitted user name. setDataList replaces the
 * adapter's own list and triggers a redraw. getView reuses row views through a holder, fills them
 * in setDataToView, then attaches three click targets per row. Tapping the avatar opens the
 * profile, or a login popup when signed out. The live icon opens the live room, and the rest of
 * the row opens the detail screen with a Bundle of the row's fields.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.CommonHeadImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.StringUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGuardRankAdapter extends BaseAdapter{

    /**
     * Owned by the adapter and never null; only setDataList changes its contents, so getCount,
     * getItem and the click handlers all read this same list.
     */
    private List<DiscoverOnlineStarInfo> discoverOnlineStarInfoList = new ArrayList<DiscoverOnlineStarInfo>();
    private BaseActivity mActivity;
    private LoadOptions headOptions;
    private LayoutInflater inflater;
    private int headWidth = 0;
    /**
     * Sized to the 12-size font dimension, and used both to measure the hot-number text and to
     * ellipsize the user name, so name fitting follows this paint rather than the TextView's own.
     */
    private TextPaint textPaint;

    public DiscoverGuardRankAdapter(Context context) {
        // The context must be a BaseActivity or this cast throws; the activity is later passed to
        // the profile, live room and detail screens.
        mActivity = (BaseActivity) context;
        inflater = LayoutInflater.from(context);
        headWidth = Methods.computePixelsWithDensity(35);
        headOptions = new LoadOptions();
        // Avatars are requested at 100x100, and the default head drawable is shown while loading
        // and on failure.
        headOptions.setSize(100,100);
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;
        textPaint = new TextPaint();
        textPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_12));
    }

    @Override
    public int getCount() {
        return discoverOnlineStarInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return discoverOnlineStarInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever setDataList reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DiscoverOnlineStarHolder holder = null;
        final DiscoverOnlineStarInfo discoverOnlineStarInfo = (DiscoverOnlineStarInfo) getItem(position);
        if (null == convertView) {
            holder = new DiscoverOnlineStarHolder();
            // Views are found once per new row and kept in the tag; recycled rows skip the inflate
            // and lookups.
            convertView = inflater.inflate(R.layout.discover_guard_layout_item, null);
            holder.rankingImg = (IconImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_rankimg);
            holder.rankingText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_ranktext);
            holder.coverImg = (CommonHeadImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_img);
            holder.startVipImg = (ImageView) convertView.findViewById(R.id.discover_onlinestar_singleitem_vip);
            holder.planetLogo=(AutoAttachRecyclingImageView)convertView.findViewById(R.id.discover_onlinestar_planet_icon);
            holder.userNameText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_username);
            holder.wholeUsernamelayout = (RelativeLayout) convertView.findViewById(R.id.discover_onlinestar_singleitem_usernamelayout);
            holder.sponserLayout = (LinearLayout) convertView.findViewById(R.id.discover_onlinestar_singleitem_sponsorlayout);
            holder.sponsorNameDesText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_sponsordes);
            holder.sponsorNameText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_sponsorname);
            holder.divider = convertView.findViewById(R.id.discover_onlinestar_singleitem_divider);
            holder.livingStatusIcon=(IconImageView)convertView.findViewById(R.id.discover_onlinestar_singleitem_livestatus_tx);
            holder.liveVipIcon = (AutoAttachRecyclingImageView)convertView.findViewById(R.id.live_vip_icon);
            holder.hotNumText = (TextView)convertView.findViewById(R.id.discover_onlinestar_singleitem_hotnum);
            holder.guardNumText = (TextView) convertView.findViewById(R.id.discover_onlinestar_singleitem_sponsornum);
            convertView.setTag(holder);
        } else {
            holder = (DiscoverOnlineStarHolder) convertView.getTag();

        }
        // Only the last row hides its divider; INVISIBLE keeps its space so row heights stay
        // equal. The else branch is needed because a recycled row may have come from the last
        // position.
        if(position==getCount()-1){
            holder.divider.setVisibility(View.INVISIBLE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        setDataToView(holder, discoverOnlineStarInfo);
        /****点击头像或非直播状态 头像显示个人资料***/
        holder.coverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users get a login popup at the bottom of the screen, and the return
                // keeps the profile from opening.
                if (!SettingManager.getInstance().isLogin()) {
                    VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity,
                            Variables.screenWidthForPortrait, -2, 1, 0,
                            "other");
                    visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM,
                            0, 0);
                    return;
                }
                showPersonalInfo((int) discoverOnlineStarInfo.userId);
            }
        });
        /***直播状态 点击直接进入直播间*/
        holder.livingStatusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bs").lp("Am").rp("Aa").submit();
                // Uses the row's roomId; the icon is only visible when roomId is above zero.
                LiveVideoActivity.show(mActivity, discoverOnlineStarInfo.roomId, discoverOnlineStarInfo.userId);
            }
        });
        /***其他地方可点击item直接进打赏列表页**/
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Bs").lp("Am").rp("Ba").submit();
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", discoverOnlineStarInfo.userId);
                bundle.putString("user_img", discoverOnlineStarInfo.headUrl);
                bundle.putInt("user_rank", discoverOnlineStarInfo.rank);
                bundle.putLong("user_star_count", discoverOnlineStarInfo.starcount);
                bundle.putString("user_name", discoverOnlineStarInfo.userName);
                bundle.putInt("user_live_star", discoverOnlineStarInfo.liveStar);
                bundle.putInt("user_star", discoverOnlineStarInfo.star);
                bundle.putLong("user_room_id", discoverOnlineStarInfo.roomId);
                bundle.putInt("user_live_state",discoverOnlineStarInfo.liveVipState);
                bundle.putString("vip_logo_url", discoverOnlineStarInfo.liveVipNewLogoWithMargin);
                bundle.putInt("user_planet_type", discoverOnlineStarInfo.planetType);
                bundle.putString("user_planet_logo_url",discoverOnlineStarInfo.planetLogo);
                // Walks back from this row to the nearest earlier row whose starcount differs and
                // stores the earlier count minus this one. Example: counts [500, 300, 300] at
                // position 2 skip m=2 and m=1, then store 500-300=200. Position 0, or a row tied
                // with every earlier row, adds no such key.
                if(position!=0) {
                    for (int m = position; m >= 0; m--) {
                        if (discoverOnlineStarInfoList.get(m).starcount != discoverOnlineStarInfoList.get(position).starcount) {
                            long starCountSub = discoverOnlineStarInfoList.get(m).starcount - discoverOnlineStarInfoList.get(position).starcount;
                            bundle.putLong("user_star_count_sub", starCountSub);
                            break;
                        }
                    }
                }
                DiscoverGuardDetailFragment.show(mActivity, bundle);
            }
        });
        return convertView;
    }

    /**
     * A null holder or item leaves the row unchanged.
     */
    private void setDataToView(DiscoverOnlineStarHolder holder, final DiscoverOnlineStarInfo discoverOnlineStarInfo){
        if (holder == null || discoverOnlineStarInfo == null)
            return;
        // Clears the previous avatar so a recycled row does not show the old head while the new
        // one loads.
        holder.coverImg.setImageDrawable(null);
        if (null == discoverOnlineStarInfo) {
            holder.layout.setVisibility(View.INVISIBLE);
            return;
        }
        // Ranks 1 to 3 show a medal image and hide the number; any other rank shows the number.
        if (discoverOnlineStarInfo.rank == 1) {
            holder.rankingImg.setVisibility(View.VISIBLE);
            holder.rankingImg.setImageResource(R.drawable.discover_guard_item_goldmedal);
            holder.rankingText.setVisibility(View.GONE);
        } else if (discoverOnlineStarInfo.rank == 2) {
            holder.rankingImg.setVisibility(View.VISIBLE);
            holder.rankingImg.setImageResource(R.drawable.discover_guard_item_silvermedal);
            holder.rankingText.setVisibility(View.GONE);
        } else if (discoverOnlineStarInfo.rank == 3) {
            holder.rankingImg.setVisibility(View.VISIBLE);
            holder.rankingImg.setImageResource(R.drawable.discover_guard_item_bronzemedal);
            holder.rankingText.setVisibility(View.GONE);
        } else {
            holder.rankingImg.setVisibility(View.GONE);
            holder.rankingText.setVisibility(View.VISIBLE);
            holder.rankingText.setText("" + discoverOnlineStarInfo.rank);
        }
        // Ranks of 100 or more use size 10 instead of 12 so three digits fit.
        if (discoverOnlineStarInfo.rank >= 100) {
            holder.rankingText.setTextSize(10);
        } else {
            holder.rankingText.setTextSize(12);
        }
        // Sets the number in every case, including medal rows where rankingText is hidden.
        holder.rankingText.setText("" + discoverOnlineStarInfo.rank);
        holder.coverImg.loadImage(discoverOnlineStarInfo.headUrl,discoverOnlineStarInfo.headFrameUrl,headOptions,null);
        String sponsorDes = mActivity.getResources().getString(R.string.dsicover_online_star_des4);
        holder.sponsorNameDesText.setText(sponsorDes);
        // Cut to six characters plus "..." by getEllipsizeStr.
        holder.sponsorNameText.setText(getEllipsizeStr(discoverOnlineStarInfo.guardName));
        holder.guardNumText.setText("等"+discoverOnlineStarInfo.guardNumber+"位");
        String starNum = StringUtils.formatStarNum(discoverOnlineStarInfo.starcount);
        SpannableString ss=new SpannableString(starNum);
        // All but the last character get style5 and the last character gets style6; starNum must
        // be non-empty, since an empty string would make the end index -1.
        ss.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style5),0,starNum.length()-1, 33);
        ss.setSpan(new TextAppearanceSpan(mActivity, R.style.discover_onlinestar_hotnum_style6),starNum.length()-1,starNum.length(), 33);
        holder.hotNumText.setText(ss, TextView.BufferType.SPANNABLE);

        StarUtil.setTagBothForGuardRank(holder.startVipImg, holder.liveVipIcon, holder.planetLogo, discoverOnlineStarInfo.liveStar,
                discoverOnlineStarInfo.star, discoverOnlineStarInfo.liveVipState, discoverOnlineStarInfo.planetType, false,
                discoverOnlineStarInfo.liveVipNewLogoWithMargin,discoverOnlineStarInfo.planetLogo);

        // Shows the live icon only for rows with a positive roomId.
        if(discoverOnlineStarInfo.roomId > 0 && holder.livingStatusIcon != null){
            holder.livingStatusIcon.setVisibility(View.VISIBLE);
        } else{
            holder.livingStatusIcon.setVisibility(View.GONE);
        }
        // Must come after hotNumText is set, because the name's width budget is measured from that
        // text.
        setUserNameElements(holder, discoverOnlineStarInfo);
    }

    private void setUserNameElements(DiscoverOnlineStarHolder holder, final DiscoverOnlineStarInfo discoverOnlineStarInfo) {
        // Screen width minus 215dp and 10dp, minus 2dp plus 24px plus the measured hot-number
        // text, then 10px more. Example: 1080px at density 3 with text 60px wide gives
        // 1080-645-30-(6+24+60)=315, then 305.
        int avalibleWidth = (int)(Variables.screenWidthForPortrait-Methods.computePixelsWithDensity(215)-Methods.computePixelsWithDensity(10)-(Methods.computePixelsWithDensity(2) + 24 + textPaint.measureText(holder.hotNumText.getText().toString())));
        avalibleWidth = avalibleWidth - 10;
        holder.userNameText.setText(ellipsizeText(discoverOnlineStarInfo.userName, avalibleWidth, textPaint));
    }

    private String ellipsizeText(final String text, float avalibleWidth,final TextPaint textPaint) {

        // Logs the width on each call, so this logs once per bound row.
        Methods.logInfo("avalibleWidthavalibleWidth", ""+avalibleWidth);
        // A null name becomes an empty string rather than reaching TextUtils.ellipsize.
        if(text==null){
            return "" ;
        }

        final TextUtils.TruncateAt where =TextUtils.TruncateAt.END;
        // Cuts the end of the text to fit the width as measured by the given paint.
        return (TextUtils.ellipsize(text, textPaint, avalibleWidth, where)).toString();
    }

    /**
     * Null, empty or short names come back unchanged; "abcdefgh" becomes "abcdef...". Length
     * counts UTF-16 chars, so a surrogate pair can be split.
     */
    public static String getEllipsizeStr(String sponsorName){
        if(!TextUtils.isEmpty(sponsorName)&&sponsorName.length()>6){
            return sponsorName.substring(0,6)+"...";
        }
        return sponsorName;
    }

    private void showPersonalInfo(int id) {
        ProfileFragment2016.show(mActivity, id);
    }

    public void setDataList(List<DiscoverOnlineStarInfo> data) {
        // Copies entries instead of keeping the caller's list, so later changes to that list need
        // another call; null just empties the adapter.
        discoverOnlineStarInfoList.clear();
        if (data != null)
            discoverOnlineStarInfoList.addAll(data);
        notifyDataSetChanged();
    }
}
