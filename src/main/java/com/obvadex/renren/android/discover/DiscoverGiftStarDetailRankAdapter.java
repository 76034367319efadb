/*
 * Feeds a list view with the rows of a gift-star ranking: each row shows the rank as a medal or a
 * number, the user's head, name and received count, the top sponsor, and a follow button.
 * setDataList replaces the adapter's own copy of the entries. getView then binds a new or recycled
 * row through setDataToView and setListenersToView. Follow state lives in each entry's
 * relationStatus, which changes from two places: the follow button's callback and the relation
 * listener registered with RelationSynchManager in the constructor. View updates from both run on
 * the UI thread, and each holder's boundInfo lets a late callback tell whether its row still shows
 * the same entry.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.text.Spannable;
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
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DiscoverGiftStarDetailRankAdapter extends BaseAdapter {
    /**
     * The context cast to BaseActivity; it supplies resources and runOnUiThread, and hosts the
     * login popup and the profile page.
     */
    private BaseActivity mActivity;
    private LayoutInflater inflater;
    private List<DiscoverGiftStarDetailInfo> discoverGiftStarDetailInfos = new ArrayList<DiscoverGiftStarDetailInfo>();
    private LoadOptions coverOptions;
    private LoadOptions sponsorHeadOptions;
    /**
     * Head image edge in pixels, computed from 50 through computePixelsWithDensity; it is also the
     * size the cover images load at.
     */
    private int width = 0;
    private TextPaint userTextPaint;
    private TextPaint sponsorTextPaint;
    /**
     * Portrait screen width less the pixel value computed from 176: the horizontal room shared by
     * the name line and the sponsor line. Example: if 176 becomes 352 px on a 720 px screen,
     * spareWidth is 368.
     */
    private int spareWidth ;
    /**
     * Time in ms of the last follow tap seen by getClickLock; starting at 0 lets the first tap
     * through.
     */
    private long clicktimestamp = 0;
    /**
     * Kept in a field and registered with RelationSynchManager under the key gift_star_detail_list
     * at the end of the constructor.
     */
    private RelationSynchManager.IRelationChangedListener mRelationListener;

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException. Image options and
     * text paints are built once here so that every bind reuses them.
     */
    public DiscoverGiftStarDetailRankAdapter(Context context) {
        this.mActivity = (BaseActivity) context;
        this.inflater = LayoutInflater.from(context);
        width = Methods.computePixelsWithDensity(50);
        // Both load options show the default head picture while loading and when loading fails.
        coverOptions = new LoadOptions();
        coverOptions.setSize(width, width);
        coverOptions.stubImage = R.drawable.common_default_head;
        coverOptions.imageOnFail = R.drawable.common_default_head;

        sponsorHeadOptions = new LoadOptions();
        sponsorHeadOptions.setSize(Methods.computePixelsWithDensity(20), Methods.computePixelsWithDensity(20));
        sponsorHeadOptions.stubImage = R.drawable.common_default_head;
        sponsorHeadOptions.imageOnFail = R.drawable.common_default_head;


        // These paints are only used to measure and ellipsize text, sized to the 15 and 12 font
        // dimensions.
        userTextPaint = new TextPaint();
        userTextPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_15));

        sponsorTextPaint = new TextPaint();
        sponsorTextPaint.setTextSize(mActivity.getResources().getDimension(R.dimen.fontsize_12));
        spareWidth = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(176);


        mRelationListener = new RelationSynchManager.IRelationChangedListener(){
            @Override
            public void relationChanged(final long userId, final RelationStatus relation,
                    final RelationStatus nowRelation) {
                // The list is read on the UI thread, where setDataList changes it.
                mActivity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        // There is nothing to update before setDataList has supplied entries.
                        if (null == discoverGiftStarDetailInfos || discoverGiftStarDetailInfos.size() <=0)
                            return;
                        for (DiscoverGiftStarDetailInfo info : discoverGiftStarDetailInfos) {
                            // Only an entry for this user whose status still equals the old status
                            // is considered; an entry that already shows another status is
                            // skipped.
                            if((info.userId != userId) || (info.relationStatus != relation))
                                continue;
                            // When the old and new statuses are equal, nothing changes and the
                            // loop goes on. After the first entry is changed the loop stops, so at
                            // most one entry is updated and one refresh is posted per event.
                            if(info.relationStatus != nowRelation){
                                info.relationStatus = nowRelation;
                                mActivity.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                                break;
                            }
                        }
                    }
                });
            }
        };
        RelationSynchManager.getInstance().putListener("gift_star_detail_list", mRelationListener);
    }

    @Override
    public int getCount() {
        return discoverGiftStarDetailInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return discoverGiftStarDetailInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not stay with an entry when the list is
        // replaced.
        return position;
    }

    /**
     * Reuses convertView when one is given and takes its holder from the tag; otherwise it
     * inflates the item layout and caches each child view in a new holder. Binding always runs in
     * full, because a recycled row still carries the previous entry's text, images and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscoverGiftStarDetailHolder holder = null;
        View view = null;
        final DiscoverGiftStarDetailInfo discoverGiftStarDetailInfo = (DiscoverGiftStarDetailInfo) getItem(position);
        if (convertView == null) {
            holder = new DiscoverGiftStarDetailHolder();
            view = inflater.inflate(R.layout.discover_giftstar_detailitem_layout_item, null);
            holder.giftstarDetailRankingImage = (ImageView) view.findViewById(R.id.discover_giftstar_detail_ranking_image);
            holder.giftstarDetailRankingTx = (TextView) view.findViewById(R.id.discover_giftstar_detail_ranking_text);
            holder.giftstarDetailUserImage = (RoundedImageView) view.findViewById(R.id.discover_giftstar_singleitem_img);
            holder.giftstarDetailUserVipImage = (ImageView) view.findViewById(R.id.discover_giftstar_singleitem_vip);
            holder.giftstarDetailUserNameTx = (TextView) view.findViewById(R.id.discover_giftstar_singleitem_username);
            holder.giftstarDetailGetDeTx = (TextView) view.findViewById(R.id.discover_onlinestar_singleitem_getnumdes);
            holder.giftstarDetailSponsorImg = (RoundedImageView) view.findViewById(R.id.discover_giftstar_singleitem_sponsorimg);
            holder.giftstarDetailSponsorVipImage = (ImageView) view.findViewById(R.id.discover_giftstar_singleitem_sponsorvip);
            holder.sponsorNameText = (TextView) view.findViewById(R.id.discover_giftstar_singleitem_sponsorname);
            holder.giftstarDetailAttributeTextView = (TextView) view.findViewById(R.id.discover_giftstar_singleitem_attributedex);
            holder.giftstarDetailFollow = (SelectorTextView) view.findViewById(R.id.discover_giftstar_singleitem_follow);
            holder.giftstarDetailDividerView = view.findViewById(R.id.discover_giftstar_singleitem_divider);
            holder.sponsorLayout = (LinearLayout) view.findViewById(R.id.discover_giftstar_singleitem_sponsorlayout);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DiscoverGiftStarDetailHolder) view.getTag();
        }
        // Recorded before binding so that the follow callback can later compare it and leave alone
        // a row that has since been rebound.
        holder.boundInfo = discoverGiftStarDetailInfo;
        setDataToView(holder, discoverGiftStarDetailInfo);
        setListenersToView(holder, discoverGiftStarDetailInfo);
        // Only the last row hides its divider; INVISIBLE keeps the divider's space in the layout.
        if (position == getCount() - 1) {
            holder.giftstarDetailDividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.giftstarDetailDividerView.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind so that it captures this row's entry. A visitor who
        // is not logged in gets the login popup at the bottom instead of the profile.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SettingManager.getInstance().isLogin()) {
                    showPersonalInfo(discoverGiftStarDetailInfo.userId, discoverGiftStarDetailInfo.userName);
                } else {
                    new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, -2, 1, 0,"other")
                            .showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        return view;
    }


    /**
     * Cuts tag at the end with an ellipsis so that it fits within avalibleWidth pixels when drawn
     * with textPaint; text that already fits comes back unchanged. The width is logged before use.
     */
    private String ellipsizeText(String tag, float avalibleWidth, TextPaint textPaint) {
        Methods.logInfo("avalibleWidthavalibleWidth", "" + avalibleWidth);
        CharSequence charSequence = TextUtils.ellipsize(tag, textPaint, avalibleWidth, TextUtils.TruncateAt.END);
        return charSequence.toString();
    }

    /**
     * Every branch sets the visibility of both rank views, because a recycled row may come from
     * the other case.
     */
    private void setDataToView(DiscoverGiftStarDetailHolder holder, DiscoverGiftStarDetailInfo discoverGiftStarDetailInfo) {
        // Images are cleared first so a recycled row does not show the previous entry's pictures
        // while the new ones load.
        holder.giftstarDetailRankingImage.setImageDrawable(null);
        holder.giftstarDetailUserImage.setImageDrawable(null);
        // Ranks 1, 2 and 3 show gold, silver and bronze medals in place of the number. Any other
        // value, including 0 or a negative rank, is printed as text.
        if (discoverGiftStarDetailInfo.rank == 1) {
            holder.giftstarDetailRankingTx.setVisibility(View.INVISIBLE);
            holder.giftstarDetailRankingImage.setVisibility(View.VISIBLE);
            holder.giftstarDetailRankingImage.setImageResource(R.drawable.discover_giftstar_singleitem_goldmedal);
        } else if (discoverGiftStarDetailInfo.rank == 2) {
            holder.giftstarDetailRankingTx.setVisibility(View.INVISIBLE);
            holder.giftstarDetailRankingImage.setVisibility(View.VISIBLE);
            holder.giftstarDetailRankingImage.setImageResource(R.drawable.discover_giftstar_singleitem_silvermedal);
        } else if (discoverGiftStarDetailInfo.rank == 3) {
            holder.giftstarDetailRankingTx.setVisibility(View.INVISIBLE);
            holder.giftstarDetailRankingImage.setVisibility(View.VISIBLE);
            holder.giftstarDetailRankingImage.setImageResource(R.drawable.discover_giftstar_singleitem_bronzemedal);
        } else {
            holder.giftstarDetailRankingImage.setImageDrawable(null);
            holder.giftstarDetailRankingImage.setVisibility(View.INVISIBLE);
            holder.giftstarDetailRankingTx.setVisibility(View.VISIBLE);
            holder.giftstarDetailRankingTx.setText(discoverGiftStarDetailInfo.rank + "");
        }

        holder.giftstarDetailUserImage.loadImage(discoverGiftStarDetailInfo.headUrl, coverOptions, null);
        StarUtil.setTagToViewForRank(holder.giftstarDetailUserVipImage ,discoverGiftStarDetailInfo.liveStar,discoverGiftStarDetailInfo.star, true);

        holder.giftstarDetailUserNameTx.setText(discoverGiftStarDetailInfo.userName);

        holder.giftstarDetailSponsorImg.loadImage(discoverGiftStarDetailInfo.sponsorUrl, sponsorHeadOptions, null);
        StarUtil.setTagToViewForRank(holder.giftstarDetailSponsorVipImage ,discoverGiftStarDetailInfo.sponsorLiveStar,discoverGiftStarDetailInfo.sponsorStar, true);
        // The follow button is hidden when the entry's userId equals Variables.user_id. INVISIBLE
        // rather than GONE keeps the row layout the same.
        if (discoverGiftStarDetailInfo.userId == Variables.user_id) {
            holder.giftstarDetailFollow.setVisibility(View.INVISIBLE);
        } else {
            holder.giftstarDetailFollow.setVisibility(View.VISIBLE);
            RelationUtils.updateTvByStatus(holder.giftstarDetailFollow, discoverGiftStarDetailInfo.relationStatus);
        }

        // The count text is split at its first colon into three styled spans: the text before the
        // colon, the text from after the colon up to the last character, and the last character
        // alone. Example: a 12-character string with the colon at index 4 gets spans 0–4, 5–11 and
        // 11–12, and the colon keeps the TextView's own style.
        String getFlowerCountStr = String.format(mActivity.getResources().getString(R.string.discover_giftstar_getcount_des), discoverGiftStarDetailInfo.getStarCount);
        int foreIndex = getFlowerCountStr.indexOf(":");
        SpannableString spanString = new SpannableString(getFlowerCountStr);
        spanString.setSpan(new TextAppearanceSpan(
                mActivity, R.style.discover_giftstar_getcountdes_style), 0, foreIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new TextAppearanceSpan(
                mActivity, R.style.discover_onlinestar_hotnum_style1), foreIndex + 1, getFlowerCountStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanString.setSpan(new TextAppearanceSpan(
                mActivity, R.style.discover_giftstar_getcountdes_style), getFlowerCountStr.length() - 1, getFlowerCountStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.giftstarDetailGetDeTx.setText(spanString, TextView.BufferType.SPANNABLE);

        // Room for the user name is spareWidth less the count text's width under sponsorTextPaint,
        // 6 px, the pixels for 15, and 10 px more. Example: with spareWidth 368, a count text of
        // 80 px and 15 becoming 30 px, the room is 368 - (80 + 6 + 30) - 10 = 242 px.
        int users_postionX = spareWidth - ((int) sponsorTextPaint.measureText(spanString.toString()) +2*3 + Methods.computePixelsWithDensity(15)) - 10;
        String ellipsizeUsersTag = ellipsizeText(discoverGiftStarDetailInfo.userName, users_postionX, userTextPaint);
        // Replaces the full name set earlier with the shortened one.
        holder.giftstarDetailUserNameTx.setText(ellipsizeUsersTag);

        //赠送信息部分
        String attributeStr = String.format(mActivity.getResources().getString(R.string.discover_giftstar_sponsor_attibute_des), discoverGiftStarDetailInfo.maxReceivedCount);
        holder.giftstarDetailAttributeTextView.setText(attributeStr);
        // Room for the sponsor name is spareWidth less the pixels for 25, the attribute text's
        // width, and 10 px. Example: 368 - 50 - 100 - 10 = 208 px when 25 becomes 50 px and the
        // text measures 100 px.
        int sponsorNamePostionX = spareWidth - Methods.computePixelsWithDensity(25) - (int) sponsorTextPaint.measureText(attributeStr) - 10;
        String ellipsizeSponsorNameTag = ellipsizeText(discoverGiftStarDetailInfo.sponsorName, sponsorNamePostionX, sponsorTextPaint);

        holder.sponsorNameText.setText(ellipsizeSponsorNameTag);

    }

    /**
     * Only a NO_WATCH entry gets a click handler on the follow button. SINGLE_WATCH, APPLY_WATCH
     * and DOUBLE_WATCH set it to null, which also removes a handler left on a recycled row by an
     * earlier NO_WATCH entry.
     */
    private void setListenersToView(final DiscoverGiftStarDetailHolder discoverGiftStarDetailHolder, final DiscoverGiftStarDetailInfo discoverGiftStarDetailInfo) {
        switch (discoverGiftStarDetailInfo.relationStatus) {
            case SINGLE_WATCH: {
                discoverGiftStarDetailHolder.giftstarDetailFollow.setOnClickListener(null);
                break;
            }
            case APPLY_WATCH: {
                discoverGiftStarDetailHolder.giftstarDetailFollow.setOnClickListener(null);
                break;
            }
            case NO_WATCH: {
                discoverGiftStarDetailHolder.giftstarDetailFollow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Signed-in users pass through the click lock, so a tap less than 600 ms
                        // after the previous one does nothing. Visitors get the login popup
                        // instead.
                        if (SettingManager.getInstance().isLogin()) {
                            String[] str = {"3G_ANDROID_FAVORITEGIFTDETAIL"};
                            if (!getClickLock()) {
                                return;
                            }
                            // On failure the callback does nothing, so the button keeps its
                            // NO_WATCH look and its handler.
                            RelationUtils.clickOnNoWatch( mActivity, discoverGiftStarDetailInfo.userId, false,
                                    new IRelationCallback( ) {
                                        @Override
                                        public void onHandleRelation(boolean success, final RelationStatus relation, JsonObject responseObject) {
                                            if(success){
                                                // The model is updated at once, even if the row has
                                                // been rebound, so the entry's next bind shows the
                                                // new status; only the view update waits for the UI
                                                // thread.
                                                discoverGiftStarDetailInfo.relationStatus = relation;
                                                mActivity.runOnUiThread(new Runnable(){
                                                    @Override
                                                    public void run() {
                                                        // A recycled row now shows another entry; its next bind reads the model.
                                                        if (discoverGiftStarDetailHolder.boundInfo != discoverGiftStarDetailInfo) {
                                                            return;
                                                        }
                                                        RelationUtils.updateTvByStatus(discoverGiftStarDetailHolder.giftstarDetailFollow, discoverGiftStarDetailInfo.relationStatus);
                                                        // Only SINGLE_WATCH and APPLY_WATCH drop the handler
                                                        // here; any other result keeps it, so the button can
                                                        // still be tapped.
                                                        switch (discoverGiftStarDetailInfo.relationStatus) {
                                                            case SINGLE_WATCH: {
                                                                discoverGiftStarDetailHolder.giftstarDetailFollow.setOnClickListener(null);
                                                                break;
                                                            }
                                                            case APPLY_WATCH: {
                                                                discoverGiftStarDetailHolder.giftstarDetailFollow.setOnClickListener(null);
                                                                break;
                                                            }

                                                            default: {
                                                                break;
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    },str);
                        } else {
                            new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, -2, 1, 0,"other")
                                    .showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        }
                    }
                });
                break;
            }
            case DOUBLE_WATCH: {
                discoverGiftStarDetailHolder.giftstarDetailFollow.setOnClickListener(null);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns false when less than 600 ms have passed since the previous call, and true otherwise.
     * Every call stores the current time, accepted or not. Example: taps at 0, 400 and 800 ms give
     * true, false, false, and a tap at 1500 ms gives true.
     */
    private boolean getClickLock() {
        long current = System.currentTimeMillis();
        if ((current - clicktimestamp) < 600) {
            clicktimestamp = current;
            return false;
        }
        clicktimestamp = current;
        return true;
    }

    /**
     * Submits an OpLog record before opening the user's profile page.
     */
    private void showPersonalInfo(int userId, String userName) {
        OpLog.For("Hc").lp("ONLINESTAR").submit();
        UserFragment2.show(mActivity, userId, userName, null, null);

    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * do not show until the next call. A null argument empties the adapter.
     */
    public void setDataList(List<DiscoverGiftStarDetailInfo> datas) {
        discoverGiftStarDetailInfos.clear();
        if(datas != null)
            discoverGiftStarDetailInfos.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views of one row on the row's tag, together with boundInfo, the entry last
     * bound to that row.
     */
    public class DiscoverGiftStarDetailHolder {
        public ImageView giftstarDetailRankingImage;
        public TextView giftstarDetailRankingTx;
        public RoundedImageView giftstarDetailUserImage;
        public ImageView giftstarDetailUserVipImage;
        public TextView giftstarDetailUserNameTx;
        public TextView giftstarDetailGetDeTx;
        public RoundedImageView giftstarDetailSponsorImg;
        public ImageView giftstarDetailSponsorVipImage;
        public TextView sponsorNameText;
        public TextView giftstarDetailAttributeTextView;
        public SelectorTextView giftstarDetailFollow;
        public View giftstarDetailDividerView;
        public LinearLayout sponsorLayout;
        public DiscoverGiftStarDetailInfo boundInfo;
    }

}
