/*
 * Runs a single-image editor on top of a BaseImageView. initData reads the media and the caller's
 * selection from the bundle, shows a rotated preview, compresses the source into a cache directory
 * and loads the result into the editor. The bottom bar then switches the view between clip,
 * mosaic, paint, text, tag and filter modes, and the view calls back through onMove,
 * onCancelTouch, onTagCancelTouch, onCanUndo and onClipWindowMove to drive the drag-to-delete zone
 * and the undo and reset icons. mIsEdit decides whether saving writes a new JPEG, and the
 * EditImageManager singleton carries the per-path edit bean and the filtered bitmap between this
 * screen and the filter screen. finishAndForResult converts tag positions into the rotated image's
 * frame and hands the updated selection back to the caller or on to SendStatusActivity.
 */
package com.obvadex.renren.android.image.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.FileUtils;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.ui.dialog.IOSChooseDialog;
import com.obvadex.renren.android.camera.views.ImageTextDialog;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.feed.bean.Refresh;
import com.obvadex.renren.android.image.bean.BaseImageViewMode;
import com.obvadex.renren.android.image.bean.ImageEditBean;
import com.obvadex.renren.android.image.bean.ImageTagBen;
import com.obvadex.renren.android.image.bean.ImageTagOrigin;
import com.obvadex.renren.android.image.bean.ImgStickerTextBean;
import com.obvadex.renren.android.image.bean.MosaicType;
import com.obvadex.renren.android.image.sticker.TagViewData;
import com.obvadex.renren.android.image.utils.BaseImgCallback;
import com.obvadex.renren.android.image.utils.BitmapUtils;
import com.obvadex.renren.android.image.utils.ClipMoveCallBack;
import com.obvadex.renren.android.image.utils.EditImageManager;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.utils.ImgStickerCallback;
import com.obvadex.renren.android.image.utils.OnEditFileListener;
import com.obvadex.renren.android.image.utils.luban.Luban;
import com.obvadex.renren.android.image.utils.luban.OnCompressListener;
import com.obvadex.renren.android.image.view.AddTagDialog;
import com.obvadex.renren.android.image.view.BaseImageView;
import com.obvadex.renren.android.image.view.ColorPicker;
import com.obvadex.renren.android.image.view.ImageTagView;
import com.obvadex.renren.android.image.view.ImgStickerTextView;
import com.obvadex.renren.android.image.view.MediaType;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;
import com.obvadex.renren.android.publisher.activity.DraftHelper;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.ImageParam;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditImageActivity extends BaseActivity implements ImageTextDialog.OnTextAddClickListener, ImgStickerCallback,
        BaseImgCallback, ClipMoveCallBack {

    /**
     * Mode codes for showCommonOrClipOrMosaicOrPaint, which relies on their numeric order: a
     * negative value hides the whole bar, 0 shows the common tools, and anything at or above
     * OP_CLIP shows one panel of the "other" group.
     */
    public static final int OP_HIDE = -1;
    public static final int OP_NORMAL = 0;
    public static final int OP_CLIP = 1;
    public static final int OP_MOSAIC = 2;
    public static final int OP_PAINT = 3;
    @BindView(R.id.biv_edit_image)
    BaseImageView bivEditImage;
    @BindView(R.id.biv_edit_image_temp_animate)
    ImageView bivEditImageTempAnimate;
    @BindView(R.id.iv_edit_image_back)
    ImageView ivEditImageBack;
    @BindView(R.id.iv_edit_image_save)
    TextView ivEditImageSave;
    @BindView(R.id.iv_edit_image_bottom_is_delete)
    ImageView ivEditImageBottomIsDelete;
    @BindView(R.id.ll_edit_image_bottom_common)
    LinearLayout llEditImageBottomCommon;
    @BindView(R.id.tv_edit_image_bottom_common_tag)
    TextView tvEditImageBottomCommonTag;
    @BindView(R.id.iv_edit_image_bottom_mosaic_reset)
    ImageView ivEditImageBottomMosaicReset;
    @BindView(R.id.iv_edit_image_bottom_mosaic_mosaic)
    ImageView ivEditImageBottomMosaicMosaic;
    @BindView(R.id.iv_edit_image_bottom_mosaic_blur)
    ImageView ivEditImageBottomMosaicBlur;
    @BindView(R.id.cl_edit_image_bottom_mosaic)
    ConstraintLayout clEditImageBottomMosaic;
    @BindView(R.id.tv_edit_image_bottom_clip_reset)
    TextView tvEditImageBottomClipReset;
    @BindView(R.id.cl_edit_image_bottom_clip)
    ConstraintLayout clEditImageBottomClip;
    @BindView(R.id.iv_edit_image_bottom_paint_reset)
    ImageView ivEditImageBottomPaintReset;
    @BindView(R.id.cp_edit_image_bottom_paint)
    ColorPicker cpEditImageBottomPaint;
    @BindView(R.id.cl_edit_image_bottom_paint)
    ConstraintLayout clEditImageBottomPaint;
    @BindView(R.id.rl_edit_image_bottom)
    RelativeLayout rlEditImageBottom;
    /**
     * Request code for ImageFilterActivity, checked in onActivityResult to apply the filtered
     * bitmap.
     */
    private static final int REQUEST_IMAGE_FILTER_CODE = 203;
    /**
     * The image being edited. It must be non-null for any editing to happen, because initData
     * returns before wiring listeners when it is missing.
     */
    private LocalMedia media;
    /**
     * The caller's selection. finishAndForResult writes the edited media back into it and passes
     * it on, and it is never left null once initData has read a bundle.
     */
    private List<LocalMedia> selectList;
    /**
     * Bounds of the delete icon, filled in after layout. A left edge of 0 is treated as "not
     * measured yet" by onMove.
     */
    private RectF mDeleteIconRectF = new RectF();
    /**
     * Scratch rectangle and matrix reused by finishAndForResult for every tag, so their contents
     * are only meaningful within one loop pass.
     */
    private RectF mRectF = new RectF();
    private Matrix mMatrix = new Matrix();
    /**
     * Only affects the exit transition: when true, finishAndForResult plays the bottom in/out
     * animation.
     */
    private boolean mIsDeleteSource;
    /**
     * Defaults to true when the bundle lacks the key; false hides the tag button in initBottom.
     */
    private boolean IsNeedTag;
    /**
     * Caller marker compared in finishAndForResult: "SendStatusActivity" launches that screen,
     * "ChatContentFragment" also posts a refresh event, and anything else just returns a result.
     */
    private String fromType;
    @BindView(R.id.cl_edit_image_bottom_other)
    ConstraintLayout clEditImageBottomOther;
    @BindView(R.id.ll_edit_image_tag_tip)
    LinearLayout llEditImageTagTip;
    /**
     * True once a change has been baked into the bitmap (mosaic, paint, clip or filter) or tags or
     * text exist at save time. When false, saving returns the original path without writing a
     * file.
     */
    private boolean mIsEdit;
    /**
     * Set by rotation and clip-window drags and cleared by the clip reset, together with the reset
     * button's active or inactive styling.
     */
    private boolean clipIsChange;
    /**
     * Path of the compressed copy, or empty when the compressor handed back the source itself;
     * forwarded to the filter screen.
     */
    private String zipFilePath;

    @Override
    public void initToobarData() {
        super.initToobarData();
        // Makes the status bar transparent so the image can extend under it.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // Bundle keys are "data", "selectList", "fromType", "IsDeleteSource" and "IsNeedTag"; a
        // missing selection becomes an empty list so later code can add to it.
        if (bundle != null) {
            media = (LocalMedia) bundle.getSerializable("data");
            selectList = (List<LocalMedia>) bundle.getSerializable("selectList");
            fromType = bundle.getString("fromType");
            mIsDeleteSource = bundle.getBoolean("IsDeleteSource");
            IsNeedTag = bundle.getBoolean("IsNeedTag", true);
            if (selectList == null) {
                selectList = new ArrayList<>();
            }
        }
        // Without media nothing is loaded and no view callbacks are registered, so the screen
        // stays inert.
        if (media == null) return;
        // The decoded bitmap is turned by the rotation reported for the file, so the preview
        // matches how the photo should appear; a degree of 0 skips the extra bitmap.
        int degree = BitmapUtils.getInstance().getBitmapDegree(media.path);
        Bitmap bitmap = BitmapFactory.decodeFile(media.path);
        if (degree != 0)
            bitmap = BitmapUtils.getInstance().setRotateAngle(degree, bitmap);
        // The temporary view shows this bitmap until the editor has its own image, at which point
        // each load branch below hides it.
        bivEditImageTempAnimate.setImageBitmap(bitmap);
        initListener();
        bivEditImage.setCanScale(true);
        initBottom();
        // The shared filter list is filled from drafts only when empty, so it is reused across
        // editing sessions.
        if (ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            ImageEditManager.getInstance().filterInfoList = DraftHelper.INSTANCE.getFilters();
        }
        if (ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            ImageEditManager.getInstance().filterInfoList = DraftHelper.INSTANCE.getFilters();
        }
        // Cache directory for compressed copies; it is created first because the compressor writes
        // its output there.
        String cacheFilePath1 = FileUtils.instance().getSDFilePaht() + File.separator + "renren" + File.separator +
                "image" + File.separator + "img";
        if (!com.obvadex.renren.utils.FileUtils.exist(cacheFilePath1)) {
            FileUtils.instance().creatDir(cacheFilePath1);
        }
        // A non-empty editPath means the image was edited before, so the edited file is loaded
        // directly and its saved tags are restored. The restore is queued with post so it runs
        // after the current setup has finished.
        if (!TextUtils.isEmpty(media.editPath)) {
            bivEditImage.setImageResource(media.editPath, "");
            bivEditImageTempAnimate.setVisibility(View.GONE);
            bivEditImage.post(new Runnable() {
                @Override
                public void run() {
                    bivEditImage.resetTagView(media.tagInfo);
                }
            });
        } else {
            // Compression path: the filter skips empty paths and GIFs, and ignoreBy(100) sets the
            // size threshold below which a file is not compressed. In those cases onSuccess can
            // receive the source file itself.
            Luban.with(this).load(media.path)
                    .ignoreBy(100)
                    .setTargetDir(cacheFilePath1)
                    .filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            L.d("压缩后图片的路径是什么", file.getAbsolutePath());
                            zipFilePath = file.getAbsolutePath();
                            // Receiving the source path back means no separate copy exists, so
                            // zipFilePath is cleared instead of pointing at the original.
                            if (media.path.equals(zipFilePath)) {
                                zipFilePath = "";
                            }
                            bivEditImage.setImageResource(media.path, zipFilePath);
                            bivEditImageTempAnimate.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On compression failure the editor still opens, using the original
                            // file with no compressed copy.
                            bivEditImage.setImageResource(media.path, "");
                            bivEditImageTempAnimate.setVisibility(View.GONE);
                        }
                    }).launch();
        }
        // The delete icon's enabled state is used as a "finger is over the delete zone" flag, so
        // it starts out false.
        ivEditImageBottomIsDelete.setEnabled(false);
        // After 50 ms the bottom bar slides up from one full height below its place (Y from 1f to
        // 0f relative to itself) over 200 ms.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                translateAnimation.setDuration(200);
                rlEditImageBottom.startAnimation(translateAnimation);
                rlEditImageBottom.setVisibility(View.VISIBLE);
            }
        }, 50);
    }

    private void initBottom() {
        if (!IsNeedTag) {
            tvEditImageBottomCommonTag.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are unregistered so the view no longer holds this activity once it is
        // destroyed.
        if (bivEditImage != null) {
            bivEditImage.unregisterCallback();
            bivEditImage.unregisterChildViewCallback();
        }
        // The filtered bitmap shared through EditImageManager is recycled and cleared, so a later
        // session never sees this one's bitmap.
        if (EditImageManager.getInstance().mBitmap != null) {
            EditImageManager.getInstance().mBitmap.recycle();
            EditImageManager.getInstance().mBitmap = null;
        }
    }

    private void initListener() {
        cpEditImageBottomPaint.setOnColorChangeListener(color -> {
            bivEditImage.setCurrentColor(color);
        });
        // The delete icon's bounds are read in post because getLeft/getTop/getRight/getBottom are
        // only meaningful after layout.
        ivEditImageBottomIsDelete.post(() -> {
            mDeleteIconRectF.left = ivEditImageBottomIsDelete.getLeft();
            mDeleteIconRectF.top = ivEditImageBottomIsDelete.getTop();
            mDeleteIconRectF.right = ivEditImageBottomIsDelete.getRight();
            mDeleteIconRectF.bottom = ivEditImageBottomIsDelete.getBottom();
            L.d("移动的位置", mDeleteIconRectF.toString());
        });
        // Registers this activity for general, sticker/tag child, and clip-window callbacks;
        // onDestroy removes the first two.
        bivEditImage.registerCallback(this);
        bivEditImage.registerChildViewCallback(this);
        bivEditImage.registerClipWindowCallback(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_image;
    }

    @Override
    public void onBackPressed() {
        // In tag mode, back only leaves tag mode and restores the common tools. Otherwise it
        // closes at once when nothing has changed and there are no tags or text stickers, and asks
        // for confirmation when something has.
        llEditImageTagTip.setVisibility(View.GONE);
        if (bivEditImage.getBaseImageViewMode() == BaseImageViewMode.TAG) {
            bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
            showCommonOrClipOrMosaicOrPaint(OP_NORMAL);
            return;
        }

        if (!mIsEdit && ListUtils.isEmpty(bivEditImage.getImageTagViewList())
                && ListUtils.isEmpty(bivEditImage.getBackgroundImgStickerTextViewList())
        ) {
            finish();
        } else {
            IOSChooseDialog dialog = new IOSChooseDialog(this, "", "是否放弃此次编辑",
                    "取消", "确定");
            dialog.setOnItemClickListener(type -> {
                // Only the dialog item reporting 100 closes the editor; any other choice just
                // dismisses the dialog.
                if (type == 100) {
                        finish();
                }
            });
            dialog.show();
        }
    }

    @OnClick({R.id.iv_edit_image_back, R.id.iv_edit_image_bottom_clip_back, R.id.iv_edit_image_bottom_clip_save, R.id.iv_edit_image_bottom_mosaic_back, R.id.iv_edit_image_bottom_mosaic_blur, R.id.iv_edit_image_bottom_mosaic_mosaic, R.id.iv_edit_image_bottom_mosaic_reset, R.id.iv_edit_image_bottom_mosaic_save, R.id.iv_edit_image_bottom_paint_back, R.id.iv_edit_image_bottom_paint_reset, R.id.iv_edit_image_bottom_paint_save, R.id.tv_edit_image_bottom_common_clip, R.id.tv_edit_image_bottom_clip_reset, R.id.iv_edit_image_save, R.id.tv_edit_image_bottom_common_filter, R.id.tv_edit_image_bottom_common_mosaic, R.id.tv_edit_image_bottom_common_paint, R.id.tv_edit_image_bottom_common_tag, R.id.tv_edit_image_bottom_common_text, R.id.tv_edit_image_bottom_clip_route, 2131296649})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_image_back:
                onBackPressed();
                break;
            case R.id.tv_edit_image_bottom_common_clip:// 切换至裁剪，已有标签时先确认删除
                // Clipping removes tags, so when tags exist the switch waits for the confirmation
                // in showIsDeleteAllTagDialog. With no tags, removeAllTagView has nothing to
                // remove.
                if (!ListUtils.isEmpty(bivEditImage.getImageTagViewList())) {
                    showIsDeleteAllTagDialog();
                } else {
                    bivEditImage.removeAllTagView();
                    bivEditImage.setBaseImageViewMode(BaseImageViewMode.CLIP);
                    showCommonOrClipOrMosaicOrPaint(OP_CLIP);
                }
                break;
            case R.id.tv_edit_image_bottom_common_mosaic:// 切换至马赛克
                showCommonOrClipOrMosaicOrPaint(OP_MOSAIC);
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.MOSAIC);
                break;
            case R.id.tv_edit_image_bottom_common_paint:// 切换至画笔
                showCommonOrClipOrMosaicOrPaint(OP_PAINT);
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.PAINT);
                break;
            case R.id.tv_edit_image_bottom_common_text:// 切换至文本，添加文字贴片，最多10个
                if (!ListUtils.isEmpty(bivEditImage.getBackgroundImgStickerTextViewList())) {
                    // Text stickers are capped at 10. The view mode is reset to NONE so touches do
                    // not draw while the text dialog is open, and this activity receives the new
                    // text through onTextAddClick.
                    if (bivEditImage.getBackgroundImgStickerTextViewList().size() >= 10) {
                        T.show("最多只可以添加十个字体贴片哦");
                        return;
                    }
                }
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
                ImageTextDialog imageTextDialog = new ImageTextDialog(this);
                imageTextDialog.show();
                imageTextDialog.setOnTextAddClickListener(this);
                break;
            case R.id.tv_edit_image_bottom_common_tag:// 切换至标签
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.TAG);
                // Tag mode hides the whole bottom bar, and the hint appears only while no tag has
                // been placed yet.
                showCommonOrClipOrMosaicOrPaint(OP_HIDE);
                if (ListUtils.isEmpty(bivEditImage.getImageTagViewList())) {
                    llEditImageTagTip.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_edit_image_bottom_common_filter:// filter
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
                showCommonOrClipOrMosaicOrPaint(OP_NORMAL);
                // Hands the filter screen the on-screen image bounds, shifted by 65 dp. For
                // example, a rect with top 200, bottom 800 and width 1080 at a 3x density (195 px)
                // gives left 0, right 1080, top 395 and bottom 995. The result arrives in
                // onActivityResult, and the transition is disabled with
                // overridePendingTransition(0, 0).
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", media);
                ImageParam imaeParam = new ImageParam();
                RectF rectF = new RectF(bivEditImage.getImageRect());
                imaeParam.left = 0;
                imaeParam.right = (int) rectF.width();
                imaeParam.bottom = (int) rectF.bottom + DimensionUtil.dpToPx(65);
                imaeParam.top = (int) rectF.top + DimensionUtil.dpToPx(65);
                bundle.putSerializable("imageParam", imaeParam);
                bundle.putString("zipFilePath", zipFilePath);
                bundle.putInt("startLocation", DimensionUtil.dpToPx(144));
                intent2Activity(ImageFilterActivity.class, bundle, REQUEST_IMAGE_FILTER_CODE);
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_edit_image_save:
                // Stickers are moved into the background first. In tag mode, save only confirms
                // the tags and returns to the common tools. Otherwise the file is written 20 ms
                // later through a Handler on this thread instead of inline.
                bivEditImage.move2Background();// 找到所有粘贴信息，并放置到背景位置
                if (bivEditImage.getBaseImageViewMode() == BaseImageViewMode.TAG) {
                    bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
                    showCommonOrClipOrMosaicOrPaint(OP_NORMAL);
                    llEditImageTagTip.setVisibility(View.GONE);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveEditImage();
                        }
                    }, 20);
                }
                // save
                break;
            // Falls through on purpose: leaving mosaic mode also clears paint, then both paths
            // return to the common tools with mode NONE.
            case R.id.iv_edit_image_bottom_mosaic_back:// 清理底层操作，并继续执行画笔的返回处理
                bivEditImage.clearEditMosaic();
            case R.id.iv_edit_image_bottom_paint_back:
                bivEditImage.clearEditPaint();
                showCommonOrClipOrMosaicOrPaint(OP_NORMAL);
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
                break;
            case R.id.iv_edit_image_bottom_mosaic_blur:// 切换至模糊
                bivEditImage.setMosaicType(MosaicType.BLUR_TYPE);
                ivEditImageBottomMosaicMosaic.setImageResource(R.drawable.mosaic_type_mosaic_uncheck);
                ivEditImageBottomMosaicBlur.setImageResource(R.drawable.mosaic_type_blur_check);
                break;
            case R.id.iv_edit_image_bottom_mosaic_mosaic:// 切换至马赛克
                bivEditImage.setMosaicType(MosaicType.MOSAIC_TYPE);
                ivEditImageBottomMosaicMosaic.setImageResource(R.drawable.mosaic_type_mosaic_check);
                ivEditImageBottomMosaicBlur.setImageResource(R.drawable.mosaic_type_blur_uncheck);
                break;
            case R.id.iv_edit_image_bottom_mosaic_reset:// 撤销本次操作
                bivEditImage.undoMosaic();
                break;
            case R.id.iv_edit_image_bottom_mosaic_save:// 应用到底层
                // Bakes the current rendering into the base image, then clears the pending mosaic
                // layer so it is not drawn a second time on top; the paint save below follows the
                // same pattern.
                bivEditImage.setImageResourceBitmap(bivEditImage.saveBitmap(false));
                bivEditImage.clearEditMosaic();
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
                showCommonOrClipOrMosaicOrPaint(OP_NORMAL);
                mIsEdit = true;
                break;
            case R.id.iv_edit_image_bottom_paint_reset:
                bivEditImage.undoPaint();
                break;
            case R.id.iv_edit_image_bottom_paint_save:
                bivEditImage.setImageResourceBitmap(bivEditImage.saveBitmap(false));
                bivEditImage.clearEditPaint();
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
                showCommonOrClipOrMosaicOrPaint(OP_NORMAL);
                mIsEdit = true;
                break;
            case R.id.tv_edit_image_bottom_clip_route:// 旋转图片
                // Each tap turns the image 90 degrees counter-clockwise and switches the reset
                // button to its active look.
                bivEditImage.routeImage(-90f);
                clipIsChange = true;
                tvEditImageBottomClipReset.setTextColor(Color.WHITE);
                tvEditImageBottomClipReset.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_image_clip_reset, 0, 0);
                break;
            case R.id.tv_edit_image_bottom_clip_reset:// 重置裁剪框，视角正朝上
                // Undoes the accumulated rotation. Java's % keeps the sign, so a target of -270
                // gives -270 % 360 = -270, and rotating by +270 brings the image back upright.
                bivEditImage.routeImage(-(bivEditImage.getTargetRotate() % 360));
                bivEditImage.resetClipWindow();
                clipIsChange = false;
                tvEditImageBottomClipReset.setTextColor(Color.parseColor("#4F4F4F"));
                tvEditImageBottomClipReset.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_image_clip_unreset, 0, 0);
                break;
            case R.id.iv_edit_image_bottom_clip_save:
                // Text stickers are turned by the same target rotation before the clip is
                // committed, so they stay aligned with the image.
                bivEditImage.routeStickerText(bivEditImage.getTargetRotate());
                bivEditImage.saveClip();
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
                showCommonOrClipOrMosaicOrPaint(OP_NORMAL);
                mIsEdit = true;
                break;
            case R.id.iv_edit_image_bottom_clip_back:
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.NONE);
                showCommonOrClipOrMosaicOrPaint(OP_NORMAL);
                // Cancelling the clip undoes only the rotation applied during this clip session.
                if (bivEditImage.getClipRoute() != 0) {
                    bivEditImage.routeImage(-(bivEditImage.getClipRoute() % 360));
                }
                break;
        }
    }

    private void saveEditImage() {
        // Stores the tags and current image size in the shared edit bean, which finishAndForResult
        // reads to convert tag positions.
        ImageEditBean imageEditBean = EditImageManager.getInstance().get(media.path);
        imageEditBean.setImageTagBenList(bivEditImage.getImageTagBenList());
        imageEditBean.setImageHeight(bivEditImage.getImageHeight());
        imageEditBean.setImageWidth(bivEditImage.getImageWidth());
        EditImageManager.getInstance().put(media.path, imageEditBean);
        // Tags and text stickers have to be drawn into the output, so their presence alone counts
        // as an edit.
        if (!ListUtils.isEmpty(bivEditImage.getImageTagViewList())
                || !ListUtils.isEmpty(bivEditImage.getBackgroundImgStickerTextViewList())) {
            mIsEdit = true;
        }
        String saveFilePath = FileUtils.instance().getSDFilePaht() + File.separator + "renren" +
                File.separator + "image" + File.separator;
        L.d("保存的文件路径是啥", saveFilePath);
        if (!com.obvadex.renren.utils.FileUtils.exist(saveFilePath)) {
            FileUtils.instance().creatDir(saveFilePath);
        }
        // The millisecond timestamp gives each saved JPEG a new name in the image directory.
        String filePath = saveFilePath + System.currentTimeMillis() + ".jpg";
        if (!mIsEdit) {
            finishAndForResult(media.path);
        } else {
            // The final bitmap (saveBitmap(true)) is written to disk. On success the file is
            // inserted into MediaStore with its absolute path, size and timestamps so the gallery
            // lists it, and the caller then receives the new path.
            bivEditImage.saveBitmapFile(bivEditImage.saveBitmap(true), filePath, new OnEditFileListener() {
                @Override
                public void onSuccess() {
                    ContentValues values = new ContentValues();
                    File newFile = new File(filePath);
                    long current = System.currentTimeMillis();
                    values.put(MediaStore.Images.ImageColumns.TITLE, newFile.getName());
                    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, newFile.getName());
                    values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, current);
                    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, current);
                    values.put(MediaStore.Images.ImageColumns.DATA, newFile.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.SIZE, newFile.length());
                    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "");
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                            "image/jpeg");
                    getApplicationContext().getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    finishAndForResult(filePath);
                }

                @Override
                public void onFailure() {
                    // On failure the editor stays open with a toast and no result is returned.
                    T.show("修改图片失败");
                }
            });
        }
    }

    /**
     * @param paths option 保存后的图片路径
     */
    public void finishAndForResult(String paths) {
        // For images, each tag stored in the edit bean is converted from per-mille coordinates (0
        // to 1000) in the unrotated image into per-mille coordinates in the rotated image's
        // bounding box. Videos get an empty tag list.
        media.tagInfo = new ArrayList<>();
        if (media.getMediaType() != MediaType.VIDEO) {
            ImageEditBean imageEditBean = EditImageManager.getInstance().get(media.path);
            if (imageEditBean != null && !ListUtils.isEmpty(imageEditBean.mImageTagBenList)) {
                for (ImageTagBen bean : imageEditBean.mImageTagBenList) {
                    // The rect is reset in every pass because mapRect below overwrites it with the
                    // rotated bounds.
                    mRectF.set(0, 0, imageEditBean.getImageWidth(), imageEditBean.getImageHeight());
                    TagViewData tagViewData = new TagViewData();
                    tagViewData.showText = bean.text;
                    tagViewData.showLeft = bean.mImageTagOrigin == ImageTagOrigin.LEFT;
                    float x = (bean.x / 1000f) * mRectF.width();
                    float y = (bean.y / 1000f) * mRectF.height();
                    float[] pointTag = new float[2];
                    pointTag[0] = x;
                    pointTag[1] = y;

                    // The rect is rotated about its own centre into its bounding box, and the
                    // point is rotated about that same centre. For example, a 1000x500 image with
                    // route 90 and a tag at (1000, 0) maps to (750, 750) in bounds left 250, top
                    // -250, width 500, height 1000, giving per-mille (1000, 1000): the top-right
                    // corner becomes the bottom-right one.
                    mMatrix.setRotate(imageEditBean.getRoute(), mRectF.centerX(), mRectF.centerY());
                    mMatrix.mapRect(mRectF);

                    mMatrix.setRotate(imageEditBean.getRoute(), mRectF.centerX(), mRectF.centerY());
                    mMatrix.mapPoints(pointTag);
                    x = pointTag[0] - mRectF.left;
                    y = pointTag[1] - mRectF.top;
                    x = (x / mRectF.width()) * 1000f;
                    y = (y / mRectF.height()) * 1000f;
                    tagViewData.leftMargin = x;
                    tagViewData.topMargin = y;
                    media.tagInfo.add(tagViewData);
                }
            }
            EditImageManager.getInstance().remove(media.path);
        }
        // The shared edit bean for this path is dropped, so a later edit of the same file starts
        // fresh.
        EditImageManager.getInstance().remove(media.path);
        media.editPath = paths;
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        // An entry equal to the media is replaced in place, keeping its position in the selection;
        // otherwise the media is appended.
        if (selectList.contains(media)) {
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).equals(media)) {
                    selectList.set(i, media);
                    break;
                }
            }
        } else {
            selectList.add(media);
        }
        // Unless the caller was SendStatusActivity, the selection goes back through the launching
        // intent as RESULT_OK. A chat caller additionally gets a "SendMessage" refresh event.
        if (!TextUtils.equals(fromType, "SendStatusActivity")) {
            Intent intent = getIntent();
            intent.putExtra("selectList", (Serializable) selectList);
            if (media.getMediaType() == MediaType.VIDEO) {
                intent.putExtra("isVideo", true);
            }
            if (TextUtils.equals("ChatContentFragment", fromType)) {
                EventBus.getDefault().post(new Refresh("SendMessage"));
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // When opened from SendStatusActivity, that screen is started again with the updated
            // selection, and a bare RESULT_OK is set before finishing.
            Intent intent = new Intent(this, SendStatusActivity.class);
            intent.putExtra("selectList", (Serializable) selectList);
            if (media.getMediaType() == MediaType.VIDEO) {
                intent.putExtra("isVideo", true);
            }
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        }
        // Called after finish so the bottom slide animation replaces the default exit transition.
        if (mIsDeleteSource) {
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
        }
    }


    private void showIsDeleteAllTagDialog() {

        IOSChooseDialog dialog = new IOSChooseDialog(this, "", "裁剪或旋转后，已添加的标签将被删除，确认继续？",
                "取消", "确定");
        dialog.setOnItemClickListener(type -> {
            // On confirmation every tag is removed before entering clip mode, the same state the
            // no-tag branch of the clip button reaches.
            if (type == 100) {
                bivEditImage.removeAllTagView();
                showCommonOrClipOrMosaicOrPaint(OP_CLIP);
                bivEditImage.setBaseImageViewMode(BaseImageViewMode.CLIP);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && REQUEST_IMAGE_FILTER_CODE == requestCode) {
            // 更新滤镜
            RenrenApplication.getApplicationHandler().post(() -> this.updateFilter());
            mIsEdit = true;
        }
    }

    /**
     * 显示隐藏功能
     *
     * @param op OP_HIDE: 两组功能都隐藏 OP_NORMAL:普通功能  OP_CLIP:裁剪功能 OP_MOSAIC:马赛克功能 OP_PAINT:画笔功能
     */
    private void showCommonOrClipOrMosaicOrPaint(int op) {
        // Negative ops hide the bar entirely. Other ops replay the 200 ms slide-up, and ops at or
        // above OP_CLIP show exactly one of the mosaic, paint or clip panels instead of the common
        // tools. For example, OP_PAINT (3) shows the paint panel with its undo icon reset to
        // inactive.
        if (op < 0) {
            rlEditImageBottom.setVisibility(View.GONE);
        } else {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(200);
            rlEditImageBottom.startAnimation(translateAnimation);
            rlEditImageBottom.setVisibility(View.VISIBLE);
            if (op >= OP_CLIP) {
                if (op == OP_MOSAIC) {
                    clEditImageBottomMosaic.setVisibility(View.VISIBLE);
                    clEditImageBottomPaint.setVisibility(View.GONE);
                    clEditImageBottomClip.setVisibility(View.GONE);
                    ivEditImageBottomMosaicReset.setImageResource(R.drawable.mosaic_undo_uncheck);
                    // Entering mosaic mode always resets the tool to pixel mosaic with the
                    // matching icons and an inactive undo icon.
                    ivEditImageBottomMosaicMosaic.setImageResource(R.drawable.mosaic_type_mosaic_check);
                    ivEditImageBottomMosaicBlur.setImageResource(R.drawable.mosaic_type_blur_uncheck);
                    bivEditImage.setMosaicType(MosaicType.MOSAIC_TYPE);

                } else if (op == OP_PAINT) {
                    clEditImageBottomPaint.setVisibility(View.VISIBLE);
                    clEditImageBottomMosaic.setVisibility(View.GONE);
                    clEditImageBottomClip.setVisibility(View.GONE);
                    ivEditImageBottomPaintReset.setImageResource(R.drawable.mosaic_undo_uncheck);
                } else {
                    clEditImageBottomClip.setVisibility(View.VISIBLE);
                    clEditImageBottomPaint.setVisibility(View.GONE);
                    clEditImageBottomMosaic.setVisibility(View.GONE);
                }
                llEditImageBottomCommon.setVisibility(View.GONE);
                clEditImageBottomOther.setVisibility(View.VISIBLE);

            } else {
                llEditImageBottomCommon.setVisibility(View.VISIBLE);
                clEditImageBottomOther.setVisibility(View.GONE);
            }
            // The top back and save buttons appear only in OP_NORMAL, so each tool panel must be
            // left through its own back or save button.
            if (op == OP_NORMAL) {
                ivEditImageBack.setVisibility(View.VISIBLE);
                ivEditImageSave.setVisibility(View.VISIBLE);
            } else {
                ivEditImageBack.setVisibility(View.GONE);
                ivEditImageSave.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTextAddClick(ImgStickerTextBean imageTextBean) {
        // Called by ImageTextDialog for a new sticker; onUpdateText handles edits to an existing
        // one opened through showEditTextDialog.
        bivEditImage.addStickerText(imageTextBean);
    }

    @Override
    public void onUpdateText(ImgStickerTextBean imageTextBean) {
        bivEditImage.updateStickerText(imageTextBean);
    }

    @Override
    public void onDismiss(ImgStickerTextView imgStickerTextView) {

    }

    @Override
    public void onShowing(ImgStickerTextView imgStickerTextView) {

    }

    @Override
    public boolean onRemove(ImgStickerTextView imgStickerTextView) {
        // Returning false leaves the removal handling to the view.
        return false;
    }

    @Override
    public void showEditTextDialog(ImgStickerTextBean imageTextBean) {
        ImageTextDialog imageTextDialog = new ImageTextDialog(this);
        imageTextDialog.setText(imageTextBean);
        imageTextDialog.setOnTextAddClickListener(this);
        imageTextDialog.show();
    }

    @Override
    public void onCanUndo(int op, boolean isCanUndo) {
        // Op 1 updates the mosaic undo icon and op 2 the paint undo icon; other values are
        // ignored.
        if (op == 1) {
            if (isCanUndo) {
                ivEditImageBottomMosaicReset.setImageResource(R.drawable.mosaic_undo);
            } else {
                ivEditImageBottomMosaicReset.setImageResource(R.drawable.mosaic_undo_uncheck);
            }
        } else if (op == 2) {
            if (isCanUndo) {
                ivEditImageBottomPaintReset.setImageResource(R.drawable.mosaic_undo);
            } else {
                ivEditImageBottomPaintReset.setImageResource(R.drawable.mosaic_undo_uncheck);
            }
        }
    }

    @Override
    public void onMove(MotionEvent event, int type) {
        // While a sticker or tag is dragged, the delete zone is shown and the bottom bar hidden
        // (and the top buttons as well in tag mode). The raw touch point is tested strictly inside
        // the measured delete rect to set the "over delete" flag.
        ivEditImageBottomIsDelete.setVisibility(View.VISIBLE);
        if (bivEditImage.getBaseImageViewMode() == BaseImageViewMode.TAG) {
            ivEditImageBack.setVisibility(View.INVISIBLE);
            ivEditImageSave.setVisibility(View.INVISIBLE);
        }
        rlEditImageBottom.setVisibility(View.GONE);
        float x2 = event.getRawX();
        float y2 = event.getRawY();
        if (mDeleteIconRectF.left != 0 &&
                x2 > mDeleteIconRectF.left &&
                x2 < mDeleteIconRectF.right &&
                y2 > mDeleteIconRectF.top &&
                y2 < mDeleteIconRectF.bottom) {
            ivEditImageBottomIsDelete.setEnabled(true);
        } else {
            ivEditImageBottomIsDelete.setEnabled(false);
        }
    }

    private void updateFilter() {
        bivEditImage.setImageResourceBitmap(EditImageManager.getInstance().mBitmap);
    }

    @Override
    public void onCancelTouch(MotionEvent event, int type) {
        // On release over the delete zone the sticker is removed, and the flag is cleared so the
        // next drag starts out not deleting.
        ivEditImageBottomIsDelete.setVisibility(View.GONE);
        rlEditImageBottom.setVisibility(View.VISIBLE);
        if (ivEditImageBottomIsDelete.isEnabled()) {
            if (bivEditImage != null) {
                bivEditImage.removeSticker();
            }
            ivEditImageBottomIsDelete.setEnabled(false);
        }
    }

    @Override
    public void onTagCancelTouch(MotionEvent event, ImageTagView tagView) {
        ivEditImageBottomIsDelete.setVisibility(View.GONE);
        // In tag mode the bottom bar stays hidden but the top buttons return. A tag released over
        // the delete zone is removed.
        if (bivEditImage.getBaseImageViewMode() != BaseImageViewMode.TAG) {
            rlEditImageBottom.setVisibility(View.VISIBLE);
        }
        if (bivEditImage.getBaseImageViewMode() == BaseImageViewMode.TAG) {
            ivEditImageBack.setVisibility(View.VISIBLE);
            ivEditImageSave.setVisibility(View.VISIBLE);
        }
        if (ivEditImageBottomIsDelete.isEnabled()) {
            if (bivEditImage != null) {
                bivEditImage.removeTagView(tagView);
            }
            ivEditImageBottomIsDelete.setEnabled(false);
        }
    }

    @Override
    public void onTagAddDown(MotionEvent motionEvent) {
        if (!ListUtils.isEmpty(bivEditImage.getImageTagViewList())) {
            // Tags are capped at 10. A tag is placed at the touch point before its text is
            // entered; confirming sets its text and cancelling removes that freshly added tag.
            if (bivEditImage.getImageTagViewList().size() >= 10) {
                T.show("最多只可以添加十个标签哦");
                return;
            }
        }
        llEditImageTagTip.setVisibility(View.GONE);
        bivEditImage.addTagView(motionEvent.getX(), motionEvent.getY());
        AddTagDialog addTagDialog = new AddTagDialog(this);
        addTagDialog.showAtLocation(getContentLayout());
        addTagDialog.setOnAddTagListener(new AddTagDialog.OnAddTagListener() {
            @Override
            public void onConfirm(String inputText) {
                bivEditImage.setTagViewText(inputText);
            }

            @Override
            public void onCancelClick() {
                bivEditImage.removeTagView();
            }
        });
    }

    @Override
    public void onClipWindowMove() {
        // Any drag of the clip window counts as a change and switches the reset button to its
        // active look.
        clipIsChange = true;
        tvEditImageBottomClipReset.setTextColor(Color.WHITE);
        tvEditImageBottomClipReset.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit_image_clip_reset, 0, 0);
    }
}
