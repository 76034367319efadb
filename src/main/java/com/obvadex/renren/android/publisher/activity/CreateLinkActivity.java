/*
 * Lets the user type or paste a web link and returns it to the caller. show starts the activity
 * for result with REQUEST_CODE. Save checks the text with ClipBoardHelper and, when it passes,
 * returns the trimmed link in the "link" extra with RESULT_CODE, while cancel just closes. A text
 * watcher enables save and shows the clear icon only while the field holds non-blank text, and
 * PastePopup fills the field from the clipboard link.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;

public class CreateLinkActivity extends BaseActivity {

    /**
     * REQUEST_CODE is passed to startActivityForResult by show, and RESULT_CODE is set on a valid
     * save; callers compare against these values.
     */
    public static final int REQUEST_CODE = 706;
    public static final int RESULT_CODE = 707;
    private ClipHintView mClipHintView;
    private EditText mEtLink;
    private String clipUrl;
    private ImageView txClear;
    private TitleBarLayout titleBarLayout;

    @Override
    public void initData(Bundle savedInstanceState) {
        initView();
        initListener();
    }


    private void initListener() {
        titleBarLayout.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSave() {
                if (!ClipBoardHelper.INSTANCE.isHttpUrl(mEtLink.getText().toString())) {
                    Methods.showToast("请输入正确的链接", false);
                } else {
                    // The analytics event is logged only for links that pass the check.
                    BIUtils.onEvent(CreateLinkActivity.this,"rr_app_link_add");
                    Intent intent = new Intent();
                    intent.putExtra("link", mEtLink.getText().toString().trim());
                    setResult(RESULT_CODE, intent);
                    finish();
                }
            }
        });
        mClipHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mEtLink.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so a field holding only spaces disables
                // save and hides the clear icon.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString()) || TextUtils.isEmpty(s.toString().trim())) {
                    titleBarLayout.setSaveEnable(false);
                    txClear.setVisibility(View.GONE);
                } else {
                    titleBarLayout.setSaveEnable(true);
                    txClear.setVisibility(View.VISIBLE);
                }
            }
        });
        txClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher, which disables save.
                mEtLink.setText("");
                txClear.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        mEtLink = findViewById(R.id.etLink);
        mClipHintView = findViewById(R.id.clipHintView);
        titleBarLayout = findViewById(R.id.titleBar);
        txClear = findViewById(R.id.txClear);
        // The clip hint is hidden half a second after the views are bound, posted through the
        // application handler.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mClipHintView.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_create_link;
    }


    public static void show(Activity mActivity) {
        mActivity.startActivityForResult(new Intent(mActivity, CreateLinkActivity.class), REQUEST_CODE);
        AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    @Override
    public void finish() {
        super.finish();
        AnimationManager.overridePendingTransition(this, false, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * Popup whose paste action copies ClipBoardHelper's link into the field and puts the cursor at
     * its end, then dismisses itself.
     */
    class PastePopup extends PopupWindow {
        public PastePopup(Context activity) {
            super(activity);
            View paste = View.inflate(activity, R.layout.paste_layout, null);
            setContentView(paste);
            // A background drawable is set so that touches outside can dismiss the popup, as older
            // platform versions require.
            setBackgroundDrawable(new BitmapDrawable());
            setOutsideTouchable(true);
            paste.findViewById(R.id.txPaste).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mEtLink.setText(ClipBoardHelper.INSTANCE.getClipUrl());
                    mEtLink.setSelection(mEtLink.getText().length());
                    dismiss();
                }
            });
        }
    }

}
