/*
 * Full-screen dialog that asks the user to type the verification code shown in an image. The
 * constructor requests an image URL from the service, and the response posts loadVerifyImage to
 * the UI thread, which downloads the bitmap on a background thread. Send checks the typed text
 * with the service: success resets LikeMonitor's count and closes the dialog, while failure clears
 * the text and loads the image again. The refresh button reloads the image from the same URL.
 */
package com.obvadex.renren.android.like;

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

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;

public class LikeVerifyDialog extends Dialog {

    private ImageView mCloseView, mRefreshView;
    private EditText mEditText;
    private Button mSendBtn;
    private ImageView mVerifyImage;
    private String mVerifyUrl;
    private boolean isLoading = false;

    public LikeVerifyDialog(Context context) {
        super(context, R.style.RenrenConceptDialog);
        setContentView(R.layout.like_verify_layout);
        init();
        getVerifyCode();
    }

    private void init() {
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The keyboard shows as soon as the dialog opens, and the window pans rather than resizes.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mCloseView = (ImageView) findViewById(R.id.like_verify_close);
        mEditText = (EditText) findViewById(R.id.like_verify_edittext);
        mVerifyImage = (ImageView) findViewById(R.id.like_verify_image);
        mRefreshView = (ImageView) findViewById(R.id.like_verify_refresh);
        mSendBtn = (Button) findViewById(R.id.like_verify_send);
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateVerifyCode();
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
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

    private void validateVerifyCode() {
        // Nothing is sent for empty input; a toast asks for the code instead.
        if (TextUtils.isEmpty(mEditText.getText())) {
            Methods.showToast("请输入验证码", false);
            return;
        }
        INetResponseWrapper responseWrapper = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                //验证成功
                if ((int) response.getNum("result") == 1) {
                    LikeMonitor.getInstance().resetCount();
                    hideDialog();
                } else {
                    // The text and the image are changed through view posts so that the work runs
                    // on the UI thread whatever thread delivers the response.
                    mEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            mEditText.setText("");
                        }
                    });
                    mVerifyImage.post(new Runnable() {
                        @Override
                        public void run() {
                            loadVerifyImage();
                        }
                    });
                    Methods.showToast("验证码错误，请重新输入", false);
                }
            }
        };
        ServiceProvider.validateLikeVerifyCode(mEditText.getText().toString(), responseWrapper, false);
    }

    public void hideDialog() {
        // On the UI thread the keyboard is hidden and the dialog dismissed at once; on any other
        // thread the same two steps are posted to a view of the dialog.
        if (Methods.isUIThread()) {
            Methods.hideSoftInputMethods(mEditText);
            LikeVerifyDialog.this.dismiss();
        } else {
            mCloseView.post(new Runnable() {
                @Override
                public void run() {
                    Methods.hideSoftInputMethods(mEditText);
                    LikeVerifyDialog.this.dismiss();
                }
            });
        }
    }

    public void loadVerifyImage() {
        // A request made while a download is running is dropped; onPostExecute clears the flag on
        // the UI thread whatever bitmap came back, even null.
        if (isLoading) {
            return;
        }
        isLoading = true;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                mVerifyImage.setImageBitmap(bitmap);
                isLoading = false;
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Runs on a background thread, because the download is a blocking network call.
                return NewsfeedUtils.getHttpBitmap(mVerifyUrl);
            }
        }.execute();
    }

    private void getVerifyCode() {
        INetResponseWrapper responseWrapper = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                // The URL is kept so that refresh and a failed check can reload the image.
                mVerifyUrl = response.getString("url");
                mVerifyImage.post(new Runnable() {
                    @Override
                    public void run() {
                        loadVerifyImage();
                    }
                });
            }
        };
        ServiceProvider.getLikeVerifyCode(responseWrapper, false);
    }
}
