/*
 * Shows one comment photo full screen and tells the caller whether the user confirmed it. The
 * static show methods turn a path, or the first entry of a caller's selection list, into a single
 * PhotoItem, then start this screen for a result with REQUEST_CODE. Any caller intent is passed
 * along so its extras travel with the launch. The adapter's click listener sets isComplete and
 * starts the exit animation. When buildResultBundle then receives a result intent, it adds
 * PARAM_COMPLETE and the launch extras to it.
 */
package com.obvadex.renren.android.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.photo.adapter.CommentPhotoPreviewAdapter;
import com.obvadex.renren.android.photo.adapter.CommonPhotoPagerAdapter;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class CommentPhotoPreviewActivity extends CommonPhotoActivity {
    public static final int REQUEST_CODE = 2340;
    public static final String PARAM_COMPLETE = "select_image_complete";
    /**
     * Set to true only by the adapter's click listener. If the user leaves any other way it stays
     * false, and no completion flag is returned.
     */
    private boolean isComplete;

    @Override
    public CommonPhotoPagerAdapter<PhotoItem> getPageAdapter(List photoItems) {
        return new CommentPhotoPreviewAdapter(this, photoItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isComplete = true;
                startExitAnim();
            }
        });
    }

    @Override
    public boolean useAnim() {
        return false;
    }

    /**
     * Calls super so the parent still inflates the cover and assigns ivBack, tvIndex and ivMore,
     * which the parent's onPageSelected uses. Hiding the view removes the index and both buttons
     * from this screen.
     */
    @Override
    protected View getCoverView() {
        View coverView = super.getCoverView();
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
        return coverView;
    }

    @Override
    public void clickItemView(View view, PhotoItem item, int position) {
    }

    /**
     * Left empty to turn off the parent's long-press save popup.
     */
    @Override
    public void longClickItemView(View view, PhotoItem item, int position) {
    }

    /**
     * The flag and the launch extras are added only when the intent is non-null and the user
     * confirmed. putExtras(getIntent()) sends back whatever the caller passed in, such as
     * "selectList" or "ResultData".
     */
    @Override
    protected void buildResultBundle(Intent intent) {
        super.buildResultBundle(intent);
        if (intent != null && isComplete) {
            intent.putExtra(PARAM_COMPLETE, true);
            intent.putExtras(getIntent());
        }
    }

    public static void show(Activity activity, String url, ImageView referenceView) {
        show(activity, url, referenceView, null);
    }

    /**
     * Previews the first item of "selectList" (LocalMedia) and falls back to the first item of
     * "ResultData" (LocalMediaInfoBean). If both are empty or absent, nothing is started.
     */
    public static void show(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        List<LocalMedia> selectList = (List<LocalMedia>) intent.getSerializableExtra("selectList");
        if (!ListUtils.isEmpty(selectList)) {
            show(activity, selectList.get(0).path, null, intent);
        }else {
            ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanArrayList = intent.getParcelableArrayListExtra("ResultData");
            if (!ListUtils.isEmpty(mLocalMediaInfoBeanArrayList)){
                show(activity, mLocalMediaInfoBeanArrayList.get(0).path, null, intent);
            }
        }
    }

    private static void show(Activity activity, String url, ImageView referenceView, Intent resultIntent) {
        ArrayList<PhotoItem> photoItems = new ArrayList<>(1);
        PhotoItem photoItem = new PhotoItem();
        photoItem.url = !TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http") ? RecyclingUtils.Scheme.FILE.wrap(url) : url;
        if (referenceView != null) {
            if (referenceView instanceof AutoAttachRecyclingImageView) {
                photoItem.thumbnail = ((AutoAttachRecyclingImageView) referenceView).getUri();
            }
            photoItem.viewInfo = RenRenPhotoView.getImageViewInfo(activity, referenceView);
        }
        photoItems.add(photoItem);
        Intent intent = new Intent(activity, CommentPhotoPreviewActivity.class);
        Bundle args = new Bundle();
        args.putParcelableArrayList("photos", photoItems);
        args.putInt("currentPosition", 0);
        intent.putExtras(args);
        // Added after the photo extras, so a "photos" or "currentPosition" key in the caller's
        // intent would replace them.
        if (resultIntent != null) {
            intent.putExtras(resultIntent);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
