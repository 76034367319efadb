/*
 * Adapter that shows one row per gift. Each row has the gift name cut to fit, a coloured or grey
 * gift picture, and up to three avatar slots for the ranked users. setDataList replaces the
 * backing list and notifies the view. getView inflates or reuses a row through a tagged holder,
 * fills it with setDataToView, and sets click handlers. A click opens the gift detail when someone
 * is ranked. Otherwise it opens the user's own gifts, or shows a login popup to visitors. The
 * constructor casts its Context to BaseActivity, so it must be given one.
 */
package com.obvadex.renren.android.discover;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.reward.MyGiftFragment;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物明星榜列表的Adapter
 * 
 */
public class DiscoverGiftStarRankAdapter extends BaseAdapter {

    /**
     * Used to push fragments and to show login popups from click handlers.
     */
    private BaseActivity mActivity;

    private LayoutInflater inflater;

    /**
     * The adapter's own list; setDataList copies entries into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<DiscoverGiftStarInfo> discoverGiftStarInfos = new ArrayList<>();
    /** 头像大小 */
    private int headWidth = 0;
    /** 头像配置 */
    private LoadOptions headOptions;
    /** 礼物图片配置 */
    private LoadOptions gitCoverOptions;
    /** 礼物图片大小 */
    private int giftWidth;

    private TextPaint textPaint;

    /** 礼物名称的最大宽度 */
    private int spareWidth = 0;

    public DiscoverGiftStarRankAdapter(Context activity) {
        this.mActivity = (BaseActivity) activity;
        inflater = LayoutInflater.from(activity);

        // Avatars are requested at a 46dp square and gift pictures at a 50dp square, both
        // converted to pixels.
        headWidth = Methods.computePixelsWithDensity(46);
        headOptions = new LoadOptions();
        headOptions.setSize(headWidth, headWidth);
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;

        giftWidth = Methods.computePixelsWithDensity(50);
        gitCoverOptions = new LoadOptions();
        gitCoverOptions.setSize(giftWidth, giftWidth);

        textPaint = new TextPaint();
        textPaint.setTextSize(mActivity.getResources().getDimension(
                R.dimen.fontsize_15));

        // This is the width left for the gift name: the portrait screen width, minus 250dp in
        // pixels, minus 26 raw pixels. For example, on a 1080 px screen where
        // computePixelsWithDensity(250) gives 750, spareWidth is 304 px.
        this.spareWidth = Variables.screenWidthForPortrait
                - Methods.computePixelsWithDensity(250) - 16 - 10;
    }

    @Override
    public int getCount() {
        return discoverGiftStarInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return discoverGiftStarInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item across setDataList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DiscoverGiftStarInfo discoverGiftStarInfo = (DiscoverGiftStarInfo) getItem(position);

        DiscoverGiftStarHolder holder = null;
        // Each new row is inflated once, and its child views are cached in a holder stored as the
        // tag. Recycled rows read the holder back instead of calling findViewById again.
        if (convertView == null) {
            holder = new DiscoverGiftStarHolder();
            // Because the row is inflated with a null parent, the layout_* attributes on the row's
            // root are not applied.
            convertView = inflater.inflate(
                    R.layout.discover_giftstar_layout_item, null);

            holder.giftImage = (AutoAttachRecyclingImageView) convertView
                    .findViewById(R.id.discover_giftstar_image);
            holder.giftNameText = (TextView) convertView
                    .findViewById(R.id.discover_giftstar_giftname);
            holder.goToSetText = (TextView) convertView
                    .findViewById(R.id.discover_giftstar_gotoset);

            holder.userImageLayout[0] = (FrameLayout) convertView.findViewById(R.id.discover_giftstar_userimage1_layout);
            holder.userImageLayout[1] = (FrameLayout) convertView.findViewById(R.id.discover_giftstar_userimage2_layout);
            holder.userImageLayout[2] = (FrameLayout) convertView.findViewById(R.id.discover_giftstar_userimage3_layout);

            holder.roundedImageViews[0] = (RoundedImageView) convertView.findViewById(R.id.discover_giftstar_userimage1);
            holder.roundedImageViews[1] = (RoundedImageView) convertView.findViewById(R.id.discover_giftstar_userimage2);
            holder.roundedImageViews[2] = (RoundedImageView) convertView.findViewById(R.id.discover_giftstar_userimage3);

            holder.vipImageViews[0] = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.discover_giftstar_userimage1_vip);
            holder.vipImageViews[1] = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.discover_giftstar_userimage2_vip);
            holder.vipImageViews[2] = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.discover_giftstar_userimage3_vip);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (DiscoverGiftStarHolder)convertView.getTag();
        }

        // Only the last row hides its divider. The else branch must reset it, because a recycled
        // row that was once last would otherwise stay hidden.
        if (position == getCount() - 1) {
        	holder.divider.setVisibility(View.INVISIBLE);
        } else {
        	holder.divider.setVisibility(View.VISIBLE);
        }
        
        setDataToView(holder, discoverGiftStarInfo);
        // A new listener is set on every bind, so it captures this position's item and never a
        // stale one from a recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no ranked users, the row leads to the user's own gift page when logged in,
                // or to a login popup at the bottom of the screen for visitors.
                if (null == discoverGiftStarInfo.giftLovestStatRecordInfos
                		|| discoverGiftStarInfo.giftLovestStatRecordInfos.size() == 0) {
                    OpLog.For("Bv").lp("Ab").submit();
                    if (SettingManager.getInstance().isLogin()) {
                        mActivity.pushFragment(MyGiftFragment.class,
                                null, null);
                    } else {
                        VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(
                                mActivity, Variables.screenWidthForPortrait,
                                WindowManager.LayoutParams.WRAP_CONTENT,1,0,"other");
                        visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM, 0,
                                0);
                    }
                } else {
                    // With ranked users, the row opens the gift's detail page by gift id and name.
                    DiscoverGiftStarDetailFragment.show(mActivity, discoverGiftStarInfo.giftId, discoverGiftStarInfo.name, 0);
                }
            }
        });
        return convertView;
    }

    /**
     * 设置数据
     */
    private void setDataToView(DiscoverGiftStarHolder holder,
            DiscoverGiftStarInfo _discoverGiftStarInfo) {
        if (null == holder || null == _discoverGiftStarInfo) {
            return;
        }

        // 计算省略号
        String para = ellipsizeText(_discoverGiftStarInfo.name, spareWidth);
        holder.giftNameText.setText(para);

        // An unranked gift shows its grey picture, hides all three avatar slots and shows the
        // go-to-set text. A ranked gift shows its normal picture instead.
        if (_discoverGiftStarInfo.giftLovestStatRecordInfos == null
        		|| _discoverGiftStarInfo.giftLovestStatRecordInfos.size() == 0) {
            holder.giftImage.loadImage(_discoverGiftStarInfo.grayUrl,
                    gitCoverOptions, null);
            for (int i = 0; i < 3; i++) {
                holder.userImageLayout[i].setVisibility(View.INVISIBLE);
            }
            holder.goToSetText.setVisibility(View.VISIBLE);
        } else {
            holder.giftImage.loadImage(_discoverGiftStarInfo.picUrl,
                    gitCoverOptions, null);

            holder.goToSetText.setVisibility(View.INVISIBLE);
            int j = 0;
            int length = _discoverGiftStarInfo.giftLovestStatRecordInfos.size();
            for (int i = 0; i < length; i++) {
                final GiftLovestStatRecordInfo _giftLovestStatRecordInfo = _discoverGiftStarInfo.giftLovestStatRecordInfos
                        .get(i);

                // Records fill the slots from the right. With three records, record 0 goes to slot
                // 2 and record 2 to slot 0. With two records, record 0 goes to slot 1 and record 1
                // to slot 0, and the loop below hides slot 2. The list length must not exceed the
                // three slots; lists built by parseDiscoverGiftStarInfo hold at most MAX_COUNT =
                // 3.
                j = length - i - 1;
                holder.userImageLayout[j].setVisibility(View.VISIBLE);

                holder.roundedImageViews[j].loadImage(
                        _giftLovestStatRecordInfo.headUrl, headOptions, null);
                // Tapping an avatar opens that user's profile only when logged in. Visitors get
                // the login popup instead.
                holder.roundedImageViews[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!SettingManager.getInstance().isLogin()) {
                            VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(
                                    mActivity, Variables.screenWidthForPortrait,
                                    WindowManager.LayoutParams.WRAP_CONTENT,1,0,"other");
                            visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM, 0,
                                    0);
                        }else {
                            showPersonalInfo(_giftLovestStatRecordInfo.userId, _giftLovestStatRecordInfo.userName);
                        }
                    }
                });
                StarUtil.setTagBoth(holder.vipImageViews[j],
                		holder.vipImageViews[j],
                        _giftLovestStatRecordInfo.liveStar,
                        _giftLovestStatRecordInfo.star,
                        _giftLovestStatRecordInfo.liveVipState,
                        true,
                        _giftLovestStatRecordInfo.liveVipNewLogoWithMargin);
            }

            // Unused slots are hidden explicitly, because a recycled row may still show avatars
            // from its previous gift.
            for (int i = length; i < 3; i++) {
                holder.userImageLayout[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 文字超出宽度时末尾加省略号
     */
    private String ellipsizeText(String text, int width) {
        // TextUtils.ellipsize returns the text unchanged if it fits the width at the paint's
        // 15-size font. Otherwise it cuts the end and adds an ellipsis.
        String para = TextUtils.ellipsize(text, textPaint, width,
                TextUtils.TruncateAt.END).toString();
        return para;
    }

    private void showPersonalInfo(int userId, String userName) {
        UserFragment2.show(mActivity, userId, userName, null, null);
    }

    /**
     * The three-element arrays match the three avatar slots in the row layout, indexed 0 to 2.
     */
    public class DiscoverGiftStarHolder {
        public AutoAttachRecyclingImageView giftImage;
        public TextView giftNameText;
        public TextView goToSetText;

        public FrameLayout[] userImageLayout = new FrameLayout[3];
        public RoundedImageView[] roundedImageViews = new RoundedImageView[3];
        public AutoAttachRecyclingImageView[] vipImageViews = new AutoAttachRecyclingImageView[3];
        public View divider;
    }

    /**
     * A null argument just empties the adapter. Either way, the list view is notified to redraw.
     */
    public void setDataList(List<DiscoverGiftStarInfo> tmp_discoverGiftStarInfos) {
        discoverGiftStarInfos.clear();
        if (null != tmp_discoverGiftStarInfos) {
            discoverGiftStarInfos.addAll(tmp_discoverGiftStarInfos);
        }
        this.notifyDataSetChanged();
    }

}
