/*
 * Dialog showing the details of one mount: it downloads the mount's GIF on a background thread and
 * plays it through the application handler, then fills in name, description, price, owner and
 * optional bonus and activity text. Type 1 mounts show a price, and other types show a cannot-buy
 * message and a shop label. The bean is read only in onCreate, so it must be set before show. The
 * static show keeps one instance at a time by dismissing the previous dialog before creating the
 * next. The main button forwards to an external listener, and the close view dismisses.
 */
package com.obvadex.renren.android.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.bean.LiveRoomMountBean;
import com.obvadex.renren.android.thread.FileDownloadThread;
import com.obvadex.renren.android.ui.GifView;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.gif.Gif;

public class MountDeatilsDialog extends Dialog implements View.OnClickListener {
    private GifView mImgView;
    private TextView mExpreView;
    private TextView mNameView;
    private TextView mDescView;
    private TextView mActivtyTextView;
    private RoundedImageView mUserAvatarView;
    private TextView mUserNameView;
    private TextView mPriceView;
    private View mPriceUnitView;
    private TextView mCanNotBuyView;
    private TextView mBtnView;

    private LiveRoomMountBean mMountDetailBean;
    private View.OnClickListener mOnClickListener;

    public MountDeatilsDialog(Context context) {
        super(context, R.style.dialog_remove_black_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.mount_detail_dialog);

        mImgView = (GifView) findViewById(R.id.mount_detail_dialog_img);
        mExpreView = (TextView) findViewById(R.id.mount_detail_dialog_expre);
        mNameView = (TextView) findViewById(R.id.mount_detail_dialog_name);
        mDescView = (TextView) findViewById(R.id.mount_detail_dialog_desc);
        mUserAvatarView = (RoundedImageView) findViewById(R.id.mount_detail_dialog_user_avatr);
        mUserNameView = (TextView) findViewById(R.id.mount_detail_dialog_user_name);
        mPriceView = (TextView) findViewById(R.id.mount_detail_dialog_price);
        mPriceUnitView = findViewById(R.id.mount_detail_dialog_price_unit);
        mCanNotBuyView = (TextView) findViewById(R.id.mount_detail_dialog_cannot_buy);
        mActivtyTextView = (TextView) findViewById(R.id.mount_detail_dialog_activity_text);
        mBtnView = (TextView) findViewById(R.id.mount_detail_dialog_btn);
        mBtnView.setOnClickListener(this);

        // With no bean set, the views keep their layout defaults and no download starts.
        if (mMountDetailBean != null) {
            // The finish callback arrives off the main thread, so it posts to the application
            // handler before touching the GifView.
            new FileDownloadThread(mMountDetailBean.mountShowGif, new FileDownloadThread.OnDolowdFinishedListener() {
                @Override
                public void onDolowdFinishedListener(final String filePath) {
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Gif gif = new Gif(filePath);
                            mImgView.start(gif);
                        }
                    });
                }
            }).start();
            mNameView.setText(mMountDetailBean.mountName);
            mDescView.setText(mMountDetailBean.mountDesc);
            // Concatenating with an empty string passes text rather than a number, which setText
            // would otherwise treat as a resource id.
            mPriceView.setText(mMountDetailBean.mountTokenCount + "");
            mUserNameView.setText(mMountDetailBean.userName);
            mUserAvatarView.loadImage(mMountDetailBean.headUrl);
            // A zero bonus hides the label; for example 15 shows "经验加成15%".
            if (mMountDetailBean.mountSpeedPercent==0){
                mExpreView.setVisibility(View.GONE);
            }else {
                mExpreView.setText("经验加成" + mMountDetailBean.mountSpeedPercent + "%");
                mExpreView.setVisibility(View.VISIBLE);
            }
            // The activity line appears only when its text is non-empty.
            if (!TextUtils.isEmpty(mMountDetailBean.mountActivityText)) {
                mActivtyTextView.setText(mMountDetailBean.mountActivityText);
                mActivtyTextView.setVisibility(View.VISIBLE);
            } else {
                mActivtyTextView.setVisibility(View.GONE);
            }
            // Any type other than 1 hides the price and shows buttonText instead; for type 1 the
            // button text changes only when hasCar is set, otherwise it keeps the layout's
            // default.
            if (mMountDetailBean.mountType != 1) {
                mPriceView.setVisibility(View.GONE);
                mPriceUnitView.setVisibility(View.GONE);
                mCanNotBuyView.setText(mMountDetailBean.buttonText);
                mCanNotBuyView.setVisibility(View.VISIBLE);
                mBtnView.setText("商城逛一逛");
            } else {
                mPriceView.setVisibility(View.VISIBLE);
                mPriceUnitView.setVisibility(View.VISIBLE);
                mCanNotBuyView.setVisibility(View.GONE);
                if (mMountDetailBean.hasCar) {
                    mBtnView.setText("续费");
                }
            }
        }

        findViewById(R.id.mount_detail_dialog_close).setOnClickListener(this);
    }

    public MountDeatilsDialog setMountDetailBean(LiveRoomMountBean mMountDetailBean) {
        this.mMountDetailBean = mMountDetailBean;
        return this;
    }

    public MountDeatilsDialog setOnBtnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mount_detail_dialog_close: {
                dismiss();
                break;
            }
            case R.id.mount_detail_dialog_btn: {
                // The button does not dismiss the dialog; whatever happens next is up to the
                // listener.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Holds the last dialog opened by show, so opening another one first dismisses it.
     */
    private static MountDeatilsDialog mountDeatilsDialog;

    public static MountDeatilsDialog show(BaseActivity baseActivity, LiveRoomMountBean mountDetailBean) {
        if (mountDeatilsDialog != null) {
            // Any exception from dismissing the old dialog is printed and ignored, so a new dialog
            // is still created.
            try {
                mountDeatilsDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mountDeatilsDialog = null;
        }
        mountDeatilsDialog = new MountDeatilsDialog(baseActivity);
        // The bean is set before show so that onCreate, which show triggers, can read it.
        mountDeatilsDialog.setMountDetailBean(mountDetailBean).show();
        return mountDeatilsDialog;
    }
}
