/*
 * Shows a full-screen dialog with an optional square cover image and a back button. The
 * constructor inflates the layout and loads the cover when a URL is given, and the Builder then
 * stretches the window to fill the parent and centres it. Tapping the back button calls the
 * TVLiveOverResponse, so setLiveVideoOverResponse must be called before the dialog is shown. As
 * with the leave dialog, show and dismiss act only on an Activity that is not finishing.
 */
package com.obvadex.renren.android.livetv.DialogManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.Variables;

public class TVLiveOverDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private View mDialogView;
    private LayoutInflater mInflater;

    private AutoAttachRecyclingImageView mCoverImage;
    private TextView mBackBtn;

    /**
     * Null until setLiveVideoOverResponse runs; onClick calls it without checking.
     */
    private TVLiveOverResponse tvLiveOverResponse;

    private String coverImgUrl;

    public interface TVLiveOverResponse{
        void  close();
    }

    public void setLiveVideoOverResponse(TVLiveOverResponse liveOverResponse){
        this.tvLiveOverResponse = liveOverResponse;
    }

    public TVLiveOverDialog(Context context, int theme,String coverImgUrl) {
        super(context, theme);
        mContext = context;
        // Must be assigned before initView, which reads it to decide whether to load the cover.
        this.coverImgUrl = coverImgUrl;
        mInflater = (LayoutInflater) RenrenApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(mInflater);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mDialogView);
    }

    @Override
    public void show() {
        // Any non-Activity context, including one passed through TVDialogHelper, makes show a
        // no-op.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // Like show, dismiss is skipped for a finishing or non-Activity context.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing()) {
                super.dismiss();
            }
        }
    }

    private void initView(LayoutInflater inflater) {
        mDialogView = inflater.inflate(R.layout.tv_live_room_over_info, null);
        mCoverImage = (AutoAttachRecyclingImageView) mDialogView.findViewById(R.id.cover_image);
        mBackBtn = (TextView) mDialogView.findViewById(R.id.back_btn);
        // The image stays hidden unless setCoverImg runs with a URL.
        mCoverImage.setVisibility(View.INVISIBLE);
        mBackBtn.setOnClickListener(this);
        if(coverImgUrl!=null){
            setCoverImg(coverImgUrl);
        }
    }
    /**
     * Makes the image a square as wide as the portrait screen; for example, a 1080 px wide screen
     * gives 1080 x 1080. It edits the layout params in place, loads the URL, and then reveals the
     * view.
     */
    private void setCoverImg(String url) {
        ViewGroup.LayoutParams params = mCoverImage.getLayoutParams();
        params.width = Variables.screenWidthForPortrait;
        params.height = params.width;
        mCoverImage.loadImage(url);
        mCoverImage.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back_btn){
            // The response must have been set before the user taps back.
            tvLiveOverResponse.close();
        }
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Zero decor padding plus MATCH_PARENT width and height make the dialog fill the screen,
         * and the gravity centres it on both axes; all of this is applied before the dialog is
         * returned.
         */
        public TVLiveOverDialog create(int theme,String overUrl) {
            TVLiveOverDialog dialog = new TVLiveOverDialog(mContext, theme,overUrl);
            Window mWindow = dialog.getWindow();
            View decorview = mWindow.getDecorView();
            decorview.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mWindow.setAttributes(mLayoutParams);
            dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            return dialog;
        }

        @SuppressLint("Override")
        public TVLiveOverDialog create(String overURl) {
            // Uses the RenrenConceptDialog style.
            return create(R.style.RenrenConceptDialog,overURl);
        }
    }

    public interface BinderOnClickListener {
        void OnClick(View v, TVLiveOverDialog.Binder binder);
    }

    /**
     * Holds the dialog so a binder listener can receive it.
     */
    public static class Binder {
        private TVLiveOverDialog mDialog;

        public Binder(TVLiveOverDialog dialog) {
            mDialog = dialog;
        }
    }
}
