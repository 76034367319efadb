/*
 * Shows one card: its title, the publisher's head image as a round avatar and as a rounded logo
 * over the QR code, and a QR code built from the invite code. All data come from the Bundle passed
 * to initData; without one, nothing is filled in. Tapping the title opens the card's link in
 * CustomWebActivity.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.common.utils.Md5Utils;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.util.LocalCacheUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.webview.CustomWebActivity;
import com.google.zxing.WriterException;

public class CardPackageQrCodeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_qr_code)
    RoundedImageView ivQrCode;
    @BindView(R.id.iv_qr_code_logo)
    ImageView ivQrCodeLogo;
    /**
     * Kept from initData for the title click; it stays null if no bundle arrived.
     */
    private String linkUrl;

    @Override
    public int getContentLayout() {
        return R.layout.activity_qr_code_card_package;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData(Bundle savestate) {
        // Without a bundle, the views keep their layout content and linkUrl stays null.
        if (savestate == null) {
            return;
        }
        String headImage = savestate.getString("headImage");
        String title = savestate.getString("title");
        linkUrl = savestate.getString("linkUrl");
        // Bundle.getLong yields 0 when the key is missing, so the QR code is then built for code
        // 0.
        long inviteCode = savestate.getLong("inviteCode");
        tvTitle.setText(title);
        //用户头像
        Bitmap bitmapFromLocal = LocalCacheUtils.getInstance().getBitmapFromLocal(headImage);
        // Both image requests use the bitmap that LocalCacheUtils returns for the same URL as
        // their error drawable. circleCrop makes this avatar round, while the logo below gets 8 dp
        // rounded corners.
        Glide.with(this).asBitmap()
                .load(headImage)
                .apply(new RequestOptions()
                        .circleCrop()
                        .error(new BitmapDrawable(bitmapFromLocal)))
                .into(ivHead);

        //二维码logo
        Glide.with(this).asBitmap()
                .load(headImage)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DimensionUtils.instance().dip2px(this, 8.0F)))
                        .error(new BitmapDrawable(bitmapFromLocal)))
                .into(ivQrCodeLogo);


        // Three comma-separated fields: a fixed prefix, the code, and the MD5 of the code with
        // "obvadex" appended. For code 123 this is "nt,123," followed by the MD5 of "123donews".
        String codeContent = "nt," + inviteCode + "," + Md5Utils.getInstance().getMD5(inviteCode + "obvadex");
        //二维码
        int widthAndHeight = Methods.computePixelsWithDensity(200);
        try {
            // The same size is passed for width and height, giving a square bitmap; on
            // WriterException the stack trace is printed and ivQrCode keeps its previous image.
            Bitmap qrCode = QrCodeUtil.getInstance().getQRCode(codeContent, widthAndHeight,
                    widthAndHeight, R.color.c_4B341C);
            ivQrCode.setImageBitmap(qrCode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_title:
                // Opens the link kept from initData, which is null when no bundle arrived.
                CustomWebActivity.show(this, linkUrl, false,
                        true, true, false,
                        false);
                break;
        }
    }
}
