/*
 * Builds the chat input bar. It has a voice/keyboard switch, a text box, an emoji button, and a
 * more button that gives way to a send button once text is typed, plus two panels below: an emoji
 * grid and album/camera/name-card tools. Clicks go through one onClick that toggles these views
 * and then reports a type code to the single OnChatMessageBottomToolClickListener; the text
 * watcher, the voice touch listener and the emoji grid callbacks report through the same listener.
 * Opening one panel hides the other, hideBottom closes both, and the more icon turns to 45 degrees
 * when the tools panel opens and back to 0 when it closes. Every listener call is skipped while no
 * listener is set.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.renren.android.lib.base.beans.EmjBean;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.lib.base.utils.UIUtils;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.beans.GifEmjBean;
import com.obvadex.renren.android.lib.im.dbs.beans.HistoryYellowEmjBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.utils.AtFriendUtils;

/**
 * @Description: 聊天界面输入框
 */
public class ChatMessageBottomToolLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * Type codes passed to onChatMessageBottomToolClick, one per clickable control; the receiver
     * tells clicks apart only by these values.
     */
    public final static int VOICE_CLICK = 201;
    public final static int EMJ_CLICK = 202;
    public final static int MORE_CLICK = 203;
    public final static int SEND_CLICK = 204;
    public final static int EDIT_CLICK = 205;
    public final static int ALBUM_CLICK = 206;
    public final static int CAMERA_CLICK = 207;
    public final static int NAME_CARD_CLICK = 208;

    private ImageView mIvChatMessageListBottomVoiceKeyBord;
    private EditText mEtChatMessageListBottomContext;
    private TextView mTvChatMessageListBottomVoice;
    private ImageView mIvChatMessageListBottomEmoji;
    private ImageView mIvChatMessageListBottomMore;
    private TextView mTvChatMessageListBottomSend;
    private ConstraintLayout mClChatMessageListBottomTools;
    private ChatMessageBottomEmjLayout mClChatMessageListBottomEmj;
    private TextView mTvChatMessageListBottomToolsAlbum;
    private TextView mTvChatMessageListBottomToolsCamera;
    private TextView mTvChatMessageListBottomToolsNameCard;

    /**
     * Single receiver for every event of this bar; while it is null, clicks still toggle panels
     * locally but nothing is reported.
     */
    private OnChatMessageBottomToolClickListener onChatMessageBottomToolClickListener;

    public ChatMessageBottomToolLayout(Context context) {
        super(context);
        init(context);
    }

    public ChatMessageBottomToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatMessageBottomToolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come first, because initView looks children up by id and initListener needs
     * them non-null.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.include_chat_message_bottom_tool_layout, this);
        initView();
        initListener();
    }

    private void initListener() {
        mIvChatMessageListBottomVoiceKeyBord.setOnClickListener(this);
        mEtChatMessageListBottomContext.setOnClickListener(this);
        mIvChatMessageListBottomEmoji.setOnClickListener(this);
        mIvChatMessageListBottomMore.setOnClickListener(this);
        mTvChatMessageListBottomSend.setOnClickListener(this);
        mTvChatMessageListBottomToolsAlbum.setOnClickListener(this);
        mTvChatMessageListBottomToolsCamera.setOnClickListener(this);
        mTvChatMessageListBottomToolsNameCard.setOnClickListener(this);

        mEtChatMessageListBottomContext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText from addAtFriend and clearSendContext.
                // Empty text shows the more icon; any text, even spaces since only emptiness is
                // checked, shows send instead.
                if (TextUtils.isEmpty(getSendContext())) {
                    mIvChatMessageListBottomMore.setVisibility(VISIBLE);
                    mTvChatMessageListBottomSend.setVisibility(GONE);
                } else {
                    mIvChatMessageListBottomMore.setVisibility(GONE);
                    mTvChatMessageListBottomSend.setVisibility(VISIBLE);
                }
                // Only a single inserted character that is '@' opens the friend picker; pasting
                // "@abc" has count 4 and does not.
                if (count == 1 && s.charAt(start) == '@'
                        && s.length() > start && onChatMessageBottomToolClickListener != null) {
                    onChatMessageBottomToolClickListener.onAtFriendEvent();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Returning true makes the voice button consume every touch; the listener gets the raw
        // down, move and up events to drive recording.
        mTvChatMessageListBottomVoice.setOnTouchListener((view, motionEvent) -> {
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onRecordVoiceMotionEvent(motionEvent);
            }
            return true;
        });

        // Any touch on the text box closes both panels; returning false lets the EditText still
        // handle the touch, so focus and the keyboard behave as usual.
        mEtChatMessageListBottomContext.setOnTouchListener((v, event) -> {
            hideBottom();
            return false;
        });
        mClChatMessageListBottomEmj.setOnEmjItemClickListener(new ChatMessageBottomEmjLayout.OnEmjItemClickListener() {
            @Override
            public void onYellowEmjItemClick(EmjBean emjBean, int itemPosition, int type) {
                // An emoji item with an empty icon acts as the delete key and removes an emoji
                // from the text box through the emotion service.
                if (TextUtils.isEmpty(emjBean.icon)){
                    ServiceUtils.getInstance().mEmotionService.deleteEditTextEmj(mEtChatMessageListBottomContext);
                }else {
                    // The cursor position is read first so the parsed emotion text is inserted
                    // where the user was typing.
                    int cursor = mEtChatMessageListBottomContext.getSelectionStart();
                    SpannableStringBuilder ss = ServiceUtils.getInstance().mEmotionService.parseEmotion(new SpannableStringBuilder(emjBean.emotion));
                    // Records usage: an emotion not yet in history gets a new row stamped with the
                    // current time, while a known one only has its usedTime refreshed.
                    HistoryYellowEmjBean historyYellowEmjBean = IMDbHelper.getInstance().getHistoryYellowEmjBean(emjBean.emotion);
                    if (historyYellowEmjBean == null){
                        HistoryYellowEmjBean newHistoryYellowEmjBean = new HistoryYellowEmjBean.Builder()
                                .emotion(emjBean.emotion)
                                .usedTime(System.currentTimeMillis())
                                .icon(emjBean.icon)
                                .build();
                        IMDbHelper.getInstance().addHistoryYellowEmjBean(newHistoryYellowEmjBean);
                    }else {
                        historyYellowEmjBean.usedTime = System.currentTimeMillis();
                        IMDbHelper.getInstance().updateHistoryYellowEmjBean(historyYellowEmjBean);
                    }
                    mEtChatMessageListBottomContext.getText().insert(cursor, ss);
                }

            }

            // Big (GIF) emojis are not inserted into the text; they are handed to the listener
            // together with their type.
            @Override
            public void onBigEmjItemClick(GifEmjBean gifEmjBean, int itemPosition , int type) {
                if (onChatMessageBottomToolClickListener != null) {
                    onChatMessageBottomToolClickListener.onBigEmjClick(gifEmjBean, type);
                }
            }
        });
    }

    /**
     * Every id must exist in the inflated layout, or the setOnClickListener calls in initListener
     * fail with a NullPointerException.
     */
    private void initView() {
        mIvChatMessageListBottomVoiceKeyBord = findViewById(R.id.iv_chat_message_list_bottom_voice_key_bord);
        mEtChatMessageListBottomContext = findViewById(R.id.et_chat_message_list_bottom_context);
        mTvChatMessageListBottomVoice = findViewById(R.id.tv_chat_message_list_bottom_voice);
        mIvChatMessageListBottomEmoji = findViewById(R.id.iv_chat_message_list_bottom_emoji);
        mIvChatMessageListBottomMore = findViewById(R.id.iv_chat_message_list_bottom_more);
        mTvChatMessageListBottomSend = findViewById(R.id.tv_chat_message_list_bottom_send);
        mClChatMessageListBottomTools = findViewById(R.id.cl_chat_message_list_bottom_tools);
        mTvChatMessageListBottomToolsAlbum = findViewById(R.id.tv_chat_message_list_bottom_tools_album);
        mTvChatMessageListBottomToolsCamera = findViewById(R.id.tv_chat_message_list_bottom_tools_camera);
        mTvChatMessageListBottomToolsNameCard = findViewById(R.id.tv_chat_message_list_bottom_tools_name_card);
        mClChatMessageListBottomEmj = findViewById(R.id.cl_chat_message_list_bottom_emj);
    }


    @Override
    public void onClick(View v) {
        // Each branch updates local view state before reporting its type code, so the listener
        // already sees the new panel state.
        int viewId = v.getId();
        if (viewId == R.id.iv_chat_message_list_bottom_voice_key_bord) {
            // The selected state of the voice/keyboard icon marks voice mode. Leaving it shows the
            // text box again; entering it closes the keyboard and hides the text box with
            // INVISIBLE, which keeps its layout space.
            if (mIvChatMessageListBottomVoiceKeyBord.isSelected()) {
                mTvChatMessageListBottomVoice.setVisibility(GONE);
                mEtChatMessageListBottomContext.setVisibility(VISIBLE);
                mIvChatMessageListBottomVoiceKeyBord.setSelected(false);
            } else {
                UIUtils.closeKeybord(mEtChatMessageListBottomContext, getContext());
                mIvChatMessageListBottomVoiceKeyBord.setSelected(true);
                mTvChatMessageListBottomVoice.setVisibility(VISIBLE);
                mEtChatMessageListBottomContext.setVisibility(INVISIBLE);
            }
            // Both panels close in either direction of the switch.
            hideBottom();
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onChatMessageBottomToolClick(VOICE_CLICK);
            }
        } else if (viewId == R.id.iv_chat_message_list_bottom_emoji) {
            // showBottomEmjView toggles the emoji panel. Voice mode is also left so inserted
            // emojis are visible, and an open tools panel closes with the icon turned back from 45
            // to 0.
            showBottomEmjView();
            if (mTvChatMessageListBottomVoice.getVisibility() == VISIBLE) {
                mTvChatMessageListBottomVoice.setVisibility(GONE);
                mEtChatMessageListBottomContext.setVisibility(VISIBLE);
                mIvChatMessageListBottomVoiceKeyBord.setSelected(false);
            }
            if (mClChatMessageListBottomTools.getVisibility() == VISIBLE) {
                mClChatMessageListBottomTools.setVisibility(GONE);
                //更多按钮图标旋转
                startMoreIconAnimation(45, 0);
            }
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onChatMessageBottomToolClick(EMJ_CLICK);
            }
        } else if (viewId == R.id.iv_chat_message_list_bottom_more) {
            // Opening or closing the tools panel also hides the emoji panel and deselects the
            // emoji icon; voice mode is left as it is here.
            showBottomToolView();
            if (mClChatMessageListBottomEmj.getVisibility() == VISIBLE) {
                mClChatMessageListBottomEmj.setVisibility(GONE);
                mIvChatMessageListBottomEmoji.setSelected(false);
            }
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onChatMessageBottomToolClick(MORE_CLICK);
            }
        } else if (viewId == R.id.tv_chat_message_list_bottom_send) {
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onChatMessageBottomToolClick(SEND_CLICK);
            }
        } else if (viewId == R.id.et_chat_message_list_bottom_context) {
            // Tapping the text box closes both panels before EDIT_CLICK is reported.
            hideBottom();
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onChatMessageBottomToolClick(EDIT_CLICK);
            }
        } else if (viewId == R.id.tv_chat_message_list_bottom_tools_album) {
            // Album, camera and name-card entries only report their codes; the tools panel stays
            // open.
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onChatMessageBottomToolClick(ALBUM_CLICK);
            }
        } else if (viewId == R.id.tv_chat_message_list_bottom_tools_camera) {
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onChatMessageBottomToolClick(CAMERA_CLICK);
            }
        } else if (viewId == R.id.tv_chat_message_list_bottom_tools_name_card) {
            if (onChatMessageBottomToolClickListener != null) {
                onChatMessageBottomToolClickListener.onChatMessageBottomToolClick(NAME_CARD_CLICK);
            }
        }
    }

    /**
     * Closes whichever panels are open; with both already closed nothing changes and no rotation
     * starts.
     */
    public void hideBottom() {
        if (mClChatMessageListBottomTools.getVisibility() == VISIBLE) {
            mClChatMessageListBottomTools.setVisibility(GONE);
            startMoreIconAnimation(45, 0);
        }
        if (mClChatMessageListBottomEmj.getVisibility() == VISIBLE) {
            mClChatMessageListBottomEmj.setVisibility(GONE);
            mIvChatMessageListBottomEmoji.setSelected(false);
        }
    }

    /**
     * Toggle. A visible emoji panel is hidden; a hidden one is shown after asking to close the
     * keyboard, with the emoji icon selected to mark it open.
     */
    private void showBottomEmjView() {
        if (mClChatMessageListBottomEmj.getVisibility() == VISIBLE) {
            mClChatMessageListBottomEmj.setVisibility(GONE);
            mIvChatMessageListBottomEmoji.setSelected(false);
        } else {
            UIUtils.closeKeybord(mEtChatMessageListBottomContext, getContext());
            mClChatMessageListBottomEmj.setVisibility(VISIBLE);
            mIvChatMessageListBottomEmoji.setSelected(true);
        }

    }

    /**
     * Toggle for the tools panel. Closing turns the icon back from 45 to 0 at once.
     */
    public void showBottomToolView() {
        if (mClChatMessageListBottomTools.getVisibility() == VISIBLE) {
            mClChatMessageListBottomTools.setVisibility(GONE);
            startMoreIconAnimation(45, 0);
        } else {
            UIUtils.closeKeybord(mEtChatMessageListBottomContext, getContext());
            // After the keyboard-close call the panel becomes visible 50 ms later on the main
            // handler rather than at once, while the icon rotation below starts immediately.
            ObvaDexApplication.getMainHandler().postDelayed(() -> mClChatMessageListBottomTools.setVisibility(VISIBLE), 50);
            //更多按钮图标旋转
            startMoreIconAnimation(0, 45);
        }
    }

    public void startMoreIconAnimation(int startAngle, int endAngle) {
        // Cancels any running rotation before starting the new one about the icon centre.
        mIvChatMessageListBottomMore.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(startAngle, endAngle,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 200 ms and linear; fillAfter keeps the end angle, so after (0, 45) the icon stays turned
        // until a (45, 0) call.
        rotateAnimation.setFillAfter(true);
        mIvChatMessageListBottomMore.startAnimation(rotateAnimation);
    }

    public void addAtFriend(String atStr) {
        // Skips a mention already present anywhere in the text, by plain substring match.
        if (getSendContext().contains(atStr)) {
            return;
        }
        // The whole text is replaced by a spannable built from the current plain text plus atStr,
        // passing the colour string #333333. For example, text "hi " with atStr "@Tom " becomes
        // "hi @Tom ", and the cursor moves to its end.
        SpannableString spannableString = AtFriendUtils.getInstance().getEditSpannableString(getContext(), getSendContext() + atStr, "#333333");
        mEtChatMessageListBottomContext.setText(spannableString);
        mEtChatMessageListBottomContext.setSelection(spannableString.length());
    }

    public String getSendContext() {
        // Plain text with spans dropped; used for the empty check in the text watcher and for the
        // mention lookup.
        return mEtChatMessageListBottomContext.getText().toString();
    }

    public void clearSendContext() {
        if (mEtChatMessageListBottomContext != null) {
            // Clearing fires the text watcher, which hides send and shows the more icon again.
            mEtChatMessageListBottomContext.setText("");
        }
    }

    public void setOnChatMessageBottomToolClickListener(OnChatMessageBottomToolClickListener onChatMessageBottomToolClickListener) {
        // Replaces any previous listener; null stops all reporting.
        this.onChatMessageBottomToolClickListener = onChatMessageBottomToolClickListener;
    }

    /**
     * Callbacks from the bar: click type codes, a typed '@', raw touch events of the voice button,
     * and big emoji picks.
     */
    public interface OnChatMessageBottomToolClickListener {
        void onChatMessageBottomToolClick(int type);

        void onAtFriendEvent();

        void onRecordVoiceMotionEvent(MotionEvent motionEvent);

        void onBigEmjClick(GifEmjBean gifEmjBean , int type);
    }
}
