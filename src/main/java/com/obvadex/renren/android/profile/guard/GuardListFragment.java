/*
 * Shows the guard list for the user whose id arrives under "user_id": the anchors that user
 * guards, each with avatar, name, guard period and an action button. Once the enter animation
 * ends, initData asks ServiceProvider.getWardList for the list, parses each entry into a
 * GuardUserInfoMode, and appends it to guardDataList. operateView then refreshes the empty view
 * and the adapter on the application handler. The isMe flag, set from args in onCreateView, drives
 * the title, the right-hand "设置" button, date formats and what each row's button does. A follow or
 * unfollow that succeeds changes the shared item's status in place and redraws the list.
 */
package com.obvadex.renren.android.profile.guard;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.util.UrlConcatUtil;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * profile-守护榜
 */

public class GuardListFragment extends BaseFragment implements ITitleBar {
    /**
     * List view inside the inflated layout; pull-to-refresh is switched off in onCreateView.
     */
    private ScrollOverListView mGuardList;
    private EmptyErrorView mEmptyView;
    private GuardListAdapter mAdapter;
    /**
     * Filled only by the network response and read by the adapter; it is never cleared, so each
     * response appends to it.
     */
    private ArrayList<GuardUserInfoMode> guardDataList = new ArrayList<GuardUserInfoMode>();
    private LayoutInflater mInflater;
    private long mUserId;
    private FrameLayout mRootView;
    /**
     * True when the viewed user id equals the logged-in Variables.user_id; it is fixed by getUid
     * before any title or row is built.
     */
    private boolean isMe;

    /**
     * Puts the uid under "user_id", the key getUid reads back from args, and opens this fragment
     * through TerminalIAcitvity.
     */
    public static void show(Context context, long uid) {
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", uid);
        TerminalIAcitvity.show(context, GuardListFragment.class, bundle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.profile_guard_list_layout, null);
        // Must run before any title, right view or row is built, because they all read isMe.
        getUid();
        mGuardList = mRootView.findViewById(R.id.guard_list);
        mInflater = inflater;
        mGuardList.setRefreshable(false);
        // Registers the progress bar in the root view, which onEnterAnimationEnd shows and
        // operateView dismisses.
        initProgressBar(mRootView);
        mEmptyView = new EmptyErrorView(getActivity(), mRootView, mGuardList);
        mAdapter = new GuardListAdapter();
        mGuardList.setAdapter(mAdapter);
        return mRootView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        // Loading starts only after the enter animation, so the request does not compete with the
        // transition.
        if (isInitProgressBar()) showProgressBar();
        initData();
        super.onEnterAnimationEnd(animation);
    }

    /**
     * If args is null, mUserId stays 0, and isMe is true only when Variables.user_id is also 0.
     */
    private void getUid() {
        if (args != null) {
            mUserId = args.getLong("user_id");
        }
        isMe = mUserId == Variables.user_id ? true : false;
    }

    /**
     * Each non-null entry is parsed and kept when its remaining time is non-zero. operateView runs
     * whether or not the request succeeded, so a failed request still ends the spinner and shows
     * the empty state.
     */
    private void initData() {
        INetResponse getApplyWatchCountResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject result = (JsonObject) jsonValue;
                // Entries are read only when Methods.noError accepts both the request and the
                // result.
                if(Methods.noError(iNetRequest, result)){
                    JsonArray datas = result.getJsonArray("guardInfolist");
                    if (datas != null && datas.size() != 0) {
                        // The JSON array is copied into a JsonObject[] so it can be walked with a
                        // typed for-each loop.
                        JsonObject[] jsonArray = new JsonObject[datas.size()];
                        datas.copyInto(jsonArray);
                        for (JsonObject item : jsonArray) {
                            if (item != null) {
                                GuardUserInfoMode mode = GuardUserInfoMode.parseData(item);
                                if (mode != null && mode.guardRemainDays != 0) {//剩余时间为0的数据不展示
                                    guardDataList.add(mode);
                                }
                            }
                        }
                    }
                }
                operateView();
            }
        };
        ServiceProvider.getWardList(mUserId, false, getApplyWatchCountResponse);
    }

    /**
     * The response may arrive off the main thread, so the view work is posted to the application
     * handler. An empty list shows "没有数据呢". A non-empty list shows "没有网络" when Methods.checkNet
     * reports no network; otherwise the empty view is hidden.
     */
    private void operateView() {
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                if (guardDataList == null || guardDataList.size() == 0) {
                    mEmptyView.show(R.drawable.no_profit_data, "没有数据呢");
                } else {
                    if (!Methods.checkNet(getActivity(), false)) {
                        mEmptyView.show(R.drawable.common_ic_wuwangluo, "没有网络");
                    } else {
                        mEmptyView.hide();
                    }
                }
                mAdapter.notifyDataSetChanged();
                dismissProgressBar();
            }
        });
    }

    /**
     * Binds guardDataList rows. Each row's view holder is created once and stored as the view's
     * tag, so recycled views skip findViewById.
     */
    public class GuardListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return guardDataList == null ? 0 : guardDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GuardListViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.profile_guard_list_item_layout, null);
                holder = new GuardListViewHolder();
                holder.mHead = (AutoAttachRecyclingImageView) view.findViewById(R.id.head_img);
                holder.mRelationButton = (Button) view.findViewById(R.id.guard_relation_button);
                holder.mDeadLine = (TextView) view.findViewById(R.id.dead_line);
                holder.mName = (TextView) view.findViewById(R.id.user_name);
                holder.mGuardTime = (TextView) view.findViewById(R.id.guard_time);
                holder.divider = view.findViewById(R.id.guard_item_divider);
                holder.mVjIcon = view.findViewById(R.id.vj_icon);
                view.setTag(holder);
            } else {
                holder = (GuardListViewHolder) view.getTag();
            }
            // Only the last row hides its divider. Visibility is set both ways because a recycled
            // view may carry the other state.
            if (i == guardDataList.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            GuardUserInfoMode guardUserInfoMode = guardDataList.get(i);
            setData(holder, guardUserInfoMode);

            final GuardUserInfoMode mode = guardDataList.get(i);

            // Tapping the row, apart from its button, opens that guarded user's profile through
            // ProfileFragment2016.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment2016.show(getActivity(), mode.uid);
                }
            });

            return view;
        }
    }

    /**
     * Caches the child views of one row.
     */
    public class GuardListViewHolder {
        private AutoAttachRecyclingImageView mHead;
        private TextView mName;
        private TextView mGuardTime;
        private Button mRelationButton;
        private TextView mDeadLine;
        private View divider;
        private View container;
        private AutoAttachRecyclingImageView mVjIcon;
    }

    @Override
    public String onSetTitleString() {
        return isMe ? "我守护的主播" : "TA守护的主播";
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // The "设置" button logs an OpLog event and opens HouseSettingFragment; it is returned only
        // on the user's own list.
        TextView rightTextView = TitleBarUtils.getRightTextView(context, "设置");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpLog.For("Dk").lp("Ab").rp("Aa").submit();
                TerminalIAcitvity.show(getActivity(), HouseSettingFragment.class, null);
            }
        });
        return isMe ? rightTextView : null;
    }

    /**
     * Units for fromTimeToDays, where remaining time is counted in seconds: oneDay works out to
     * 86400.
     */
    int oneSecond = 1;
    int oneMinute = 60 * oneSecond;
    int oneHour = 60 * oneMinute;
    int oneDay = 24 * oneHour;

    /**
     * On the user's own list a row shows the start-to-end range and a remaining-time badge, and
     * its button offers to renew guarding. On someone else's list it shows only the start date
     * plus a follow-state button. The click listener is reattached on every bind, so a recycled
     * row always acts on its current item.
     */
    public void setData(GuardListViewHolder mHolder, GuardUserInfoMode mData) {
        mHolder.mHead.loadImage(mData.headUrl);
        mHolder.mName.setText(mData.uName);
        if (isMe) {
            // The string always contains " 至 ", which setSpanString relies on to colour that
            // character.
            setSpanString(mHolder.mGuardTime, formatTime(mData.guardStartTime) + " 至 " + formatTime(mData.guardEndTime));
            String leftDays = fromTimeToDays(mData.guardRemainDays);
            // An empty or null result from fromTimeToDays means the guard has expired.
            if (TextUtils.isEmpty(leftDays)) {
                mHolder.mDeadLine.setText("已到期");
                mHolder.mDeadLine.setBackgroundResource(R.drawable.common_btn_gray_normal);
                mHolder.mRelationButton.setText("开通守护");
                mHolder.mRelationButton.setBackgroundResource(R.drawable.common_btn_profile_white_normal);
            } else if ("不提示".equals(leftDays)) {
                mHolder.mDeadLine.setVisibility(View.GONE);
            } else {
                mHolder.mDeadLine.setVisibility(View.VISIBLE);
                mHolder.mDeadLine.setText(leftDays);
                mHolder.mDeadLine.setBackgroundResource(R.drawable.common_btn_red_normal);
                mHolder.mRelationButton.setText("继续守护");
                mHolder.mRelationButton.setBackgroundResource(R.drawable.common_btn_gold_selector);
            }
        } else {
            mHolder.mDeadLine.setVisibility(View.GONE);
            mHolder.mGuardTime.setTextColor(getResources().getColor(R.color.font_grey_a0));
            mHolder.mGuardTime.setText(formatTime(mData.guardStartTime) + " 开始守护");
            setRelationButtons(mHolder, mData);
        }
        // The badge is chosen in priority order: planet logo GIF, then live VIP logo, then star
        // icon.
        if (mData.planetType == 1 && !TextUtils.isEmpty(mData.planetLogoUrl)) {
            Methods.loadGifAnim(mHolder.mVjIcon, mData.planetLogoUrl, -1);
            mHolder.mVjIcon.setVisibility(View.GONE);
        } else if (mData.liveVipState == 1 && !TextUtils.isEmpty(mData.liveVipNewLogoWithMargin)) {
            mHolder.mVjIcon.loadImage(mData.liveVipNewLogoWithMargin);
            mHolder.mVjIcon.setVisibility(View.GONE);
        } else if (mData.isStar) {
            mHolder.mVjIcon.setImageResource(R.drawable.common_s_icon_32_32);
            mHolder.mVjIcon.setVisibility(View.GONE);
        } else {
            mHolder.mVjIcon.setVisibility(View.GONE);
        }

        mHolder.mRelationButton.setOnClickListener(getRelationButtonClick(mData));
    }

    /**
     * The button is hidden when the row is the logged-in user. Any status other than the four
     * listed leaves the recycled button's previous text and background.
     */
    private void setRelationButtons(GuardListViewHolder holder, GuardUserInfoMode mData) {
        if (mData.uid == Variables.user_id) {
            holder.mRelationButton.setVisibility(View.GONE);
            return;
        }
        holder.mRelationButton.setVisibility(View.VISIBLE);
        if (mData.mRelationStatus == RelationStatus.APPLY_WATCH) {
            holder.mRelationButton.setText("已申请...");
            holder.mRelationButton.setBackgroundResource(R.drawable.common_white_normal);
        } else if (mData.mRelationStatus == RelationStatus.NO_WATCH) {
            holder.mRelationButton.setText("关注");
            holder.mRelationButton.setBackgroundResource(R.drawable.common_btn_gold_selector);
        } else if (mData.mRelationStatus == RelationStatus.DOUBLE_WATCH) {
            holder.mRelationButton.setText("互相关注");
            holder.mRelationButton.setBackgroundResource(R.drawable.common_white_normal);
        } else if (mData.mRelationStatus == RelationStatus.SINGLE_WATCH) {
            holder.mRelationButton.setText("已关注");
            holder.mRelationButton.setBackgroundResource(R.drawable.common_white_normal);
        }
    }

    /**
     * On the user's own list the button logs an event and opens the guard purchase page for that
     * anchor with source 9. Otherwise, NO_WATCH starts a follow, SINGLE_WATCH or DOUBLE_WATCH asks
     * to unfollow, and APPLY_WATCH does nothing.
     */
    private View.OnClickListener getRelationButtonClick(final GuardUserInfoMode item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMe) {
                    OpLog.For("Dk").lp("Ca").rp("Aa").submit();
                    UrlConcatUtil.jumpToBuyGuardH5(getActivity(), Variables.user_id, item.uid, 9);
                    return;
                }
                if (item.mRelationStatus == RelationStatus.NO_WATCH) {
                    RelationUtils.clickOnNoWatch(getActivity(), item.uid, true, new IRelationCallback() {
                        @Override
                        public void onHandleRelation(boolean success, RelationStatus status, JsonObject jsonObject) {
                            if (success) {
                                if (status == RelationStatus.APPLY_WATCH) {
                                    // A follow that turns into a pending request also sets
                                    // ahasRequestB, matching the way parseData derives
                                    // APPLY_WATCH.
                                    item.ahasRequestB = true;
                                }
                                item.mRelationStatus = status;
                                // The callback thread is not guaranteed, so the redraw is posted
                                // with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }, "3G_ANDROID_PROFILE");
                } else if (item.mRelationStatus == RelationStatus.SINGLE_WATCH || item.mRelationStatus == RelationStatus.DOUBLE_WATCH) {
                    showDelFriendDialog(item);
                }
            }
        };
    }

    /**
     * The prompt reads "解除关系" only when main privacy is off and the follow is mutual. On confirm,
     * the privacy setting is read again at click time and passed to
     * RelationUtils.clickOnDoubleWatch.
     */
    private void showDelFriendDialog(final GuardUserInfoMode item) {
        String custructString = "确定取消对ta的关注？";
        boolean privacySetting = SettingManager.getInstance().getMainPrivacy();
        if (!privacySetting && item.mRelationStatus == RelationStatus.DOUBLE_WATCH) {
            custructString = "确定解除与ta的关系？";
        }
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
        builder.setMessage(custructString).setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelationUtils.clickOnDoubleWatch(item.uid, SettingManager.getInstance().getMainPrivacy(), true, true, new IRelationCallback() {
                    @Override
                    public void onHandleRelation(boolean success, RelationStatus status, JsonObject jsonObject) {
                        if (success) {
                            // The row's own object is updated, so the rebind picks up the new
                            // status and button.
                            item.mRelationStatus = status;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            }
        })
                .create()
                .show();
    }

    /**
     * The whole text is drawn at 11 size units, and only the character found by indexOf is
     * recoloured grey; indexOf gives the offset of its first occurrence.
     */
    private void setSpanString(TextView textView, String pureStr) {
        SpannableString spanTime = new SpannableString(pureStr);
        // 33267 为 '至'
        int first = pureStr.indexOf(33267);
        spanTime.setSpan(new AbsoluteSizeSpan(Methods.computePixelsTextSize(11)),
                0, pureStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTime.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_grey_a0)),
                first, first + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanTime);
    }

    /**
     * The long is boxed, and DateFormat reads a Number as milliseconds since the epoch. The user's
     * own list adds hours and minutes.
     */
    public String formatTime(long time) {
        String timeFormat = isMe ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        return sdf.format(time);
    }

    /**
     * Converts seconds into a badge. Example: 5400 gives days 0, hours 1, minutes round(1800/60) =
     * 30, so the result is "还有1小时30分钟到期". 90061 gives days 1, so "1天到期". Any value over 7 days
     * returns the "不提示" marker, which makes setData hide the badge. 0 returns "", and something
     * under 30 seconds rounds to 0 minutes and returns null; setData treats both as expired.
     */
    private String fromTimeToDays(float time) {
        if (time == 0) {
            return "";
        }
        long days = (long) (time / oneDay);//天
        long hours = (long) ((time - days * oneDay) / oneHour);//小时
        long minutes = Math.round((time - days * oneDay - hours * oneHour) / oneMinute);//四舍五入分钟
        StringBuilder buider = new StringBuilder();
        if (days > 7) {
            return "不提示";
        } else if (days > 0) {
            return buider.append(days + "天到期").toString();
        } else if (hours > 0 && minutes > 0) {
            buider.append("还有" + hours + "小时" + minutes + "分钟到期");
        } else if (hours > 0 && minutes <= 0) {
            buider.append("还有" + hours + "小时到期");
        } else if (minutes > 0 && hours <= 0) {
            buider.append("还有" + minutes + "分钟到期");
        } else {
            return null;
        }
        return buider.toString();
    }

}
