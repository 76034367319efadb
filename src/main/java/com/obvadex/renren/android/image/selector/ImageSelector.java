/*
 * Builds and launches the intent for picking or previewing local media, as a fluent builder.
 * doPreview or doSelector fixes the target screen, and chained setters record options in fields.
 * start turns those fields into intent extras and opens the screen with the publisher slide-in
 * transition. Options left unset are sent with their field defaults.
 */
package com.obvadex.renren.android.image.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.base.managers.ActivityStackManager;
import com.obvadex.renren.android.image.activity.ImageBrowseActivity;
import com.obvadex.renren.android.image.view.MediaType;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.ui.base.AnimationManager;

import java.io.Serializable;
import java.util.List;

public class ImageSelector {

    /**
     * Default value only; getIntent may replace it based on videoInfo and selectList.
     */
    MediaType mediaType = MediaType.ALL;
    int maxSelect = 9;
    String fromType;
    boolean needLogin = false;
    List<LocalMedia> showList;
    List<LocalMedia> selectList;
    /**
     * Fixed by the factory method used. When true, ImageBrowseActivity opens; otherwise
     * ImageSelecterActivity opens.
     */
    boolean isPreview;
    boolean showTakeImage = false;
    int folderLocation = 0;
    int currentLocation = 0;
    LocalMedia videoInfo;
    boolean onlyTakeImage;
    boolean canEdit;
    boolean fromAlbum = false;
    boolean  isNeedTag = true;
    boolean IsNeedCountDown = true;
    boolean IsNeedFilter = true ;

    public static ImageSelector doPreview() {
        return new ImageSelector(true);
    }

    public static ImageSelector doSelector() {
        return new ImageSelector(false);
    }

    private ImageSelector(boolean preview) {
        isPreview = preview;
    }

    public ImageSelector setMaxSelectNum(int maxNum) {
        maxSelect = maxNum;
        return this;
    }

    public ImageSelector setNeedLogin(boolean mNeedLogin) {
        needLogin = mNeedLogin;
        return this;
    }

    public ImageSelector setSelectList(List<LocalMedia> list) {
        selectList = list;
        return this;
    }

    public ImageSelector setFromType(String from) {
        fromType = from;
        return this;
    }

    public ImageSelector setMediaType(MediaType type) {
        mediaType = type;
        return this;
    }

    public ImageSelector setShowLocalList(List<LocalMedia> local) {
        showList = local;
        return this;
    }

    public ImageSelector setShowTakeImage(boolean showTake) {
        showTakeImage = showTake;
        return this;
    }

    public ImageSelector setVideoInfo(LocalMedia videoInfo) {
        this.videoInfo = videoInfo;
        return this;
    }

    public ImageSelector setFolderLocation(int position) {
        this.folderLocation = position;
        return this;
    }

    public ImageSelector setCurrentLocation(int position) {
        this.currentLocation = position;
        return this;
    }
    public ImageSelector setIsNeedFilter(boolean IsNeedFilter) {
        this.IsNeedFilter = IsNeedFilter;
        return this;
    }
    public ImageSelector setIsNeedTag(boolean need) {
        this.isNeedTag = need;
        return this;
    }

    public ImageSelector setIsNeedCountDown(boolean is) {
        this.IsNeedCountDown = is;
        return this;
    }

    /**
     * The caller's onActivityResult receives the outcome under requestCode, and the transition is
     * applied to the given activity.
     */
    public void start(Activity context, int requestCode) {
        Intent intent = getIntent(context);
        context.startActivityForResult(intent, requestCode);
        AnimationManager.overridePendingTransition(context,
                true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
    }

    /**
     * No result comes back from this call. The transition is applied to the activity the stack
     * manager reports as current, and skipped if it reports none.
     */
    public void start(Context context) {
        Intent intent = getIntent(context);
        context.startActivity(intent);
        if (ActivityStackManager.getDefault().getCurrentActivity() != null){
            AnimationManager.overridePendingTransition(ActivityStackManager.getDefault().getCurrentActivity(),
                    true, AnimationManager.ActivityAnimationType.PUBLISHER_SHOW);
        }
    }

    /**
     * A later putExtra with the same key overwrites an earlier one, so mediaType resolves in
     * order: the configured type, then VIDEO if videoInfo is set, then IMAGE if selectList is
     * non-empty. For example, with videoInfo set and two selected items, IMAGE is sent.
     */
    private Intent getIntent(Context context) {
        Intent intent;
        if (isPreview) {
            intent = new Intent(context, ImageBrowseActivity.class);
        } else {
            intent = new Intent(context, ImageSelecterActivity.class);
        }
        intent.putExtra("mediaType", mediaType);
        if (videoInfo != null) {
            intent.putExtra("mediaType", MediaType.VIDEO);
        }
        if (!ListUtils.isEmpty(selectList)) {
            intent.putExtra("mediaType", MediaType.IMAGE);
        }
        intent.putExtra("maxSelect", maxSelect);
        // Without an explicit fromType, the caller's simple class name is sent instead.
        if (TextUtils.isEmpty(fromType)) {
            intent.putExtra("fromType", context.getClass().getSimpleName());
        } else {
            intent.putExtra("fromType", fromType);
        }
        // These casts need each list to be null or a Serializable type such as ArrayList; any
        // other List type throws ClassCastException here.
        intent.putExtra("selectList", (Serializable) selectList);
        intent.putExtra("showList", (Serializable) showList);
        intent.putExtra("isShowTakeImage", showTakeImage);
        intent.putExtra("needLogin", needLogin);
        intent.putExtra("currentLocation", currentLocation);
        intent.putExtra("folderLocation", folderLocation);
        intent.putExtra("videoInfo", (Serializable) videoInfo);
        intent.putExtra("onlyTakeImage", onlyTakeImage);
        intent.putExtra("canEdit", canEdit);
        intent.putExtra("fromAlbum", fromAlbum);
        // The keys are string literals that a receiver must match exactly, including the
        // capitalised IsNeedTag, IsNeedCountDown and IsNeedFilter.
        intent.putExtra("IsNeedTag", isNeedTag);
        intent.putExtra("IsNeedCountDown", IsNeedCountDown);
        intent.putExtra("IsNeedFilter", IsNeedFilter);

        return intent;
    }

    public ImageSelector setOnlyTakeImage(boolean takeImage) {
        onlyTakeImage = takeImage;
        return this;
    }

    /**
     * The flag is stored as canEdit and sent under the canEdit key.
     */
    public ImageSelector setEditable(boolean isPencil) {
        canEdit = isPencil;
        return this;
    }

    public ImageSelector setFromAlbum(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
        return this;
    }
}
