/*
 * Custom bottom navigation bar that inflates its layout, wires clicks on the home, chat, find,
 * self and add areas, and keeps the selected tab in current. Each tab has a normal and a selected
 * Lottie view. changeState swaps which one is visible and plays its animation, and the chat tab
 * also slides the unread badge. Clicking another tab unselects the old one, selects the new one,
 * updates current and notifies the OnTabSelectListener, while clicking the current tab asks the
 * listener to refresh. setCurrentTab moves the selection without notifying the listener.
 */
package com.obvadex.renren.android.ui.newui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.news.GetNewsListHelper;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;

public class BottomSheetBar extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout lyHome;
    private LottieAnimationView tabHome, tabHomeSelect;
    private RelativeLayout lyChat;
    private LottieAnimationView tabChatSelect, tabChat;
    private LinearLayout lyAdd;
    private RelativeLayout lyFind;
    private LottieAnimationView tabFindSelect, tabFind;
    private RelativeLayout lySelf;
    private LottieAnimationView tabSelfSelect, tabSelf;
    private TextView txMsgCount;
    /**
     * Selected tab, starting at HOME. It changes only in onClick and setCurrentTab, and the add
     * click returns before touching it.
     */
    State current = State.HOME;
    OnTabSelectListener onTabSelectListener;

    public enum State {
        HOME,
        CHAT,
        FIND,
        SELF,
        SEND
    }

    public BottomSheetBar(Context context) {
        this(context, null);
    }

    public BottomSheetBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView, which looks up every child view by id.
        // Without it, findViewById would return null.
        View.inflate(context, R.layout.layout_home_base, this);

        initView();
        initListener();
    }

    /**
     * Maps a tab to its index: HOME 0, CHAT 1, FIND 2, SELF 3. SEND has no case and falls through
     * to 0, the same as HOME.
     */
    public static int toInt(State state) {
        switch (state) {
            case HOME:
                return 0;
            case CHAT:
                return 1;
            case FIND:
                return 2;
            case SELF:
                return 3;
        }
        return 0;
    }

    /**
     * Shows HOME as selected and the other three as unselected, playing each view's animation. It
     * calls changeState directly and does not update current.
     */
    public void restore() {
        changeState(State.HOME, true);
        changeState(State.CHAT, false);
        changeState(State.FIND, false);
        changeState(State.SELF, false);
    }

    private void initListener() {
        lyHome.setOnClickListener(this);
        lyChat.setOnClickListener(this);
        lyFind.setOnClickListener(this);
        lySelf.setOnClickListener(this);
        lyAdd.setOnClickListener(this);
    }

    private void initView() {
        lyHome = findViewById(R.id.lyHome);
        tabHome = findViewById(R.id.tab_home);
        tabHomeSelect = findViewById(R.id.tab_home_select);

        lyChat = findViewById(R.id.lyChat);
        tabChatSelect = findViewById(R.id.tab_chat_select);
        tabChat = findViewById(R.id.tab_chat);

        lyAdd = findViewById(R.id.lyAdd);

        lyFind = findViewById(R.id.lyFind);
        tabFindSelect = findViewById(R.id.tab_find_select);
        tabFind = findViewById(R.id.tab_find);

        lySelf = findViewById(R.id.lySelf);
        tabSelfSelect = findViewById(R.id.tab_self_select);
        tabSelf = findViewById(R.id.tab_self);

        txMsgCount = findViewById(R.id.txMsgCount);

        StackLayout container = findViewById(R.id.container);
        container.enableViewAnimation(false);
    }

    @Override
    public void onClick(View v) {
        // Starts as current, so an id not matched below leaves target equal to current and is
        // handled as a refresh.
        State target = current;

        switch (v.getId()) {
            case R.id.lyHome:
                target = State.HOME;
                break;
            case R.id.lyChat:
                target = State.CHAT;
                break;
            case R.id.lyFind:
                target = State.FIND;
                break;
            case R.id.lySelf:
                target = State.SELF;
                break;
            case R.id.lyAdd:
                if (onTabSelectListener != null) {
                    // The add area reports SEND with a null extra and returns before the selection
                    // changes, so no tab is highlighted for it.
                    onTabSelectListener.onTabSelect(State.SEND, null);
                }
                return;
        }

        // The old tab is unselected before the new one is selected, and current is updated before
        // the listener runs, so the listener sees the new value.
        if (current != target) {
            changeState(current, false);
            changeState(target, true);
            current = target;
            if (onTabSelectListener != null)
                onTabSelectListener.onTabSelect(current, null);

        } else {
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabRefresh(current);
            }
        }

    }

    /**
     * Same swap as onClick, but the listener is not called. Nothing happens if target is already
     * current.
     */
    public void setCurrentTab(State target) {

        if (current != target) {
            changeState(current, false);
            changeState(target, true);
            current = target;

        }

    }

    /**
     * Only the four tab states change views; SEND matches no case and leaves every tab as it is.
     */
    void changeState(State state, boolean value) {
        switch (state) {
            case HOME:
                tabHome(value);
                break;
            case CHAT:
                tabChat(value);
                break;
            case FIND:
                tabFind(value);
                break;
            case SELF:
                tabSelf(value);
                break;
        }

        // Every call, whether selecting or unselecting, also asks GetNewsListHelper to load news
        // when Methods.isQuickClick() returns true. A tab switch makes two calls, so this check
        // runs twice.
        if (Methods.isQuickClick()) {
            GetNewsListHelper.getInstance().loadNews();
        }


    }

    public void tabHome(boolean show) {
        if (show) {
            tabHome.setVisibility(View.GONE);
            tabHomeSelect.setVisibility(View.VISIBLE);
            tabHomeSelect.playAnimation();
        } else {
            tabHome.setVisibility(View.VISIBLE);
            tabHomeSelect.setVisibility(View.GONE);
            tabHome.playAnimation();
        }

    }

    void tabChat(boolean show) {
        if (show) {
            tabChat.setVisibility(View.GONE);
            tabChatSelect.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) txMsgCount.getLayoutParams();
            int oldMargin = layoutParams.leftMargin;
            // Selecting chat slides the unread badge's left margin from its current value to 24dp
            // over 250 ms. Unselecting slides it to 38dp instead.
            ValueAnimator trans = ValueAnimator.ofFloat(oldMargin, UIUtils.dip2px(24));
            trans.setDuration(250);
            trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedValue() != null) {
                        float value = (float) animation.getAnimatedValue();
                        // The same LayoutParams object is updated on each frame and set back on
                        // the badge, so a new layout pass picks up the margin.
                        layoutParams.leftMargin = (int) value;
                        txMsgCount.setLayoutParams(layoutParams);
                    }

                }
            });

            tabChatSelect.playAnimation();
            trans.start();
        } else {

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) txMsgCount.getLayoutParams();
            int oldMargin = layoutParams.leftMargin;

            tabChat.setVisibility(View.VISIBLE);
            tabChatSelect.setVisibility(View.GONE);

            ValueAnimator trans = ValueAnimator.ofFloat(oldMargin, UIUtils.dip2px(38));
            trans.setDuration(250);
            trans.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation.getAnimatedValue() != null) {
                        float value = (float) animation.getAnimatedValue();
                        layoutParams.leftMargin = (int) value;
                        txMsgCount.setLayoutParams(layoutParams);
                    }

                }
            });

            tabChat.playAnimation();
            trans.start();
        }

    }

    void tabFind(boolean show) {
        if (show) {
            tabFind.setVisibility(View.GONE);
            tabFindSelect.setVisibility(View.VISIBLE);
            tabFindSelect.playAnimation();
        } else {
            tabFind.setVisibility(View.VISIBLE);
            tabFindSelect.setVisibility(View.GONE);
            tabFind.playAnimation();
        }

    }

    void tabSelf(boolean show) {
        if (show) {
            tabSelf.setVisibility(View.GONE);
            tabSelfSelect.setVisibility(View.VISIBLE);
            tabSelfSelect.playAnimation();
        } else {
            tabSelf.setVisibility(View.VISIBLE);
            tabSelfSelect.setVisibility(View.GONE);
            tabSelf.playAnimation();
        }

    }

    /**
     * 设置未读数
     */
    public void setMsgCount(int count) {
        Log.e("XXX","聊天未读消息数"+count);
        // Zero or negative counts hide the badge, although the text is still set. Counts above 999
        // are capped in the text, so 1200 shows "999+" while 999 shows "999".
        txMsgCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 999) {
            txMsgCount.setText("999+");
        } else {
            txMsgCount.setText(count + "");
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    /**
     * onTabSelect receives the newly selected tab, or SEND for the add area, and this bar always
     * passes a null extra. onTabRefresh receives the tab that was clicked while already selected.
     */
    public interface OnTabSelectListener {
        void onTabSelect(State target, Bundle extra);

        void onTabRefresh(State target);
    }

}
