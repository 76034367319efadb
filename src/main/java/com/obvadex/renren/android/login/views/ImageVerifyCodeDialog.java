/*
 * Shows a centred dialog with a verification image loaded over HTTP and a four-box code entry
 * view. setAccount stores the account details and starts the first image download. Tapping the
 * image downloads a fresh one and clears the entry, and the close icon dismisses the dialog. Each
 * download stores the value of the response's first Set-Cookie header as ick. When the entry view
 * reports four characters, ick and the code are passed together to the outer
 * InputCompleteListener. setVerifyCodeError lets the caller clear the boxes and show or hide the
 * error hint after the code has been checked.
 */
package com.obvadex.renren.android.login.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.AppUtils;
import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.BaseDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageVerifyCodeDialog extends BaseDialog implements InputVerifyCodeView.InputCompleteListener {

    private String verifyCodeUrl;
    @BindView(R.id.tv_input_error_hint)
    TextView tvInputError;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.iv_verify_code)
    ImageView ivVerifyCode;
    @BindView(R.id.view_edit_verify_code)
    InputVerifyCodeView viewEditVerifyCode;

    private InputCompleteListener inputCompleteListener;
    /**
     * Filled from the last image response that carried a usable cookie; it stays null until then.
     */
    private String ick;
    private String account;
    private String pwd;
    /**
     * Used to post the decoded bitmap onto the UI thread from the network callback, which is why
     * the public constructor takes an Activity.
     */
    private Activity activity;

    public ImageVerifyCodeDialog(@NonNull Activity activity) {
        this(activity, R.style.Common_Dialog);
        this.activity = activity;
    }

    private ImageVerifyCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setAccount(String account, String pwd, String verifyCodeUrl) {
        this.account = account;
        this.pwd = pwd;
        this.verifyCodeUrl = verifyCodeUrl;
        // Starts an asynchronous download, so the image appears only when the response arrives.
        getCodeIck(verifyCodeUrl);
    }

    @Override
    protected void initData() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The width is the screen width minus 40dp, leaving about 20dp on each side once
            // centred; for example, a 1080px screen at density 3 gives 1080 - 120 = 960px.
            layoutParams.width = AppUtils.instance().getScreenWidth(context) - DimensionUtils.instance().dip2px(context, 40);
            layoutParams.dimAmount = 0.3f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initListener() {
        // The dialog registers itself, so completed entries reach the outer listener through
        // inputComplete below.
        viewEditVerifyCode.setInputCompleteListener(this);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_imge_verify_code_layout;
    }

    @OnClick({R.id.iv_close, R.id.iv_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                this.dismiss();
                break;
            case R.id.iv_verify_code:
                // The refresh path loads a new image through getCodeIck. rnd is the current
                // time, so each request URL differs. ick is set from the new image response.
                T.show("更新验证码");
                StringBuilder builder = new StringBuilder();
                builder.append("http://icode.example/getcode.do?t=client_login_verify_auth_code&rnd=")
                        .append(System.currentTimeMillis())
                        .append("&uid=")
                        .append(account);
                getCodeIck(builder.toString());
                // Clears the boxes and hides the error hint, so the user starts over against the
                // new image.
                setVerifyCodeError(false);
                break;
        }
    }


    @Override
    public void inputComplete(String code) {
        if (inputCompleteListener != null) {
            // ick may still be null here if no image response has yet supplied a cookie.
            inputCompleteListener.inputComplete(ick, code);
        }
    }


    /**
     * Loads the verify code image and keeps the cookie value of the response as ick.
     */
    private void getCodeIck(String url) {
        // A new client is built for each call, and enqueue runs the request off the calling
        // thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the first Set-Cookie header is read; any others are ignored.
                List<String> cookies = response.headers().values("Set-Cookie");
                if (cookies.size() > 0) {
                    String cookie = cookies.get(0);
                    int index = cookie.indexOf(";");
                    // Keeps the text before the first semicolon; for example, "a=b1; Path=/"
                    // becomes "a=b1".
                    String cook = index >= 0 ? cookie.substring(0, index) : cookie;
                    // "a=b1" splits into ["a", "b1"], so ick becomes "b1"; a value such as "a=b=c"
                    // would yield only "b".
                    String[] cookMap = cook.split("=");
                    if (cookMap.length > 1) {
                        // The body is read here on OkHttp's callback thread, which is why setting
                        // the image is posted through runOnUiThread.
                        final byte[] Picture_bt = response.body().bytes();

                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                ivVerifyCode.setImageBitmap(BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length));
                            }
                        });
                        // ick changes only when the cookie has a value; otherwise both the
                        // previous ick and the previous image remain.
                        ick = cookMap[1];
                    }
                }
                // Closes the response whether or not the cookie was usable.
                response.close();
            }
        });
    }

    public void setVerifyCodeError(boolean hasError) {
        // The boxes are cleared in both cases before the hint's visibility is set.
        viewEditVerifyCode.learInputContent();
        if (hasError) {
            tvInputError.setVisibility(View.VISIBLE);
        } else {
            tvInputError.setVisibility(View.GONE);
        }
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }


    /**
     * Receives the cookie value from the image response together with the four typed characters.
     */
    public interface InputCompleteListener {
        void inputComplete(String ick, String code);
    }
}
