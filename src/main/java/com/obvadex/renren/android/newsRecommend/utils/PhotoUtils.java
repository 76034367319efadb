/*
 * Shows an image gallery in a full-screen dialog over the given activity, paging through the URLs
 * from pos with a 1-based "n/total" counter and a save button. The dialog's show and dismiss are
 * overridden to animate. The pager slides between the tap's vertical position and its place while
 * fading, and a value animator fades the black window background and the two text controls in
 * step. Tapping a photo starts the animated dismiss, and the real dismiss runs only after that
 * animation ends.
 */
package com.obvadex.renren.android.newsRecommend.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsRecommend.adapter.AtlasViewPagerAdapter;
import com.obvadex.renren.android.newsRecommend.view.HackyViewPager;
import com.obvadex.renren.android.publisher.BitMapUtil;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.io.File;
import java.util.List;

/**
 * @des 查看图集
 */
public class PhotoUtils {
    public static void showBigImgs(final Activity context, final List<String> imgUrls, int pos, int rawX, final int rawY) {
        // A null activity shows nothing.
        if (context == null) {
            return;
        }
        View rootView = View.inflate(context, R.layout.dialog_atlas_view, null);
        final HackyViewPager vp_dlg_newsdetail = rootView.findViewById(R.id.vp_dlg_newsdetail);
        TextView layoutBac = rootView.findViewById(R.id.layoutbac);
        final AtlasViewPagerAdapter adapter = new AtlasViewPagerAdapter(context, imgUrls);
        vp_dlg_newsdetail.setAdapter(adapter);
        TextView tv_dlg_newsdetail_count = rootView.findViewById(R.id.tv_dlg_newsdetail_count);
        TextView tv_dlg_newsdetail_save = rootView.findViewById(R.id.tv_dlg_newsdetail_save);
        layoutBac.setVisibility(View.GONE);
        tv_dlg_newsdetail_count.setTextColor(context.getResources().getColor(R.color.white));

        tv_dlg_newsdetail_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPrimaryItem supplies the page currently shown. The bitmap is read from its
                // savaimg view, whose drawable must be a BitmapDrawable for the cast to work.
                View currentView = adapter.getPrimaryItem();
                FrameLayout frameLayout = currentView.findViewById(R.id.ll_photoview);
                ImageView photoView = (ImageView) frameLayout.getChildAt(0); // 得到PhotoView
                ImageView imageView = (ImageView) currentView.findViewById(R.id.savaimg);
                ImageView currImg = photoView;
                if (currImg != null) {
                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    if (bitmap != null) {
                        // Save image to gallery
                        File file = BitMapUtil.saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                        Toast.makeText(context, "图片保存成功", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        vp_dlg_newsdetail.setCurrentItem(pos);
        if (imgUrls != null && imgUrls.size() > 0) {
            // The counter is 1-based: starting at pos 2 of 5 images shows 3/5. No text is set for
            // a null or empty list.
            tv_dlg_newsdetail_count.setText((pos + 1) + "/" + imgUrls.size());
        }
        final TextView finalTv_dlg_newsdetail_count = tv_dlg_newsdetail_count;
        vp_dlg_newsdetail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (imgUrls != null && imgUrls.size() > 0) {
                    finalTv_dlg_newsdetail_count.setText((position + 1) + "/" + imgUrls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // isDismiss lets the second dismiss call skip the exit animation, and fastPage holds the
        // page that was open when the dialog was shown.
        final Dialog imgDialog = new Dialog(context, R.style.newsdetail_bigimg_anim) {
            boolean isDismiss = false;
            int fastPage = 0;

            @Override
            public void show() {
                // The start offset is the tap's Y minus half the screen height. Example: screen
                // 1920 and rawY 1500 give 540, so the pager starts 540px lower and slides up to 0
                // while fading in.
                int finalTop = rawY - DisplayUtil.getSreenSize(getContext(), false) / 2;
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, finalTop, 0);
                animationSet.setDuration(400);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                // super.show runs first so the pager is on screen when its animation starts.
                super.show();
                vp_dlg_newsdetail.startAnimation(animationSet);
                startValueAnim(false).start();
                fastPage = vp_dlg_newsdetail.getCurrentItem();
            }

            @Override
            public void dismiss() {
                if (isDismiss) {
                    super.dismiss();
                    return;
                }
                // If the user is still on the opening page, the pager slides back toward the tap's
                // Y; after paging, it only fades out in place.
                boolean isSamePage = fastPage == vp_dlg_newsdetail.getCurrentItem();
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
                int middle = DisplayUtil.getSreenSize(getContext(), false) / 2;
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, isSamePage ? rawY - middle : 0.0f);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(400);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The background and controls fade out alongside the pager.
                        startValueAnim(true).start();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Set before calling dismiss so the override goes straight to the real
                        // dismiss instead of animating again.
                        isDismiss = true;
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                vp_dlg_newsdetail.startAnimation(animationSet);
            }

            private ValueAnimator startValueAnim(boolean isMeasure) {
                // Counts from 0 to 254 on show and from 254 to 0 on dismiss, over 400 ms. The
                // value is the background alpha and, divided by 254, the controls' alpha; for
                // example, 127 gives 0.5.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(isMeasure ? 254 : 0, isMeasure ? 0 : 254);
                valueAnimator.setDuration(400);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (float) valueAnimator.getAnimatedValue();
                        // A new black drawable is built each frame with the current alpha and set
                        // as the window background.
                        ColorDrawable drawable = new ColorDrawable(Color.BLACK);
                        int alpha = (int) value;
                        drawable.setAlpha(alpha);
                        tv_dlg_newsdetail_count.setAlpha(alpha / 254f);
                        tv_dlg_newsdetail_save.setAlpha(alpha / 254f);
                        getWindow().setBackgroundDrawable(drawable);
                    }
                });
                return valueAnimator;
            }
        };
        adapter.setOnPhotoViewTapListener(new AtlasViewPagerAdapter.OnPhotoViewTap() {
            @Override
            public void onPhotoViewTap(View v) {
                imgDialog.dismiss();
            }
        });

        imgDialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Touching outside the content cancels the dialog, which goes through the animated dismiss
        // override.
        imgDialog.setCanceledOnTouchOutside(true);
        // Activity.isDestroyed exists only from API 17, so the dialog is shown only on those
        // versions and only while the activity is alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !context.isDestroyed()) {
            imgDialog.show();
        }
    }
}
