/*
 * Binds live-trailer entries to list rows. Each row shows a cover, host avatar, title, host name
 * and time, plus either a live view count or a fan count with a follow button. setDataList copies
 * the entries in and redraws. getView reuses a per-row holder stored in the view tag, then
 * initEvents wires the click handlers and initDatas fills the views. Every click handler first
 * checks login, showing the visitor prompt when logged out. Cover, avatar and name clicks then
 * pass a fast-click guard before opening a room or a profile.
 */
package com.obvadex.renren.android.live.trailer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.trailer.data.LiveTrailerItem;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.ProfileFragment;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LiveTrailerContentAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    private List<LiveTrailerItem> liveDataItems = new ArrayList<LiveTrailerItem>();

    private Activity context;

    /**
     * Set to the item of the most recent getView call. The binding methods take their item as a
     * parameter instead.
     */
    private LiveTrailerItem liveDataItem;

    private LoadOptions coverOptions;
    private LayoutParams params = null;

    private final float coverImgRate = 0.4f;

    private BaseActivity mActivity;

    public LiveTrailerContentAdapter(Context context) {
        // The context is cast to both Activity and BaseActivity, so it must be a BaseActivity or
        // construction throws ClassCastException.
        this.context = (Activity) context;
        this.mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);

        // Cover images show the default thumbnail while loading and when loading fails. Avatars
        // use default LoadOptions.
        coverOptions = new LoadOptions();
        coverOptions.stubImage = R.drawable.news_list_thumb_ddfault;
        coverOptions.imageOnFail = R.drawable.news_list_thumb_ddfault;
    }

    /**
     * Caches a row's views in the view tag so recycled rows skip the findViewById lookups.
     */
    public class LiveTrailerContentHolder {
        public View livePre;
        public View liveOnline;
        public View timeLayout;
        public LinearLayout allProgressHintLayout;
        public TextView timeText;
        public LinearLayout trailerItem;
        public AutoAttachRecyclingImageView coverImg;
        public AutoAttachRecyclingImageView headImg;
        public TextView title;
        public TextView playerName;
        public TextView detailTime;
        public TextView fans;
        public TextView viewCount;
        public TextView concern;

    }

    @Override
    public int getCount() {
        return liveDataItems.size();
    }

    @Override
    public Object getItem(int position) {
        return liveDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids do not follow an item when setDataList
        // reorders the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final LiveTrailerContentHolder holder;
        liveDataItem = (LiveTrailerItem) getItem(position);
        // A new row inflates the layout and fills a holder, while a recycled row takes the holder
        // from its tag. Listeners and data are rebound on every call because the row may now show
        // a different item.
        if (convertView == null) {
            holder = new LiveTrailerContentHolder();
            convertView = mInflater.inflate(R.layout.live_video_trailer_page_tab_item, null);
            holder.livePre = convertView.findViewById(R.id.live_pre_layout);
            holder.liveOnline = convertView.findViewById(R.id.live_online_layout);
            holder.timeLayout = convertView.findViewById(R.id.time_layout);
            holder.allProgressHintLayout = (LinearLayout) convertView.findViewById(R.id.all_progress_program_hint_layout);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);
            holder.trailerItem = (LinearLayout) convertView.findViewById(R.id.trailer_item);
            holder.coverImg = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.cover_image);
            holder.headImg = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.head_img);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.playerName = (TextView) convertView.findViewById(R.id.player_name);
            holder.detailTime = (TextView) convertView.findViewById(R.id.detail_time);
            holder.fans = (TextView) convertView.findViewById(R.id.fans);
            holder.viewCount = (TextView) convertView.findViewById(R.id.watch_count);
            holder.concern = (TextView) convertView.findViewById(R.id.tv_action);

            convertView.setTag(holder);
        } else {
            holder = (LiveTrailerContentHolder) convertView.getTag();
        }

        initEvents(holder, liveDataItem);
        initDatas(holder, liveDataItem, position);
        return convertView;
    }

    /**
     * Each listener captures the item passed in here, not the adapter's liveDataItem field, so
     * clicks act on the item last bound to that row.
     */
    private void initEvents(final LiveTrailerContentHolder holder, final LiveTrailerItem liveDataItem) {

        holder.coverImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SettingManager.getInstance().isLogin()) {
                    VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, -2, 1, 2, "desktop");
                    visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    return;
                }

                // isFastClick screens out rapid repeated taps. The click is logged with the item
                // id before the room check.
                if (TokenMoneyUtil.isFastClick() == false) {
                    OpLog.For("Au").lp("Ba").rp(String.valueOf(liveDataItem.id)).submit();
                    // A row opens its room only when roomId is positive and liveState is 0, the
                    // same rule that shows the live layout. Other rows log the click and do
                    // nothing more.
                    if (liveDataItem != null && liveDataItem.roomId > 0 && liveDataItem.liveState == 0) {
                        LiveVideoActivity.show(mActivity, liveDataItem.roomId, liveDataItem.playerId);
                    }
                }
            }
        });

        holder.headImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SettingManager.getInstance().isLogin()) {
                    VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, -2, 1, 2, "desktop");
                    visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    return;
                }
                if (TokenMoneyUtil.isFastClick() == false) {
                    // A playerId of 0 means there is no host profile to open, so the click does
                    // nothing.
                    if (liveDataItem != null && liveDataItem.playerId != 0) {
                        ProfileFragment.show(mActivity, liveDataItem.playerId);
                    }
                }
            }
        });

        holder.playerName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!SettingManager.getInstance().isLogin()) {
                    VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, -2, 1, 2, "desktop");
                    visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    return;
                }
                if (TokenMoneyUtil.isFastClick() == false) {
                    if (liveDataItem != null && liveDataItem.playerId != 0) {
                        ProfileFragment.show(mActivity, liveDataItem.playerId);
                    }
                }
            }
        });

        // A relationship of 2 or 3 counts as already followed: the button shows as followed and is
        // disabled. Any other value enables the button and attaches a follow handler.
        if (liveDataItem.relationship == 2 || liveDataItem.relationship == 3) {
            holder.concern.setText("已关注");
            holder.concern.setEnabled(false);
        } else {
            holder.concern.setEnabled(true);
            holder.concern.setText("关注");
            holder.concern.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!SettingManager.getInstance().isLogin()) {
                        VisitorUnLoginPW visitorUnLoginPW = new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, -2, 1, 2, "desktop");
                        visitorUnLoginPW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                        return;
                    }
                    // Checked again at click time because a successful follow changes relationship
                    // without replacing this listener.
                    if (liveDataItem.relationship == 2 || liveDataItem.relationship == 3) {
                        return;
                    }
                    // On success, the update is posted to the UI thread. Setting relationship to 2
                    // and notifying rebinds the row, which then shows the disabled followed state.
                    RelationUtils.clickOnNoWatch(mActivity, liveDataItem.playerId, false, new IRelationCallback() {

                        @Override
                        public void onHandleRelation(boolean sucess, RelationStatus status, JsonObject response) {
                            if (sucess) {
                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        liveDataItem.relationship = 2;
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }, "");

                }
            });
        }

    }

    private void initDatas(final LiveTrailerContentHolder holder, LiveTrailerItem liveDataItem, final int position) {
        boolean isFirst = false;
        // 第一个item, 或前一个的时间跟当前item的时间不同, 显示时间
        if (position == 0) {
            isFirst = true;
        } else if (position >= 1 && position < liveDataItems.size()) {
            // Example: start times A, A, B at positions 0, 1 and 2 give headers at positions 0 and
            // 2 only.
            if (!liveDataItems.get(position).pgcStartTime.equals(liveDataItems.get(position - 1).pgcStartTime)) {
                isFirst = true;
            }
        }

        // Today's label, and any string missing either 月 or 日, is shown plain. Otherwise the text
        // before 月 and the text between 月 and 日 are set bold italic.
        if(!TextUtils.isEmpty(liveDataItem.pgcStartTime)){
            if(liveDataItem.pgcStartTime.equals("今天")){
                holder.timeText.setText(liveDataItem.pgcStartTime);
            } else if(!liveDataItem.pgcStartTime.contains("月") || !liveDataItem.pgcStartTime.contains("日")){
                holder.timeText.setText(liveDataItem.pgcStartTime);
            } else {
                int start = liveDataItem.pgcStartTime.indexOf("月");
                int end = liveDataItem.pgcStartTime.indexOf("日");
                if(start == -1 || end == -1){
                    holder.timeText.setText(liveDataItem.pgcStartTime);
                } else {
                    // For 3月15日, start is 1 and end is 4, so the spans cover 3 (0 to 1) and 15 (2
                    // to 4). The checks skip empty ranges, such as a string that begins with 月.
                    SpannableString ss = new SpannableString(liveDataItem.pgcStartTime);
                    if(start > 0){
                        ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if ((start + 1) < end) {
                        ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.timeText.setText(ss);
                }
            }

        }

        // An empty URL skips loading and leaves the view's current image in place. The same
        // applies to the empty-text checks below.
        if (!TextUtils.isEmpty(liveDataItem.imgUrl)) {
            holder.coverImg.loadImage(liveDataItem.imgUrl, coverOptions, new BaseImageLoadingListener());
        }

        if (!TextUtils.isEmpty(liveDataItem.headUrl)) {
            holder.headImg.loadImage(liveDataItem.headUrl, new LoadOptions(),
                    new BaseImageLoadingListener());
        }
        if (isFirst == true) {
            holder.timeLayout.setVisibility(View.VISIBLE);

            // The all-programs hint appears only in the header of the very first row. Later
            // headers hide it.
            if (position >= 1) {
                holder.allProgressHintLayout.setVisibility(View.GONE);
            } else {
                holder.allProgressHintLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.timeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(liveDataItem.title)) {
            holder.title.setText(liveDataItem.title);
        }
        if (!TextUtils.isEmpty(liveDataItem.playerName)) {
            holder.playerName.setText(liveDataItem.playerName);
        }
        if (!TextUtils.isEmpty(liveDataItem.detailTime)) {
            holder.detailTime.setText(liveDataItem.detailTime);
        }

        // A row with a room shows the live layout only when liveState is 0. Other states show the
        // preview layout.
        if (liveDataItem.roomId > 0 && liveDataItem.liveState == 0) {
            holder.liveOnline.setVisibility(View.VISIBLE);
            holder.livePre.setVisibility(View.GONE);
            holder.viewCount.setText(String.valueOf(liveDataItem.viewCount));
            holder.concern.setVisibility(View.GONE);
        } else {
            holder.liveOnline.setVisibility(View.GONE);
            holder.livePre.setVisibility(View.VISIBLE);
            holder.fans.setText(String.valueOf(liveDataItem.fans));
            // The follow button is hidden on the logged-in user's own preview row. On live rows it
            // is always hidden.
            if (liveDataItem.playerId != Variables.user_id) {
                holder.concern.setVisibility(View.VISIBLE);
            } else
                holder.concern.setVisibility(View.GONE);
        }

    }

    public void setDataList(List<LiveTrailerItem> list) {
        // The caller's entries are copied into this adapter's own list. Later changes to the
        // caller's list appear only after another setDataList call.
        liveDataItems.clear();
        liveDataItems.addAll(list);
        notifyDataSetChanged();
    }
}
