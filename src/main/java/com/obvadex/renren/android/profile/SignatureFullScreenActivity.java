/*
 * Shows a user's signature text full screen and closes on any tap. show packs the uid and text
 * into the intent extras, and onCreate reads them back in getArgs before building the views in
 * initView, so getArgs must run first. When the uid matches Variables.user_id, an edit button
 * appears; tapping it opens ProfileSignatureEditFragment before the screen closes.
 */
package com.obvadex.renren.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;

public class SignatureFullScreenActivity extends BaseActivity
        implements View.OnClickListener {

    private String signature = "";
    private Long uid = 0l;
    private LinearLayout mSignatureLayout;
    private TextView mEditView;
    private TextView mSignatureView;
    private FrameLayout mRootView;

    /**
     * uid must not be null, because putLong takes a primitive and unboxes it. The center-scale
     * animation is applied right after startActivity so that it covers this launch.
     */
    public static void show(Activity activity, Long uid, String signature) {
        Bundle bundle = new Bundle();
        bundle.putString("signatureText", signature);
        bundle.putLong("uid", uid);
        Intent i = new Intent(activity, SignatureFullScreenActivity.class);
        i.putExtras(bundle);
        activity.startActivity(i);
        activity.overridePendingTransition(R.anim.center_scale_in, R.anim.still_when_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vc_0_0_1_profile_signature_full_screen);
        getArgs();
        initView();
    }

    private void getArgs() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            this.signature = args.getString("signatureText");
            this.uid = args.getLong("uid", 0);
        } else {
            // finish only schedules the close, so initView still runs and shows the default empty
            // signature.
            finish();
        }
    }

    private void initView() {
        mSignatureLayout = (LinearLayout) findViewById(R.id.signaturelayout);
        mSignatureLayout.setTag("mSignatureLayout");
        mSignatureView = (TextView) findViewById(R.id.fullscreen_signature);
        mSignatureView.setText(signature);
        if (uid == Variables.user_id) {
            mEditView = (TextView) findViewById(R.id.edit);
            mEditView.setVisibility(View.VISIBLE);
            // The edit view is tagged with itself so onClick can pick it out by tag. The layout's
            // tag is a string and never equals it.
            mEditView.setTag(mEditView);
            mEditView.setOnClickListener(this);
        }
        mSignatureLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void overridePendingTransition(boolean isResultOk) {
        if (!isResultOk) {
            // Closing without a success result uses the picture-show animation, while a success
            // result keeps the base class transition.
            AnimationManager.overridePendingTransition(this, isResultOk, AnimationManager.ActivityAnimationType.PICTURE_SHOW);
        } else {
            super.overridePendingTransition(isResultOk);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both branches finish. A tap on the edit view first opens the editor for the current
        // user, and any other tap only closes the screen.
        if (uid == Variables.user_id && mEditView != null && v.getTag().equals(mEditView)) {
            ProfileSignatureEditFragment.show(this, Variables.user_id, signature);
            finish();
        } else {
            finish();
        }
    }
}
