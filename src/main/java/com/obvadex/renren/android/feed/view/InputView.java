/*
 * A comment bar that lets the user type text with @mentions and emoticons, attach one local image,
 * and send the result through InputResultListener.inputResult. The constructor inflates the layout
 * and wires the listeners. The host must then call initInputView with its Activity, and must
 * forward onActivityResult, onKeyDown and dismissTouchEvent to this view. Opening the bar shows
 * the floating danglingLayout and hides the optional bottom bar that a subclass supplies through
 * getSettledLayout. Closing it reverses that swap, and each change is reported through
 * inputStatus. The fields replyComment and selectImageUrl hold the pending reply target and
 * attachment, and together with the typed text they decide whether send is enabled.
 */
package com.obvadex.renren.android.feed.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.page.AtFriendsActivity;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.emotion.view.RenrenEmotionView;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.friends.at.AtFreqFriendsTools;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.photo.CommentPhotoPreviewActivity;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;
import java.util.ArrayList;

/**
 * Also acts as the click target for its own buttons and as the emoticon panel's listener, so all
 * user actions land in the two onClick overloads below.
 */
public class InputView extends LinearLayout implements View.OnClickListener, RenrenEmotionView.OnEmotionClickListener {

    public static final int REQUEST_CODE = 0x2001;
    public static final int RESULT_CODE = 0x2002;


    //全局布局
    protected Activity activity;
    /**
     * The floating edit panel; its visibility is the "input is open" flag that isConsumeEvent
     * checks.
     */
    private View danglingLayout;
    private View editLayout;
    //输入框
    private MyAtEditText inputView;
    private TextView tvInputCount;
    //输入框图片
    private View inputImageLayout;
    private AutoAttachRecyclingImageView inputImage;
    private ImageView deleteInputImage;
    private TextView tvSend;
    private View inputEventLayout;
    //输入框的其他操作
    private ImageView ivCamera;
    private ImageView ivEmoj;
    private ImageView ivEmojOnly;
    private ImageView ivFriend;
    //emoj
    private RenrenEmotionView emotionView;

    private InputMethodManager mInputMethodManager;

    /**
     * Optional; every call site null-checks it, so events are silently dropped until setListener
     * is called.
     */
    private InputResultListener listener;

    /**
     * Comment being replied to, or null for a top-level comment; set by replyCommentEvent and
     * passed unchanged to inputResult.
     */
    private CommentItemBean replyComment;
    /**
     * Local file path of the attached image, or "" once cleared; starts as null, which
     * TextUtils.isEmpty also treats as no image.
     */
    private String selectImageUrl;

    //底部吸附布局
    private View bottomSettledLayout;
    //表情动画
    private Animation emotionEnterAnim;
    private Animation emotionExitAnim;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: initListener dereferences the views that initLayout finds, so it must run
     * after it.
     */
    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //键盘相关的管理对象
        initInputManager();
        //绘制布局
        initLayout();
        //设置监听
        initListener();
    }

    /**
     * 初始化评论的输入控件
     *
     * @param activity
     */
    public void initInputView(Activity activity) {
        // Must be called before any click works: onClick shows a toast and returns while this is
        // null. It is also the Activity that launches the picker screens.
        this.activity = activity;
    }

    /**
     * 设置简单评论环境，没有输入选项功能子view
     */
    public void setSimpleInput() {
        // Hides the camera/emoji/@ row and shows the standalone emoji button, which onClick
        // handles the same way as the regular emoji button.
        editLayout.setBackgroundResource(R.drawable.shape_input_comment_simple_bg);
        ivEmojOnly.setVisibility(VISIBLE);
        tvSend.setGravity(Gravity.CENTER_VERTICAL);
        inputEventLayout.setVisibility(GONE);
    }

    /**
     * 初始化键盘相关的管理器对象
     */
    private void initInputManager() {
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        // Attaches input_layout as children of this view, so the findViewById calls below search
        // it.
        inflate(getContext(), R.layout.input_layout, this);

        danglingLayout = findViewById(R.id.input_dangling_Layout);
        editLayout = findViewById(R.id.layout_input_view_edit);
        inputView = (MyAtEditText) findViewById(R.id.et_input_view);
        tvInputCount = (TextView) findViewById(R.id.tv_input_view_text_counter);

        inputImageLayout = findViewById(R.id.input_view_image_layout);
        inputImage = (AutoAttachRecyclingImageView) findViewById(R.id.iv_input_view_image);
        deleteInputImage = (ImageView) findViewById(R.id.iv_input_view_delete_image);
        tvSend = (TextView) findViewById(R.id.tv_input_view_send);

        inputEventLayout = findViewById(R.id.layout_input_view_event);
        ivCamera = (ImageView) findViewById(R.id.iv_input_view_select_camera);
        ivEmoj = (ImageView) findViewById(R.id.iv_input_view_select_e_moj);
        ivEmojOnly = (ImageView) findViewById(R.id.iv_input_view_select_e_moj_only);
        ivFriend = (ImageView) findViewById(R.id.iv_input_view_select_friend);

        emotionView = (RenrenEmotionView) findViewById(R.id.emotion_layout);
        // Subclass hook; the base returns null, so there is no bottom bar by default.
        bottomSettledLayout = getSettledLayout();
        if (bottomSettledLayout != null) {
            // A view may have only one parent and addView would throw if it were still attached,
            // so it is detached first; index 0 puts it before the inflated children.
            if (bottomSettledLayout.getParent() instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) bottomSettledLayout.getParent();
                viewGroup.removeView(bottomSettledLayout);
            }
            addView(bottomSettledLayout, 0);

        }
    }

    /**
     * 设置监听
     */
    private void initListener() {
        deleteInputImage.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        ivEmoj.setOnClickListener(this);
        ivEmojOnly.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivFriend.setOnClickListener(this);
        inputImage.setOnClickListener(this);
        emotionView.setOnEmotionClickListener(this);
        //注册长按事件的菜单功能
        inputView.setCustomSelectionActionModeCallback(getTextEventCallBack(inputView));

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Fires only when exactly one character was inserted and it is '@'; the length
                // check guards charAt. For example, typing '@' after "hi" gives start=2, count=1,
                // s="hi@", so the friend picker opens, while pasting "a@" (count=2) does not.
                if (count == 1 && s.length() > start && s.charAt(start) == '@') {
                    String[] temp = s.toString().split("@");
                    // split drops trailing empty pieces, so "hi@" gives 1 and "@a@b" gives 3.
                    int currentAtCount = temp.length;
                    long[] idList = new long[currentAtCount];
                    ArrayList<String> nameList = new ArrayList<>();
                    AtFreqFriendsTools.getUidAndNameList(s.toString(), idList, nameList);
                    // The pick comes back through onActivityResult under request code 306, so the
                    // host must forward results.
                    AtFriendsActivity.show(activity, -2,
                            false, 306);
                }
                // Runs on every edit, including the programmatic setText("") after sending, so the
                // send button tracks emptiness.
                setSendButtonColor();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field hides the emoji panel at once, without the exit
                // animation. Returning false lets the EditText still handle the touch, move the
                // cursor and raise the keyboard.
                if (emotionView.getVisibility() == VISIBLE) {
                    emotionView.setVisibility(GONE);
                }
                return false;
            }
        });
    }

    //底部布局
    protected View getSettledLayout() {
        // Override to return a view to pin at the bottom; initLayout moves it into this view.
        return null;
    }

    //是被吸附的
    protected boolean isSettledView() {
        // When this returns false, hideDanglingLayout leaves the bottom bar hidden after closing.
        return true;
    }

    /**
     * Replaces the text-selection menu with the items of text_select_menu.
     */
    public ActionMode.Callback getTextEventCallBack(final TextView textView) {
        return new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Clearing first removes the default items so only the inflated ones appear.
                menu.clear();
                //xml 解析
                MenuInflater menuInflater = mode.getMenuInflater();
                //绑定menu
                menuInflater.inflate(R.menu.text_select_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false here means the menu is left unchanged.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Returning false leaves each item to the text view's own handling by item id.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
    }

    public void onClick(View v) {
        // Any click before initInputView, or while the Activity is finishing, shows a toast and
        // returns.
        if (activity == null || activity.isFinishing()) {
            Methods.showToast("请稍后再试", false);
            return;
        }
        switch (v.getId()) {
            //点击打开相机
            case R.id.iv_input_view_select_camera:
                BIUtils.onEvent(activity, "rr_app_comment_photo");
                // The keyboard is hidden before each panel or screen opens, so the two never
                // overlap.
                hideSoftInput();
                selectImage();
                break;
            //选择表情
            case R.id.iv_input_view_select_e_moj:
            case R.id.iv_input_view_select_e_moj_only:
                BIUtils.onEvent(activity, "rr_app_comment_face");
                hideSoftInput();
                showEmotionLayoutAnim();
                break;
            //点击选择@好友
            case R.id.iv_input_view_select_friend:
                BIUtils.onEvent(activity, "rr_app_comment_friends");
                hideSoftInput();
                AtFriendsActivity.show(activity, -2,
                        false, 304);
                break;
            //删除图片
            case R.id.iv_input_view_delete_image:
                // "clear" is the sentinel that setSelectImage treats the same as an empty path.
                setSelectImage("clear");
                break;
            case R.id.tv_input_view_send:
                sendCommentItem();
                break;
        }

    }

    /**
     * 进行评论操作
     */
    public final void commentEvent() {
        // Opens the bar for a top-level comment (null target) only when LoginUtils.isShowDialog
        // returns false.
        if (!LoginUtils.isShowDialog(getContext())) {
            replyCommentEvent(null);
        }
    }

    /**
     * 进行回复操作
     */
    public final void replyCommentEvent(CommentItemBean comment) {
        //自己无法回复自己
        if (comment != null && comment.getPublisher().id == Variables.user_id) {
            return;
        }
        // A banned group shows a toast; the earlier replyComment and the hint are left as they
        // were.
        if (comment != null && comment.essayBean != null && comment.essayBean.getGroupBean().isBanned()) {
            T.show("您已被本小组封禁，暂时无法操作");
            return;
        }
        replyComment = comment;
        if (replyComment != null) {
            inputView.setHint("回复" + replyComment.getPublisher().nickname + ":");
        } else {
            inputView.setHint("");
        }
        // The keyboard is shown first, then showDanglingLayout swaps in the panel and reports
        // inputStatus(true).
        showSoftInput();
        showDanglingLayout();
    }

    /**
     * 页面是否可以进行消费事件
     *
     * @param ev
     * @return
     */
    public boolean dismissTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts. It returns true, closing the bar, when the touch is above this
        // view's top edge on screen and the bar was open. For example, with the top at y=1200, a
        // touch at rawY=800 closes the bar, while one at 1300 returns false and changes nothing.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] point = new int[2];
            this.getLocationOnScreen(point);
            return ev.getRawY() < point[1] && isConsumeEvent();
        }
        return false;
    }

    /**
     * inputView本身进行消费能力
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        //回退键操作
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A true result means the bar was open and has just been closed, so the host should
            // stop further back handling.
            return isConsumeEvent();
        }
        return false;
    }

    /**
     * Has side effects: when the panel is open it closes keyboard, emoticons and panel together
     * before returning true.
     */
    private boolean isConsumeEvent() {
        if (danglingLayout.getVisibility() == VISIBLE) {
            hideSoftInput();
            hideEmotionLayoutAnim();
            hideDanglingLayout();
            return true;
        }
        return false;
    }


    /**
     * 显示悬浮层
     */
    private void showDanglingLayout() {
        danglingLayout.setVisibility(VISIBLE);
        if (bottomSettledLayout != null) {
            bottomSettledLayout.setVisibility(GONE);
        }
        if (listener != null) {
            listener.inputStatus(true);
        }
    }

    /**
     * 隐藏悬浮层
     */
    private void hideDanglingLayout() {
        requestFocus();
        // The bottom bar comes back only if the subclass allows it through isSettledView.
        if (bottomSettledLayout != null && isSettledView()) {
            bottomSettledLayout.setVisibility(VISIBLE);
        }
        danglingLayout.setVisibility(GONE);
        if (listener != null) {
            listener.inputStatus(false);
        }
    }

    /**
     * 发表一个评论
     */
    private void sendCommentItem() {
        // The network check comes before any state change, so when offline the text, image and
        // reply target are all kept.
        if (!NetWorkUtils.instance().isHaveConnected(getContext())) {
            Methods.showToast("请检查手机网络", false);
            return;
        }
        hideSoftInput();
        hideEmotionLayoutAnim();
        hideDanglingLayout();
        // The content comes from getOriginContent, not from the displayed getText.
        String content = inputView.getOriginContent();
        // replyComment is not reset here; it remains until the next replyCommentEvent.
        inputResult(replyComment, content, selectImageUrl);
        inputView.setHint("");
        // Clearing the text fires the TextWatcher, and the following setSelectImage("clear")
        // removes the image and disables send.
        inputView.setText("");
        //刷新照片
        setSelectImage("clear");
    }

    /**
     * 输入框的结果
     *
     * @param replyComment
     * @param content
     * @param selectImageUrl
     */
    protected void inputResult(CommentItemBean replyComment, String content, String selectImageUrl) {
        // Protected so a subclass can intercept the result; the base only forwards it to the
        // listener.
        if (listener != null) {
            listener.inputResult(replyComment, content, selectImageUrl);
        }
    }

    private void selectImage() {

        // 权限状态：0 未请求，1 已同意，2 已拒绝
        int CAMERA_STATE = SPUtil.getInt("permission_CAMERA", 0);
        // Both states are read once, before any request. A stored 2 is a denial recorded by this
        // method, after which it only shows a toast instead of asking again.
        int STORGE_STATE = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE", 0);

        // No camera permission and no recorded denial, for example on first use with state 0.
        // Camera is requested first, and only after a grant is storage checked or requested, and
        // then the picker opens.
        if (!PermissionUtils.hasPermission((Activity) getContext(), "android.permission.CAMERA") && CAMERA_STATE != 2) {
            // The callback runs after the user answers; the method itself returns right away at
            // the return below.
            com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission((Activity) getContext(), isAgree -> {
                if (isAgree) {
                    SPUtil.putInt("permission_CAMERA", 1);
                    if (!PermissionUtils.hasPermission((Activity) getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") && STORGE_STATE != 2) {
                        com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission((Activity) getContext(), Agree -> {
                            if (Agree) {
                                SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                startActivity();
                            } else {
                                SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                            }
                        }, "android.permission.WRITE_EXTERNAL_STORAGE");
                    } else if (PermissionUtils.hasPermission((Activity) getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        startActivity();
                    }
                } else {
                    SPUtil.putInt("permission_CAMERA", 2);
                }
            }, "android.permission.CAMERA");
            return;
        } else if (!PermissionUtils.hasPermission((Activity) getContext(), "android.permission.CAMERA") && CAMERA_STATE == 2) {
            Methods.showToast("请打开相机权限", false);
            return;
        } else if (PermissionUtils.hasPermission((Activity) getContext(), "android.permission.CAMERA")) {
            if (!PermissionUtils.hasPermission((Activity) getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") && STORGE_STATE != 2) {
                com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission((Activity) getContext(), Agree -> {
                    if (Agree) {
                        SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                        startActivity();
                    } else {
                        SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else if (!PermissionUtils.hasPermission((Activity) getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") && STORGE_STATE == 2) {
                Methods.showToast("请打开读写权限", false);
            } else if (PermissionUtils.hasPermission((Activity) getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                startActivity();
            }
        }
    }

    private void startActivity() {
        // Opens the album with its camera entry, limited to one image, under request code 202.
        ImageBundleBuilder builder = ImageBundleBuilder.doAlbum();
        builder.mAlbumCheckType = 1;
        builder.setIsShowAlbumCamera(true).setMaxCheckImage(1).startActivityForResult(activity, 202);
        // The transition override follows the start call so that it applies to the screen just
        // launched.
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    /**
     * Takes a local file path, or an empty string or "clear" to remove the attachment.
     */
    private void setSelectImage(String mCapturePath) {
        if (TextUtils.isEmpty(mCapturePath) || TextUtils.equals(mCapturePath, "clear")) {
            inputImageLayout.setVisibility(View.GONE);
            inputImage.setImageResource(R.drawable.chat_defaultpic);
            selectImageUrl = "";
        } else {
            inputImageLayout.setVisibility(View.VISIBLE);
            inputImage.setImageURI(Uri.fromFile(new File(mCapturePath)));
            inputImage.setVisibility(VISIBLE);
            selectImageUrl = mCapturePath;
        }
        setSendButtonColor();
    }

    private void setSendButtonColor() {
        // This reads the displayed text, not getOriginContent.
        String content = inputView.getText().toString();
        // Send is disabled only when both are empty. For example, no text with an image attached
        // still enables it.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(selectImageUrl)) {
            tvSend.setEnabled(false);
        } else {
            tvSend.setEnabled(true);
        }
    }

    public void onClick(EmotionBean emotion) {
        // 获取当前光标所在位置
        int cursor = inputView.getSelectionStart();
        // 向 指定 的地方添加表情
        SpannableStringBuilder ss = RichTextParser.getInstance().parseEmotion(new SpannableStringBuilder(emotion.emotion));
        // Inserts at the cursor position instead of appending, so an emoticon can go in the middle
        // of the text.
        inputView.getText().insert(cursor, ss);
    }

    private void showSoftInput() {
        if (mInputMethodManager != null) {
            // toggleSoftInput flips the current state; showReplyCommentEvent relies on the
            // keyboard being hidden at this point.
            mInputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            inputView.requestFocus();
        }
    }

    private void hideSoftInput() {
        if (mInputMethodManager != null) {
            // Hides the keyboard by the edit text's window token; it does nothing if the keyboard
            // is not shown.
            mInputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    /**
     * 显示表情弹窗
     */
    private void showEmotionLayoutAnim() {
        // Animates only when the panel is GONE, so repeated taps do not restart the entry
        // animation.
        if (emotionView.getVisibility() == View.GONE) {
            // Each animation is loaded once on first use and then reused.
            if (emotionEnterAnim == null) {
                emotionEnterAnim = AnimationUtils.loadAnimation(getContext(),
                        R.anim.emotion_switch_anim_bottom_in);
            }
            emotionView.startAnimation(emotionEnterAnim);
            emotionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏表情弹窗
     */
    private void hideEmotionLayoutAnim() {
        if (emotionExitAnim == null) {
            emotionExitAnim = AnimationUtils.loadAnimation(getContext(),
                    R.anim.emotion_switch_anim_bottom_out);
        }
        if (emotionView.getVisibility() == View.VISIBLE) {
            emotionView.startAnimation(emotionExitAnim);
            // Visibility becomes GONE only after the animation's duration, so the exit animation
            // plays while the panel is still visible.
            emotionView.postDelayed(new Runnable() {
                public void run() {
                    emotionView.setVisibility(View.GONE);
                }
            }, emotionExitAnim.getDuration());
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one.
     */
    public void setListener(InputResultListener listener) {
        this.listener = listener;
    }

    /**
     * The host must forward its results here, since the pickers are started with the Activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 304:
            case 306:
                // Requests 304 and 306 both accept only result 305 with data and a non-empty
                // atStr. A trailing '@' left by typing is removed first so it is not doubled. For
                // example, "hi @" becomes "hi " before the span is added, and the cursor then
                // moves to the end.
                if (resultCode == 305 && data != null) {
                    String atStr = data.getStringExtra("atStr");
                    String uid = data.getStringExtra("atUid");
                    String name = data.getStringExtra("atName");
                    if (!TextUtils.isEmpty(atStr)) {
                        String content = inputView.getText().toString();
                        if (content.endsWith("@")) {
                            inputView.getText().delete(
                                    content.length() - 1, content.length());
                        }
                        inputView.addAtSpan("@", name, uid);
                        inputView.setSelection(inputView.getText().toString().length());
                    }
                }
                break;
            case 202:
            case 203:
            case 204:
                if (data != null) {
                    // The picker's data is passed on unchanged to the preview screen.
                    CommentPhotoPreviewActivity.show(activity, data);
                }
                break;
            case 2340:
                // Only the first item's path is used, and only when the result is marked complete.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean isComplete = data.getBooleanExtra("select_image_complete", false);
                    ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = data.getParcelableArrayListExtra("ResultData");
                    if (isComplete && !ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)) {
                        setSelectImage(mLocalMediaInfoBeanArrayList.get(0).path);
                    }
                }
                break;
        }
    }

    /**
     * inputStatus(true or false) tracks the panel opening and closing, and inputResult carries the
     * reply target (null for top-level), the text and the image path ("" when none).
     */
    public interface InputResultListener {
        /**
         * 输入结果
         *
         * @param comment
         * @param inputMessage
         * @param image
         */
        void inputResult(CommentItemBean comment, String inputMessage, String image);

        /**
         * 输入状态
         *
         * @param isInput
         */
        void inputStatus(boolean isInput);
    }
}
