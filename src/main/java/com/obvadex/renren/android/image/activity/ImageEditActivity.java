/*
 * Hub screen for editing one picked media item. It shows the current edit bitmap and launches
 * crop, filter, tag, paint, text and mosaic screens by request code. The crop, paint, mosaic and
 * filter screens write into the ImageEditInfo shared through ImageEditManager, so on return this
 * screen only redisplays that bitmap. Text stickers live in lyContainer and tags in tagContainer,
 * and both are aligned to the displayed image bounds once layout has run. Save writes the result
 * to a file, updates the media's editPath and selectList, and then either returns the list to the
 * caller or opens SendStatusActivity.
 */
package com.obvadex.renren.android.image.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.managers.ThreadManager;
import com.obvadex.renren.android.common.config.Constant;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.feed.bean.Refresh;
import com.obvadex.renren.android.image.bean.ImageEditInfo;
import com.obvadex.renren.android.image.bean.TextData;
import com.obvadex.renren.android.image.sticker.OnShowListener;
import com.obvadex.renren.android.image.sticker.Sticker;
import com.obvadex.renren.android.image.sticker.StickerLayout;
import com.obvadex.renren.android.image.sticker.SuspendView;
import com.obvadex.renren.android.image.sticker.TagLayout;
import com.obvadex.renren.android.image.sticker.TagViewData;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.view.MediaType;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.publisher.activity.ActionsInfo;
import com.obvadex.renren.android.publisher.activity.DraftHelper;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.imgpicker.CreateTagActivity;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.publisher.imgpicker.moudle.ImageParam;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.view.photoview.OnScaleChangedListener;
import com.obvadex.renren.android.view.photoview.OnScrollListener;
import com.obvadex.renren.android.view.photoview.PhotoView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.wysaid.view.ImageGLSurfaceView;

public class ImageEditActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OnShowListener, OnScaleChangedListener, OnScrollListener {

    private PhotoView image;
    private ImageView imgBack;
    private RecyclerView actionList;
    private ActionAdapter mAdapter;
    private TextView txSave;
    /**
     * actions and icons are parallel arrays read by the same index in getAction. The labels also
     * serve as the switch keys in onActionClick, so a renamed label must also be renamed in that
     * switch.
     */
    String[] actions = new String[]{"裁剪", "滤镜", "标签", "马赛克", "画笔", "文字"};
    int[] icons = new int[]{R.drawable.caijian, R.drawable.lvjing, R.drawable.biaoqian, R.drawable.masaike,
            R.drawable.huabi, R.drawable.wenzi};
    private StickerLayout lyContainer;
    private RelativeLayout lyRoot;
    private TagLayout tagContainer;
    private TextView txDelTag;
    private RelativeLayout lyBottom;
    private RelativeLayout lyHead;
    private ImageGLSurfaceView glSurfaceView;

    /**
     * Set to -1 when the intent has no "position" extra.
     */
    int position = -1;
    ImageEditInfo editInfo;
    private List<LocalMedia> selectList;
    private String fromType;
    LocalMedia media;

    @Override
    public void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        selectList = (List<LocalMedia>) intent.getSerializableExtra("selectList");
        // A missing list is replaced by an empty one, so the later contains and add calls never
        // see null.
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        media = (LocalMedia) intent.getSerializableExtra("data");
        editInfo = ImageEditManager.getInstance().getEditInfo(media);
        position = intent.getIntExtra("position", -1);
        fromType = intent.getStringExtra("fromType");
        // The filter list is loaded lazily and must be ready before initView, which checks it to
        // decide whether to start the GL filter pass.
        if (ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            ImageEditManager.getInstance().filterInfoList = DraftHelper.INSTANCE.getFilters();
        }
        initView();
        initListener();
    }

    private void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A media item not yet in selectList was opened only for editing, so backing out
                // discards its edit info from the shared manager.
                if (!selectList.contains(media)) {
                    ImageEditManager.getInstance().remove(media);
                }
                ImageEditActivity.this.finish();
            }
        });
        txSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so one save does not run twice and write two files.
                if (Methods.isQuickClick()) {
                    return;
                }
                save();
            }
        });
        tagContainer.setOnShowListener(this);
        lyContainer.setOnShowListener(this);
        image.setOnScaleChangeListener(this);
        image.setOnScrollListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same cleanup as the back button, done after the normal back handling.
        if (selectList != null && !selectList.contains(media)) {
            ImageEditManager.getInstance().remove(media);
        }
    }
    //保存逻辑
    private void save() {
        String editPath = null;
        // When only a filter was applied, the filtered bitmap is written at quality 50 under
        // EditPath with a timestamp name, and the previous edit file is deleted in the background.
        // Any other edit goes through saveEdit. When nothing was edited, editPath stays null and
        // the media's editPath is cleared.
        if (editInfo.onlyFilter()) {
            editPath = Constant.EditPath + System.currentTimeMillis();
            FileUtil.saveBitmap(editPath, 50, editInfo.editBitmap);
            if (!TextUtils.isEmpty(media.editPath)) {
                deleteEditImage(media.editPath);
            }
        } else if (editInfo.isEdited()) {

            editPath = saveEdit();
        }
        media.editPath = editPath;
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        // An equal entry is replaced with this instance so the list carries the new editPath and
        // tags. Otherwise the media is appended.
        if (selectList.contains(media)) {
            for (int i = 0; i < selectList.size(); i++) {
                LocalMedia localMedia = selectList.get(i);
                if (localMedia.equals(media)) {
                    selectList.set(i, media);
                    break;
                }
            }
        } else {
            selectList.add(media);
        }
        // Unless the caller is SendStatusActivity, the list goes back through the original intent
        // as the result, and a chat caller also gets a Refresh event. A SendStatusActivity caller
        // instead gets a fresh SendStatusActivity started with the list.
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
            Intent intent = new Intent(this, SendStatusActivity.class);
            intent.putExtra("selectList", (Serializable) selectList);
            if (media.getMediaType() == MediaType.VIDEO) {
                intent.putExtra("isVideo", true);
            }
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 保存贴片、表情等需要组合的信息
     */
    private String saveEdit() {
        Bitmap bitmap = editInfo.editBitmap;
        // The canvas matches the edit bitmap's pixel size, so the output keeps the resolution of
        // the cropped image rather than the on-screen size.
        Bitmap composeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(composeBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        /**
         * 画裁剪后图片
         */
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        /**
         * 画贴片、表情
         */
        List<Sticker> stickerList = lyContainer.getStickerList();

        for (Sticker sticker : stickerList) {
            Matrix matrix = sticker.getMatrix();
            // Sticker matrices are in lyContainer coordinates, and this scale maps them to bitmap
            // pixels. For example, a 1080-px-wide bitmap shown in a 540-px-wide container gives an
            // x factor of 2.
            matrix.postScale(bitmap.getWidth() * 1f / lyContainer.getWidth(), bitmap.getHeight() * 1f / lyContainer.getHeight());
            canvas.drawBitmap(sticker.getBitmap(), matrix, bitmapPaint);
            // Sticker bitmaps are recycled once drawn, which is why the container is hidden right
            // after the loop.
            sticker.getBitmap().recycle();
        }
        lyContainer.setVisibility(View.GONE);
        //保存组合的图片本地，并插入媒体数据库
        String path = Constant.ImagePath + System.currentTimeMillis() + ".png";
        // The timestamp in the name keeps each save in its own file.
        FileUtil.saveBitmap(path, 80, composeBitmap);
        File file = new File(path);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
        try {
            // bitmap is the same object as editInfo.editBitmap, so it cannot be drawn again after
            // this point. save finishes the activity right after.
            bitmap.recycle();
            composeBitmap.recycle();
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // Registers the file with MediaStore and asks the scanner to index it. A failure
                // here is only logged, and the path is still returned.
                this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_image_edit_new;
    }

    private void initView() {
        image = findViewById(R.id.image);
        // Zoom is limited to between 1x and 3x. onScaleChange keeps the stickers in step with the
        // zoom.
        image.setMaximumScale(3);
        image.setMinimumScale(1);
        glSurfaceView = findViewById(R.id.glSurfaceView);
        imgBack = findViewById(R.id.imgBack);
        actionList = findViewById(R.id.actionList);
        txSave = findViewById(R.id.txSave);
        lyContainer = findViewById(R.id.lyContainer);
        lyRoot = findViewById(R.id.lyRoot);
        lyBottom = findViewById(R.id.lyBottom);
        txDelTag = findViewById(R.id.txDelTag);
        lyHead = findViewById(R.id.lyHead);
        // When opened from chat, the save button is relabelled as send.
        if (TextUtils.equals(fromType, "ChatContentFragment")) {
            txSave.setText("发送");
        }
        tagContainer = findViewById(R.id.tagContainer);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        actionList.setLayoutManager(gridLayoutManager);
        mAdapter = new ActionAdapter();
        actionList.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(actionList);

        mAdapter.setNewData(getAction());
        image.setImageBitmap(editInfo.getEditBitmap());
        mAdapter.setOnItemClickListener(this);
        // Deferred until after layout, because the image matrix and view size are only valid then.
        // lyContainer is resized to cover exactly the displayed image, which is the size saveEdit
        // scales stickers against, and tagContainer gets the same rectangle.
        image.post(new Runnable() {
            @Override
            public void run() {
                RectF rectF = getImageBounds();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lyContainer.getLayoutParams();
                layoutParams.leftMargin = (int) rectF.left;
                layoutParams.topMargin = (int) rectF.top;
                layoutParams.width = (int) rectF.width();
                layoutParams.height = (int) rectF.height();
                lyContainer.setLayoutParams(layoutParams);
                tagContainer.initRect(getImageBounds());

            }
        });
        //判断是否需要配置滤镜
        if (editInfo.filterInfo == null || editInfo.filterPos == 0 || ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            glSurfaceView.setVisibility(View.INVISIBLE);
            image.setImageBitmap(editInfo.editBitmap);
            return;
        }
        // Once the GL surface exists, the filter config is applied and the result is read back
        // asynchronously. The filtered bitmap replaces editInfo.editBitmap, and the view swap is
        // posted to the UI thread.
        glSurfaceView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                glSurfaceView.setImageBitmap(editInfo.getEditBitmap());
                glSurfaceView.setFilterWithConfig(editInfo.filterInfo.param);
                glSurfaceView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                    @Override
                    public void get(Bitmap bmp) {
                        editInfo.editBitmap = bmp;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                image.setImageBitmap(bmp);
                                glSurfaceView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
            }
        });

    }


    public List<ActionsInfo> getAction() {
        List<ActionsInfo> actionsInfos = new ArrayList<>();
        for (int i = 0; i < actions.length; i++) {
            actionsInfos.add(new ActionsInfo(actions[i], icons[i]));
        }
        return actionsInfos;
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Dispatches by the item's label text, not by its index.
        onActionClick(mAdapter.getData().get(position).showText);
    }

    private void onActionClick(String action) {
        Bundle bundle = new Bundle();
        //获取图片显示区域 ，ImageParam可传Activity之间使用
        RectF rectF = image.getDisplayRect();
        ImageParam imageParam = new ImageParam();
        imageParam.left = 0;
        imageParam.right = (int) rectF.width();
        imageParam.bottom = (int) rectF.bottom + lyHead.getMeasuredHeight();
        imageParam.top = (int) rectF.top + lyHead.getMeasuredHeight();

        // Request codes: 1115 crop, 1116 tag, 1117 paint, 1118 text, 1119 mosaic and 1120 filter.
        // onActivityResult matches on these numbers. Crop, paint and mosaic receive the intent's
        // original "data" extra, and the text screen gets an empty bundle.
        switch (action) {
            case "裁剪":
                bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
                intent2Activity(ImageCropActivity.class, bundle, 1115);
                break;
            case "滤镜":
                bundle.putSerializable("data", media);
                bundle.putSerializable("imageParam", imageParam);
                bundle.putInt("startLocation", lyBottom.getMeasuredHeight());
                intent2Activity(ImageFilterActivity.class, bundle, 1120);
                // Turns off the transition animation for the filter screen.
                overridePendingTransition(0, 0);
                break;
            case "贴纸":
                break;
            case "标签":
                bundle.putSerializable("image", media);
                intent2Activity(CreateTagActivity.class, bundle, 1116);
                break;
            case "画笔":
                bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
                intent2Activity(ImagePaintActivity.class, bundle, 1117);
                break;
            case "文字":
                intent2Activity(ImageTextActivity.class, bundle, 1118);
                break;
            case "马赛克":
                bundle.putSerializable("data", getIntent().getSerializableExtra("data"));
                intent2Activity(ImageMosaicActivity.class, bundle, 1119);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDelete(Object data) {
        if (data == null) {
            return;
        }
        // Tags are SuspendView instances in tagContainer, while stickers live in lyContainer, so
        // each is removed from its own layout.
        if (data instanceof SuspendView) {
            tagContainer.removeTag((SuspendView) data);
            return;
        }
        if (data instanceof Sticker) {
            lyContainer.removeSticker((Sticker) data);
        }
    }

    @Override
    public void shouldShow(boolean delSelect) {
        // While an item is dragged, the delete target replaces the bottom bar, and the selected
        // state shows whether the drop would delete.
        txDelTag.setVisibility(View.VISIBLE);
        txDelTag.setSelected(delSelect);
        lyBottom.setVisibility(View.GONE);
    }

    @Override
    public void shouldGone() {
        txDelTag.setVisibility(View.GONE);
        lyBottom.setVisibility(View.VISIBLE);
    }

    @Override
    public RectF getDelRect() {
        Rect rect = new Rect();
        txDelTag.getGlobalVisibleRect(rect);
        // A right edge of 0 means the delete view has no on-screen rectangle yet. The fallback is
        // a 60 dp square centred on the screen, so on a 1080x1920 screen with 180 px for 60 dp it
        // is (450, 870, 630, 1050).
        if (rect.right == 0) {
            int delRect = UIUtils.dip2px(60);
            return new RectF(ScreenUtils.getScreenWidth(this) / 2 - delRect / 2,
                    ScreenUtils.getScreenHeight(this) / 2 - delRect / 2,
                    ScreenUtils.getScreenWidth(this) / 2 + delRect / 2,
                    ScreenUtils.getScreenHeight(this) / 2 + delRect / 2);
        }
        return new RectF(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
        Log.i("onScalChange", "scaleFactor" + scaleFactor + "-----focusX--" + focusX + "---focusy-" + focusY);
        // Scales the sticker layer about the same focus point so the stickers stay fixed on the
        // zoomed image.
        lyContainer.scale(scaleFactor, focusX, focusY);
    }

    /**
     * 用户缩放后滑动，相应的移动标签
     */
    @Override
    public void onImageScroll(float distanceX, float distanceY) {
        lyContainer.move(distanceX, distanceY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1115:
            case 1117:
            case 1119:
                // These child screens have already written the new bitmap into editInfo, so only a
                // redisplay is needed.
                if (resultCode == RESULT_OK) {
                    image.setImageBitmap(editInfo.getEditBitmap());
                }
                break;
            case 1116:
                if (resultCode == RESULT_OK && data != null) {
                    Object oo = data.getSerializableExtra("data");
                    // A full LocalMedia result replaces every tag and copies its tag list onto
                    // this media. Any other object is turned into one new tag.
                    if (oo instanceof LocalMedia) {
                        tagContainer.removeAllViews();
                        List<TagViewData> list = ((LocalMedia) oo).tagInfo;
                        for (TagViewData info : list) {
                            tagContainer.addTag(info);
                        }
                        media.tagInfo = ((LocalMedia) oo).tagInfo;
                    } else {
                        TagViewData tagViewData = TagViewData.create(oo);
                        tagContainer.addTag(tagViewData);
                    }
                }
                break;
            case 1118:
                if (data != null && resultCode == RESULT_OK) {
                    TextData textData = (TextData) data.getSerializableExtra("data");
                    // The text bitmap becomes a sticker bounded by the current image bounds.
                    Sticker sticker = new Sticker(textData.getBitmap(), getImageBounds());
                    sticker.isText = true;
                    sticker.textData = textData;
                    lyContainer.addSticker(sticker);
                }
                break;
            case 1120:
                // Redisplayed whatever the result code, since the filter screen may already have
                // changed editInfo.editBitmap.
                image.setImageBitmap(editInfo.editBitmap);
                break;

            default:
                break;
        }
    }

    private RectF getImageBounds() {
        // With no drawable, the result is an empty rectangle.
        Drawable drawable = image.getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        // The drawn size is the intrinsic size times the matrix scale, clamped to the view. For
        // example, a 1000x500 drawable at scale 1.08 with ty 690 in a 1080x1920 view gives (0,
        // 690, 1080, 1230).
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSCALE_Y];
        float tx = values[Matrix.MTRANS_X];
        float ty = values[Matrix.MTRANS_Y];

        final int dwidth = drawable.getIntrinsicWidth();
        final int dheight = drawable.getIntrinsicHeight();
        int w = Math.round(dwidth * sx);
        int h = Math.round(dheight * sy);
        float left = Math.max(tx, 0);
        float top = Math.max(ty, 0);
        float right = Math.min(w + left, image.getWidth());
        float bottom = Math.min(h + top, image.getHeight());
        return new RectF(left, top, right, bottom);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the GL view's resources together with the activity.
        glSurfaceView.release();
    }

    class ActionAdapter extends BaseQuickAdapter<ActionsInfo, BaseViewHolder> {

        public ActionAdapter() {
            super(R.layout.adapter_image_edit);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActionsInfo item) {
            // Each cell loads its icon through Glide and shows its label.
            Glide.with(ImageEditActivity.this).load(item.drawable).into((ImageView) helper.getView(R.id.imgAction));
            helper.setText(R.id.txShowText, item.showText);

        }
    }


    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    private void deleteEditImage(String imagePath) {
        // The file delete runs on ThreadManager's executor, off the UI thread.
        ThreadManager.getManager().execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(imagePath);
            }
        });
    }
}
