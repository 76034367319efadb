/*
 * Shows a full-screen dialog with a picture code loaded from a URL, a text field, and confirm,
 * cancel and refresh controls. The constructor inflates the layout, wires the controls, then
 * queues the first image load; refresh reloads the same URL. Confirm hands the typed text to
 * OnOkButtonClickListener with occasion 1 when a listener is set, and closes the dialog either
 * way.
 */
package com.obvadex.renren.android.live;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.utils.Methods;

public class StarDustVerifyDialog extends Dialog {
    private EditText mEditText;
    private ImageView mVerifyImage;
    private TextView mRefreshView;
    private Button mSendBtn;
    private Button mCancelBtn;
    private OnOkButtonClickListener mOkClickListener;
    /**
     * True while an image download runs; blocks refresh clicks from starting overlapping
     * downloads.
     */
    private boolean isLoading = false;

    /**
     * Picture URL fixed at construction; every reload fetches this same address.
     */
    private String mVerifyUrl;

    public StarDustVerifyDialog(Context context, String url) {
        super(context, R.style.RenrenConceptDialog);
        setContentView(R.layout.get_star_verify_layout);
        mVerifyUrl = url;
        // init must run before getVerifyCode, which uses the image view that init looks up.
        init();
        getVerifyCode();
    }

    /**
     * 设置点击确认后的回调
     */
    public void setOkClickListener(OnOkButtonClickListener okClickListener) {
        this.mOkClickListener = okClickListener;
    }

    /**
     * 初始化数据
     */
    private void init() {
        Window window = this.getWindow();
        // The dialog fills the window, keeps the soft keyboard visible and pans rather than
        // resizes when it appears.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mEditText = (EditText) findViewById(R.id.like_verify_edittext);
        mVerifyImage = (ImageView) findViewById(R.id.like_verify_image);
        mRefreshView = (TextView) findViewById(R.id.like_verify_refresh);
        mSendBtn = (Button) findViewById(R.id.like_verify_send);
        mCancelBtn = (Button) findViewById(R.id.like_verify_cancel);

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateVerifyCode();
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVerifyImage();
            }
        });
    }

    /**
     * 输入并发送
     */
    private void validateVerifyCode() {
        // Empty input shows a toast and keeps the dialog open without calling the listener.
        if (TextUtils.isEmpty(mEditText.getText())) {
            Methods.showToast("请输入验证码", false);
            return;
        }
        if (mOkClickListener != null) {
            // Occasion is always 1 here, which StarDustUtils treats as a user-made claim.
            mOkClickListener.okClick(1, mEditText.getText().toString());
        }
        hideDialog();
    }

    public interface OnOkButtonClickListener {
        void okClick(int occasion, String code);
    }


    /**
     * 隐藏控件
     */
    public void hideDialog() {
        // Dismisses directly on the UI thread; from any other thread it posts the same steps
        // through the text field so the view calls run on the UI thread.
        if(Methods.isUIThread()){
            Methods.hideSoftInputMethods(mEditText);
            this.dismiss();
        }else{
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    Methods.hideSoftInputMethods(mEditText);
                    StarDustVerifyDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * 加载验证码
     */
    public void loadVerifyImage() {
        // A second call while loading returns without doing anything.
        if (isLoading)
            return;
        isLoading = true;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Runs on the UI thread after the download; a null bitmap clears the image and
                // still resets isLoading.
                mVerifyImage.setImageBitmap(bitmap);
                isLoading = false;
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return NewsfeedUtils.getHttpBitmap(mVerifyUrl);
            }
        }.execute();
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Posting through the image view defers the first load to a later turn of the UI message
        // queue instead of running it inside the constructor.
        mVerifyImage.post(new Runnable() {
            @Override
            public void run() {
                loadVerifyImage();
            }
        });
    }


}
