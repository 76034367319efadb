/*
 * A two-option switch between taking an image or a video. Tapping an option slides both labels
 * together, records the choice in isImage and tells the listener. setMediaType hides the switch in
 * single-type modes.
 */
package com.obvadex.renren.android.image.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.UIUtils;

public class MediaSelectorView extends RelativeLayout implements View.OnClickListener {
    private TextView txTakeImage;
    private TextView txTakeVideo;
    private View vCenter;

    public MediaSelectorView(Context context) {
        this(context, null);
    }

    public MediaSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.media_selector_view, this);
        initView();
    }

    private void initView() {
        txTakeImage = (TextView) findViewById(R.id.txTakeImage);
        txTakeVideo = (TextView) findViewById(R.id.txTakeVideo);
        vCenter = findViewById(R.id.vCenter);
        txTakeImage.setOnClickListener(this);
        txTakeVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txTakeImage:
                centerImage();
                break;
            case R.id.txTakeVideo:
                centerVideo();
                break;
        }
    }

    private void centerVideo() {
        isImage = false;
        center2Video(txTakeImage);
        center2Video(txTakeVideo);
        if (onMediaChangeListener != null) {
            onMediaChangeListener.onChange(false);
        }
    }

    private void center2Video(View imageView) {
        // The shift is half of each label's measured width plus 8 dp. For example, labels of 100
        // and 120 px with 8 dp as 24 px give 50+60+24 = 134 px to the left. Before layout the
        // widths are 0, so only the gap is used.
        int width = txTakeImage.getMeasuredWidth() / 2 + txTakeVideo.getMeasuredWidth() / 2 + UIUtils.dip2px(8);
        ObjectAnimator translation_image = ObjectAnimator.ofFloat(imageView, "translationX", -width);
        translation_image.setDuration(300);
        translation_image.start();
    }

    private void centerImage() {
        isImage = true;
        center2Image(txTakeImage);
        center2Image(txTakeVideo);
        if (onMediaChangeListener != null) {
            onMediaChangeListener.onChange(true);
        }
    }

    private void center2Image(View imageView) {
        // Translation 0 puts both labels back at their laid-out positions.
        ObjectAnimator translationImage = ObjectAnimator.ofFloat(imageView, "translationX", 0);
        translationImage.setDuration(300);
        translationImage.start();
    }

    public void setMediaType(MediaType mediaType) {
        // INVISIBLE keeps the space the switch takes. Other types leave visibility as it is and
        // never show it again.
        if (mediaType == MediaType.ONLY_IMAGE || mediaType == MediaType.ONLY_VIDEO) {
            this.setVisibility(INVISIBLE);
        }
    }

    /**
     * Starts true, which matches the untranslated layout.
     */
    boolean isImage = true;

    public boolean isImage() {
        return isImage;
    }

    /**
     * Sets only the flag, with no animation or callback.
     */
    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    OnMediaChangeListener onMediaChangeListener;

    public void setOnMediaChangeListener(OnMediaChangeListener onMediaChangeListener) {
        this.onMediaChangeListener = onMediaChangeListener;
    }

    public interface OnMediaChangeListener {
        void onChange(boolean isImage);
    }
}
