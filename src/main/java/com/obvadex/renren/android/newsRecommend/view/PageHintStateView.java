/*
 * Shows a page status panel with an image, a message and a reload button, and records which state
 * is shown so callers can read it back. setViewState makes the panel and image visible, then
 * applies the state's layout. showOnlyTxt, setNoNewsContent and showHintMessage only change the
 * text parts. Tapping reload checks connectivity: with a network and a listener it switches to
 * loading and calls onReload, and without a network it shows the network error.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.utils.NetWorkUtils;

/**
 * Describe:页面状态提示View
 */

public class PageHintStateView extends LinearLayout implements View.OnClickListener {

    /**
     * State codes that getPageState returns.
     */
    public static final int LOADING_STATE = 100;    //加载中
    public static final int NET_ERROR_STATE = 101;  //网络异常
    public static final int LOAD_ERROR_STATE = 102; //加载失败
    private static final int LOAD_SERVER_ERROR_STATE = 103; //服务异常
    public static final int NO_CONTENT_STATE = 104; //无内容
    ImageView ivPageHintImage;
    TextView tvPageHintMessage;
    TextView tvPageHintReload;
    private int state;
    private OnReloadListener onReloadListener;

    private boolean isNight = false;

    public PageHintStateView(Context context) {
        this(context, null);
    }

    public PageHintStateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageHintStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_page_hint, this);
        ivPageHintImage = (ImageView) findViewById(R.id.iv_page_hint_image);
        tvPageHintMessage = (TextView) findViewById(R.id.tv_page_hint_message);
        tvPageHintReload = (TextView) findViewById(R.id.tv_page_hint_reload);
        tvPageHintReload.setOnClickListener(this);
        // A new panel starts visible in the loading state.
        setViewState(LOADING_STATE);
    }

    @Override
    public void onClick(View v) {
        // With a network but no listener, the tap does nothing.
        if (NetWorkUtils.isNetworkConnected(getContext())) {
            if (onReloadListener != null) {
                setLoadingState();
                onReloadListener.onReload();
            }
        } else {
            setViewState(NET_ERROR_STATE);
        }

    }

    public int getPageState() {
        return state;
    }

    /**
     * 隐藏整个view
     */
    public void setViewGoneState() {
        setVisibility(GONE);
    }

    /**
     * 只显示文字，隐藏图片和重新加载按钮
     *
     * @param content
     */
    public void showOnlyTxt(String content) {
        tvPageHintReload.setVisibility(GONE);
        tvPageHintMessage.setVisibility(VISIBLE);
        ivPageHintImage.setVisibility(GONE);
        tvPageHintMessage.setText(content == null ? "" : content);
        state = NO_CONTENT_STATE;
    }

    /**
     * 无文章
     */
    public void setNoNewsContent() {
        // Like showOnlyTxt, this does not make the panel itself visible, so a panel that was set
        // gone stays gone.
        showHintMessage("暂无文章");
        state = NO_CONTENT_STATE;
    }

    /**
     * 设置页面状态
     *
     * @param state
     */
    public void setViewState(int state) {
        // The state is stored first, but the helper below may overwrite it. A value with no
        // matching case only shows the panel and image and leaves the texts as they were.
        this.state = state;
        setVisibility(VISIBLE);
        ivPageHintImage.setVisibility(VISIBLE);
        switch (state) {
            case LOADING_STATE:
                setLoadingState();
                break;
            case NET_ERROR_STATE:
                setNetErrorState();
                break;
            case LOAD_ERROR_STATE:
                setLoadErrorState();
                break;
            case NO_CONTENT_STATE:
                showHintMessage("暂无内容");
                break;
        }
    }


    private void setNetErrorState() {
        // setReloadState stores LOAD_ERROR_STATE, so the network error state must be written after
        // it.
        setReloadState("网络异常,请稍后再试");
        state = NET_ERROR_STATE;
    }

    private void setLoadErrorState() {
        setReloadState("加载失败，点击重试");
    }

    private void setLoadingState() {
        state = LOADING_STATE;
        // Loading hides both texts and leaves only the image.
        tvPageHintMessage.setVisibility(View.GONE);
        tvPageHintReload.setVisibility(View.GONE);

    }

    private void setReloadState(String message) {
        state = LOAD_ERROR_STATE;
        tvPageHintReload.setVisibility(View.VISIBLE);
        tvPageHintMessage.setVisibility(View.VISIBLE);
        tvPageHintMessage.setText(message == null ? "" : message);
    }

    /**
     * Changes the text only; the stored state and the image's visibility stay as they were.
     */
    public void showHintMessage(String content) {
        tvPageHintReload.setVisibility(View.GONE);
        tvPageHintMessage.setVisibility(View.VISIBLE);
        tvPageHintMessage.setText(content == null ? "" : content);
    }


    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;
    }

    public interface OnReloadListener {
        void onReload();
    }

}
