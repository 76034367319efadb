/*
 * Backs a list of live-stream hosts, where each row shows a head image, name, fan and like counts,
 * a follow button and up to two live room cards. Callers fill it through setDataList, and getView
 * binds rows, reusing them through LiveStarItemHolder tags and recording in viewMap which view
 * shows which position. At construction a relation listener is registered with
 * RelationSynchManager; on the application handler it updates the matching host and either
 * refreshes or removes that host's row, with a collapse animation when the row is on screen. Taps
 * open the host's profile or a live room, or show a login popup to visitors who are not logged in.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.model.LiveStarPerson;
import com.obvadex.renren.android.login.VisitorUnLoginPW;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationSynchManager;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveStarPersonAdapter extends BaseAdapter {

    private static final String TAG = "LiveStarPersonAdapter";
    /**
     * The constructor's Context is stored here as an Activity and in mActivity as a BaseActivity,
     * so it must be castable to both or the constructor throws ClassCastException.
     */
    private Activity context;
    /**
     * Overwritten on each getView call; the click listeners capture the parameter passed to
     * initEvent, not this field.
     */
    private LiveStarPerson liveDataItem;
    private BaseActivity mActivity;
    /**
     * Head options fall back to the default head drawable both while loading and on failure.
     */
    private LoadOptions headOptions;
    private LoadOptions coverOptions;

    private LayoutInflater mInflater = null;
    private List<LiveStarPerson> mItems = new ArrayList<LiveStarPerson>();
    private ViewGroup.LayoutParams params = null;


    private RelationSynchManager.IRelationChangedListener mRelationListener;
    /**
     * Maps a position to the row view last returned for it; getView drops a view's old key before
     * adding the new one, so each view sits under at most one position.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();


    public LiveStarPersonAdapter(Context context) {
        this.context = (Activity) context;
        mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);

        //用户头像
        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.common_default_head;
        headOptions.imageOnFail = R.drawable.common_default_head;

        //直播封面
        coverOptions = new LoadOptions();

        // Two covers fit side by side with three 10dp gaps; if computePixelsWithDensity(10)
        // returns 30 on a 1080px screen, the width is (1080 - 90) / 2 = 495px.
        int coverWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(10) * 3) / 2;
        int coverHeight = Methods.computePixelsWithDensity(130);
        coverOptions.setSize(coverWidth, coverHeight);

        // Called by RelationSynchManager with a user id and the old and new relation; the list
        // work is posted to the application handler rather than done on the caller's thread.
        mRelationListener = new RelationSynchManager.IRelationChangedListener() {

            @Override
            public void relationChanged(long userId, RelationStatus oldRelation, final RelationStatus newRelation) {
                if (mItems != null && mItems.size() > 0) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < mItems.size(); i++) {
                                LiveStarPerson liveStarPerson = mItems.get(i);
                                // An item matches only if its stored status still equals
                                // oldRelation, so a host whose status was already updated is
                                // skipped.
                                if (liveStarPerson.playerId == userId && liveStarPerson.relationStatus == oldRelation) {

                                    if (liveStarPerson.relationStatus != newRelation) {
                                        liveStarPerson.relationStatus = newRelation;
                                        // Any new status other than NO_WATCH takes the host out of
                                        // the list, while a change to NO_WATCH only refreshes the
                                        // rows.
                                        if (liveStarPerson.relationStatus != RelationStatus.NO_WATCH) {
                                            View cellView = viewMap.get(i);
                                            // The animated delete is used only when the view
                                            // cached for position i is still attached; otherwise
                                            // the item is dropped at once without animation.
                                            if (cellView != null && cellView.getParent() != null) {
                                                deleteCell(cellView, i);
                                            } else {
                                                mItems.remove(i);
                                                notifyDataSetChanged();
                                            }
                                        }else{
                                            notifyDataSetChanged();
                                        }

                                        // Stops after the first item that changes, so one event
                                        // updates at most one host.
                                        break;
                                    }
                                }
                            }
                        }
                    });
                }
            }
        };
        // The listener is registered under a fixed key as soon as the adapter is built.
        RelationSynchManager.getInstance().putListener("key_live_star_person_list", mRelationListener);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside mItems.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever an earlier item is removed.
        return position;
    }

    /**
     * Removes the first element equal to the argument and refreshes; if none matches, the list is
     * unchanged but still refreshed.
     */
    public void removeItem(LiveStarPerson liveStarPerson) {
        mItems.remove(liveStarPerson);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // With a single view type, every recycled convertView goes through the same holder path in
        // getView.
        return 1;
    }

    public class LiveStarItemHolder {
        /**
         * Set by deleteCell on a collapsed row, so getView inflates a fresh row instead of reusing
         * it.
         */
        public boolean needInflate;
        public RoundedImageView mHeadImg;
        public TextView mPlayerName;
        public TextView mFanCount;
        public TextView mLikeCount;
        public TextView mWatch;
        public TextView mNickName;
        public View mRoomInfo;
        /**
         * There are exactly two room holders, for the room_one and room_two containers; binding
         * reads mLiveRoomInfos[0] and [1], so those two entries must exist whenever
         * liveRoomInfoCount is not zero.
         */
        public LiveRoomHolder[] mLiveRoomHolders = new LiveRoomHolder[]{new LiveRoomHolder(), new LiveRoomHolder()};

        private class LiveRoomHolder {
            public View mRoomSub;
            public RoundedImageView mCoverImg;
            public TextView mLiveTitle;
            public TextView mLiveTime;
            public TextView mLiveWatchCount;
            public TextView mLiveLikeCount;
            public TextView liveVideoState;
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LiveStarItemHolder item;
        liveDataItem = (LiveStarPerson) getItem(position);
        // Every convertView must come from this adapter with a LiveStarItemHolder tag, or the cast
        // fails.
        if (null == convertView || (((LiveStarItemHolder)convertView.getTag()).needInflate)) {
            item = new LiveStarItemHolder();
            convertView = mInflater.inflate(R.layout.live_star_person_item, null);
            item.mHeadImg = (RoundedImageView) convertView.findViewById(R.id.head_img);
            item.mPlayerName = (TextView) convertView.findViewById(R.id.host_name);
            item.mFanCount = (TextView) convertView.findViewById(R.id.fan_count);
            item.mLikeCount = (TextView) convertView.findViewById(R.id.like_count);
            item.mWatch = (TextView) convertView.findViewById(R.id.tv_action);
            item.mNickName = (TextView) convertView.findViewById(R.id.nick_name);

            item.mRoomInfo = convertView.findViewById(R.id.room_info);
            // Both room containers use the same child ids, so each child is found inside its own
            // container and not from the row root.
            item.mLiveRoomHolders[0].mRoomSub = convertView.findViewById(R.id.room_one);
            item.mLiveRoomHolders[0].mCoverImg = (RoundedImageView) convertView
                    .findViewById(R.id.room_one).findViewById(R.id.cover_img);
            item.mLiveRoomHolders[0].mLiveTitle = (TextView) convertView
                    .findViewById(R.id.room_one).findViewById(R.id.live_title);
            item.mLiveRoomHolders[0].mLiveTime = (TextView) convertView
                    .findViewById(R.id.room_one).findViewById(R.id.live_time);

            item.mLiveRoomHolders[1].mRoomSub = convertView.findViewById(R.id.room_two);
            item.mLiveRoomHolders[1].mCoverImg = (RoundedImageView) convertView
                    .findViewById(R.id.room_two).findViewById(R.id.cover_img);
            item.mLiveRoomHolders[1].mLiveTitle = (TextView) convertView
                    .findViewById(R.id.room_two).findViewById(R.id.live_title);
            item.mLiveRoomHolders[1].mLiveTime = (TextView) convertView
                    .findViewById(R.id.room_two).findViewById(R.id.live_time);


            convertView.setTag(item);
        } else {
            item = (LiveStarItemHolder) convertView.getTag();
        }

        // Covers are cleared first so a recycled row does not keep the previous host's cover while
        // a new one loads or while the room card is hidden.
        item.mLiveRoomHolders[0].mCoverImg.setImageBitmap(null);
        item.mLiveRoomHolders[1].mCoverImg.setImageBitmap(null);

        initEvent(item, liveDataItem);
        initData(item, liveDataItem);
        // For example, a view last shown at position 2 and now reused for position 9 loses its key
        // 2 and is stored under 9.
        viewMap.values().remove(convertView);
        viewMap.put(position, convertView);

        return convertView;
    }

    /**
     * Listeners are set again on every bind, so a reused row always acts on the host it now shows.
     */
    private void initEvent(LiveStarItemHolder item, final LiveStarPerson liveDataItem) {
        item.mHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Visitors who are not logged in get a login popup anchored at the bottom instead
                // of the profile.
                if (!SettingManager.getInstance().isLogin()) {
                    new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT,
                            1, 0, "other").showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {

                    Bundle mBundle = new Bundle();
                    mBundle.putBoolean("is_select_live_tab", true);
                    // Opens the host's profile by uid with the live tab selected.
                    mBundle.putLong("uid", liveDataItem.playerId);
                    ProfileFragment2016.show(context, mBundle);
                }
            }
        });
        item.mLiveRoomHolders[0].mCoverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*** LT: 直播类型，取值Bl  LP: 点击位置，取值Ha*/
                OpLog.For("Bl").lp("Ha").submit();
                // Opens the first room of the host captured when the row was bound.
                LiveVideoActivity.show(context, liveDataItem.mLiveRoomInfos[0].liveRoomId,liveDataItem.playerId);
            }
        });
        item.mLiveRoomHolders[1].mCoverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*** LT: 直播类型，取值Bl  LP: 点击位置，取值Ha*/
                OpLog.For("Bl").lp("Ha").submit();
                LiveVideoActivity.show(context, liveDataItem.mLiveRoomInfos[1].liveRoomId,liveDataItem.playerId);
            }
        });
    }

    /**
     * Fills the row's text, images and room cards from one LiveStarPerson; the follow button's
     * visibility is set here and set again in initRelationBtn.
     */
    private void initData(LiveStarItemHolder item, LiveStarPerson liveDataItem) {
        loadImage(item.mHeadImg, liveDataItem.headUrl);
        item.mFanCount.setText(Methods.getFanOrStarCount(liveDataItem.fanCount));
        item.mLikeCount.setText(Methods.getFanOrStarCount(liveDataItem.starCount));

        //设置关注按钮是否显示(自己设置成INVISIBLE，其他人设置成VISIBLE)
        item.mWatch.setVisibility(liveDataItem.playerId == Variables.user_id ? View.INVISIBLE : View.VISIBLE);

        //设置关注按钮点击监听
        initRelationBtn(item, liveDataItem);

        //设置用户名
        if (item.mPlayerName != null) {
            item.mPlayerName.setText(liveDataItem.playerName);
        }
        if (item.mPlayerName != null && !TextUtils.isEmpty(liveDataItem.playerName)) {
            int liveNickWidth = 0;
            // 计算用户昵称占空间的大小
            if (!TextUtils.isEmpty(liveDataItem.nickName)) {
                // The "@nick" width is measured with the nickname view's paint.
                liveNickWidth = (int) item.mNickName.getPaint().measureText("@" + liveDataItem.nickName);
            }
            int liveTitleWidth;
            //计算关注按钮文字占空间的大小
            float liveTextWidth = item.mWatch.getPaint().measureText(item.mWatch.getText().toString());
            liveTitleWidth = (int) liveTextWidth;

            // This is the width left for the name: the screen minus 120dp of fixed space, the
            // "@nick" text and the button text. For example, 1080 - 360 - 0 - 90 = 630px. If the
            // result is 0 or less, the name is shown without shortening.
            int size = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(120) - liveNickWidth - liveTitleWidth;
            if (size > 0) {
                // TextUtils.ellipsize with TruncateAt.END cuts the name to fit within size pixels,
                // ending with an ellipsis.
                CharSequence name = "";
                if (!TextUtils.isEmpty(liveDataItem.playerName)) {
                    name = TextUtils.ellipsize(liveDataItem.playerName, item.mPlayerName.getPaint(), size, TextUtils.TruncateAt.END);
                }
                item.mPlayerName.setText(name);
            }
            //目前不显示用户的昵称
            item.mNickName.setVisibility(View.GONE);
        }

        //设置直播间信息
        if (liveDataItem.liveRoomInfoCount == 0) {
            // With no room info, the whole room area is hidden and neither card is bound.
            item.mRoomInfo.setVisibility(View.GONE);
        } else {
            item.mRoomInfo.setVisibility(View.VISIBLE);
            //有标题或封面才显示直播间view
            if (!TextUtils.isEmpty(liveDataItem.mLiveRoomInfos[0].title)||
                    !TextUtils.isEmpty(liveDataItem.mLiveRoomInfos[0].coverImgUrl)) {
                item.mLiveRoomHolders[0].mRoomSub.setVisibility(View.VISIBLE);

                item.mLiveRoomHolders[0].mCoverImg.loadImage(liveDataItem.mLiveRoomInfos[0].coverImgUrl, coverOptions, null);
                item.mLiveRoomHolders[0].mLiveTitle.setText(liveDataItem.mLiveRoomInfos[0].title);
                item.mLiveRoomHolders[0].mLiveTime.setText(TimeUtils.formateMinisToHHMMSS(liveDataItem.mLiveRoomInfos[0].startTime));

            }else{
                // INVISIBLE rather than GONE keeps the empty card's space, so the other card stays
                // in place.
                item.mLiveRoomHolders[0].mRoomSub.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(liveDataItem.mLiveRoomInfos[1].title)||
                    !TextUtils.isEmpty(liveDataItem.mLiveRoomInfos[1].coverImgUrl)) {
                item.mLiveRoomHolders[1].mRoomSub.setVisibility(View.VISIBLE);

                item.mLiveRoomHolders[1].mCoverImg.loadImage(liveDataItem.mLiveRoomInfos[1].coverImgUrl, coverOptions, null);
                item.mLiveRoomHolders[1].mLiveTitle.setText(liveDataItem.mLiveRoomInfos[1].title);
                item.mLiveRoomHolders[1].mLiveTime.setText(TimeUtils.formateMinisToHHMMSS(liveDataItem.mLiveRoomInfos[1].startTime));
            }else{
                item.mLiveRoomHolders[1].mRoomSub.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * The follow button and its click handler are set up only for other users; for the logged-in
     * user's own row it is hidden.
     */
    private void initRelationBtn(LiveStarItemHolder item, LiveStarPerson liveStarPerson) {
        // 不是本人就显示关注按钮
        boolean isNotSelf = liveStarPerson.playerId != Variables.user_id;
        if (isNotSelf) {
            item.mWatch.setVisibility(View.VISIBLE);
            updateRelation(item, liveStarPerson);
        } else {
            item.mWatch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The click callback ignores its result, so nothing in the row changes here; rows change
     * through mRelationListener when a relation change is reported.
     */
    public void updateRelation(LiveStarItemHolder item, final LiveStarPerson liveStarPerson) {
        item.mWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SettingManager.getInstance().isLogin()) {
                    new VisitorUnLoginPW(mActivity, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT,
                            1, 0, "other").showAtLocation(v, Gravity.BOTTOM, 0, 0);
                } else {
                    // The trailing string is passed to RelationUtils.clickOnNoWatch as a source
                    // tag.
                    RelationUtils.clickOnNoWatch(context, liveStarPerson.playerId, true, new IRelationCallback() {
                        @Override
                        public void onHandleRelation(boolean result, RelationStatus relationStatus, JsonObject jsonObject) {
                        }
                    },"3G_ANDROID_LIVEFORENOTICE");
                }
            }
        });
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not affect it; a null list throws NullPointerException after the old items are cleared.
     */
    public void setDataList(List<LiveStarPerson> liveStaes) {
        mItems.clear();
        mItems.addAll(liveStaes);
        notifyDataSetChanged();
    }

    private void loadImage(RoundedImageView imageView, String url) {
        // With an empty url nothing is loaded, and the default head image is shown.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.common_default_head);
            return;
        }
        // Uses headOptions, so the default head drawable shows while loading and on failure.
        imageView.loadImage(url, headOptions, null);
    }


    //关注之后，从列表删除该item的动画
    private void deleteCell(final View cell, final int index) {

        // The row's measured height is the starting point of the collapse.
        final int initialHeight = cell.getMeasuredHeight();
        // The item is captured now and removed by object at the end, because positions may shift
        // during the 500ms animation.
        final LiveStarPerson removedItem = mItems.get(index);

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the holder is marked needInflate so getView inflates a fresh
                // row instead of reusing this collapsed one. The view is hidden, the item that was
                // at index is removed and the list is refreshed, which shifts later positions down by one.
                if (interpolatedTime == 1) {
                    ((LiveStarItemHolder) cell.getTag()).needInflate = true;
                    cell.setVisibility(View.GONE);
                    mItems.remove(removedItem);
                    notifyDataSetChanged();
                } else {
                    // The height shrinks linearly; with an initial height of 300px it is 150px at
                    // interpolatedTime 0.5.
                    cell.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    cell.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework the animation changes the view's bounds,
                // which the height change does.
                return true;
            }
        };

        animation.setDuration(500);
        // The animation runs on the cell; the item is removed from mItems only on its last frame.
        cell.startAnimation(animation);
    }
}
