/*
 * A full-screen photo pager with a cover bar that holds a back button, an "n/total" index and a
 * more button. The more button is visible only when the user is logged in. The static show
 * overloads turn urls or image views into PhotoItems and start the screen with "photos" and
 * "currentPosition" extras. Each page selection updates the index and rebinds the cover buttons to
 * that page. The more button, and a long press when logged in, open a popup whose one action saves
 * the current photo, guarded by a storage-permission flow that stores the user's answer in SPUtil.
 */
package com.obvadex.renren.android.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonPhotoActivity<T extends PhotoItem> extends BasePhotoActivity<T> {

    /**
     * Assigned in getCoverView. onPageSelected dereferences all three, so a subclass that
     * overrides getCoverView must still call super.
     */
    protected ImageView ivBack;
    protected TextView tvIndex;
    protected ImageView ivMore;

    @Override
    protected View getCoverView() {
        View view = LayoutInflater.from(this).inflate(R.layout.common_photo_cover_layout, null);
        ivBack = (ImageView) view.findViewById(R.id.view_back);
        tvIndex = (TextView) view.findViewById(R.id.tv_title_photo_index);
        ivMore = (ImageView) view.findViewById(R.id.iv_title_more);
        if (LoginUtils.isLogin()) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The listeners are rebuilt on every selection, so the more button always acts on the page
     * just selected. For example, position 0 of 5 photos shows "1/5".
     */
    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        tvIndex.setText(String.format("%d/%d", position + 1, photoItems.size()));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startExitAnim();
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventDialog(photoItems.get(position), position);
            }
        });
    }

    @Override
    public void longClickItemView(View view, T item, int position) {
        if (LoginUtils.isLogin()) {
            showEventDialog(item, position);
        }
    }


    /**
     * The popup offers a single action. On click, if the app has write permission, it saves at
     * once. If there is no permission and SPUtil holds 2 (an earlier refusal), it only shows a
     * toast. Otherwise it shows an explanation dialog. Only type 100 from that dialog goes on to
     * the runtime request, whose result stores 1 (and saves) or 2 (and shows the toast). The image
     * saved is the adapter's current photo view.
     */
    protected void showEventDialog(final T item, final int position) {
        ActionsPopup popup = new ActionsPopup(this);
        popup.setActions("保存图片");
        popup.hideTitle();
        popup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int id, String content) {
                int value = SPUtil.getInt("permission_WRITE_EXTERNAL_STORAGE", 0);
                if (!PermissionUtils.hasPermission(CommonPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && value != 2) {
                    IOSChooseDialog dialog = new IOSChooseDialog(CommonPhotoActivity.this, "", "\"人人\"请求相册权限用于使用照片及视频上传、保存，是否允许？", "拒绝", "允许");
                    dialog.show();
                    dialog.setOnItemClickListener(type -> {
                        if (type == 100) {
                            com.obvadex.renren.android.base.utils.PermissionUtils.getInstance().requestPermission(CommonPhotoActivity.this, isAgree -> {
                                if (isAgree) {
                                    SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 1);
                                    PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                                } else {
                                    SPUtil.putInt("permission_WRITE_EXTERNAL_STORAGE", 2);
                                    Toast.makeText(CommonPhotoActivity.this, "没有权限，无法保存图片", Toast.LENGTH_SHORT).show();
                                }

                            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        }
                    });
                } else if (!PermissionUtils.hasPermission(CommonPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && value == 2) {
                    Toast.makeText(CommonPhotoActivity.this, "没有权限，无法保存图片", Toast.LENGTH_SHORT).show();
                } else if (PermissionUtils.hasPermission(CommonPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PhotoUtils.saveImage(mAdapter.getCurrentPhotoView());
                }

            }
        });
        popup.show();
    }

    /**
     * Clamps the start index. A negative index becomes 0, and an index past the end of a non-empty
     * list becomes 0, so 7 with 3 photos opens at 0. With a null or empty list, a positive index
     * is kept.
     */
    public static void show(Context activity, ArrayList<PhotoItem> photos, int currentPosition) {
        if (currentPosition < 0 || (!ListUtils.isEmpty(photos) && currentPosition >= photos.size())) {
            currentPosition = 0;
        }
        Bundle args = new Bundle();
        args.putSerializable("photos", photos);
        args.putInt("currentPosition", currentPosition);
        Intent intent = new Intent(activity, CommonPhotoActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);

        // When the target photo has viewInfo, or the first photo does if the target has none,
        // overridePendingTransition(0, 0) turns off the system window animation. This only happens
        // when the context is an Activity.
        if (!ListUtils.isEmpty(photos)) {
            if (activity instanceof Activity) {
                Activity ctx = (Activity) activity;
                if (photos.size() > currentPosition && photos.get(currentPosition).viewInfo != null) {
                    ctx.overridePendingTransition(0, 0);
                } else if (photos.get(0).viewInfo != null) {
                    ctx.overridePendingTransition(0, 0);
                }
            }
        }
    }

    /**
     * Thumbnail is read only from an AutoAttachRecyclingImageView, but viewInfo is taken from any
     * non-null reference view.
     */
    public static void show(Context activity, String url, ImageView referenceView) {
        ArrayList<PhotoItem> photos = new ArrayList<>(1);
        PhotoItem photoItem = createPhotoItem(url);
        if (referenceView != null) {
            if (referenceView instanceof AutoAttachRecyclingImageView) {
                photoItem.thumbnail = ((AutoAttachRecyclingImageView) referenceView).getUri();
            }
            photoItem.viewInfo = RenRenPhotoView.getImageViewInfo(activity, referenceView);
        }
        photos.add(photoItem);
        show(activity, photos, 0);
    }

    /**
     * A null or empty list returns without starting anything. Each url becomes a PhotoItem through
     * createPhotoItem.
     */
    public static void show(Context activity, List<String> imgUrls, int currentPosition) {
        if (ListUtils.isEmpty(imgUrls)) {
            return;
        }
        ArrayList<PhotoItem> photos = new ArrayList<>(imgUrls.size());
        for (int i=0; i < imgUrls.size(); i++) {
            photos.add(createPhotoItem(imgUrls.get(i)));
        }
        show(activity, photos, currentPosition);
    }

    private static PhotoItem createPhotoItem(String url) {
        PhotoItem item = new PhotoItem();
        item.url = !TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http") ? RecyclingUtils.Scheme.FILE.wrap(url) : url;
        return item;
    }
}
