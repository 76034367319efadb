/*
 * Runs a camera QR scanner through CustomCaptureManager and sends each decoded text through
 * onResult, which routes it either to an unrecognized-code screen or, for a valid account-help
 * code, to a presenter check. initData must run before the lifecycle overrides, because they all
 * forward to the capture manager it creates. The assistId taken from a scanned code is kept in a
 * field until the presenter calls startScanQrCodeFindAccountActivity, which passes it on with the
 * server result to the confirmation screen. A picked gallery image is decoded by CodeScanUtils and
 * fed into the same onResult path.
 */
package com.obvadex.renren.qrcode.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obvadex.renren.R;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.common.utils.ActivityManagementUtils;
import com.obvadex.renren.login.beans.ErWeiMaBean;
import com.obvadex.renren.login.beans.ScanQrCodeBean;
import com.obvadex.renren.qrcode.CustomCaptureManager;
import com.obvadex.renren.qrcode.presenters.IScanQrCodeView;
import com.obvadex.renren.qrcode.presenters.ScanQrCodePrsenter;
import com.obvadex.renren.qrcode.utils.AESUtils;
import com.obvadex.renren.qrcode.utils.CodeScanUtils;
import com.google.gson.Gson;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Description :  扫二维码功能页面
 */
public class ScanQrCodeActivity extends BaseActivity<ScanQrCodePrsenter> implements IScanQrCodeView, CustomCaptureManager.OnScanQrcodeListener {

    /**
     * Request code that onActivityResult matches to recognize a gallery image result.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 201;

    private DecoratedBarcodeView barcodeScannerView;
    private CustomCaptureManager capture;
    /**
     * Set in onResult from a type-1 code and read later by startScanQrCodeFindAccountActivity; it
     * stays null until such a code is scanned.
     */
    private String assistId;

    @Override
    public void addActivity() {
        ActivityManagementUtils.instance().addActivity(this);
    }

    @Override
    protected ScanQrCodePrsenter createPresenter() {
        return new ScanQrCodePrsenter(this, this, initTag());
    }

    @Override
    public void showRootLayoutStatus(int type) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        barcodeScannerView = initializeContent();

        //返回按钮
        findViewById(R.id.iv_renrenwang_scan_qrcode_back).setOnClickListener(view ->
                this.onBackPressed());

        //从相册选择二维码按钮
        TextView tvCheckPictureFromAlbum = barcodeScannerView.findViewById(R.id.tv_zxing_check_picture_from_album);
        tvCheckPictureFromAlbum.setOnClickListener(view -> {
        });

        // The manager is built from the launching intent and any saved state, then starts
        // decoding; scan results reach onResult through the listener registered next.
        capture = new CustomCaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        capture.setOnScanQrcodeListener(this);
    }

    protected DecoratedBarcodeView initializeContent() {
        return findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    public int getContentLayout() {
        return R.layout.renrenwang_activity_scan_qrcode;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any failure lands in the catch, which cancels and closes the screen instead of showing
        // the unrecognized-code screen. This covers a null data intent, a missing URI, or an image
        // with no readable code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            Intent resultIntent = new Intent();
            try {
                Uri uri = data.getData();
                Result result = CodeScanUtils.getInstance().scanImage(this, uri);
                resultIntent.putExtra(Intents.Scan.RESULT, result.getText());
                onResult(result.getText());
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_CANCELED, resultIntent);
                finish();
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lifecycle, saved-state and permission callbacks all forward to the capture manager,
        // so the scanner follows the activity's lifecycle.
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the scanner view first; the activity handles them only when the view
        // does not consume them.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(String msg) {
        Log.i("scanqrcode", "result=" + msg);
        // Only text starting with "meltavex.com:" is accepted. The prefix is stripped before AES
        // decryption, and any other text, including empty or null, goes to the unrecognized-code
        // screen.
        if (!TextUtils.isEmpty(msg) && msg.startsWith("meltavex.com:")) {
            // The decrypted text is checked twice: once as returned, then again after a second
            // copy of the prefix is removed. A payload that decrypts to just the prefix therefore
            // becomes empty and counts as unrecognized.
            String decrypt = AESUtils.getInstance().decrypt(msg.replace("meltavex.com:", ""));
            if (TextUtils.isEmpty(decrypt)) {
                errorResult();
                return;
            }
            decrypt = decrypt.replace("meltavex.com:", "");
            if (TextUtils.isEmpty(decrypt)) {
                errorResult();
                return;
            }
            try {
                Gson gson = new Gson();
                ErWeiMaBean erWeiMaBean = gson.fromJson(decrypt, ErWeiMaBean.class);
                if (erWeiMaBean != null) {
                    // Only type "1" codes with a non-empty assistId go to the presenter. A type-1
                    // code with an empty assistId returns without any screen change, so the
                    // scanner stays open.
                    if (TextUtils.equals("1", erWeiMaBean.type)) {
                        assistId = erWeiMaBean.assistId;
                        if (!TextUtils.isEmpty(assistId)) {
                            //验证是扫描的是否是自己的二维码
                            getPresenter().verificationIsMeQRCode(assistId);
                        }
                        return;
                    }
                    errorResult();
                    return;
                }
                errorResult();
            } catch (Exception e) {
                e.printStackTrace();
                errorResult();
            }
        } else {
            errorResult();
        }
    }

    /**
     * Opens the unrecognized-code screen and closes the scanner, so pressing back does not return
     * to it.
     */
    private void errorResult() {
        //无法识别要打开的二维码
        Intent intent = new Intent(this, ScanQrCodeResultActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void startScanQrCodeFindAccountActivity(ScanQrCodeBean bean) {
        // Only codes 0, 1 and 2 set FromType; any other code leaves it out. The next screen reads
        // FromType with a default of 0.
        int code = bean.data.code;
        Bundle bundle = new Bundle();
        if (code == 0) {
            bundle.putInt("FromType", 0);
        } else if (code == 1) {
            bundle.putInt("FromType", 1);
        } else if (code == 2) {
            bundle.putInt("FromType", 2);
        }
        bundle.putSerializable("Data", bean);
        bundle.putSerializable("assistId", assistId);
        intent2Activity(ScanQrCodeFindAccountActivity.class, bundle);
        finish();
    }

    @Override
    public void scanQrCodeError() {
        finish();
    }

}
