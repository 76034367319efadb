/*
 * Scanner screen that turns scanned QR text into app actions. CustomCaptureManager drives the
 * camera view and reports decoded text through onResult; an image picked from the gallery is
 * decoded off the main thread by QrCodeAsyncTask and passed to the same onResult through
 * handleQrCode. onResult accepts only text starting with QrCodeUtil.url, decodes it to JSON and
 * dispatches on its type field: assist-account verification, a profile page, a verification-code
 * screen, or web login confirmation. Unrecognized content opens QrCodeResultActivity. Most paths
 * finish the activity; web login with a network connection keeps it open for a confirmation
 * overlay whose buttons report status 5 or 6.
 */
package com.obvadex.renren.android.camera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.entity.PosterBean;
import com.obvadex.renren.android.camera.utils.MiscUtil;
import com.obvadex.renren.android.camera.utils.QRCodeDecoder;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.common.managers.HttpManager;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.bean.ScanQrCodeBean;
import com.obvadex.renren.android.net.LoginApiManager;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.qrcode.CustomCaptureManager;
import com.obvadex.renren.android.qrcode.activitys.ScanQrCodeFindAccountActivity;
import com.obvadex.renren.android.utils.Variables;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeActivity extends BaseActivity implements View.OnClickListener
        , CustomCaptureManager.OnScanQrcodeListener {

    /**
     * Request code the caller sees in its onActivityResult once this screen closes.
     */
    public static final int REQUEST_CODE = 0x1001;
    public static final String RESULT_PARAM_QRCODE_CONTENT = "resultContent";
    /**
     * Request code for the document picker, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_SCAN_GALLERY = 0x1002;

    private DecoratedBarcodeView barcodeScannerView;
    private CustomCaptureManager capture;

    @Override
    public int getContentLayout() {
        return R.layout.activity_qr_code;
    }

    /**
     * Left empty because all setup happens in onCreate.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    /**
     * Started for a result so the calling activity is called back with REQUEST_CODE when this one
     * finishes.
     */
    public static void startQrCodeActivity(Activity activity){
        Intent intent = new Intent(activity, QrCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The scanner view is looked up before the capture manager is built because the manager is
     * given that view. The listener is set before decode() starts scanning, so results reach
     * onResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeScannerView = initializeContent();
        initView();
        // The lifecycle, state and permission methods below all call capture without a null check,
        // so it must be created here.
        capture = new CustomCaptureManager(this, barcodeScannerView);
        capture.setOnScanQrcodeListener(this);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_my_qr_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_album:
                //获取图片数据进行扫描
                Intent album = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                album.addCategory(Intent.CATEGORY_OPENABLE);
                album.setType("image/*");
                startActivityForResult(album, REQUEST_CODE_SCAN_GALLERY);
                break;
            case R.id.tv_my_qr_code:
                //我的二维码
                PosterBean posterBean=new PosterBean(Variables.user_id,Variables.head_url
                        , Variables.user_name );
                ProduceQrCodeActivity.startProduceQrCodeActivity(QrCodeActivity.this,posterBean);
                break;
            default:
                break;

        }
    }

    /**
     * Looks the scanner up in the already set content layout; it returns null if the layout lacks
     * that id.
     */
    protected DecoratedBarcodeView initializeContent() {
        return (DecoratedBarcodeView)findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first; only keys it does not consume fall through to the
        // default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(String result) {
        if(TextUtils.isEmpty(result)){
            finish();
            return;
        }
        if(!result.startsWith(QrCodeUtil.url)){
            showNotRenRenQrcode();
            return;
        }

        if(!TextUtils.isEmpty(result)){
            // The payload after the prefix is decoded and must be a JSON object; an empty decode
            // or a parse error both lead to the not-recognized page.
            String decodeResult = QrCodeUtil.getInstance().getDecodeQrContent(result);
            if(TextUtils.isEmpty(decodeResult)){
                showNotRenRenQrcode();
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(decodeResult);
                // optInt yields 0 when type is missing, which falls to the default branch.
                int type = jsonObject.optInt("type");
                switch (type) {
                    case 1:
                        //扫码
                        String assistId = jsonObject.optString("assistId");
                        if(!TextUtils.isEmpty(assistId)){
                            HttpManager.instance().verifiQrcodeIsMe("QrCodeActivity", assistId, new ResponseListener<ScanQrCodeBean>() {
                                @Override
                                public void onSuccess(String action, ScanQrCodeBean scanQrCodeBean) {
                                    if (scanQrCodeBean != null && scanQrCodeBean.data != null) {
                                        int code = scanQrCodeBean.data.code;
                                        if (code == 3) {
                                            Toast.makeText(QrCodeActivity.this, "您不在邀请之中", Toast.LENGTH_SHORT).show();
                                            finish();
                                            return;
                                        }
                                        Bundle bundle = new Bundle();
                                        if (code == 0) {
                                            bundle.putInt("FromType", 0);
                                        } else if (code == 1) {
                                            bundle.putInt("FromType", 1);
                                        } else if (code == 2) {
                                            bundle.putInt("FromType", 2);
                                        } else {
                                            finish();
                                            return;
                                        }

                                        bundle.putSerializable("Data", scanQrCodeBean);
                                        bundle.putSerializable("assistId", assistId);
                                        Intent intent = new Intent(QrCodeActivity.this, ScanQrCodeFindAccountActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String action, String errorMessage) {
                                    finish();
                                }
                            });

                        }else{
                            showNotRenRenQrcode();
                        }
                        break;
                    case 2:
                        //显示用户名片页
                        long userId = jsonObject.optLong("uid");
                        if (userId != 0l) {
                            PersonalActivity.startPersonalActivity(this, userId,"","");
                        }else{
                            showNotRenRenQrcode();
                        }
                        break;
                    case 3:
                        //验证码
                        long uid = jsonObject.optLong("user_id");
                        String card = jsonObject.optString("card");
                        VerifiCationCodeActivity.show(this, card, uid);
                        break;
                    case 4:
                        //PC端登录，页面保留以显示确认登录界面
                        String loginWebQrCode = jsonObject.optString("loginWebQrCode");
                        if(NetWorkUtils.instance().isHaveConnected(this)){
                            updateLoginWebStatus(loginWebQrCode,4);
                            return;
                        }else{
                            T.show("请检查网络链接");
                        }

                        break;
                    default:
                        //其它
                        showNotRenRenQrcode();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNotRenRenQrcode();
            }

        }

        // Reached by every branch that breaks, including the type 1 request branch.
        finish();

    }

    /**
     * Reports a web-login status for the scanned id. Status 4 (scanned) shows a confirmation
     * overlay once the call completes, whatever its result. Status 5 (confirm) shows a success or
     * failure toast and closes the screen, and status 6 (cancel) has no handling in the callback.
     */
    private void updateLoginWebStatus(final String qrCodeId,final int status) {
        LoginApiManager.updateLoginWebStatus(qrCodeId, status, new HttpResultListener<Object>() {
            @Override
            public void onComplete(String testTag, CommonHttpResult<Object> data) {
                if(status==4){
                    final FrameLayout rootLayout= (FrameLayout)findViewById(R.id.qr_code_root);
                    LayoutInflater inflater =LayoutInflater.from(QrCodeActivity.this);
                    final View inflate = inflater.inflate(R.layout.qr_code_login_web_layout, null, false);
                    final View mBack = inflate.findViewById(R.id.tv_login_web_back);
                    final View mLogin = inflate.findViewById(R.id.tv_login_web);
                    final TextView mCancel = (TextView) inflate.findViewById(R.id.tv_login_web_cancel);
                    // The overlay is added on top of the scanner inside the root FrameLayout and
                    // slides in from the bottom.
                    rootLayout.addView(inflate);
                    View.OnClickListener clickListener=new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Back and cancel share one listener; only cancel reports status 6,
                            // and both close the screen without waiting for the reply.
                            if(v.getId()==mCancel.getId()){
                                updateLoginWebStatus(qrCodeId,6);
                            }
                            finish();
                        }
                    };
                    mBack.setOnClickListener(clickListener);
                    mCancel.setOnClickListener(clickListener);
                    mLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The login button is hidden and cancel is disabled, so the request
                            // cannot be repeated or cancelled while pending; the status 5 callback
                            // closes the screen.
                            mLogin.setVisibility(View.INVISIBLE);
                            mCancel.setText("登录中...");
                            mCancel.setEnabled(false);
                            updateLoginWebStatus(qrCodeId,5);
                        }
                    });
                    Animation animation = AnimationUtils.loadAnimation(QrCodeActivity.this, R.anim.activity_switch_anim_bottom_in);
                    inflate.startAnimation(animation);

                }else if(status==5){
                    T.show(data.resultIsOk()?"登录成功":"登录失败");
                    finish();
                }

            }
        });

    }

    /**
     * Opens the not-recognized result page and closes the scanner.
     */
    private void showNotRenRenQrcode() {
        QrCodeResultActivity.showQrCodeResultActivity(this);
        finish();
    }



    /**
     * Any result that is not RESULT_OK goes straight to super. For a picked image, a null intent
     * returns early and a URI that cannot be resolved to a file path counts as not recognized.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            //打开图片请求码
            case REQUEST_CODE_SCAN_GALLERY:
                if(data == null)
                    return;
                String filePath = MiscUtil.getFileAbsolutePath(this, data.getData());
                if(filePath == null) {
                    showNotRenRenQrcode();
                    break;
                }
                parsePhoto(filePath);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decoding runs on a background thread; its result comes back to handleQrCode on the main
     * thread.
     */
    private void parsePhoto(String path) {
        new QrCodeAsyncTask(this, path).execute(path);
    }

    /**
     * A null result means no QR code was found in the image.
     */
    public void handleQrCode(String result) {
        if(result == null) {
            showNotRenRenQrcode();
        } else
            onResult(result);
    }

    /**
     * Static with a weak reference, so a pending decode does not keep a closed activity in memory;
     * if the activity is gone, the result is dropped.
     */
    static class QrCodeAsyncTask extends AsyncTask<String, Integer, String> {
        private WeakReference<QrCodeActivity> mWeakReference;
        private String path;

        public QrCodeAsyncTask(QrCodeActivity act, String path) {
            mWeakReference = new WeakReference<>(act);
            this.path = path;
        }

        @Override
        protected String doInBackground(String... params) {
            return QRCodeDecoder.syncDecodeQRCode(path);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(mWeakReference.get() == null)
                return;
            mWeakReference.get().handleQrCode(s);
        }
    }
}
