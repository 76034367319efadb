/*
 * The presenter receives the launch bundle and hands back the PhotoItem through initPhotoItem.
 * That method loads the image and then asks for the existing tags, which come back through
 * initTagList and are drawn over the image. Each tap on the image opens a text dialog. Each
 * non-empty entry becomes both a tag view and a bean in mNewTags, which "done" hands to the
 * presenter.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.PhotoTagLocationBean;
import com.obvadex.renren.android.feed.presenter.PhotoTagActivityPresenter;
import com.obvadex.renren.android.feed.presenter.iview.PhotoTagActivityView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.photo.PhotoTagView;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.tag.AtTag;
import com.obvadex.renren.android.photo.tag.CommentTag;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a feed photo: shows the photo with its tags; a tap on the photo adds a tag there (its
 * text asked for in a dialog) and "done" sends the new tags.
 */
public class PhotoTagActivity extends BaseActivity<PhotoTagActivityPresenter> implements PhotoTagActivityView {

    /**
     * Parent of every tag view, both the loaded tags and the new ones.
     */
    private FrameLayout mContainer;
    private AutoAttachRecyclingImageView mImageView;
    /**
     * Holds only tags added on this screen. Loaded tags are drawn but never stored here, so
     * sending does not send them again.
     */
    private final List<PhotoTagLocationBean> mNewTags = new ArrayList<>();

    public static void show(Activity activity, PhotoItem photoItem) {
        Intent intent = new Intent(activity, PhotoTagActivity.class);
        intent.putExtra("param_photo_item", photoItem);
        activity.startActivity(intent);
    }

    @Override
    protected PhotoTagActivityPresenter createPresenter() {
        return new PhotoTagActivityPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_feed_photo_tag;
    }

    @Override
    public void initData(Bundle bundle) {
        mContainer = findViewById(R.id.fl_photo_tag_container);
        mImageView = findViewById(R.id.iv_photo_tag_image);
        findViewById(R.id.iv_photo_tag_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_photo_tag_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mNewTags.isEmpty()) {
                    // finish() runs right after this, whether or not there were tags to send.
                    getPresenter().sendPhotoTag(mNewTags);
                }
                finish();
            }
        });
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP asks for a tag, so a drag asks once, at the point where the
                // finger lifts.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Adding the image's left and top moves the point into the coordinates of the
                    // image's parent. For example, a tap at (10, 20) on an image placed at (0, 96)
                    // gives (10, 116).
                    askTagText(event.getX() + v.getLeft(), event.getY() + v.getTop());
                }
                // Consuming ACTION_DOWN is what lets this listener receive the later ACTION_UP.
                return true;
            }
        });
        // A null bundle is replaced by an empty one, so the presenter always receives a Bundle.
        getPresenter().initData(bundle == null ? new Bundle() : bundle);
    }

    @Override
    public void initPhotoItem(PhotoItem photoItem) {
        // Falls back to the thumbnail when the full url is empty.
        mImageView.loadImage(TextUtils.isEmpty(photoItem.url) ? photoItem.thumbnail : photoItem.url);
        getPresenter().loadTags();
    }

    @Override
    public void initTagList(List<AtTag> atList, List<CommentTag> commentList) {
        // atList is not used. Only comment tags are drawn, and a null comment list draws none.
        if (commentList == null) {
            return;
        }
        for (CommentTag tag : commentList) {
            PhotoTagView tagView = PhotoTagView.create(mContainer, mImageView, R.layout.photo_comment_tag_layout);
            tagView.setTagText(tag.content);
            // Loaded tags are placed from their stored offsets to the photo, while new tags are
            // placed at the raw touch point through locateTo.
            tagView.locateBy(new PhotoTagView.TagLocation(tag.leftToPhoto, tag.topToPhoto));
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {
        // Any status other than 2 is ignored.
        if (status == 2) {
            Methods.showToast("照片不存在", false);
            finish();
        }
    }

    private void askTagText(final float x, final float y) {
        final RenrenConceptDialog dialog = new RenrenConceptDialog(this);
        dialog.setTitle(R.string.photo_tag_title);
        dialog.setEditText("", getString(R.string.photo_tag_hint), 0);
        dialog.setPositiveButton(getString(R.string.photo_tag_send), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialog.getEditTextInputString();
                dialog.dismiss();
                // The dialog closes before the tag is added, and empty input adds nothing.
                if (!TextUtils.isEmpty(text)) {
                    addTag(x, y, text.trim());
                }
            }
        });
        dialog.show();
    }

    private void addTag(float x, float y, String text) {
        PhotoTagView tagView = PhotoTagView.create(mContainer, mImageView, R.layout.photo_comment_tag_layout);
        tagView.setTagText(text);
        tagView.locateTo(x, y);
        PhotoTagLocationBean bean = new PhotoTagLocationBean();
        // The bean keeps the tag view along with its text.
        bean.tagView = tagView;
        bean.content = text;
        mNewTags.add(bean);
    }
}
