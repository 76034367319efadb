/*
 * Shows the current user's QR-code business card from a PosterBean passed in the intent extras. It
 * also builds an off-screen copy of the same card that is rendered to an image for saving or
 * sharing. initData fills the on-screen card and then initCodeView inflates, sizes and fills the
 * off-screen one. createBitmap draws that off-screen view, writes it to a per-uid file through
 * saveQrCode, and records the result in bmp and bmpPath. Sharing reuses that image once it exists,
 * while saving redraws it on every tap. If no bean arrives, the activity finishes itself.
 */
package com.obvadex.renren.android.camera.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.camera.entity.PosterBean;
import com.obvadex.renren.android.camera.utils.QrCodeUtil;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.photo.RenrenPhotoUtil;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.share.Social;
import com.obvadex.renren.android.share.SocialResponse;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.google.zxing.WriterException;

import java.io.File;

public class ProduceQrCodeActivity extends BaseActivity {


    private String codeStr = "{ver:9.4.4,chl: Appstore,type:1,uid:123456}";
    /**
     * Created on the first share tap and kept for later taps; onDestroy dismisses and clears it.
     */
    private ActionsPopup actionsPopup;
    /**
     * File path from the last successful createBitmap call, handed to the share popup; null until
     * a card has been drawn.
     */
    private String bmpPath;
    /**
     * Off-screen card that is never attached to the window, so its size comes only from
     * layoutView.
     */
    private RelativeLayout viewCode;
    /**
     * Last drawn card image; the share path draws only when this is null, and the save button
     * overwrites it.
     */
    private Bitmap bmp;
    private LinearLayout ll_savecode;
    /**
     * Read from the extras in initData; when it is null the activity finishes before any view uses
     * it.
     */
    private PosterBean posterBean;
    public static final String PARAM_POSTER_BEAN="posterBean"; //二维码名片

    @Override
    public int getContentLayout() {
        return R.layout.activity_produce_qr_code;
    }

    /**
     * Buttons are wired first; the no-argument initData then fills the card or finishes the
     * activity when no bean was passed.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        initView();
        initData();

    }

    /**
     * A null bean still sends an empty bundle, so the started activity finishes itself in
     * initData. REORDER_TO_FRONT brings an already running instance forward instead of creating a
     * new one.
     */
    public static void startProduceQrCodeActivity(Activity activity, PosterBean posterBean){
        Intent intent = new Intent(activity, ProduceQrCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle=new Bundle();
        if(posterBean!=null) {
            bundle.putSerializable(PARAM_POSTER_BEAN, posterBean);
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
        Social.with(RenrenApplication.getContext())
                .build(new SocialResponse() {
                    @Override
                    public void onResponse(int action, String resultInfo, Object data) {

                    }
                });

    }


    private MediaScannerConnection msc;
    /**
     * Fills the visible card from the bean and then builds the off-screen copy. initCodeView reads
     * posterBean, so it must run only after the null check.
     */
    private void initData() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null) {

             posterBean = (PosterBean)bundle.getSerializable(PARAM_POSTER_BEAN);

        }
        // finish() does not end this method; it is the else branch that keeps a null bean from
        // being read below.
        if(posterBean==null)finish();
        else {
            TextView tv_user_name=(TextView)findViewById(R.id.tv_user_name);
            // A missing user name is shown as empty text rather than as the word null.
            tv_user_name.setText(posterBean.userName==null?"":posterBean.userName);
            Log.d("TAGS","initData-----》"+posterBean.userName+"------"+tv_user_name.getText().toString());
            RoundedImageView iv_qr_code = (RoundedImageView) findViewById(R.id.iv_qrcode_img);
            CircleImageView iv_poser_qrcode_head = (CircleImageView) findViewById(R.id.iv_poster_qrcode_head);
            // The same value is used for width and height, so the code image is square.
            int width = Methods.computePixelsWithDensity(200);
            String content = QrCodeUtil.getInstance().getEncodeQrContent(posterBean.uid);
            // If encoding fails, the error is only logged and the code view stays empty; the rest
            // of the card is still filled.
            try {
                iv_qr_code.setImageBitmap(QrCodeUtil.getInstance().getQRCode(content, width, width,R.color.c_3580F9));
            } catch (WriterException e) {
                e.printStackTrace();
            }

            iv_poser_qrcode_head.setBorderWidth(UIUtils.dip2px(1));
            iv_poser_qrcode_head.setBorderColor(getResources().getColor(R.color.white));
            // The avatar loads asynchronously, so it may appear after the rest of the card.
            Glide.with(this).load(posterBean.hearUrl).into(iv_poser_qrcode_head);
            initCodeView();

        }

    }

    /**
     * Gives a detached view a fixed size. The view is measured with EXACTLY specs and then laid
     * out at its measured size, so getWidth and getHeight become non-zero. For example, 1080 by
     * 1920 makes createBitmap draw a 1080 by 1920 image.
     */
    private void layoutView(View view,int width,int hight){
        view.layout(0, 0,width , hight);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(hight, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Builds the card used for the saved and shared image. It is sized to the full display in
     * pixels, so the output image matches the screen size.
     */
    private void initCodeView() {

        //离屏名片视图，用于生成分享和保存的图片
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        LayoutInflater inflater = LayoutInflater.from(this);
        // It is inflated without a parent, so nothing lays it out automatically; layoutView below
        // supplies the size.
        viewCode = (RelativeLayout) inflater.inflate(R.layout.include_qr_code_card_layout, null, false);

        layoutView(viewCode,width,height);
        TextView tv_user_name=(TextView)viewCode.findViewById(R.id.tv_user_name);
        tv_user_name.setText(posterBean.userName==null?"":posterBean.userName);
        Log.d("TAGS","initCodeView-----》"+posterBean.userName+"------"+tv_user_name.getText().toString());

        RoundedImageView iv_qr_code = (RoundedImageView) viewCode.findViewById(R.id.iv_qrcode_img);
        CircleImageView iv_poser_qrcode_head = (CircleImageView) viewCode.findViewById(R.id.iv_poster_qrcode_head);
        int qrWidth = Methods.computePixelsWithDensity(200);
        String content = QrCodeUtil.getInstance().getEncodeQrContent(posterBean.uid);
        try {
            iv_qr_code.setImageBitmap(QrCodeUtil.getInstance().getQRCode(content, qrWidth, qrWidth,R.color.c_3580F9));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        iv_poser_qrcode_head.setBorderWidth(UIUtils.dip2px(1));
        iv_poser_qrcode_head.setBorderColor(getResources().getColor(R.color.white));
        Glide.with(this).load(posterBean.hearUrl).into(iv_poser_qrcode_head);


    }
    /**
     * Wires the title, back, share, save and scan buttons.
     */
    private void initView() {
        ll_savecode = (LinearLayout) findViewById(R.id.ll_save);
        TextView tv_edit_title=(TextView)findViewById(R.id.tv_edit_title);
        tv_edit_title.setText("我的名片");
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //分享到
        findViewById(R.id.tv_save_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(ProduceQrCodeActivity.this, "rr_app_mycard_share");
                // The popup and its item listener are built only once and reused on later share
                // taps.
                if(actionsPopup == null) {
                    actionsPopup = new ActionsPopup(ProduceQrCodeActivity.this);
                    actionsPopup.setShares(ActionsPopup.SHARE_QR_CODE);
                    actionsPopup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
                        @Override
                        public void onItemClick(int id, String name) {
                            // The card is drawn only on the first share. If the off-screen view
                            // has zero size, createBitmap returns null, bmpPath stays null, and
                            // the share is still attempted.
                            if (bmp == null){
                                bmp = createBitmap(viewCode,false);
                            }
                            // Item ids only choose which analytics event is logged; any other id
                            // logs nothing but still shares.
                            switch (id){
                                case 104:
                                    BIUtils.onEvent(ProduceQrCodeActivity.this, "rr_app_sharecard_qq");
                                    break;
                                case 105:
                                    BIUtils.onEvent(ProduceQrCodeActivity.this, "rr_app_sharecard_qzone");
                                    break;
                                case 106:
                                    BIUtils.onEvent(ProduceQrCodeActivity.this, "rr_app_sharecard_miniblog");
                                    break;
                                case 103:
                                    BIUtils.onEvent(ProduceQrCodeActivity.this, "rr_app_sharecard_wechat");
                                    break;
                                case 102:
                                    BIUtils.onEvent(ProduceQrCodeActivity.this, "rr_app_sharecard_friendgroup");
                                    break;
                                default:
                                    break;
                            }
                            // The popup gets the saved file's path, not the in-memory bitmap.
                            actionsPopup.shareImage(id,bmpPath,"");
                        }
                    });
                }
                actionsPopup.show();
            }
        });
        findViewById(R.id.tv_save_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(ProduceQrCodeActivity.this, "rr_app_mycard_save");
               // The return value is ignored; each tap redraws the card and rewrites its file.
               createBitmap(viewCode,true);
            }
        });
        findViewById(R.id.tv_scan_qr_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(ProduceQrCodeActivity.this, "rr_app_mycard_scan");
                QrCodeActivity.startQrCodeActivity(ProduceQrCodeActivity.this);
            }
        });
    }

    /**
     * Draws v at its current size into a new image, saves it through saveQrCode, and stores both
     * the image and its path in the fields. A zero width or height shows a failure toast and
     * returns null, leaving both fields unchanged. Only a save request shows the success toast and
     * asks the media scanner to index the file.
     */
    public Bitmap createBitmap(View v,boolean isSave) {
        int w = v.getWidth();
        int h = v.getHeight();
        if (w > 0 && h >0) {
            // RGB_565 uses 2 bytes per pixel and has no alpha channel. A 1080 by 1920 card
            // therefore takes 1080 × 1920 × 2 = 4,147,200 bytes.
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bmp);
            v.draw(c);
            this.bmp = bmp;
            String path= saveQrCode(bmp);
            bmpPath =path;
            if (isSave) {
                Methods.showToast("保存成功", false);
                ImageUtil.scanMedia(this, path);
                v.destroyDrawingCache();
            }

            return bmp;
        }
        Methods.showToast("保存失败", false);
        return null;
    }

    /**
     * Each uid maps to one fixed file, for example uid 123456 gives .../image/123456.png. The old
     * file is deleted first so the new card replaces it, and the method returns whatever path
     * FileUtil.saveBitmap reports.
     */
    private String saveQrCode(Bitmap bitmap) {
        String path=RenrenPhotoUtil.IMAGE_SAVE_ROOT_PATH + "/image/" + posterBean.uid + ".png";
        File f=new File(path);
        if(f.exists())f.delete();
       return FileUtil.saveBitmap(path,bitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionsPopup != null) {
            actionsPopup.dismiss();
            actionsPopup = null;
        }

    }

}
