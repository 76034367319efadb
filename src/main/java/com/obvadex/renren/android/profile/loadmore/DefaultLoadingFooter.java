/*
 * Default footer view with a progress bar and a text label whose visibility and text follow the
 * controller's callbacks. getView returns the footer itself, so the controller adds this
 * FrameLayout to its container.
 */
package com.obvadex.renren.android.profile.loadmore;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class DefaultLoadingFooter extends FrameLayout implements ILoadMoreFooter {
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public DefaultLoadingFooter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to the footer, so
        // findViewById on the result finds them.
        View contentView = View.inflate(context, R.layout.default_footer_layout, this);
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.loadmore_progressBar);
        mTextView = (TextView) contentView.findViewById(R.id.loadmore_textView);
    }

    @Override
    public void onLoading() {
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText("正在加载");
    }

    @Override
    public void onLoadPrepare(boolean hasMore, boolean isError) {
        // After a first-page error the whole footer is hidden. With no more content it is hidden
        // too, but the label is still set to the no-more text.
        if (isError) {
            setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            if (hasMore) {
                setVisibility(View.VISIBLE);
                mTextView.setText("加载更多");
            } else {
                setVisibility(View.GONE);
                mTextView.setText("无更多内容");
            }
        }
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // The footer shows the load-more label without the spinner, prompting a tap on the
        // container to retry.
        setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mTextView.setText("加载更多");
    }

    @Override
    public void onLoadFinish(boolean hasMore) {
        // A finished page reuses the non-error prepare state.
        onLoadPrepare(hasMore, false);
    }

    @Override
    public View getView() {
        return this;
    }
}
