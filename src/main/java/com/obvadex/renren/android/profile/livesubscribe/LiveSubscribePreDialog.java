/*
 * Shows a confirmation dialog for a LiveSubscribeContent read from the bundle under
 * "live_subscribe_content_key". It fills in the time, title, user name with a gender icon, and a
 * cover image decoded from a local file path. Callers go through showLiveSubscribeDialog, which
 * builds the dialog with create, attaches the optional dismiss listener and confirm callback, and
 * can block the back key before showing it. When the dialog is created, views are looked up, then
 * click listeners are attached, then data is bound. Cancel logs an event and dismisses; confirm
 * runs the callback and then dismisses.
 */
package com.obvadex.renren.android.profile.livesubscribe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gallery.AsyncTask;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.tokenmoney.TokenMoneyUtil;

public class LiveSubscribePreDialog extends Dialog implements View.OnClickListener{

    private static final String TAG = "LiveSubscribePreDialog";

    private Activity mActivity;
    private Bundle args;

    private LiveSubscribeContent mLiveSubscribeContent;

    private LayoutInflater mInflater;

    private View mContentLayout;
    private AutoAttachRecyclingImageView mSelectCoverImg;
    private Button mClose;
    private Button mConfirm;
    private TextView mName;
    private TextView mTitle;
    private TextView mTime;
    /**
     * Invoked by the confirm button; while it is null, confirm clicks do nothing and the dialog
     * stays open.
     */
    private OnConfirmLiveSubscribe mOnConfirmLiveSubscribe;

    public void setOnConfirmLiveSubscribe(OnConfirmLiveSubscribe mOnConfirmLiveSubscribe) {
        this.mOnConfirmLiveSubscribe = mOnConfirmLiveSubscribe;
    }

    /**
     * Tapping outside never dismisses the dialog; cancelable only decides whether the back key
     * still works. A null listener or callback is simply left unset.
     */
    public static void showLiveSubscribeDialog(Activity activity, boolean cancelable, OnDismissListener listener,
                                               OnConfirmLiveSubscribe onConfirmLiveSubscribe, Bundle bundle){
        LiveSubscribePreDialog dialog = LiveSubscribePreDialog.create(activity, R.style.RenrenConceptDialog, bundle);

        dialog.setCanceledOnTouchOutside(false);

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }

        if (onConfirmLiveSubscribe != null) {
            dialog.setOnConfirmLiveSubscribe(onConfirmLiveSubscribe);
        }

        if (!cancelable) {
            // consume the back key so the dialog can't be dismissed with it
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        dialog.show();

    }

    /**
     * Only stores the arguments; the view fields stay null until onCreate runs when the dialog is
     * first shown.
     */
    public LiveSubscribePreDialog(Activity activity, int resId, Bundle bundle) {
        super(activity, resId);
        this.mActivity = activity;
        this.args = bundle;
        this.mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static LiveSubscribePreDialog create(Activity activity, int resId, Bundle bundle) {
        return new LiveSubscribePreDialog(activity, resId, bundle);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_subscribe_pre_dialog);

        // Order matters: initListeners and initData dereference the view fields that initViews
        // assigns, so running them first would throw NullPointerException.
        initViews();

        initListeners();

        initData();

    }

    private void initViews() {
        mContentLayout = findViewById(R.id.content_layout);
        mSelectCoverImg = (AutoAttachRecyclingImageView) findViewById(R.id.select_cover_img);
        mClose = (Button) findViewById(R.id.cancel);
        mConfirm = (Button) findViewById(R.id.confirm);
        mName = (TextView) findViewById(R.id.name);
        mTitle = (TextView) findViewById(R.id.title);
        mTime = (TextView) findViewById(R.id.time);

    }

    private void initListeners() {
        mClose.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    /**
     * With no bundle, or no parcelable under the key, nothing is bound and the views keep their
     * layout defaults.
     */
    private void initData() {
        if(args != null) {
            mLiveSubscribeContent = args.getParcelable("live_subscribe_content_key");
            loadLiveSubscribeData();
        }
    }

    private void loadLiveSubscribeData() {
        if(mLiveSubscribeContent == null) {
            return;
        }
        // The 21 is applied in dip, and only to the time part of the text, since
        // dealSubscribeOnlyTime builds an AbsoluteSizeSpan with dip set to true.
        LiveSubscribeUtils.dealSubscribeTime(mTime, mLiveSubscribeContent.day,
                mLiveSubscribeContent.hour, mLiveSubscribeContent.minute, 21);
        mTitle.setText(mLiveSubscribeContent.title);
        mName.setText(mLiveSubscribeContent.userName);
        // The gender drawable goes at the right end of the name text, sized to its intrinsic
        // bounds.
        if(mLiveSubscribeContent.isMale) {
            mName.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.profile_topbar_ic_nan), null);
        } else {
            mName.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.profile_topbar_ic_nv), null);
        }

        // decode the local cover image off the main thread
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Returns null for an empty path, for a null or recycled decode, for a null or
                // recycled transform result, and on OutOfMemoryError. When only the transform
                // fails, the decoded tuBmp is discarded rather than shown.
                if(!TextUtils.isEmpty(mLiveSubscribeContent.coverImgPath)){
                    Bitmap tuBmp = null;
                    try {
                        // The same 2048 limit is passed for both dimensions.
                        tuBmp = ImageUtil.decodeFile(mLiveSubscribeContent.coverImgPath, 2048, 2048);
                        if(tuBmp == null || tuBmp.isRecycled()){
                            return null;
                        }
                        Bitmap transformedBmp = ImageUtil.processExifTransform(mLiveSubscribeContent.coverImgPath,tuBmp);
                        if(transformedBmp != null && !transformedBmp.isRecycled()) {
                            return transformedBmp;
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);

                // A null or recycled result leaves the cover view as the layout set it.
                if (bitmap != null && !bitmap.isRecycled()) {
                    mSelectCoverImg.setImageBitmap(bitmap);
                }
            }
        }.execute();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel:
                OpLog.For("Dg").lp("Ad").rp("Ba").submit();
                this.dismiss();
                break;
            case R.id.confirm:
                // Proceeds only when isFastClick returns false; otherwise the click is ignored and
                // the dialog stays open.
                if(!TokenMoneyUtil.isFastClick()) {
                    if(mOnConfirmLiveSubscribe != null) {
                        mOnConfirmLiveSubscribe.confirm();
                        // The callback runs while the dialog is still showing. Dismissing
                        // afterwards fires any OnDismissListener that showLiveSubscribeDialog
                        // attached.
                        this.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Supplied by the caller and run once per accepted confirm click, with no arguments and no
     * result.
     */
    public interface OnConfirmLiveSubscribe {
        void confirm();
    }
}
