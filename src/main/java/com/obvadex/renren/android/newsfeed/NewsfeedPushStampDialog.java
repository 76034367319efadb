/*
 * Shows a centered, full-width dialog with a top image and a close icon, put together through its
 * Builder. The content view is inflated in the constructor, so Builder.create can set the image,
 * listeners and close-icon visibility before the dialog is shown. onCreate only attaches that
 * view. A tap on either image dismisses the dialog first and then calls the listener set for that
 * image, if there is one.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.Methods;

/**
 * 用于展示Push消息的Dialog
 *
 */
public class NewsfeedPushStampDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private View mRootView;

    private RoundedImageView mTopIV;
    private ImageView mCloseIV;

    private View.OnClickListener mTopImgClickListener;
    private View.OnClickListener mCloseImgClickListener;

    public NewsfeedPushStampDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initView();
        //居中显示, 宽度铺满
        final Window win = this.getWindow();
        final WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mRootView = View.inflate(mContext, R.layout.photo_stamp_push_dialog_layout, null);
        mTopIV = (RoundedImageView) mRootView.findViewById(R.id.top_iv);
        mTopIV.setOnClickListener(this);
        mCloseIV = (ImageView) mRootView.findViewById(R.id.close_iv);
        mCloseIV.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRootView was inflated with no parent in initView, so it is attached here as the
        // dialog's content.
        setContentView(mRootView);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before forwarding the click, so listeners run with the dialog already closing.
        // Clicks on any other view only dismiss.
        dismiss();
        switch (v.getId()) {
            case R.id.top_iv:
                if (mTopImgClickListener != null)
                    mTopImgClickListener.onClick(v);
                break;
            case R.id.close_iv:
                if (mCloseImgClickListener != null)
                    mCloseImgClickListener.onClick(v);
                break;
        }
    }


    /**
     * 加载顶部图片
     */
    private void setPhoto(String uri, ImageLoadingListener imageLoadingListener) {
        // Makes the image view visible before loading, in case it was hidden.
        if (mTopIV.getVisibility() != View.VISIBLE)
            mTopIV.setVisibility(View.VISIBLE);
        final LoadOptions options = new LoadOptions();
        // The target size is 260 by 333 density-independent units, converted to pixels by
        // Methods.computePixelsWithDensity.
        options.setSize(Methods.computePixelsWithDensity(260), Methods.computePixelsWithDensity(333));
        options.stubImage = R.drawable.group_bg_album_image;
        // A uri with this prefix also gets a solid background colour behind the image. uri must
        // not be null here, which create ensures.
        if (uri.startsWith("assets://phototag")) {
            mTopIV.setBackgroundResource(R.color.publisher_photo_stamp_item);
        }
        mTopIV.loadImage(uri, options, imageLoadingListener);
    }

    private void setDrawable(int resId) {
        if (mTopIV.getVisibility() != View.VISIBLE)
            mTopIV.setVisibility(View.VISIBLE);
        // Center-crop fills the view with the resource and cuts off whatever overflows.
        mTopIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTopIV.setImageResource(resId);
    }



    /**
     * GONE takes the close icon out of the layout, not just out of sight.
     */
    private void setCloseImgVisible(boolean closeImgVisible) {
        if (closeImgVisible) {
            mCloseIV.setVisibility(View.VISIBLE);
        } else {
            mCloseIV.setVisibility(View.GONE);
        }

    }

    private void setmTopIVListener(View.OnClickListener mTopIVListener) {
        // A null argument keeps any listener already set.
        if (mTopIVListener != null)
            this.mTopImgClickListener = mTopIVListener;
    }

    private void setCloseImgListener(View.OnClickListener closeImgListener) {
        if (mCloseIV.getVisibility() != View.VISIBLE)
            mCloseIV.setVisibility(View.GONE);
        this.mCloseImgClickListener = closeImgListener;
    }


    /**
     * NewsfeedPushStampDialog 的构建器
     *
     */
    public static class Builder {
        private Context context;

        private String uri;
        /**
         * -1 means no drawable resource, and create then skips setDrawable.
         */
        private int resId = -1;

        private View.OnClickListener closeImgClickListener;
        /**
         * The close icon is shown by default. isCanceledOnTouchOutside defaults to false, so
         * touches outside do not cancel the dialog.
         */
        private boolean closeImgVisible = true;

        private boolean isCanceledOnTouchOutside;
        private boolean isLimitedStyle = false;

        private View.OnClickListener mTopImgClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLimitedSytle(boolean isLimitedStyle) {
            this.isLimitedStyle = isLimitedStyle;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setImgViewListener(View.OnClickListener topImgClickListener) {
            this.mTopImgClickListener = topImgClickListener;
            return this;
        }

        /**
         * Each optional setting is applied only when given. An empty or null uri skips the image
         * load, and without a top listener a tap on the image only dismisses.
         */
        public NewsfeedPushStampDialog create() {

            final NewsfeedPushStampDialog dialog = new NewsfeedPushStampDialog(context, R.style.RenrenConceptDialog);

            if (!TextUtils.isEmpty(uri))
                dialog.setPhoto(uri, null);

            if (resId != -1)
                dialog.setDrawable(resId);

            if (mTopImgClickListener != null)
                dialog.setmTopIVListener(mTopImgClickListener);

            if (closeImgClickListener != null)
                dialog.setCloseImgListener(closeImgClickListener);

            // Close visibility is always applied, so the default of true shows the icon.
            dialog.setCloseImgVisible(closeImgVisible);
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            return dialog;
        }
    }

}
