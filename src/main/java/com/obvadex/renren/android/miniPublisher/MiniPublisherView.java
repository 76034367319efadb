/*
 * Implements a bottom bar for comments. A collapsed row holds comment, share, like and count
 * controls; an input bar holds the text editor, @ button, two emoji buttons and the send button. A
 * MiniPublisherMode supplies hints, page type, flags, text and callbacks. setMiniPublisherMode
 * runs initAtLogic, stores the mode and calls init, which adds an overlay view to the activity
 * content root, copies mode data into the widgets and wires listeners. The overlay reports
 * keyboard open and close and outside taps, and the reaction depends on the page type. That
 * handling reads state shared with the buttons and text watcher: isSoftInputOpen,
 * mEmotionSelectSwitch, the mode's mAtFriendSelectSwitch and inputSwitch. Typed text is mirrored
 * into the mode on every change, handed to the save listener as a draft and read back through
 * MiniPublisherDraftDAO when the keyboard opens.
 */
package com.obvadex.renren.android.miniPublisher;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.dao.MiniPublisherDraftDAO;
import com.obvadex.renren.android.desktop.FragmentStatisticsMap;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.friends.at.AtFriendsInfo;
import com.obvadex.renren.android.friends.at.AtLogic;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.publisher.PublisherEditText;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.statisticsLog.StatisticsLog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.fragment.FragmentManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionAdvManager;
import com.obvadex.renren.android.ui.emotion.common.EmotionComponent;
import com.obvadex.renren.android.ui.emotion.common.EmotionLayout;
import com.obvadex.renren.android.utils.Methods;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Must be inflated from XML, because the child views are looked up in onFinishInflate; nothing
 * works until setMiniPublisherMode supplies a mode.
 */
public class MiniPublisherView extends LinearLayout{
    // 外部数据提供对象
    private MiniPublisherMode miniPublisherMode;

    // 整个输入段layout
    private RelativeLayout segmentLayout;
    // 文本输入layout
    private LinearLayout textInputLayout;
    // 输入板layout
    private LinearLayout inputBar;
    // 编辑文字框
    private SelectionEditText textEditor;
    /**
     * Stays hidden until the text plus reply-name count exceeds MAX_LENGTH, then shows the
     * remaining count, which is negative, in red.
     */
    private TextView textCounter;
    // "评论"文字显示
    private TextView countText;
    // 评论框、转发框
    private View commentBtn = null;
    /**
     * Optional in the layout: every use of shareBtn and tagBtnLayout is guarded against null.
     */
    private View shareBtn = null;
    // 标签入口
    private View tagBtnLayout = null;
    // At相关按钮所在的父布局
    private LinearLayout atAndEmotionBar;
    // At好友按钮（@）
    private ImageView atFriendsButton;
    // 表情选择按钮
    private ImageView emotionButton;
    private ImageView emotionButtonNew;
    // 发送按钮
    private ImageButton sendButton;
    // 赞区域、可以实现点赞
    private View likeLayout;
    private ImageView likeBtn;

    /**
     * Null when the layout has no like label; changeLikeUI then forces likeIconRes to the white
     * icon.
     */
    private TextView likeText;
    // @好友列表
    public LinearLayout quickAtLayout;

    /**
     * The three new-style views are bound only by setNewCommentLayout and stay null otherwise, so
     * code using them checks isShowNewCommentUi or null first.
     */
    private TextView newCommentView;
    private TextView newLikeView;
    private View newShareView;

    /**
     * Emoji grid: emoji mode is open while it is visible and mEmotionSelectSwitch is true.
     */
    private EmotionLayout mEmotionLayout;

    private LinearLayout editLayout;

    /**
     * Cover sized to the input bar in initView; setEditAtEmojState shows it while no phone is
     * bound so taps open the bind-phone popover.
     */
    private View viewToBindPhone;

    /**
     * Set in onFinishInflate and used when building AtLogic and EmotionComponent.
     */
    private Context mContext;
    /**
     * Supplied by setActivity; used when the view's context is not an Activity and as the anchor
     * for bind-phone popovers.
     */
    public Activity mActivity;
    /**
     * Created in onFinishInflate; callbacks that post to it return early while it is null.
     */
    public Handler mHandler;
    private InputMethodManager mInputMethodManager;
    /**
     * Mirrors the editor text: set from the mode on restore, on every afterTextChanged, and
     * cleared on reset.
     */
    private String mTextContent;

    /**
     * Counted with PublisherEditText.getTextLength, not String.length; the send button refuses
     * longer text and the watcher shows the red counter above it.
     */
    public final static int MAX_LENGTH = 140;
    /**
     * Overlay added to the activity content root; it owns keyboard open/close detection,
     * outside-click detection and key forwarding, and its dispatch switch is turned on while the
     * input is active.
     */
    private miniPublisherTopView backview;

    // 图片表情处理类
    private EmotionComponent emotionComponet;
    // 回调：提交文字编辑（不包括封装表情)
    private MiniPublisherMode.onSendTextListener mOnSendTextListener;
    // 回调：提交特有表情(封装的有动画效果的表情）
    private MiniPublisherMode.onSendCoolEmotionListener mOnSendCoolEmotionListener;
    // 回调：前向...传入没有输入完成的数据
    private MiniPublisherMode.onGotoCommentListener mOnGotoCommentListener;
    // 回调：传出输入但未提交的数据
    private MiniPublisherMode.onSaveModeListener mOnSaveModeListener;
    //回调：评论按钮
    private MiniPublisherMode.onClickCommentListener mOnClickCommentBtnListener;
    //回调：分享
    private OnClickListener mOnShareClickListener;

    private OnClickListener mOnTagClickListener;
    private MiniPublisherMode.OnInputStateChangeListener mOnInputStateListener;

    /**
     * Overwritten from the mode on each restore and passed to every showGifView call.
     */
    public boolean mShowGIFEmotion = true;

    /**
     * Set only by the overlay's isOpen and isClosed callbacks; showSoftInput relies on it because
     * it toggles the keyboard rather than forcing it open.
     */
    private boolean isSoftInputOpen;
    // 表示点击非软键盘区域，键盘消失
    private boolean isOutsideClicked = false;
    // @好友
    private AtLogic mAtLogic;
    // 表情面板是否打开
    private boolean mEmotionSelectSwitch = false;
    /**
     * Makes sure the TextWatcher is attached only once, although init and therefore initTextEditor
     * run again after each detach and re-attach.
     */
    private AtomicBoolean addedWatcher = new AtomicBoolean(false);

    // 对外开放的InputBar打开、关闭事件监听接口
    private miniPublisherTopView.OnSoftInputOpenListener inputListener;

    /**
     * When true, the old emoji button and the comment button open the bind-phone popover instead
     * of acting.
     */
    private boolean commentBtnToBindPhone = false;

    /**
     * Set by setNewCommentLayout; afterwards setCount also writes into the new-style like and
     * comment views.
     */
    private boolean isShowNewCommentUi;

    /**
     * Kept as the tag of countText so that a like count and a comment count set by separate
     * setCount calls are shown together.
     */
    private static class UgcCount{
        public int likeCount;
        public int commentCount;
    }

    /*初始化Views*/
    public MiniPublisherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public MiniPublisherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MiniPublisherView(Context context) {
        super(context);
        Log.i("EmotionTest", "MinipublisherView constractor");
    }

    /**
     * @param count
     * @param type 0:赞 1:评论数
     */
    protected void setCount(int count, int type) {
        // Layouts without the count view make this a no-op.
        if (countText == null) {
            return;
        }
        // The tag holds the count not updated by this call; a new UgcCount starts both at zero.
        UgcCount ugcCount;
        if (countText.getTag() == null) {
            ugcCount = new UgcCount();
        } else {
            ugcCount = (UgcCount)countText.getTag();
        }
        // A type other than 0 or 1 changes nothing but still redraws the text from the stored
        // counts.
        if (type == 0) {
            ugcCount.likeCount = count;
        } else if (type == 1) {
            ugcCount.commentCount = count;
        }
        countText.setTag(ugcCount);
        // Example: like 0 and comment 3 gives "评论 " plus the approximate form of 3; both zero or
        // negative shows the check-comment string instead.
        if (ugcCount.likeCount <= 0 && ugcCount.commentCount <= 0) {
            countText.setText(RenrenApplication.getContext().getString(R.string.mini_publisher_check_comment));
        } else {
            String text = "";
            if (ugcCount.likeCount > 0 && ugcCount.commentCount > 0) {
                text =
                        "已赞 " + Methods.getApproximateCount(ugcCount.likeCount) + "\n评论 "
                                + Methods.getApproximateCount(ugcCount.commentCount);
            } else if (ugcCount.likeCount > 0) {
                text = "已赞 " + Methods.getApproximateCount(ugcCount.likeCount);
            } else {
                text = "评论 " + Methods.getApproximateCount(ugcCount.commentCount);
            }
            countText.setText(text);
        }
        // Only the count named by type is written to the new views; zero or less shows an empty
        // label.
        if(isShowNewCommentUi){
            if (type == 0) {
                newLikeView.setText(ugcCount.likeCount > 0 ?  Methods.getApproximateCount(ugcCount.likeCount) : "");
            } else if (type == 1) {
                newCommentView.setText(ugcCount.commentCount > 0 ?  Methods.getApproximateCount(ugcCount.commentCount) : "");
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview, services and children are not set up, so all later calls
        // must not run.
        if (isInEditMode()) {
            return;
        }

        mContext = getContext();
        // Children are looked up before the rest of setup, because every other method uses the
        // cached references.
        initView();

        // 管理输入法显示隐藏的类
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mHandler = new Handler();
    }

    /**
     * 提交评论后重置文本、表情等
     *
     */
    private void resetMiniPublisher(boolean clearTextContent) {
        // Callers pass false on outside taps and the count-label click, so typed text survives;
        // send and cool-emotion paths pass true.
        if (clearTextContent) {
            textEditor.setText("");
            mTextContent = "";
        }

        // Returns the old emoji button to its idle icon and closes the emoji grid and @ list,
        // without touching mEmotionSelectSwitch.
        emotionButton.setImageResource(R.drawable.icon_emoji);
        mEmotionLayout.setVisibility(View.GONE);
        quickAtLayout.setVisibility(View.GONE);
        String hint = RenrenApplication.getContext().getString(R.string.mini_publisher_add_comment);
        textEditor.setHint(hint);
        resetAtFriendBtn();
        // Cleared so the next keyboard close on page type 100 saves the draft again.
        isOutsideClicked = false;
        // 收起键盘和表情
        hideSoftInput();
        if (backview != null) {
            backview.setDispatchSwitch(false);
        }

        // On page types 100 and 105 the input bar stays visible after a reset; every other page
        // type collapses it.
        if (miniPublisherMode.getPageType() != 100
                && miniPublisherMode.getPageType() != 105) {
            hideInputLayout();
        }
    }

    private void resetAtFriendBtn() {
        miniPublisherMode.mAtFriendSelectSwitch = false;
    }

    /**
     * Returns the activity's android.R.id.content container, or null when no activity is known or
     * it is finishing.
     */
    private ViewGroup findWindowView() {
        Activity activity = null;
        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {   // window 的情况
            activity = getActivity();
        }
        if(activity == null || activity.isFinishing()){
            return null ;
        }
        return (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
    }

    /**
     * Does nothing while an overlay is held; onDetachedFromWindow clears backview so the next init
     * builds a new one.
     */
    public void addBackView() {
        if (backview == null) {
            // inflate一个背景layout
            backview = (miniPublisherTopView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.mini_publisher_background_view, null);
            // 获取全局父控件
            ViewGroup root = findWindowView();
            // If no content root exists, backview stays inflated but unattached, and later calls
            // return early because it is no longer null.
            if (root == null) {
                return;
            }
            // 为什么先删除子组件中是miniPublisherTopView类型的？
            for (int i = 0; i < root.getChildCount(); i++) {
                View view = root.getChildAt(i);
                if (view instanceof miniPublisherTopView) {
                    ((miniPublisherTopView) view).removeSelf();
                }
            }
            // Tags the overlay with the fixed value held in tag.
            backview.setTag(tag);
            // 添加到全局父控件
            root.addView(backview);
            // 将编辑器对象与背景布局关联
            backview.setView(this);
            // topview的输入键盘隐藏、显示事件监听
            initBackView();
        }
    }

    /**
     * The first attach is handled by setMiniPublisherMode; only an attach after a detach reruns
     * init to rebuild the overlay, emoji component and AtLogic torn down there.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("mini_test", "onAttachedToWindow");
        if (isDetached) {
            init();
            isDetached = false;
        }
    }

    /**
     * Set on detach, cleared on the next attach after init has rebuilt state.
     */
    private boolean isDetached = false;

    /**
     * Releases what init created, so the next attach rebuilds it instead of reusing stale objects.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
        Log.d("mini_test", "onDetachedFromWindow");

        // Cuts the overlay's link to this view and drops the reference, which lets addBackView
        // build a new one.
        if (backview != null) {
            backview.setDispatchSwitch(false);
            backview.setOnSoftInputOpenListener(null);
            backview = null;
        }
        // Calls updateEmotion before destroy; nulling the field afterwards makes
        // addEmotionComponent recreate it and stops pending delayed runnables.
        if (emotionComponet != null) {
            emotionComponet.updateEmotion();
            emotionComponet.destroy();
        }
        emotionComponet = null;
        // Hands the mode's unsent text to the save listener as a draft.
        if(miniPublisherMode != null && mOnSaveModeListener!=null){
            mOnSaveModeListener.saveMode(miniPublisherMode.getContent());
        }
        if (mAtLogic != null) {
            mAtLogic.destroy();
            mAtLogic = null;
        }
    }

    /**
     * Reacts only to this view's own visibility, not a parent's: desktop tabs are hidden while the
     * bar is visible and shown again otherwise.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            if (visibility == VISIBLE) {
                showNewDesktopTab(false);
            } else {
                showNewDesktopTab(true);
            }
        }
    }

    /**
     * 设置各种listener
     */
    private void initViewEvent() {
        // 初始化at逻辑类
        initAtLogic(miniPublisherMode);
        // 初始化编辑文本框
        initTextEditor();
        // 初始化表情组件
        addEmotionComponent();

        initEvent();
    }

    /**
     * set评论数
     * @param number
     */
    private void setCounter(int number) {
        // Refreshes the like state first; changeLikeUI stores the like count in the shared tag,
        // then the comment count is added.
        changeLikeUI();
        setCount(number, 1);
    }

    public void changeLikeUI() {
        if (miniPublisherMode != null) {
            LikeData likeData = miniPublisherMode.getLikeData();
            // Like UI changes only when the mode has LikeData with a non-empty gid; otherwise
            // icons and counts stay as they are.
            boolean isRequestLikeData = likeData != null && !TextUtils.isEmpty(likeData.getGid());
            if (isRequestLikeData) {
                int likeCount = likeData.getLikeCount();
                // 是否是liked状态
                if (likeData.isLiked()) {
                    likeBtn.setImageResource(R.drawable.like_btn_pressed);
                    if(isShowNewCommentUi && newLikeView!=null){
                        // setCompoundDrawables needs explicit bounds, so the drawable's intrinsic
                        // size is applied first.
                        Drawable mDrawable = getResources().getDrawable(R.drawable.icon_fresh_news_like_on);
                        //截取图片位置指定大小的位置
                        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),mDrawable.getIntrinsicHeight());
                        newLikeView.setCompoundDrawables(mDrawable, null, null, null);
                    }
                } else {
                    // Without a like label the white icon is always used; otherwise likeIconRes
                    // keeps whatever changeBottomUI or the field default set.
                    if (likeText == null) {
                        likeIconRes = R.drawable.like_btn_white;
                    }
                    likeBtn.setImageResource(likeIconRes);
                    if(isShowNewCommentUi && newLikeView!=null){
                        Drawable mDrawable = getResources().getDrawable(R.drawable.icon_fresh_news_like_off);
                        mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(),mDrawable.getIntrinsicHeight());
                        newLikeView.setCompoundDrawables(mDrawable, null, null, null);
                    }
                }
                setCount(likeCount, 0);
            }
        }
    }

    /**
     * 设置评论数
     * @param num
     */
    public void setCommentCount(int num) {
        setCount(num, 1);
    }

    /**
     * 封装MiniPublisherMode数据到MiniPublisher
     */
    private void restoreViewFromMode() {
        if (miniPublisherMode == null) {
            return;
        }
        mShowGIFEmotion = miniPublisherMode.isShowGIFEmotion();
        // 设置编辑框提示语
        if (miniPublisherMode.getHint() != null && miniPublisherMode.getHint().length() > 0) {
            textEditor.setHint(miniPublisherMode.getHint());
        }
        if (miniPublisherMode.getSendBtnText() != null) {
            sendButton.setContentDescription(miniPublisherMode.getSendBtnText());
        }
        if (miniPublisherMode.getMaxEms() > 0) {
            textEditor.setMaxEms(miniPublisherMode.getMaxEms());
        }

        // 状态初始化
        miniPublisherMode.mAtFriendSelectSwitch = false;

        // TODO： 具体页面的差异化UI处理
        if (miniPublisherMode.getPageType() == 101
                || miniPublisherMode.getPageType() == 105) {
            // Page types 101 and 105 hide the count label.
            countText.setVisibility(View.GONE);
        }

        // 标签入口按钮
        if(!miniPublisherMode.isTagSupport() && tagBtnLayout !=null){
            tagBtnLayout.setVisibility(View.GONE);
        } else if(miniPublisherMode.isTagSupport() && tagBtnLayout !=null){
            tagBtnLayout.setVisibility(View.VISIBLE);
        }

        setCounter(miniPublisherMode.getCommentNumber());
        if (miniPublisherMode.isHasCommentButton()) {
            commentBtn.setVisibility(View.VISIBLE);
        } else {
            commentBtn.setVisibility(View.GONE);
        }
        if (shareBtn != null) {
            if (miniPublisherMode.isShareSupport()) {
                shareBtn.setVisibility(View.VISIBLE);
            } else {
                shareBtn.setVisibility(View.GONE);
            }
        }
        // Page types 103 to 106 hide the collapsed row; others leave its visibility unchanged
        // here.
        switch (miniPublisherMode.getPageType()) {
            case 103:
            case 104:
            case 105:
            case 106:
                segmentLayout.setVisibility(View.GONE);
            default:
                break;
        }

        mTextContent = miniPublisherMode.getContent();
        if (TextUtils.isEmpty(mTextContent)) {
            textEditor.setText("");
        } else {
            // Rebuilds the @-mention spans from the saved plain text, using 135 scaled by screen
            // density, then puts the cursor at the end.
            SpannableString stringContent = AtFreqFriendsTools.restoreEditSpan(getContext(),
                    mTextContent, Methods.computePixelsWithDensity(135));
            textEditor.setText(stringContent);
            textEditor.setSelection(stringContent.length());
        }
        // 回调接口
        mOnGotoCommentListener = miniPublisherMode.getOnGotoCommentListener();
        mOnSaveModeListener = miniPublisherMode.getmOnSaveModeListener();
        mOnSendTextListener = miniPublisherMode.getmOnSendTextListener();
        mOnSendCoolEmotionListener = miniPublisherMode.getSendCoolEmotionListener();
        mOnClickCommentBtnListener = miniPublisherMode.getClickCommentBtnListener();
        mOnShareClickListener = miniPublisherMode.getOnShareClickListener();

        mOnTagClickListener = miniPublisherMode.getOnTagClickListener();
        mOnInputStateListener = miniPublisherMode.getOnInputStateChangeListener();
    }

    public void hideLikeLayout() {
        if (likeLayout != null) {
            likeLayout.setVisibility(GONE);
        }
    }

    /**
     * 初始化@好友逻辑
     * @param miniPublisherMode
     */
    private void initAtLogic(MiniPublisherMode miniPublisherMode) {
        boolean created = false;
        if (mAtLogic == null) {
            mAtLogic = new AtLogic(this, textEditor, mContext);
            created = true;
        }
        // The privacy and @ button are rebound when a different, non-null mode arrives or a new
        // AtLogic was just created. Repeated init() calls with the same mode leave them alone.
        if ((created || this.miniPublisherMode != miniPublisherMode) && miniPublisherMode != null) {
            mAtLogic.initPravicy(miniPublisherMode.getmAtFriendsInfo());
            mAtLogic.initAtButtonListener(atFriendsButton, miniPublisherMode);
        }
        // Set on every call, so a recreated AtLogic replaces the old one as the selection
        // listener.
        textEditor.setSelectionChangedListener(mAtLogic);
    }

    /**
     * 初始化监听事件函数
     */
    private void initEvent() {
        if (miniPublisherMode != null) {
            // Without a comment button in the mode, both comment entry points are cleared and
            // disabled, so no click reaches goToComment or showInputLayout.
            if (miniPublisherMode.isHasCommentButton()) {
                Log.d("mini_test", "initEvent()");
                commentBtn.setEnabled(true);
                countText.setEnabled(true);
                commentBtn.setOnClickListener(clickCommentListener);
                countText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapses the input without discarding typed text before handing control
                        // to the comment page callback.
                        resetMiniPublisher(false);
                        if (mOnGotoCommentListener == null) {
                            return;
                        }
                        mOnGotoCommentListener.goToComment();
                    }
                });
            } else {
                commentBtn.setOnClickListener(null);
                commentBtn.setEnabled(false);
                countText.setOnClickListener(null);
                countText.setEnabled(false);
            }
        }

        initLikeListener();

        if (shareBtn != null) {
            shareBtn.setOnClickListener(mOnShareClickListener);
        }

        if (tagBtnLayout != null) {
            tagBtnLayout.setOnClickListener(mOnTagClickListener);
        }
        // 初始化发送内容的按钮点击后调用回调接口，回传编辑内容
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no send listener, tapping send does nothing and the text stays.
                if (mOnSendTextListener == null) {
                    return;
                }
                String content = textEditor.getText().toString();
                // Length is measured before line breaks are replaced; over 140 counted units shows
                // a toast and keeps the text.
                if (content != null && PublisherEditText.getTextLength(content) > MAX_LENGTH) {
                    Methods.showToast(mContext.getResources().getString(
                            R.string.mini_publisher_words_exceded), false);
                    return;
                }

                // Each CR-LF pair, then each lone CR or LF, becomes one space and the ends are
                // trimmed; empty text leaves the mode's content as the watcher last set it.
                if (!TextUtils.isEmpty(content)) {
                    content = content.replace("\r\n", " ");
                    content = content.replace('\r', ' ');
                    content = content.replace('\n', ' ');
                    content = content.trim();
                    miniPublisherMode.setContent(content);
                }

                backview.setDispatchSwitch(false);
                emotionComponet.updateEmotion();
                // Updates the stored last-use time of the friends mentioned in the editor.
                AtFreqFriendsTools.updateLatestTime(mContext, textEditor);
                // Logs @ use only when friends were picked and the top fragment's or activity's
                // simple name has an entry in FragmentStatisticsMap.
                if (mAtLogic != null && mAtLogic.mUidArray != null
                        && mAtLogic.mUidArray.size() > 0) {
                    String simpleName = null;
                    BaseActivity activity = null;
                    if (getContext() instanceof Activity) {
                        activity = (BaseActivity) getContext();
                    } else { // window 的情况
                        activity = (BaseActivity) getActivity();
                    }
                    FragmentManager manager = activity.getContainerManage();
                    BaseFragment fragment = null;
                    if (manager != null) {
                        fragment = manager.topContainer();
                    }
                    if (fragment != null) {
                        simpleName = FragmentStatisticsMap.fragmentMap.get(fragment.getClass().getSimpleName());
                    } else {
                        simpleName = FragmentStatisticsMap.fragmentMap.get(activity.getClass().getSimpleName());
                    }
                    if (simpleName != null) {
                        // Joins the picked uids with commas; for uids 12 and 34 the builder holds
                        // "12,34," and the last comma is deleted.
                        StringBuilder builder = new StringBuilder();
                        for (Long uid : mAtLogic.mUidArray) {
                            builder.append(uid.longValue());
                            builder.append(",");
                        }
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        StatisticsLog.AT.log().Sample(1).Extra1(simpleName).Expand(builder.toString()).commit();
                    }
                }
                hideSoftInput();

                // The listener reads the text from the mode, so it must run before the reset below
                // clears both editor and field.
                mOnSendTextListener.onSendText(miniPublisherMode);

                resetMiniPublisher(true);
            }
        });
    }

    /**
     * 初始化喜欢点击监听器
     * 底部栏外围和喜欢图片按钮都加入监听器
     */
    private void initLikeListener() {
        // A touch listener in the mode takes priority; the click listener is used only when no
        // touch listener is set, and also gets likeBtn via setLikeView.
        if (miniPublisherMode.getLikeOnTouchListener() != null) {
            likeLayout.setOnTouchListener(miniPublisherMode.getLikeOnTouchListener());
            likeBtn.setOnTouchListener(miniPublisherMode.getLikeOnTouchListener());
        } else if (miniPublisherMode.getLikeClickListener() != null) {
            miniPublisherMode.getLikeClickListener().setLikeView(likeBtn);
            likeLayout.setOnClickListener(miniPublisherMode.getLikeClickListener());
            likeBtn.setOnClickListener(miniPublisherMode.getLikeClickListener());
        }
    }

    /**
     * Registers the overlay callbacks that drive most state changes after keyboard and outside-tap
     * events.
     */
    private void initBackView() {
        backview.setOnSoftInputOpenListener(new miniPublisherTopView.OnSoftInputOpenListener() {
            @Override
            public void isOpen() {
                // 将监听事件交由外部使用对象进行处理
                if(inputListener!=null){
                    inputListener.isOpen();
                }
                // Marked open before posting, so showSoftInput will not toggle the keyboard again.
                isSoftInputOpen = true;
                // 软键盘被打开
                Log.i("mini_keyboard", "keyboard is open");
                if (backview != null) {
                    backview.setDispatchSwitch(true);
                }

                if (mHandler == null) {
                    return;
                }
                // Posted so the widget changes run after the callback returns, on the handler's
                // thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 显示评论发送按钮
                        sendButton.setVisibility(View.VISIBLE);
                        hideEmotion();
                        hideFriends();
                        atAndEmotionBar.setVisibility(View.VISIBLE);

                        // A stored draft replaces the editor text, rebuilt with @ spans; no draft
                        // leaves the current text in place.
                        String draft = getDraft();
                        if (!TextUtils.isEmpty(draft)) {
                            textEditor.setText(draft);
                            SpannableString stringContent = AtFreqFriendsTools.restoreEditSpan(
                                    mActivity, draft, Methods.computePixelsWithDensity(135));
                            textEditor.setText(stringContent);
                            textEditor.setSelection(stringContent.length());
                        }
                        textEditor.requestFocus();
                    }
                });
            }

            @Override
            public void isClosed() {
                // Ignores close reports that do not follow an open, so each open is handled by one
                // close.
                if (!isSoftInputOpen) return;
                if (mHandler == null) {
                    return;
                }
                Log.i("mini_keyboard", "keyboard is Closed");
                isSoftInputOpen = false;
                switch (miniPublisherMode.getPageType()) {
                    // On page type 100 the keyboard also closes when the emoji grid or @ list
                    // takes over, so those cases keep the overlay active instead of hiding the
                    // bar.
                    case 100:
                        if (backview != null) {
                            backview.setDispatchSwitch(false);
                        }
                        // 表情等其他布局加载时，也会隐藏软键盘，所以需要一定判断该过程是否表示彻底隐藏软键盘及相关布局
                        if (mEmotionSelectSwitch) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (backview != null) {
                                        backview.setDispatchSwitch(true);
                                    }
                                    miniPublisherMode.mAtFriendSelectSwitch = false;
                                }
                            });
                        } else if (miniPublisherMode.mAtFriendSelectSwitch) {
                            // Closing because of @-friend picking reopens the keyboard on the
                            // editor after the switch is cleared.
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (backview != null) {
                                        backview.setDispatchSwitch(true);
                                    }
                                    miniPublisherMode.mAtFriendSelectSwitch = false;
                                    textEditor.requestFocus();
                                    textEditor.performClick();
                                    mInputMethodManager.showSoftInput(textEditor, 0);
                                }
                            });
                        } else {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // A real close on page type 100 hides the whole bar; the draft
                                    // is saved here unless onClickOutside already did.
                                    setVisibility(View.GONE);

                                    if (backview != null) {
                                        backview.setDispatchSwitch(false);
                                    }

                                    if (isOutsideClicked) {
                                        return;
                                    }
                                    saveDraft();
                                }
                            });
                        }
                        break;
                    case 101:
                    case 102:
                    case 103:
                    case 105:
                        // 后续所有操作都需要在主线程中才能生效
                        countText.post(new Runnable() {
                            @Override
                            public void run() {
                                if (miniPublisherMode.mAtFriendSelectSwitch) {
                                    if (backview != null) {
                                        backview.setDispatchSwitch(true);
                                    }
                                    textEditor.requestFocus();
                                    textEditor.performClick();
                                    mInputMethodManager.showSoftInput(textEditor, 0);
                                } else if (mEmotionSelectSwitch) {
                                    if (backview != null) {
                                        backview.setDispatchSwitch(true);
                                    }
                                } else {
                                    if (backview != null) {
                                        if(sendButton != null){
                                            // The send button is shown again on close only when
                                            // setSendButtonVandH stored type 107.
                                            if(type == 107){
                                                sendButton.setVisibility(VISIBLE);
                                            }
                                        }
                                        backview.setDispatchSwitch(false);
                                    }

                                    // Page type 105 keeps its input bar and only hides the
                                    // keyboard; the others collapse it.
                                    if (miniPublisherMode.getPageType() != 105) {
                                        // 原推送输入框隐藏
                                        hideInputLayout();
                                    } else {
                                        hideSoftInput();
                                    }
                                    atAndEmotionBar.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // An outside tap ends editing: forwarding is switched off and the draft saved before the
        // page-type branch.
        backview.setOnClickOutsideListener(new miniPublisherTopView.onClickOutsideListener() {

            @Override
            public void onClickOutside() {
                if (backview == null) {
                    return;
                }

                backview.setDispatchSwitch(false);
                saveDraft();
                // Set after saving, so the page-100 close path does not save the draft a second
                // time.
                isOutsideClicked = true;

                if (miniPublisherMode == null) {
                    return;
                }
                switch (miniPublisherMode.getPageType()) {
                    case 100:
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Page type 100 hides this whole view and resets without clearing
                                // text, so the saved content stays in the editor.
                                setVisibility(View.GONE);
                                // 恢复编辑框内容
                                resetMiniPublisher(false);
                            }
                        });
                        backview.setDispatchSwitch(false);
                        break;
                    case 101:
                    case 102:
                    case 103:
                    case 105:
                    case 106:
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // On the other page types, an open input bar is collapsed (only
                                // the keyboard is hidden on 105); otherwise a non-clearing reset
                                // runs.
                                if (miniPublisherMode.inputSwitch) {
                                    if (miniPublisherMode.getPageType() != 105) {
                                        // 原推送输入框隐藏
                                        hideInputLayout();
                                    } else {
                                        hideSoftInput();
                                    }
                                } else {
                                    resetMiniPublisher(false);
                                }
                            }
                        });

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Posted so it runs on the handler's thread; only a NewDesktopActivity set via setActivity
     * gets its tabs shown or hidden.
     */
    public void showNewDesktopTab(boolean flag) {
        Log.v("miniPublisherView", "miniPublisherView.showNewDesktopTab(), flag:" + flag);
        if(mHandler == null) return ;
        mHandler.post(new Runnable() {
            public void run() {
                if (getActivity() instanceof NewDesktopActivity) {
                    ((NewDesktopActivity) getActivity()).showTabs(flag);
                }
            }
        });
    }

    /**
     * Resets the new emoji button's icon; the guard means mEmotionSelectSwitch is cleared only
     * once a mode exists.
     */
    private void hideEmotion() {
        emotionButtonNew.setImageResource(R.drawable.icon_emoji);
        mEmotionLayout.setVisibility(View.GONE);
        if (miniPublisherMode != null) {
            mEmotionSelectSwitch = false;
        }
    }

    private void hideFriends() {
        quickAtLayout.setVisibility(View.GONE);
        if (miniPublisherMode != null) {
            miniPublisherMode.mAtFriendSelectSwitch = false;
        }
    }


    /**
     * toggleSoftInput flips the current state, so the isSoftInputOpen guard keeps an already open
     * keyboard from being closed here.
     */
    public void showSoftInput() {
        if (!isSoftInputOpen) {
            if (mInputMethodManager != null) {
                mInputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                if (mOnInputStateListener != null) {
                    mOnInputStateListener.onOpen();
                }
            }
        }
    }

    /**
     * Always reports onClose to the mode's listener, even when the keyboard was already hidden.
     */
    public void hideSoftInput() {
        // 想让软键盘显示，视图必须含有焦点。如果设置android:focusable=false，则控件无法获得焦点，也就无法回调InputMethodManager的方法了。
        mInputMethodManager.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
        if (mOnInputStateListener != null) {
            mOnInputStateListener.onClose();
        }
    }

    /**
     * 激活输入板，显示输入板（可选调出键盘，emotion都隐藏）
     * 可以整理修改，isVisible=false的情况下这个order不好
     */
    public void showInputLayout(boolean showInput) {
        if (mOnInputStateListener != null) {
            mOnInputStateListener.onInputLayoutShow();
        }
        miniPublisherMode.inputSwitch = true;

        inputBar.setVisibility(View.VISIBLE);
        segmentLayout.setVisibility(View.GONE);
        atAndEmotionBar.setVisibility(View.VISIBLE);

        // With emoji enabled only the new emoji button is shown, and @ is shown only when the mode
        // also allows it; without emoji, @ is hidden too.
        if (miniPublisherMode.isHasEmotion()) {
            emotionButtonNew.setVisibility(View.VISIBLE);
            emotionButton.setVisibility(View.GONE);
            if (miniPublisherMode.isHasAT()) {
                atFriendsButton.setVisibility(View.VISIBLE);
            } else {

                atFriendsButton.setVisibility(View.GONE);
            }
        } else {
            emotionButtonNew.setVisibility(View.GONE);
            emotionButton.setVisibility(View.GONE);
            atFriendsButton.setVisibility(View.GONE);
        }

        String hint = miniPublisherMode.getHint();
        // A null hint becomes empty, replacing any hint set in restoreViewFromMode.
        if (hint == null) {
            hint = "";
        }
        textEditor.setHint(hint);

        hideEmotion();
        hideFriends();
        // Clearing focus before requesting it makes the editor go through a fresh focus change
        // even if it already had focus.
        textEditor.clearFocus();
        textEditor.requestFocus();

        if (showInput) {
            showSoftInput();
        }
    }

    /**
     * Same as showInputLayout(true): the keyboard is opened as well.
     */
    public void showInputLayout() {
        this.showInputLayout(true);
    }

    /**
     * 隐藏整个输入板（全部都消失）
     */
    public void hideInputLayout() {
        if (mOnInputStateListener != null) {
            mOnInputStateListener.onInputLayoutHide();
        }
        if (miniPublisherMode != null) {
            miniPublisherMode.inputSwitch = false;
        }
        if(EmotionComponent.adEmotionItemClicked){
            EmotionComponent.adEmotionItemClicked = false;
        }
        inputBar.setVisibility(View.GONE);
        // Page types 103, 105 and 106 keep the collapsed row hidden.
        if (miniPublisherMode.getPageType() != 105 && miniPublisherMode.getPageType() != 106 &&
                miniPublisherMode.getPageType() != 103) {
            segmentLayout.setVisibility(View.VISIBLE);
        }
        hideSoftInput();
        hideEmotion();
        hideFriends();
    }

    /**
     * 编辑文本框的初始设置与监听
     */
    private void initTextEditor() {
        // Sets the send button's enabled state for text restored before the watcher runs.
        setSendButtonColor(textEditor.getText());

        if (!addedWatcher.get()) {
            textEditor.addTextChangedListener(new TextWatcher() {
                // charseq：内容有改变的字符串
                // start: 变化字符串的起始位置
                // count: 变化字符串的长度
                @Override
                public void onTextChanged(CharSequence charSeq, int start, int before, int count) {
                    // Returns early while AtLogic is null, so neither the counter nor the send
                    // button updates then.
                    if (mAtLogic == null) {
                        return;
                    }
                    if (mAtLogic.checkAtActionValidOrNot() && miniPublisherMode.isHasAT()) {
                        mAtLogic.doSthOnTextChanged(charSeq, start, before, count);
                    }
                    //更改编辑框的改变后更新UI
                    setSendButtonColor(charSeq);
                    // Example: 150 counted units with a reply-name count of 0 gives 150 > 140, so
                    // the editor is limited to 2 lines and the counter shows -10 in red; at or
                    // under the limit it allows 5 lines.
                    if ((PublisherEditText.getTextLength(charSeq) + miniPublisherMode.getReplyNameCount()) > MAX_LENGTH) {
                        textEditor.setMaxLines(2);
                        textCounter.setVisibility(View.VISIBLE);
                        textCounter.setText(String.valueOf(MAX_LENGTH
                                - PublisherEditText.getTextLength(charSeq)
                                - miniPublisherMode.getReplyNameCount()));
                        textCounter.setTextColor(Color.RED);
                    } else {
                        textEditor.setMaxLines(5);
                        textCounter.setVisibility(View.GONE);
                    }
                }
                // charseq：内容有改变的字符串
                // start: 变化字符串的起始位置
                // count: 改变之前的字符串的长度
                // after: 改变之后的字符串的长度
                @Override
                public void beforeTextChanged(CharSequence charSeq, int start, int count, int after) {
                    if (mAtLogic == null || !miniPublisherMode.isHasAT()) {
                        return;
                    }
                    mAtLogic.doSthBeforeTextChanged(charSeq, start, count, after);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (mAtLogic == null) {
                        return;
                    }
                    if (miniPublisherMode.isHasAT()) {
                        mAtLogic.doSthAfterTextChanged(editable);
                    }
                    // This copy in the mode is what send, saveDraft and onDetachedFromWindow read.
                    mTextContent = editable.toString();
                    miniPublisherMode.setContent(mTextContent);
                }
            });
            addedWatcher.set(true);
        }

        // A down touch opens the keyboard and focuses; up or cancel closes the emoji grid and @
        // list. Returning false leaves normal EditText touch handling in place.
        textEditor.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showSoftInput();
                        textEditor.requestFocus();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        hideEmotion();
                        hideFriends();
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * 依据文本内容来设置发送按钮列表状态
     * @param charSeqence
     */
    private void setSendButtonColor(CharSequence charSeqence) {
        boolean isTextValid = canSend(charSeqence);
        sendButton.setEnabled(isTextValid);
    }

    /**
     * 判断文本内容是否有效，文本不为空且不含空格（去除空格）或主回复+主回复的文本
     * @param charSequence
     * @return
     */
    private boolean canSend(CharSequence charSequence) {
        boolean isOk = !TextUtils.isEmpty(charSequence)
                && !Methods.isHaveSpaceOrEnter(charSequence);
        if (!isOk) {
            return false;
        }
        // 主回复 + 回复内容的方式，所以具有回复内容的情况下：如果是+主回复
        // 主回复：“幸福” 回复内容：“回复某某幸福”
        if (miniPublisherMode != null && miniPublisherMode.getReplyName() != null
                && charSequence != null) {
            String replyName = miniPublisherMode.getReplyName();
            replyName = replyName.trim();
            String text = charSequence.toString();
            text = text.trim();
            // Example with reply name "Re A:": "Re A:" alone fails, "Re A: hi" passes, "hi Re A:"
            // fails; text without the name passes on the first check alone.
            if (text.contains(replyName)) {
                if (text.startsWith(replyName) && text.length() > replyName.length()) {
                    isOk = true;
                } else {
                    isOk = false;
                }
            }
        }
        return isOk;
    }

    /**
     * 从数据库中取草稿的动作
     * @return
     */
    private String getDraft() {
        if (miniPublisherMode == null) {
            return null;
        }

        MiniPublisherDraftDAO draftDAO = new MiniPublisherDraftDAO();
        BaseActivity baseActivity = null;
        if (getContext() instanceof Activity) {
            baseActivity = (BaseActivity) getContext();
        } else { // window 的情况
            baseActivity = (BaseActivity) getActivity();
        }
        FragmentManager manager = baseActivity.getContainerManage();
        BaseFragment fragment = null;
        if (manager != null) {
            fragment = manager.topContainer();
        }
        String id = "";
        if (fragment != null && fragment instanceof BaseCommentFragment) {
            BaseCommentFragment commentFragment = (BaseCommentFragment) fragment;
            long sourceId = commentFragment.getSourceId();
            long uid = commentFragment.getUid();
            // Decimal strings are joined with no separator, so source id 12 and uid 345 give the
            // key "12345".
            id = String.valueOf(sourceId) + String.valueOf(uid);
        } else {
            AtFriendsInfo atf = miniPublisherMode.getmAtFriendsInfo();
            // No AtFriendsInfo means no key, so no draft is restored.
            if (atf == null) return null;
            id = String.valueOf(atf.mContentId) + String.valueOf(atf.mUserId);
        }

        return draftDAO.getDraftByKey(getContext(), id);
    }

    /**
     * The mode's current content, including empty text, is handed to the save listener, which
     * keeps the draft outside this view.
     */
    private void saveDraft() {
        if (miniPublisherMode == null) {
            return;
        }
        String content = miniPublisherMode.getContent();
        //一个空格也是一个字节
        if (!TextUtils.isEmpty(content)) {
            miniPublisherMode.setContent(content);
        }

        if (mOnSaveModeListener != null) {
            mOnSaveModeListener.saveMode(miniPublisherMode.getContent());
        }
    }

    /**
     * Saves a given string rather than the mode's content, which at that point holds the sent
     * emotion.
     */
    private void saveDraftForBigEmotion(String draft) {
        if (mOnSaveModeListener != null) {
            mOnSaveModeListener.saveMode(draft);
        }
    }

    /**
     * 初始化表情组件并绑定按钮事件
     */
    private void addEmotionComponent() {
        // Built once; onDetachedFromWindow nulls it so the next init builds a fresh one.
        if (emotionComponet != null) {
            return;
        }
        emotionComponet = new EmotionComponent(mContext, textEditor);
        emotionComponet.init(this);
        emotionComponet.setOnCoolEmotionSelectedListener(new EmotionComponent.CoolEmotionSelectListener() {
            @Override
            public void onCoolEmotionSelected(String strSelectedBigEmotion) {
                if (mOnSendCoolEmotionListener != null) {
                    // The typed text is kept aside, the mode briefly holds only the emotion for
                    // the send callback, and after the clearing reset the kept text is saved as
                    // the draft.
                    String content = miniPublisherMode.getContent();
                    miniPublisherMode.setContent(strSelectedBigEmotion);
                    mOnSendCoolEmotionListener.onSend(miniPublisherMode, strSelectedBigEmotion);
                    resetMiniPublisher(true);
                    saveDraftForBigEmotion(content);
                }
            }

            @Override
            public void onCreateDiyEmotionSelected() {

            }
        });
        Log.i("EmotionTest", "MinipublisherView set addEmotionComponent" + mShowGIFEmotion);
        emotionComponet.showGifView(mShowGIFEmotion);
        emotionComponet.startInvidatEmotion();

        emotionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old emoji button is blocked by the bind-phone flag; the new one has no such
                // check.
                if (isCommentBtnToBindPhone()) {
                    BindPhoneUtils.showBindPhonePopover(mActivity);
                } else {
                    hideFriends();
                    // mEmotionSelectSwitch tells which way this tap goes: closed means open the
                    // grid, open means return to the keyboard.
                    if (!mEmotionSelectSwitch) {
                        emotionButton.setImageResource(R.drawable.v5_0_1_chat_text_button);
                        // 表情键盘弹出
                        if (backview != null) {
                            backview.setDispatchSwitch(true);
                        }
                        // The keyboard is hidden first, and the grid is shown 200 ms later by the
                        // posted runnable.
                        hideSoftInput();

                        EmotionAdvManager.showEmotionAdIcon = false;
                        EmotionAdvManager.updateEmotionAD(EmotionAdvManager.getCurrentAdEmotion(),
                                true);
                        Log.i("EmotionComponent", "Time AD Start DK" + System.currentTimeMillis());
                        emotionComponet.showGifView(mShowGIFEmotion);
                        emotionComponet.init(mEmotionLayout);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked because a detach during the delay destroys and nulls
                                // the component.
                                if (emotionComponet == null) {
                                    return;
                                }
                                emotionComponet.initSelectEmotionBtnListener(emotionButton);
                                mEmotionLayout.setVisibility(View.VISIBLE);

                                emotionComponet.showGifView(mShowGIFEmotion);
                                emotionComponet.startInvidatEmotion();
                            }
                        }, 200);
                        emotionComponet.showGifView(mShowGIFEmotion);
                        emotionComponet.startInvidatEmotion();

                        // Set right away, before the delayed runnable, so a keyboard close caused
                        // by this tap keeps the overlay active.
                        mEmotionSelectSwitch = true;
                        sendButton.setVisibility(View.VISIBLE);
                    } else {
                        emotionButton
                                .setImageResource(R.drawable.minipublisher_button_emotion_selector);
                        mEmotionLayout.setVisibility(View.GONE);
                        // Reopens the keyboard in place of the grid; showSoftInput does nothing if
                        // the keyboard is already marked open.
                        showSoftInput();
                        mEmotionSelectSwitch = false;
                        emotionComponet.showGifView(mShowGIFEmotion);
                        emotionComponet.startInvidatEmotion();
                    }
                }
            }

        });

        // Works like the old emoji button but with no bind-phone check, and the send button stays
        // visible in both directions.
        emotionButtonNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFriends();
                if (!mEmotionSelectSwitch) {
                    emotionButtonNew.setImageResource(R.drawable.v5_0_1_chat_text_button);
                    // 表情键盘弹出
                    if (backview != null) {
                        backview.setDispatchSwitch(true);
                    }
                    hideSoftInput();

                    EmotionAdvManager.showEmotionAdIcon = false;
                    EmotionAdvManager.updateEmotionAD(EmotionAdvManager.getCurrentAdEmotion(),
                            true);
                    Log.i("EmotionComponent", "Time AD Start DK" + System.currentTimeMillis());
                    emotionComponet.showGifView(mShowGIFEmotion);
                    emotionComponet.init(mEmotionLayout);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (emotionComponet == null) {
                                return;
                            }
                            emotionComponet.initSelectEmotionBtnListener(emotionButtonNew);
                            mEmotionLayout.setVisibility(View.VISIBLE);
                            emotionComponet.showGifView(mShowGIFEmotion);
                            emotionComponet.startInvidatEmotion();
                        }
                    }, 200);
                    emotionComponet.showGifView(mShowGIFEmotion);
                    emotionComponet.startInvidatEmotion();
                    mEmotionSelectSwitch = true;
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    emotionButtonNew.setImageResource(R.drawable.icon_emoji);
                    mEmotionLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    showSoftInput();
                    mEmotionSelectSwitch = false;
                    emotionComponet.showGifView(mShowGIFEmotion);
                    emotionComponet.startInvidatEmotion();
                }
            }
        });
    }

    /**
     * 初始化itemview中各个组件
     * 本页面编辑框、标签、表情、@好友、输入框、评论数等
     */
    private void initView() {
        segmentLayout = (RelativeLayout) findViewById(R.id.mini_publisher_input_btns);
        textInputLayout = (LinearLayout) findViewById(R.id.mini_publisher_textInput_layout);
        textEditor = (SelectionEditText) findViewById(R.id.mini_publisher_edittext_view);
        textCounter = (TextView) findViewById(R.id.mini_publisher_text_counter);
        inputBar = (LinearLayout) findViewById(R.id.mini_publisher_input_layout);
        sendButton = (ImageButton) findViewById(R.id.mini_publisher_send_button);

        countText = (TextView) findViewById(R.id.mini_count);
        commentBtn = findViewById(R.id.mini_publisher_comment);
        shareBtn = findViewById(R.id.mini_publisher_share);
        tagBtnLayout = findViewById(R.id.taglayout);

        atAndEmotionBar = (LinearLayout) findViewById(R.id.mini_publisher_emotion_bar);
        atFriendsButton = (ImageView) findViewById(R.id.mini_publisher_at_friend_btn);
        emotionButton = (ImageView) findViewById(R.id.mini_publisher_emotion_btn);
        emotionButtonNew = (ImageView) findViewById(R.id.mini_publisher_emotion_btn_new);

        likeLayout = findViewById(R.id.mini_like_layout);
        likeBtn = (ImageView) findViewById(R.id.mini_publisher_like_checkbox);
        likeText = (TextView) findViewById(R.id.mini_publisher_like_text);

        quickAtLayout = (LinearLayout) findViewById(R.id.at_friend_layout);
        mEmotionLayout = (EmotionLayout) findViewById(R.id.emontion_layout);
        editLayout = (LinearLayout) findViewById(R.id.layout_edit);
        viewToBindPhone = findViewById(R.id.layout_to_bindphone);
        // Runs once after the first layout, removes itself, and gives the bind-phone cover the
        // input bar's measured size.
        inputBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        inputBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (viewToBindPhone != null) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    inputBar.getWidth(), inputBar.getHeight());
                            viewToBindPhone.setLayoutParams(layoutParams);
                        }
                    }
                });
    }

    /**
     * Icon for the not-liked state; changeBottomUI and changeLikeUI may reset it to the white
     * icon.
     */
    int likeIconRes = R.drawable.like_btn_white;
    /**
     * A null mode is ignored. initAtLogic runs before the field is assigned, so it can tell a new
     * mode from the current one and rebind the @ logic.
     */
    public void setMiniPublisherMode(MiniPublisherMode miniPublisherMode) {
        if (miniPublisherMode == null) {
            return;
        }
        initAtLogic(miniPublisherMode);
        this.miniPublisherMode = miniPublisherMode;
        init();
        // Page type 100 or a reply name opens the input with the keyboard; 105 opens it without;
        // the rest start collapsed.
        if (miniPublisherMode.getPageType() == 100
                || !TextUtils.isEmpty(this.miniPublisherMode.getReplyName())) {
            showInputLayout();
        } else {
            if (this.miniPublisherMode.getPageType() != 105) {
                hideInputLayout();
            } else {
                showInputLayout(false);
            }
        }
        initNewCommentListener();
    }

    /**
     * Each step needs a mode; without one, nothing is built.
     */
    private void init() {
        Log.d("mini_test", "init miniPublisherMode="+miniPublisherMode);
        if (miniPublisherMode != null) {
            addBackView();
            restoreViewFromMode();
            initViewEvent();
        }
    }

    /**
     * With the emoji grid open, lifting a finger inside the editor's visible screen area opens the
     * keyboard and focuses the editor 100 ms later; the event is dispatched normally either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        Rect rect = new Rect();
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        if (textEditor != null) {
            // 获取本控件在屏幕上的坐标
            textEditor.getGlobalVisibleRect(rect);
            // 当编辑框不在聚焦状态、表情模式被开启后，为什么能够聚焦输入框？
            if (miniPublisherMode != null
                    && mEmotionSelectSwitch
                    && textEditor.getVisibility() == View.VISIBLE && rect != null
                    && rect.contains(x, y)) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("mini_keyboard", "dispatchTouchEvent,  textEditor.requestFocus()");
                    // 延迟100ms执行run函数
                    textEditor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput();
                            if (textEditor.getVisibility() == View.VISIBLE) {
                                textEditor.requestFocus();
                            }
                        }
                    }, 100);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the event first; its result is ignored and replaced by the overlay's
        // answer.
        super.dispatchKeyEvent(event);
        if (event == null) {
            return false;
        }
        // Key events go to the overlay only while the top child of the content root is a
        // miniPublisherTopView.
        if (!isViewOnTheTop()) {
            return false;
        }
        if (backview != null) {
            // 交由backview对象处理？
            return backview.dispatchKeyEvent(event);
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (!isViewOnTheTop()) {
            return false;
        }
        // Before the input method sees a key, it goes to the overlay, but only while the keyboard
        // is marked open; otherwise normal pre-IME dispatch runs.
        if (backview != null && isSoftInputOpen) {
            return backview.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * True when no content root is found, or when its last, topmost child is an overlay of that
     * type.
     */
    private boolean isViewOnTheTop() {
        ViewGroup window = findWindowView();
        if (window == null) {
            return true;
        }
        View topWindow = window.getChildAt(window.getChildCount() - 1);
        if (topWindow instanceof miniPublisherTopView) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Meant to be called from the host's resume; it collapses the bar only while the static
     * ad-emotion flag is set, and hideInputLayout clears that flag.
     */
    public void onResume() {
        // 自动点击表情广告后，下一次返回到详情页时，需要自动隐藏底部栏
        if (EmotionComponent.adEmotionItemClicked) {
            hideInputLayout();
        }
    }

    /**
     * 添加更多按钮
     */
    public View addMoreMenu() {
        LinearLayout bar = (LinearLayout) findViewById(R.id.info_bar);
        ImageView moreBtn = new ImageView(getContext());
        moreBtn.setImageResource(R.drawable.newsfeed_btn_action_more_selector);
        moreBtn.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        params.weight = 1;
        bar.addView(moreBtn, 0, params);
        return moreBtn;
    }

    /**
     * 修改底部bar的UI样式，图片变更、字体样式
     */
    public void changeBottomUI() {
        likeIconRes = R.drawable.like_btn_white;
        likeBtn.setImageResource(likeIconRes);

        if (likeText != null) {
            likeText.setVisibility(GONE);
        }
        //评论的icon显示和距离调整
        if (commentBtn instanceof TextView) {
            TextView tView = (TextView) commentBtn;
            tView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_publisher_comment_btn_selector,
                    0, 0, 0);
            tView.setText("");
            tView.setCompoundDrawablePadding(0);
        }

        if (shareBtn instanceof TextView) {
            TextView tView = (TextView) shareBtn;
            tView.setText("");
            tView.setCompoundDrawablePadding(0);
            tView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_publisher_share_btn_selector,
                    0, 0, 0);
        }
    }

    /**
     * Stored listener is notified from the overlay's isOpen callback before this view updates its
     * own state.
     */
    public void setOnSoftInputOpenListener(miniPublisherTopView.OnSoftInputOpenListener l) {
        this.inputListener = l;
    }

    /**
     * Unless a bind-phone popover is shown, toggles the input: open input is collapsed (only the
     * keyboard on page type 105); closed input notifies the listener, then opens.
     */
    private View.OnClickListener clickCommentListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popover is shown only when the flag is set and no phone is bound yet.
            if (isCommentBtnToBindPhone() && !SettingManager.getInstance().getBindPhoneState()) {
                BindPhoneUtils.showBindPhonePopover(mActivity);
            } else {
                if (miniPublisherMode.inputSwitch) {
                    if (miniPublisherMode.getPageType() != 105) {
                        // 原推送输入框隐藏
                        hideInputLayout();
                    } else {
                        hideSoftInput();
                    }

                } else {
                    if (mOnClickCommentBtnListener != null) {
                        mOnClickCommentBtnListener.onClickCommment();
                    }
                    if (miniPublisherMode.getPageType() != 105) {
                        showInputLayout();
                    } else {
                        showSoftInput();
                    }
                }
            }
        }
    };

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public boolean isCommentBtnToBindPhone() {
        return commentBtnToBindPhone;
    }

    public void setCommentBtnToBindPhone(boolean commentBtnToBindPhone) {
        this.commentBtnToBindPhone = commentBtnToBindPhone;
    }

    /**
     * Changes the comment button only while it is enabled, which initEvent allows only when the
     * mode has a comment button.
     */
    public void setCommentViewState() {
        if (commentBtn.isEnabled()) {
            BindPhoneUtils.setCommentViewState(commentBtn);
        }
    }

    /**
     * Put on the overlay in addBackView.
     */
    private int tag = 1111;

    /**
     * Set by setSendButtonVandH; value 107 makes the keyboard-close path re-show the send button.
     */
    private int type = 0;

    /**
     * Stores type for later use in the close handling, apart from the immediate visibility change.
     */
    public void setSendButtonVandH(boolean V, int type) {
        this.type = type;
        if (V) {
            sendButton.setVisibility(VISIBLE);
        } else {
            sendButton.setVisibility(GONE);
        }
    }

    public void setEmotionButtonNew(boolean V) {
        if (V) {
            emotionButtonNew.setVisibility(View.VISIBLE);
        } else {
            emotionButtonNew.setVisibility(View.GONE);
        }
    }

    /* go to bind phone */
    View.OnClickListener ToBindPhone = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!SettingManager.getInstance().getBindPhoneState()) {
                BindPhoneUtils.showBindPhonePopover(mActivity);
            }
        }
    };

    /* set edittext  @ emotion state */
    public void setEditAtEmojState() {
        if (SettingManager.getInstance().getIfGetBindPhoneState()) {
            if (SettingManager.getInstance().getBindPhoneState()) { // had bind phone
                viewToBindPhone.setVisibility(View.GONE);
                emotionButton.setEnabled(true);
                textEditor.setEnabled(true);
                atFriendsButton.setEnabled(true);
            } else {
                viewToBindPhone.setVisibility(View.VISIBLE);
                if (emotionButton.isEnabled()) {
                    emotionButton.setEnabled(false);
                }
                if (textEditor.isEnabled()) {
                    textEditor.setEnabled(false);
                }
                if (atFriendsButton.isEnabled()) {
                    atFriendsButton.setEnabled(false);
                }
                viewToBindPhone.setOnClickListener(ToBindPhone);
            }
        } else {
            viewToBindPhone.setVisibility(View.GONE);
            if (emotionButton.isEnabled()) {
                emotionButton.setEnabled(false);
            }
            if (textEditor.isEnabled()) {
                textEditor.setEnabled(false);
            }
            if (atFriendsButton.isEnabled()) {
                atFriendsButton.setEnabled(false);
            }
        }
    }

    /**
     * Replaces the old comment row with the new one; type 99 shows the share view, others hide it.
     * Re-binds like and share handlers now that the new views exist.
     */
    public void setNewCommentLayout(int type) {
        isShowNewCommentUi = true;
        findViewById(R.id.view_new_comment_layout).setVisibility(VISIBLE);
        findViewById(R.id.view_old_comment_layout).setVisibility(GONE);
        findViewById(R.id.fresh_news_input_comment).setOnClickListener(clickCommentListener);
        newCommentView = (TextView) findViewById(R.id.fresh_news_comment_count);
        newLikeView = (TextView) findViewById(R.id.fresh_news_like_count);
        newShareView = findViewById(R.id.fresh_news_share);
        if(type == 99){
            newShareView.setVisibility(VISIBLE);
        }else{
            newShareView.setVisibility(GONE);
        }
        initNewCommentListener();
    }

    /**
     * Needs a mode and the new views; here a like click listener takes priority over a touch
     * listener, the reverse of initLikeListener.
     */
    private void initNewCommentListener(){
        if(miniPublisherMode == null || newLikeView == null || newShareView == null){
            return;
        }

        if (miniPublisherMode.getLikeClickListener() != null) {
            newLikeView.setOnClickListener(miniPublisherMode.getLikeClickListener());
        } else if (miniPublisherMode.getLikeOnTouchListener() != null) {
            newLikeView.setOnTouchListener(miniPublisherMode.getLikeOnTouchListener());
        }

        if (miniPublisherMode.getOnShareClickListener() != null) {
            newShareView.setOnClickListener(miniPublisherMode.getOnShareClickListener());
        }
    }

    /**
     * Always returns true regardless of whether an overlay is attached.
     */
    public boolean isTopViewExist() {
        return true;
    }

}
