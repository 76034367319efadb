/*
 * A full-screen viewer for one image URL, with an option to save it. initData reads the URL, then
 * initImageData2View shows a loading drawable and swaps in the loaded image. The back button
 * closes the screen. The more button and a long press on the image both open a one-item bottom
 * menu, which saves the image once storage permissions are granted.
 */
package com.obvadex.renren.android.campuslibrary.activitys;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.photo.RenrenPhotoView;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ImageDetailsActivity extends BaseActivity {
    @BindView(R.id.iv_image_details_content)
    RenrenPhotoView ivImageDetailsContent;
    /**
     * Read only from the saved-state bundle in initData; it stays null when that bundle is null.
     */
    private String imgUrl;

    @Override
    public void initData(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            imgUrl = savedInstanceState.getString("imgUrl");
        }
        // A null or empty URL shows a toast and finishes the screen.
        if (TextUtils.isEmpty(imgUrl)) {
            T.show("图片路径为空");
            finish();
        }
        initImageData2View();
    }

    private void initImageData2View() {
        // CENTER keeps the loading drawable at its own size until the real image arrives.
        ivImageDetailsContent.setScaleType(ImageView.ScaleType.CENTER);
        ivImageDetailsContent.setImageResource(R.drawable.anim_jvhua_loading);
        ivImageDetailsContent.loadImage(imgUrl, null, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, RecyclingImageView view, LoadOptions options, Drawable d, boolean loadFromCache) {
                super.onLoadingComplete(uri, view, options, d, loadFromCache);
                // A null drawable leaves the loading drawable and CENTER scaling in place.
                if (d != null) {
                    ivImageDetailsContent.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ivImageDetailsContent.setImageDrawable(d);

                }
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_details;
    }

    @OnClick({R.id.iv_image_details_left_back, R.id.iv_image_details_right_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_image_details_left_back:
                onBackPressed();
                break;
            case R.id.iv_image_details_right_more:
                showMoreDialog();
                break;
        }
    }

    @OnLongClick({R.id.iv_image_details_content})
    public boolean onViewClicked2(View view) {
        switch (view.getId()) {
            case R.id.iv_image_details_content:
                showMoreDialog();
                break;

            default:
                break;
        }
        // Returning true consumes the long press.
        return true;
    }

    private void showMoreDialog() {
        BottomMenuBuilder.create(ImageDetailsActivity.this).addMenu("保存图片").setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void clickItem(int menuIndex, String menuName) {
                new RxPermissions(ImageDetailsActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(aBoolean -> {
                            // RxPermissions emits true only when every requested permission is
                            // granted, so a partial grant saves nothing.
                            if (aBoolean) {
                                NewsfeedImageHelper.savePhoto(imgUrl);
                            }
                        });
            }
        }).builder().show();
    }
}
