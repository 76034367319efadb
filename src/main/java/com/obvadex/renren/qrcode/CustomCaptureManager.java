/*
 * Lets a scan screen keep running after a decode by handing the barcode text to a listener instead
 * of the base CaptureManager result handling.
 */
package com.obvadex.renren.qrcode;

import android.app.Activity;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码管理：扫到结果时交给界面处理，而不是关闭界面返回结果
 */
public class CustomCaptureManager extends CaptureManager {

    private OnScanQrcodeListener onScanQrcodeListener;

    public CustomCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
    }

    public void setOnScanQrcodeListener(OnScanQrcodeListener onScanQrcodeListener) {
        this.onScanQrcodeListener = onScanQrcodeListener;
    }

    /**
     * Without a listener the base behaviour is kept; with one, only the text is passed on and the
     * rest of the raw result is dropped.
     */
    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (onScanQrcodeListener != null) {
            onScanQrcodeListener.onResult(rawResult.getText());
        } else {
            super.returnResult(rawResult);
        }
    }

    public interface OnScanQrcodeListener {
        /**
         * @param msg 二维码的文本
         */
        void onResult(String msg);
    }
}
