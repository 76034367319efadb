/*
 * Builds and fills the view for one newsfeed list item. The constructor inflates a shared shell
 * layout, fills its stub with a container layout chosen by the caller, and looks up the head,
 * title, like, comment and interaction views once. bindViews then fills those views from a
 * NewsfeedEvent, so one binder can be rebound to many events as the list scrolls. Subclasses add
 * their own views through initCustomViews and bindCustomViews, which run last in each phase. Like
 * state flows through a LikeCountUpdater registered with LikeManager; its callbacks move to the UI
 * thread and redraw the like icon, count and liker avatars. For events flagged mIsXiang, timed
 * runnables posted on the application handler drive an upload progress bar.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gift.GiftMenuUtils;
import com.obvadex.renren.android.gift.listener.OnSendGiftSuccessListener;
import com.obvadex.renren.android.gift.model.GiftChampionInfo;
import com.obvadex.renren.android.img.ImageController;
import com.obvadex.renren.android.like.AbsLikeUiUpdater;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeListFragment;
import com.obvadex.renren.android.like.LikeManager;
import com.obvadex.renren.android.like.LikeOnClickListener;
import com.obvadex.renren.android.like.LikeOnTouchListener;
import com.obvadex.renren.android.like.LikeUser;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.newsfeed.LongClickMenuListener;
import com.obvadex.renren.android.newsfeed.NewsfeedContentFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedContentRecommendFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedHeadView;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedLikeItemView;
import com.obvadex.renren.android.newsfeed.NewsfeedMorePW;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.newsfeed.interaction.FeedSocialInteractionFragment;
import com.obvadex.renren.android.profile.ProfileSubFragment;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.fragment.PersonalDynamicFragment;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.topic.TopicCollectionFragment;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.ClearMovementMethod;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.CollapsibleTextView;
import com.obvadex.renren.android.view.CompoundDrawablesTextView;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns exactly one inflated rootView. Fields such as event, plugText and focusBtn
 * change as events are rebound, so later steps in bindViews read state that earlier steps wrote.
 */
public abstract class NewsfeedViewBinder {

    private final String TAG = "NewsfeedViewBinder";

    /**
     * bindHeadRegion treats a feed whose origin page id equals either of these constants as having
     * no origin title.
     */
    public final static long IPHONE_PAGE_ID = 600002551;
    public final static long ANDROID_PAGE_ID = 600006117;

    protected BaseFragment fragment;
    protected BaseActivity activity;

    protected NewsfeedEvent event;

    protected NewsfeedHeadView.OnHeaderClickListener headClickListener;

    protected NewsfeedImageHelper imageHelper;
    protected ClipboardManager clipboardManager;

    protected ImageController mImageController = ImageController.getInstance();

    //全局共用区域
    public View rootView;
    protected View headLayout;
    protected NewsfeedHeadView headRegion;
    protected CompoundDrawablesTextView plugText;
    protected View interActionRegion;

    //与父类用法不同的区域
    public CollapsibleTextView titleText;

    //container中定制区域
    public LinearLayout commentRegion;

    /**
     * 是否是分享
     */
    public boolean isShare = false;

    /**
     * 点赞列表重构新增控件区域*
     */
    private FrameLayout likeRegion;
    private TextView likeUserCountView;
    public RelativeLayout likeUserCountLayout;
    private TextView likeUserCountTV; //总赞个数
    private NewsfeedLikeItemView like_No1_View; //赞一个头像view

    protected ImageView likeCountIcon;
    public TextView commentCountText;
    public TextView shareCountText;
    public TextView giftCountText;
    private LinearLayout buttonsLayout;
    public LinearLayout likeCountLayout;
    private TextView tvLikeCount;
    public TextView etCommentText;
    protected TextView focusBtn;
    protected View xiangStateView;
    private ImageView focusIV;
    /**
     * These upload-progress and delete views are looked up in initHeadRegion. bindViews and
     * bindInterActionRegion use them without null checks, so the shared layout must provide them.
     */
    LinearLayout lyDelete;
    RelativeLayout lyProgress;
    TextView txStatus;
    ProgressBar progressBar;
    View showGrayLayer;
    private ImageView mProgressStatus;


    //头像右上左按钮
    protected ImageView menuBtn;
    private ImageView actionBtn;

    //赞的事件
    public LikeOnClickListener likeOnClickListener;
    public LikeOnTouchListener likeOnTouchListener;

    /**
     * non container
     **/
    private ArrayList<View> recycleViews = new ArrayList<>();

    /**
     * 时间
     */
    private TextView timeText;

    /**
     * 坐标
     */
    public int position;

    /**
     * The horizontal step between liker avatars and the number of avatars that fit in one row. The
     * static initializer at the end of the class computes both once, when the class loads.
     */
    private static int LIKE_HEAD_ITEM_WIDTH;
    private static int MAX_LIKE_USER;
    private ViewStub vContainer;
    /**
     * Set through setFromNewsfeedWithoutLoginFragment and read only by
     * initFocusBtnInNewsfeedWithoutLoginFragment.
     */
    private boolean isFromNewsfeedWithoutLoginFragment = false;

    /**
     * 是否绑定了新的event
     */
    public boolean isChanged;

    /**
     * Reset to false on every tap of the focus button. Set to true on the UI thread only after the
     * follow request reports success.
     */
    protected boolean isFocusSuccess;

    private long likeUserId_No_1 = -1;
    private int likeUserLikeCount_No_1 = -1;
    private int likeUserTotalCount = -1;

    /**
     * Same as the three-argument constructor with isShare false, so the title comes from
     * getTitleText rather than the share reason.
     */
    public NewsfeedViewBinder(int containerRes, BaseFragment fragment) {
        this(containerRes, fragment, false);
    }

    /**
     * With no fragment, the current activity from VarComponent is used instead. The activity must
     * be non-null, because the clipboard service is fetched from it straight away.
     */
    public NewsfeedViewBinder(int containerRes, BaseFragment fragment, boolean isShare) {
        this.fragment = fragment;
        if (fragment != null) {
            activity = fragment.getActivity();
        } else {
            activity = VarComponent.getCurrentActivity();
        }
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        rootView = View.inflate(activity, R.layout.adapter_base, null);
        vContainer = (ViewStub) rootView.findViewById(R.id.vContainer);
        // The stub's layout must be set before inflate(). Inflating replaces the stub in the
        // hierarchy, so the container's views become descendants of rootView and findViewById can
        // reach them in initViews.
        vContainer.setLayoutResource(containerRes);
        vContainer.inflate();
        this.isShare = isShare;
        imageHelper = NewsfeedImageHelper.getInstance();
        // initViews calls the abstract initCustomViews from this superclass constructor. Subclass
        // field initializers have not run yet at that point, so a subclass must not rely on them
        // inside initCustomViews.
        initViews(rootView);
    }

    public void setFromNewsfeedWithoutLoginFragment(boolean is) {

        isFromNewsfeedWithoutLoginFragment = is;

    }

    /**
     * Looks up shared regions in this order: head, title, like list, comment, interaction, then
     * the subclass's custom views. The comment region starts hidden and nothing in this class
     * shows it again.
     */
    private void initViews(View rootView) {
        initHeadRegion(rootView);
        initTitleRegion(rootView);
        initLikeListRegion(rootView);
        commentRegion = (LinearLayout) rootView.findViewById(R.id.layout_comment);
        if (commentRegion != null) {
            commentRegion.setVisibility(View.GONE);
        }
        interActionRegion = rootView.findViewById(R.id.feed_interaction_buttons);
        initInterActionRegion(interActionRegion);
        initCustomViews(rootView);
    }

    /**
     * isChanged compares references, so rebinding the same event object gives false even if its
     * contents changed. bindHeadRegion must run before initFocusRegion, because the focus icon
     * delegates its clicks to focusBtn, which setFocusBtn inflates.
     */
    public final void bindViews(final NewsfeedEvent newsfeedEvent) {
        this.isChanged = this.event != newsfeedEvent;
        this.event = newsfeedEvent;
        // The root click listener is replaced on each bind so it captures the current event.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemLayout(newsfeedEvent, v);
            }
        });
        if (headRegion != null) {
            bindHeadRegion(newsfeedEvent);
        }
        if (titleText != null) {
            bindTitleRegion(newsfeedEvent);
        }
        if (interActionRegion != null) {
            bindInterActionRegion(newsfeedEvent);
        }
        //插条
        bindPlugBarRegion(newsfeedEvent);
        bindCustomViews(newsfeedEvent);
        initFocusRegion();

        // The retry icon reads the field event when tapped, so it resends the group request for
        // whichever event is bound at that moment.
        mProgressStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueueManager.getInstance().sendGroupRequest(event.groupId);
            }
        });

    }

    /**
     * Every tap on the item body goes through here, whether on the root, the head area or a
     * plain-text span in the title. It marks the item with click type 4, then forwards the click
     * to the event's own item click listener.
     */
    private void clickItemLayout(NewsfeedEvent newsfeedEvent, View view) {
        newsfeedEvent.getItem().setClickType(4);
        newsfeedEvent.getOnItemClick().onClick(view);
    }

    /**
     * Tag 0, or any tag shown inside NewsfeedContentRecommendFragment, hides the plug bar. Tags 1,
     * 2, 3, 4 and 6 get a default title and icon, and any other tag hides the bar. For example,
     * tag 4 on a type 1113 item switches to the live-video title and icon.
     */
    protected void bindPlugBarRegion(NewsfeedEvent newsfeedEvent) {
        int plugTag = newsfeedEvent.getItem().getFeedTag();
        if (plugTag == 0 || fragment instanceof NewsfeedContentRecommendFragment) {
            if (plugText != null) {
                plugText.setVisibility(View.GONE);
            }
            return;
        }
        // A ViewStub can inflate only once, and afterwards it is no longer in the hierarchy, so
        // the inflated view is cached in plugText and reused on later binds.
        if (plugText == null) {
            plugText = (CompoundDrawablesTextView) ((ViewStub) rootView.findViewById(R.id.plug_bar_stub)).inflate();
        }
        plugText.setVisibility(View.VISIBLE);
        if (plugTag == 1) { //关注内容
            setPlugContent(newsfeedEvent, "关注内容", R.drawable.newsfeed_plug_icon, false);
        } else if (plugTag == 2) { //推荐
            setPlugContent(newsfeedEvent, "推荐", R.drawable.newsfeed_icon_recommend_feed, false);
        } else if (plugTag == 3) { //原创红人推荐
            setPlugContent(newsfeedEvent, "原创红人推荐", R.drawable.newsfeed_icon_hongren_feed, true);
        } else if (plugTag == 4) { //热门推荐
            String plugTitle = "热门推荐";
            int plugIcon = R.drawable.newsfeed_recommend_plug_default_icon;
            if (newsfeedEvent.getItem().getType() == 1113) {
                plugTitle = "实时视频直播推荐";
                plugIcon = R.drawable.newsfeed_icon_recommend_live;
            }
            setPlugContent(newsfeedEvent, plugTitle, plugIcon, true);
        } else if (plugTag == 6) { //过往的今天
            setPlugContent(newsfeedEvent, "过往的今天", R.drawable.newsfeed_icon_recommend_pass, true);
        } else {
            plugText.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty plug title from the item overrides the default. Only when needDeleteIcon is set
     * does the right drawable show the delete icon, and a tap on that drawable runs the event's
     * delete handler for this item, with plugText as the clicked view.
     */
    private void setPlugContent(final NewsfeedEvent newsfeedEvent, String defaultPlugTitle, int plugIcon, boolean needDeleteIcon) {
        if (this.plugText == null) {
            return;
        }
        String plugTitle = newsfeedEvent.getItem().getPlugTitle();
        this.plugText.setText(!TextUtils.isEmpty(plugTitle) ? plugTitle : defaultPlugTitle);
        this.plugText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                needDeleteIcon ? R.drawable.newsfeed_recommend_delete_icon : 0, 0);
        if (needDeleteIcon) {
            this.plugText.setDrawableClickListener(new CompoundDrawablesTextView.DrawableClickListener() {
                @Override
                public void onClick(CompoundDrawablesTextView.DrawableClickListener.DrawablePosition target) {
                    switch (target) {
                        case RIGHT:
                            newsfeedEvent.getDeleteOnclick(newsfeedEvent.getItem()).onClick(plugText);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The layout's view lookups must stay here even when they belong to the progress area, because
     * the interaction code assumes they are already set. Giving lyDelete a listener makes it
     * clickable, so taps on it are consumed there instead of reaching rootView's item click.
     */
    protected void initHeadRegion(View view) {
        if (view == null) {
            return;
        }
        headRegion = (NewsfeedHeadView) view.findViewById(R.id.newsfeed_head_region);
        headLayout = rootView.findViewById(R.id.newsfeed_item_region_head_layout);
        moreBtn = (SelectorImageView) view.findViewById(R.id.head_more_btn);
        showGrayLayer = view.findViewById(R.id.showGrayLayer);
        lyProgress = (RelativeLayout) rootView.findViewById(R.id.lyProgress);
        mProgressStatus = (ImageView) rootView.findViewById(R.id.progressStatus);
        txStatus = (TextView) rootView.findViewById(R.id.txStatus);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        lyDelete = (LinearLayout) rootView.findViewById(R.id.lyDelete);
        lyDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * For the origin text, a recommended feed (tag 4) uses the item's explanation. Otherwise a
     * non-empty origin title is used, unless the page id is one of the two constants. Types 501
     * and 708 get an empty string, and any other type falls back to getDefaultShareText.
     */
    protected void bindHeadRegion(final NewsfeedEvent newsfeedEvent) {
        final NewsfeedItem item = newsfeedEvent.getItem();
        LinkedHashMap<String, OnClickListener> menuActionMap = newsfeedEvent.getMenuActionMap();
        boolean isIphone = item.getOriginPageId() == ANDROID_PAGE_ID || item.getOriginPageId() == IPHONE_PAGE_ID;
        boolean originTitle = TextUtils.isEmpty(item.getOriginTitle()) || isIphone ? false : true;
        String originText;
        if (item.getFeedTag() == 4) {
            originText = item.getExplanation();
        } else if (originTitle) {
            originText = item.getOriginTitle();
        } else if (newsfeedEvent.getItem().getType() == 501
                || newsfeedEvent.getItem().getType() == 708) {
            originText = "";
        } else {
            originText = getDefaultShareText(newsfeedEvent);
        }
        int has_menu = 0;

        if (menuActionMap != null) {
            has_menu = menuActionMap.size();
        }
        // Gives the head view the avatar, frame, badges, name, planet and VIP data, formatted time
        // span, place name, official logo and privacy level in a single call.
        headRegion.setData(item.getHeadUrl(), item.getHeadFrameUrl(), item.isAnchor(), item.isStar(), item.getActorName(), item.isPlanetType(),
                item.getPlanetLogoUrl(), item.getVipIconUrl(), newsfeedEvent.getTimeSpan().toString(), item.getNameByPoi(), item.getOfficialLogo(),
                item.getPrivacyLevel());
        // Avatar taps go through getHeadOnclickListener. A long press on the name opens the copy
        // menu for the actor's name. A tap on the VIP badge opens the VIP dialog with from-type 6
        // in its bundle.
        headClickListener = new NewsfeedHeadView.OnHeaderClickListener() {

            @Override
            public void onImageClick() {
                getHeadOnclickListener(item).onClick(headRegion);
            }

            @Override
            public void onNameLongClick() {
                getLongClickListener(item.getActorName()).onLongClick(headRegion);
            }

            @Override
            public void onVipClick() {
                Bundle bundle = new Bundle();
                bundle.putInt("live_vip_from_type_key", 6);
                LiveVipService.showLiveVipDialog(activity, true, null, bundle);
            }
        };
        // Taps elsewhere on the head read the field event. That field is the same object as
        // newsfeedEvent, because bindViews assigns it before calling this method.
        headRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemLayout(event, v);
            }
        });
        headRegion.setOnHeaderClickListener(headClickListener);

        setFocusBtn(newsfeedEvent);



        // Recommended live feeds (tag other than 0 and type 1113) hide the more button and drop
        // its listener. All other feeds get a listener that logs the tap and opens NewsfeedMorePW
        // at the bottom of the screen, as wide as the portrait screen, with a new LikeCountUpdater
        // for the item.
        if (newsfeedEvent.getItem().getFeedTag() != 0 && newsfeedEvent.getItem().getType() == 1113) {
            moreBtn.setVisibility(View.GONE);
            moreBtn.setOnClickListener(null);
        } else {
            moreBtn.setVisibility(View.VISIBLE);
            if (headClickListener != null) {
                moreBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OpLog.For("At").lp("Ac").submit();
                        NewsfeedMorePW newsfeedMorePW = new NewsfeedMorePW(activity, newsfeedEvent, NewsfeedMorePW.from_newsfeed,
                                new LikeCountUpdater(item.getLikeData(), activity),
                                Variables.screenWidthForPortrait, ViewGroup.LayoutParams.WRAP_CONTENT);
                        newsfeedMorePW.showAtLocation(moreBtn, Gravity.BOTTOM, 0, 0);
                    }
                });
            }
        }
    }

    /**
     * Shows the focus button only for the logged-out newsfeed. On ACTION_DOWN it stores a
     * one-element JSON array holding the actor id, which replaces whatever string was stored
     * before, and returns true to consume the touch. Moves and every other action return false.
     */
    public void initFocusBtnInNewsfeedWithoutLoginFragment(final NewsfeedEvent newsfeedEvent) {
        Log.i("yj", "isComeFromWithoutLogin:" + isFromNewsfeedWithoutLoginFragment);

        TextView tvFocusBtn = (TextView) rootView.findViewById(R.id.foucus_without_login_btn);

        if (isFromNewsfeedWithoutLoginFragment) {

            if (tvFocusBtn != null) {
                tvFocusBtn.setVisibility(View.VISIBLE);
                tvFocusBtn.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                OpLog.For("Zh").lp("Ca").submit();

                                NewsfeedItem item = newsfeedEvent.getItem();
                                //在这里把关注了的好友id 记录一下
                                Log.i("yj", "focusTargetId=" + item.getActorId());
                                try {
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("focusTargetId", item.getActorId());
                                    jsonArray.put(jsonObject);
                                    SettingManager.getInstance().setFocusInfoForWithoutLoginString(jsonArray.toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                return true;
                            case MotionEvent.ACTION_MOVE:
                                return false;
                            default:
                                return false;
                        }
                    }
                });

            }

        } else {
            if (tvFocusBtn != null) {
                tvFocusBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only feed tags 3 and 4 get a focus button. The stub is inflated once and cached, the
     * button's text follows the event's relation status, and this method leaves it GONE.
     * isShowFocusBtn records whether the current event qualifies.
     */
    private void setFocusBtn(final NewsfeedEvent newsfeedEvent) {
        final NewsfeedItem item = newsfeedEvent.getItem();
        if (item.getFeedTag() == 3 || item.getFeedTag() == 4) {
            if (focusBtn == null) {
                focusBtn = (TextView) ((ViewStub) rootView.findViewById(R.id.focus_stub)).inflate();
            }
            isShowFocusBtn = true;
            focusBtn.setVisibility(View.GONE);
            RelationUtils.updateTvByStatus(focusBtn, newsfeedEvent.relationStatus);

            focusBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFocusSuccess = false;
                    // The tap does nothing unless the actor is currently unwatched. Once a follow
                    // succeeds, the stored status changes, so later taps send no second request.
                    if (newsfeedEvent.relationStatus != RelationStatus.NO_WATCH) {
                        return;
                    }
                    IRelationCallback callback = new IRelationCallback() {
                        @Override
                        public void onHandleRelation(boolean isSuccess, RelationStatus status, JsonObject result) {
                            // The callback may arrive off the main thread, so view updates are
                            // posted through the current activity's runOnUiThread. The new status
                            // is saved on the event, so rebinding the same event shows the
                            // followed state.
                            if (isSuccess) {
                                newsfeedEvent.relationStatus = status;
                                VarComponent.getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isFocusSuccess = true;
                                        // While the focus icon is visible, it switches to the
                                        // followed image, and one second later both the icon and
                                        // the like count layout are hidden.
                                        if (focusIV.getVisibility() == View.VISIBLE) {
                                            focusIV.setImageResource(R.drawable.feed_btn_yes_focus);
                                            rootView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Methods.setViewVisible(focusIV, false);
                                                    Methods.setViewVisible(likeCountLayout, false);
                                                }
                                            }, 1000);
                                        }
                                        rootView.invalidate();
                                        RelationUtils.updateTvByStatus(focusBtn, newsfeedEvent.relationStatus);
                                    }
                                });
                            }
                        }
                    };

                    // Star recommendations (tag 3) always send the fixed tag. Other feeds send
                    // their button tag, except recommended live feeds (tag 4 and type 1113), which
                    // send the live tag.
                    String tag = item.getFeedTag() == 3 ? "3G_ANDROID_FEED_STAR" : item.getButtonTag();

                    if (newsfeedEvent.getItem().getFeedTag() == 4 && newsfeedEvent.getItem().getType() == 1113) {
                        tag = "3G_ANDROID_LIVEABINDFEED"; //实时视频直播推荐
                    }

                    RelationUtils.sendWatchOrRequest(VarComponent.getCurrentActivity(), item.getActorId(), false, callback, new String[]{tag});
                }
            });
        } else {
            isShowFocusBtn = false;
            if (focusBtn != null) {
                focusBtn.setVisibility(View.GONE);
            }
        }
    }

    private String getPrivacyText(NewsfeedItem item) {

        int feedType = item.getType();
        String privacyText = null;
        if (feedType == 502
                || feedType == 701
                || feedType == 709
                || feedType == 9002
                || feedType == 1011) {
            getPrivacyText(item.getPrivacyLevel(), item.getActorId());
        }
        return privacyText;
    }

    /**
     * Returns null for the signed-in user's own feeds and for any level other than 0, 7 or -1. For
     * example, level 7 on another user's feed gives the user-defined visibility string.
     */
    public static String getPrivacyText(int privacyLevel, long actorId) {
        long userId = Variables.user_id;
        String privacyText = null;
        if (actorId == userId) {
            return privacyText;
        }
        if (privacyLevel == 0) {
            //好友可见
            privacyText = NewsfeedUtils.getString(R.string.publisher_privacy_photo_friends_can_see);
        } else if (privacyLevel == 7) {
            //部分可见
            privacyText = NewsfeedUtils.getString(R.string.publisher_privacy_user_defined);
        } else if (privacyLevel == -1) {
            //仅自己可见
            privacyText = NewsfeedUtils.getString(R.string.publisher_privacy_photo_self_can_see);
        }
        return privacyText;
    }

    /**
     * The tap does nothing when the page already shows the actor's own profile, in either
     * UserFragment2 or ProfileSubFragment, and always does nothing inside PersonalDynamicFragment.
     * An actor id of 0 is ignored as well.
     */
    protected OnClickListener getHeadOnclickListener(final NewsfeedItem item) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment instanceof UserFragment2) {
                    if (((UserFragment2) fragment).getOwnerId() == item.getActorId()) {
                        return;
                    }
                }
                if (fragment instanceof ProfileSubFragment) {
                    if (((ProfileSubFragment) fragment).getOwnerId() == item.getActorId()) {
                        return;
                    }
                }

                if (fragment instanceof PersonalDynamicFragment) {
                    return;
                }

                if (item.getActorId() != 0) {
                    if (NewsfeedEvent.isRecommendFeed(item)) {
                        OpLog.For("Hc").lp("HOMERECOM").submit();
                    }

                    //统计
                    if (fragment != null && ("PoiNewDetailListFragment".equals(fragment.getClass().getSimpleName()))) {
                        //统计poi feed页面点击用户头像即进入profile页
                        NewsfeedUtils.getProfileStatistics(6);
                    } else {
                        // For every fragment other than the POI detail list, matched by simple
                        // class name, the profile statistics object gets the feed id and the feed
                        // type.
                        JsonObject extensionInfo = NewsfeedUtils.getProfileStatistics(1);
                        extensionInfo.put("feedid", item.getId());
                        extensionInfo.put("stype", item.getType());
                    }

                    PersonalActivity.startPersonalActivity(activity, item.getActorId());

                }
            }
        };
    }


    /**
     * titleText is set only when the found view is a CollapsibleTextView. Otherwise it stays null,
     * and bindViews skips bindTitleRegion.
     */
    protected void initTitleRegion(View view) {
        if (view == null) {
            return;
        }
        View titleTextParent = view.findViewById(R.id.text_view_title);
        if (titleTextParent instanceof CollapsibleTextView) {
            titleText = (CollapsibleTextView) titleTextParent;
        }
    }

    /**
     * Subclasses override this to change where a non-share binder gets its title.
     */
    protected SpannableStringBuilder getTitleText(NewsfeedEvent newsfeedEvent) {
        return newsfeedEvent.getItem().getSpannableTitle();
    }

    /**
     * Share binders show the share reason, and only when the item carries the share flag; other
     * binders use getTitleText. A null or empty result hides the title view.
     */
    protected void bindTitleRegion(final NewsfeedEvent newsfeedEvent) {
        if (titleText == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(newsfeedEvent.getItem().getTitle());
        SpannableStringBuilder text = null;

        if (this.isShare) {
            //如果是转播的话，则取分享理由作为标题
            if (newsfeedEvent.getItem().isShareFlag()) {
                text = newsfeedEvent.getItem().getSpannableShareReason();
            } else {
                text = null;
            }
        } else {
            text = getTitleText(newsfeedEvent);
        }
        if (!TextUtils.isEmpty(text)) {
            titleText.setVisibility(View.VISIBLE);
            // Feeds flagged mIsXiang get ClearMovementMethod; all others get
            // CustomLinkMovementMethod, which lets link spans receive taps.
            if (newsfeedEvent.mIsXiang) {
                titleText.setMovementMethod(ClearMovementMethod.getInstance());
            } else {
                titleText.setMovementMethod(CustomLinkMovementMethod.getInstance());
            }
            titleText.setOnLongClickListener(getLongClickListener(text.toString()));
            // Taps on plain text, outside any link span, go to clickItemLayout, so tapping the
            // title opens the item just as tapping its body does.
            titleText.setClickableSpan(new TextViewClickableSpan(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickItemLayout(newsfeedEvent, v);
                }
            }));

            if (newsfeedEvent.getItem() != null
                    && (newsfeedEvent.getItem().getType() == 4002
                    || newsfeedEvent.getItem().getType() == 502
                    || newsfeedEvent.getItem().getType() == 2008
                    || newsfeedEvent.getItem().getType() == 9002
                    || newsfeedEvent.getItem().getType() == 1620
                    || newsfeedEvent.getItem().getType() == 2060)
                    && newsfeedEvent.getItem().getForwardStatusId() == 0) {
                titleText.setCollapsibleText(RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), text, newsfeedEvent.getItem()),
                        newsfeedEvent.getItem().getId(), 5);
            } else {
                titleText.setCollapsibleText(RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), text, newsfeedEvent.getItem()),
                        newsfeedEvent.getItem().getId(), 5);
            }
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the liker summary opens FeedSocialInteractionFragment for the event that is bound
     * when the tap happens, because it reads the field event rather than a captured value.
     */
    protected void initLikeListRegion(View view) {
        if (view == null) {
            return;
        }
        likeRegion = (FrameLayout) view.findViewById(R.id.layout_like);
        likeUserCountView = (TextView) view.findViewById(R.id.like_user_count);

        likeTotalCountTv = (TextView) view.findViewById(R.id.like_total_count);
        likeUserCountLayout = (RelativeLayout) view.findViewById(R.id.like_user_count_layout);
        likeUserCountTV = (TextView) view.findViewById(R.id.like_user_count_tv);
        like_No1_View = (NewsfeedLikeItemView) view.findViewById(R.id.like_user_count_No_1_view);

        if (likeUserCountLayout != null) {
            likeUserCountLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedSocialInteractionFragment.show(activity, event.getId(), event.getItem(), 1);
                }
            });
        }
    }

    /**
     * Called from LikeCountUpdater on the UI thread whenever like data changes. A null like
     * object, an empty gid or an empty liker list hides both the avatar row and the summary
     * layout.
     */
    protected void setLikeList(final LikeData likeData) {
        if (likeRegion == null) {
            return;
        }
        if (likeData == null || TextUtils.isEmpty(likeData.getGid())) {
            Methods.setViewVisible(likeRegion, false);
            Methods.setViewVisible(likeUserCountLayout, false);
            return;
        }

        List<LikeUser> temp = likeData.getLikeUsers();
        int likeCount = likeData.getLikeCount();

        int likeUserSize = 0;
        if (temp != null && temp.size() > 0) {
            likeUserSize = temp.size();
        }
        if (likeUserSize == 0) {
            Methods.setViewVisible(likeRegion, false);
            Methods.setViewVisible(likeUserCountLayout, false);
            return;
        }
        // When the first liker is non-null, the method hides the summary layout, avatar row and
        // count label. It fills the top-liker view with that user's avatar and formatted like
        // count, writes the formatted total to likeUserCountTV, and returns. The avatar-row code
        // below runs only when the first entry is null.
        LikeUser likeUser_NO1 = temp.get(0);
        if (likeUser_NO1 != null) {
            Methods.setViewVisible(likeUserCountLayout, false);
            Methods.setViewVisible(likeRegion, false);
            Methods.setViewVisible(likeUserCountView, false);

            String userLikeCount = Methods.getLikeCount(likeUser_NO1.likeCount);
            like_No1_View.setData(likeUser_NO1.headUrl, userLikeCount, false, 0);

            likeUserCountTV.setText(Methods.getLikeCount(likeCount));
            return;
        }

        // showSize is the smaller of the liker count and MAX_LIKE_USER. The region keeps one
        // leading child, so avatar i sits at child index i + 1.
        int showSize = likeUserSize < MAX_LIKE_USER ? likeUserSize : MAX_LIKE_USER;
        int childCount = likeRegion.getChildCount();// 1(point) + showSize
        if (childCount < showSize + 1) {
            // Adds only the missing avatars. For example, with one child and showSize 3, it adds i
            // = 0, 1 and 2 at left margins of zero, one and two item widths, giving four children
            // in all.
            for (int i = childCount - 1; i < showSize; i++) {
                likeRegion.addView(getLikeChildView(i));
                Log.d("wht", "add like view, i is " + i);
            }
        } else {
            // Hides surplus avatars left from an earlier, longer bind. With six children and
            // showSize 3, children 4 and 5 are hidden while children 1 to 3 are reused.
            for (int i = showSize + 1; i < childCount; i++) {
                Methods.setViewVisible(likeRegion.getChildAt(i), false);
            }
        }

        for (int i = 0; i < showSize; i++) {
            View view = likeRegion.getChildAt(i + 1);

            // A child that is not a NewsfeedLikeItemView is logged and skipped rather than cast.
            if (!(view instanceof NewsfeedLikeItemView)) {
                Log.e(TAG, "likeRegion.getChildAt()  at postion " + i + " is not  newsfeedLikeItemViewHolder");
                continue;
            }

            NewsfeedLikeItemView likeItemView = (NewsfeedLikeItemView) view;
            Methods.setViewVisible(likeItemView, true);
            LikeUser likeUser = temp.get(i);
            String userLikeCount = Methods.getLikeCount(likeUser.likeCount);

            // Each avatar opens its liker's profile through getToProfileListener, which ignores
            // the tap when that liker owns the profile page being shown.
            likeItemView.setOnClickListener(getToProfileListener(likeUser.uid, likeUser.name));
            likeItemView.setData(likeUser.headUrl, userLikeCount, false, i);
        }

        // The total appears only when likeCount exceeds the number of avatars that can be shown,
        // and it sits right after the last avatar. For example, with a 29 px step and five
        // avatars, its left margin is 145 px.
        if (likeCount > MAX_LIKE_USER) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) likeUserCountView.getLayoutParams();
            layoutParams.leftMargin = LIKE_HEAD_ITEM_WIDTH * showSize;
            likeUserCountView.setVisibility(View.VISIBLE);
            likeUserCountView.setText(Methods.getLikeCount(likeCount));
            likeUserCountView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeListFragment.show(activity, likeData.getGid());
                }
            });
        } else {
            likeUserCountView.setVisibility(View.GONE);
        }

        Methods.setViewVisible(likeRegion, true);

        // A tap anywhere on the row opens the full like list for this gid.
        likeRegion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LikeListFragment.show(activity, likeData.getGid());
            }
        });
    }

    /**
     * Each avatar is 24 by 28 density units, placed at the top left and shifted right by i steps.
     * The step is 24 + 5 units, which leaves a 5-unit gap between neighbours.
     */
    private View getLikeChildView(int i) {
        NewsfeedLikeItemView view = new NewsfeedLikeItemView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Methods.computePixelsWithDensity(24), Methods.computePixelsWithDensity(28));
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.leftMargin = LIKE_HEAD_ITEM_WIDTH * i;
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Does nothing when the event has no item, no like data or an empty gid. For tags 3 and 4 with
     * an unwatched actor, it sets the unfollowed image and routes taps to focusBtn. In every other
     * case it hides the like count layout and the focus icon.
     */
    private void initFocusRegion() {
        if (event == null || event.getItem() == null || event.getItem().getLikeData() == null ||
                TextUtils.isEmpty(event.getItem().getLikeData().getGid())) {
            return;
        }
        NewsfeedItem item = event.getItem();

        if (item.getFeedTag() == 3 || item.getFeedTag() == 4) { //原创红人推荐和实时视频直播推荐
            if (event.relationStatus == RelationStatus.NO_WATCH) {

                focusIV.setImageResource(R.drawable.feed_btn_no_focus);
                Methods.setViewVisible(focusIV, false);
                Methods.setViewVisible(likeCountLayout, false);
                focusIV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // focusBtn was inflated by setFocusBtn earlier in the same bindViews pass,
                        // for the same tags 3 and 4.
                        focusBtn.performClick();
                    }
                });
            }
        } else {
            Methods.setViewVisible(likeCountLayout, false);
            Methods.setViewVisible(focusIV, false);
        }
    }

    /**
     * The gift, comment, share and Xiang-state views are passed to registerRecycleForButton once,
     * at construction.
     */
    protected void initInterActionRegion(View view) {
        if (view == null) {
            return;
        }
        menuBtn = (ImageView) view.findViewById(R.id.image_button_action);
        actionBtn = (ImageView) view.findViewById(R.id.action_btn);
        likeCountIcon = (ImageView) view.findViewById(R.id.like_icon);
        likeCountLayout = (LinearLayout) view.findViewById(R.id.like_layout);
        tvLikeCount = (TextView) view.findViewById(R.id.feed_comment_like);
        giftCountText = (TextView) view.findViewById(R.id.feed_gift_text);
        commentCountText = (TextView) view.findViewById(R.id.feed_comment_text);
        etCommentText = (TextView) view.findViewById(R.id.fresh_news_input_comment);
        shareCountText = (TextView) view.findViewById(R.id.feed_share_text);
        xiangStateView = view.findViewById(R.id.xiang_state);
        buttonsLayout = (LinearLayout) view.findViewById(R.id.buttons_layout);
        focusIV = (ImageView) view.findViewById(R.id.focus_iv);
        registerRecycleForButton(giftCountText);
        registerRecycleForButton(commentCountText);
        registerRecycleForButton(shareCountText);
        registerRecycleForButton(xiangStateView);
    }

    /**
     * On API 11 and above, a view is registered only if its layer type is software. Below API 11
     * it is always registered.
     */
    private void registerRecycleForButton(View v) {
        if (Methods.fitApiLevel(11)) {
            if (v.getLayerType() == View.LAYER_TYPE_SOFTWARE) {
                registerRecycle(v);
            }
        } else {
            registerRecycle(v);
        }
    }

    /**
     * Runs at most once per event, because the event's start flag is set before scheduling. It
     * posts 300 runnables, 300 ms apart, all tagged with the event as token, so every pending one
     * can be cancelled together.
     */
    public void start(final NewsfeedEvent newsfeedEvent) {
        if (newsfeedEvent.start) {
            return;
        }


        newsfeedEvent.start = true;
        for (int i = 0; i < 300; i++) {
            final int finalI = i;
            RenrenApplication.getApplicationHandler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    // While the upload is sending (status 6) and progress is below 90, runnable i
                    // sets progress to 35 + i. For example, the runnable at 3 s (i = 10) sets 45,
                    // and progress stops rising after i = 55 sets 90.
                    if (progressBar.getProgress() < 90) {

                        if(newsfeedEvent.sendStatus==6) {
                            progressBar.setProgress(35 + finalI );
                        }
                    }
                    // Status 9 shows the failure text and the retry icon. Status 8 shows the
                    // completed text, fills the bar to 100 and removes every remaining runnable
                    // posted with this event as token.
                    if (newsfeedEvent.sendStatus == 9) {
                        txStatus.setText("上传失败");
                        mProgressStatus.setVisibility(View.VISIBLE);
                    }
                    if (newsfeedEvent.sendStatus == 8) {
                        txStatus.setText("上传完成");
                        progressBar.setProgress(100);
                        RenrenApplication.getApplicationHandler().removeCallbacksAndMessages(newsfeedEvent);
                    }
                }


            }, newsfeedEvent, SystemClock.uptimeMillis() + 300* i);
        }



    }


    private void initProgress() {


    }

    /**
     * Feeds flagged mIsXiang show the interaction region with the Xiang-state view and upload
     * progress, then return early. All other feeds hide the progress area and set up like, comment
     * and share instead.
     */
    protected void bindInterActionRegion(final NewsfeedEvent newsfeedEvent) {


        if (newsfeedEvent.mIsXiang) {
            interActionRegion.setVisibility(View.VISIBLE);
            xiangStateView.setVisibility(View.VISIBLE);
            mProgressStatus.setVisibility(View.GONE);

            // Status 9 shows the error bar style, the retry icon and the failure text. Status 6
            // shows the normal bar style with the sending text. Any other status hides the
            // progress layout.
            if (newsfeedEvent.sendStatus == 9) {

                progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_bg_error));
                mProgressStatus.setVisibility(View.VISIBLE);
                lyProgress.setVisibility(View.VISIBLE);
                txStatus.setText("上传失败");
            } else if (newsfeedEvent.sendStatus == 6) {//sending
                progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_bg));
                lyProgress.setVisibility(View.VISIBLE);
                mProgressStatus.setVisibility(View.GONE);
                txStatus.setText("上传中...");

            } else {
                mProgressStatus.setVisibility(View.GONE);
                lyProgress.setVisibility(View.GONE);
            }
            // Posted so the sizes are read after layout has measured the views. The gray layer
            // covers the item below the progress area: with a 600 px root and an 80 px progress
            // area, it gets height 520 and top margin 80. It is visible only while the status is
            // sending or failed.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showGrayLayer.getLayoutParams();
                    layoutParams.height = rootView.getMeasuredHeight() - lyProgress.getMeasuredHeight();
                    layoutParams.topMargin = lyProgress.getMeasuredHeight();
                    showGrayLayer.setLayoutParams(layoutParams);
                    if (newsfeedEvent.sendStatus == 6 || newsfeedEvent.sendStatus == 9) {

                        showGrayLayer.setVisibility(View.VISIBLE);
                    } else {
                        showGrayLayer.setVisibility(View.GONE);
                    }
                    Log.i("999999999", "------------->" + layoutParams.height);


                }
            });
            // Called on every bind; the start flag inside start keeps the timers from being
            // scheduled twice for the same event.
            start(newsfeedEvent);
            Log.i("progress", "-------初始化-------->");

            return;
        }
        lyProgress.setVisibility(View.GONE);


        // A failed or sending upload still shows the progress layout outside the Xiang path, but
        // the gray layer is hidden below in every case.
        if (newsfeedEvent.sendStatus == 9) {

            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_bg_error));
            lyProgress.setVisibility(View.VISIBLE);
        } else if (newsfeedEvent.sendStatus == 6) {//sending
            progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progressbar_bg));
            lyProgress.setVisibility(View.VISIBLE);

        } else {
            lyProgress.setVisibility(View.GONE);
            showGrayLayer.setVisibility(View.GONE);
        }
        showGrayLayer.setVisibility(View.GONE);
        xiangStateView.setVisibility(View.GONE);
        // Type 9008 turns off like and share and hides the like count. The interaction region
        // stays visible if any of comment, share or like remains.
        int feedType = newsfeedEvent.getType();
        boolean isNeedComment = newsfeedEvent.needComment();
        LikeData likedata = newsfeedEvent.getItem().getLikeData();
        boolean showLikePlug = likedata != null && !TextUtils.isEmpty(likedata.getGid());
        boolean showSharePlug;
        if (feedType == 9008) {
            showLikePlug = false;
            showSharePlug = false;
            tvLikeCount.setVisibility(View.GONE);
        } else {
            showSharePlug = true;

        }
        boolean showCommentsPlug = isNeedComment || showSharePlug || showLikePlug;

        interActionRegion.setVisibility(showCommentsPlug ? View.VISIBLE : View.GONE);

        // Recommended live feeds (tag other than 0 and type 1113) hide the interaction region even
        // when it would otherwise show.
        if (newsfeedEvent.getItem().getFeedTag() != 0 && newsfeedEvent.getItem().getType() == 1113
                && interActionRegion != null) { //实时视频直播推荐
            interActionRegion.setVisibility(View.GONE);
        }

        if (showLikePlug) {//初始化点赞

            // The updater is registered with LikeManager. Both listeners wrap it with source code
            // 7, and the touch listener's log source is chosen from the hosting fragment type.
            LikeData updater = getLikeCountUpdater(likedata);
            LikeManager.getInstance().registerLikeData(updater);
            likeOnTouchListener = new LikeOnTouchListener(updater, 7);
            likeOnClickListener = new LikeOnClickListener(updater, 7);
            if (fragment instanceof NewsfeedContentFragment) {
                // Ordinary feeds log as common. Recommended feeds, and tag 6 feeds, log as
                // recommend, with the button tag as the extra value.
                if (!NewsfeedEvent.isRecommendFeed(newsfeedEvent.getItem()) && newsfeedEvent.getItem().getFeedTag() != 6) {
                    likeOnTouchListener.setSource("common_feed");
                } else {
                    likeOnTouchListener.setSource("recommend_feed");
                    // 推荐feed点赞日志的extra为buttonTag
                    likeOnTouchListener.setExtra(newsfeedEvent.getItem().getButtonTag());
                }
            } else if (fragment instanceof ProfileSubFragment) {
                likeOnTouchListener.setSource("profile_feed");
            } else if (fragment instanceof TopicCollectionFragment) {
                likeOnTouchListener.setSource("topic_page");
            }

            // For items parsed from type 100, a video status of 0 replaces the like action with a
            // toast and removes the touch listener. All other items get the like click listener.
            if (newsfeedEvent.getItem().parseFromType > 0 &&
                    newsfeedEvent.getItem().parseFromType == 100) {
                if (newsfeedEvent.getItem().videoStatus == 0) {
                    tvLikeCount.setOnTouchListener(null);
                    tvLikeCount.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Methods.showToast("视频审核未通过", false);
                        }
                    });
                } else {
                    tvLikeCount.setOnClickListener(likeOnClickListener);
                }
            } else {
                tvLikeCount.setOnClickListener(likeOnClickListener);
            }

            // Setting the liked flag to its current value calls the overridden setLiked, which
            // redraws the like icon, count and liker row on the UI thread from the newly
            // registered data.
            updater.setLiked(updater.isLiked());
        } else {
            likeCountLayout.setVisibility(View.GONE);
            Methods.setViewVisible(likeUserCountLayout, false);
        }

        // The comment count shows a formatted number only when it is positive and the type is not
        // 9008; otherwise the text is a single space.
        if (isNeedComment) {
            commentCountText.setVisibility(View.VISIBLE);
            if (feedType != 9008) {
                if (newsfeedEvent.getItem().getCommentCount() > 0) {
                    commentCountText.setText(String.valueOf(Methods.getCommentCount(newsfeedEvent.getItem().getCommentCount())));
                } else {
                    commentCountText.setText(" ");
                }
            } else {
                commentCountText.setText(" ");
            }
        } else {
            commentCountText.setVisibility(View.GONE);
        }

        // Share shows only when sharing is allowed and the item's privacy level is 99, and its
        // text is empty whatever the share count.
        if (showSharePlug && event.getItem().getPrivacyLevel()==99) {
            shareCountText.setVisibility(View.VISIBLE);
            if (newsfeedEvent.getItem().getShareCount() > 0) {
                shareCountText.setText("");
            } else {
                shareCountText.setText("");
            }
        } else {
            shareCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the constructor, after every shared region has been looked up.
     */
    protected abstract void initCustomViews(View view);

    /**
     * Runs near the end of bindViews, after the head, title, interaction and plug regions are
     * bound and before the focus region is set up.
     */
    protected abstract void bindCustomViews(NewsfeedEvent newsfeedEvent);

    /**
     * Subclasses may return their own updater. bindInterActionRegion registers the result with
     * LikeManager and wraps it in the like listeners.
     */
    protected LikeCountUpdater getLikeCountUpdater(LikeData LikeUrl) {
        return new LikeCountUpdater(LikeUrl, activity);
    }

    /**
     * Null views are ignored, so optional layout views can be passed without checks.
     */
    public void registerRecycle(View view) {
        if (view != null) {
            recycleViews.add(view);
        }
    }

    public ArrayList<View> getRecycleViews() {
        return recycleViews;
    }


    /**
     * Builds the long-press copy menu for the given text, using the clipboard manager fetched in
     * the constructor.
     */
    public OnLongClickListener getLongClickListener(String copyable) {
        return new LongClickMenuListener(activity, copyable, clipboardManager);
    }

    /**
     * Does nothing when the liker owns the ProfileSubFragment page being shown; otherwise it opens
     * that user's profile.
     */
    public View.OnClickListener getToProfileListener(final long likeUid, final String name) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment instanceof ProfileSubFragment) {
                    if (((ProfileSubFragment) fragment).getOwnerId() == likeUid) {
                        return;
                    }
                }

                UserFragment2.show(activity, likeUid, name);
            }
        };
    }

    /**
     * Looked up in initLikeListRegion.
     */
    private TextView likeTotalCountTv;

    /**
     * Draws the like icon by liked state and tags the view "1" or "0", rewriting the tag only when
     * it differs. A positive count is formatted and made visible; zero or less sets a single space
     * and leaves visibility unchanged.
     */
    private void updataLike(boolean liking, boolean liked, int likeCount) {
        if (tvLikeCount != null) {
            int ICON = liked ? R.drawable.icon_fresh_news_like_on : R.drawable.icon_fresh_news_like_off;
            Drawable d = activity.getResources().getDrawable(ICON);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            tvLikeCount.setCompoundDrawables(d, null, null, null);
            if (liked) {
                if (!"1".equals(tvLikeCount.getTag())) {
                    tvLikeCount.setTag("1");
                }
            } else {
                if (!"0".equals(tvLikeCount.getTag())) {
                    tvLikeCount.setTag("0");
                }
            }
            if (likeCount > 0) {
                tvLikeCount.setText(Methods.getLikeCount(likeCount));
                tvLikeCount.setVisibility(View.VISIBLE);
            } else {
                tvLikeCount.setText(" ");
            }
        }
    }

    /**
     * Maps a share feed type to its label; for example, 2036 gives the photo label. Status types
     * return the status label only when the item was forwarded (non-zero forward status id), and
     * every unlisted type returns null.
     */
    private String getDefaultShareText(NewsfeedEvent event) {
        int type = event.getType();
        switch (type) {
            case 102:
            case 2003:
            case 2032:
            case 9004:
            case 2056:
                return "分享日志";
            case 103:
            case 2004:
            case 2036:
            case 9005:
            case 2058:
                return "分享照片";
            case 104:
            case 2009:
            case 2035:
            case 9003:
            case 2057:
                return "分享相册";
            case 107:
            case 4005:
            case 2005:
            case 9007:
                return "分享链接";
            case 126:
                return "分享BB";
            case 110:
            case 2006:
            case 9006:
            case 2055:
                return "分享视频";
            case 150:
            case 157:
                return "分享名片";
            case 117:
                return "分享直播";
            case 4002:
            case 502:
            case 2008:
            case 9002:
            case 1620:
            case 2060:
                if (event.getItem().getForwardStatusId() != 0) {
                    return "分享状态";
                } else {
                    return null;
                }

            default:
                return null;
        }
    }

    /**
     * Assigned in initHeadRegion; bindHeadRegion sets its visibility and listener on each bind.
     */
    private SelectorImageView moreBtn;
    private OnSendGiftSuccessListener onSendGiftSuccessListener;

    /**
     * Created on the first call only. Later calls return the same listener, so the gift animation
     * always plays on the view passed the first time, while the champion list comes from whichever
     * event is bound when it fires.
     */
    private OnSendGiftSuccessListener getSendGiftSuccessListener(final View v) {
        if (onSendGiftSuccessListener == null)
            onSendGiftSuccessListener = new OnSendGiftSuccessListener() {
                @Override
                public void onSuccess(LiveGift gift, JsonObject result) {
                    int hasSendGiftTokenPrice = (int) result.getNum("giftTotalPrice");
                    int hasSendGiftCount = (int) result.getNum("maxGiftCount");
                    String hasSendGiftName = result.getString("maxGiftName");
                    String hasSendGiftPicUrl = result.getString("giftPicUrl");
                    GiftMenuUtils.getInstance().showSendGiftAnimation(gift, v);
                    List<GiftChampionInfo> gcList = event.getItem().getGiftChampionInfos();
                    // The sender becomes the only champion when the list is empty or their total
                    // price reaches the current leader's total. For example, 500 against a
                    // leader's 300 clears the list and adds the sender with the count, name, total
                    // and picture from the response.
                    if (gcList.size() == 0 || (gcList.size() != 0 && hasSendGiftTokenPrice >= gcList.get(0).tokensTotal)) {
                        GiftChampionInfo giftChampionInfo = GiftChampionInfo.createSeltChampion(gift);
                        giftChampionInfo.giftCount = hasSendGiftCount;
                        giftChampionInfo.giftName = hasSendGiftName;
                        giftChampionInfo.tokensTotal = hasSendGiftTokenPrice;
                        giftChampionInfo.giftPicUrl = hasSendGiftPicUrl;
                        gcList.clear();
                        gcList.add(giftChampionInfo);
                    }
                }

                @Override
                public void onFailure(LiveGift gift) {

                }

            };
        return onSendGiftSuccessListener;
    }

    /**
     * Set by setFocusBtn on every head bind: true for feed tags 3 and 4, false otherwise.
     */
    public boolean isShowFocusBtn = false;

    /**
     * Fixes the line count and end ellipsis, then sets text that ellipsizeText has already
     * shortened to fit.
     */
    public void setInfoText(TextView tv, CharSequence text, int lines, int altoWindow, int redNum) {

        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setLines(lines);

        tv.setText(this.ellipsizeText(text, tv, lines, altoWindow, redNum));

    }

    /**
     * The width budget is altoWindow times maxLines, minus 14 text sizes (2 plus 12), with the
     * text size truncated to int before each product. For example, a 300 px window, 2 lines and 14
     * px text give 600 - (28 + 168) = 404 px.
     */
    public CharSequence ellipsizeText(CharSequence text, TextView textView, int maxLines, int altoWindow, int maxShareNum) {
        if (text == null || textView == null) {
            return null;
        }

        Paint textPaint = textView.getPaint();
        int mMaxWidth = altoWindow * maxLines;
        int shortTextSize = (int) textPaint.getTextSize() * 2;
        int maxShareNumTextSize = (int) textPaint.getTextSize() * 12;
        mMaxWidth = mMaxWidth - (shortTextSize + maxShareNumTextSize);

        return TextUtils.ellipsize(text, textView.getPaint(), mMaxWidth, TextUtils.TruncateAt.END);
    }

    /**
     * Ties like changes to this binder's views. Both overrides first update the shared state in
     * the superclass, then post a redraw of the like icon, the count and the liker row on the UI
     * thread, passing the updater itself to setLikeList as the like data.
     */
    protected class LikeCountUpdater extends AbsLikeUiUpdater {

        public LikeCountUpdater(LikeData likeData, Activity activity) {
            super(likeData, null, activity);
        }

        @Override
        public void updaterLiked(final boolean liked) {
            super.updaterLiked(liked);
            Log.e("xing.tang111", "updaterLiked()-liked==" + liked);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updataLike(false, liked, getLikeCount());
                    setLikeList(LikeCountUpdater.this);
                }
            });
        }

        @Override
        public void setLiked(final boolean liked) {
            super.setLiked(liked);
            Log.e("xing.tang111", "setLiked()-liked==" + liked);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updataLike(true, liked, getLikeCount());
                    setLikeList(LikeCountUpdater.this);
                }
            });
        }
    }

    static {
        // Runs once, when the class loads, so the application context and the portrait screen
        // width must be ready before the first binder is created. MAX_LIKE_USER is the remaining
        // width divided by the avatar step and rounded down: for example, 300 px left with a 29 px
        // step fits 10 avatars.
        Drawable d = RenrenApplication.getContext().getResources().getDrawable(R.drawable.like_person_left_img);
        LIKE_HEAD_ITEM_WIDTH = Methods.computePixelsWithDensity(24) + Methods.computePixelsWithDensity(5);
        MAX_LIKE_USER = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(10) * 2
                - Methods.computePixelsWithDensity(15) * 2 - Methods.computePixelsTextSize(12) * 3
                - Methods.computePixelsWithDensity(19) - d.getIntrinsicWidth()) / LIKE_HEAD_ITEM_WIDTH;
    }
}
