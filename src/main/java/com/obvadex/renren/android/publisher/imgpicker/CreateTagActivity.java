/*
 * Lets the user pin short text tags onto one picture and returns the picture with its tag list as
 * the activity result. A tap inside the picture's displayed area places a tag view at that point
 * and opens an input bar above the keyboard. The send button on that bar commits the text, and
 * only then does the tag join mTagViewDataList. Each tag position is stored as per-mille fractions
 * of the image's display rect, so reLocate can turn them back into pixel margins after every zoom
 * or pan. onGlobalLayout watches the keyboard, drops the input bar when it closes, and clears a
 * placed tag that never got text.
 */
package com.obvadex.renren.android.publisher.imgpicker;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.sticker.TagViewData;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.photo.PhotoViewAttacher;
import com.obvadex.renren.android.photo.RenrenPhotoBaseView;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.activity.SingleChangeListener;
import com.obvadex.renren.android.publisher.bean.TagView;
import com.obvadex.renren.android.publisher.imgpicker.aim.TagContainer;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registered on the decor view's tree observer in initData, so onGlobalLayout runs on every layout
 * pass, including those caused by the keyboard opening or closing.
 */
public class CreateTagActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    private LinearLayout txCancel;
    private TextView txConfirm, imgDelete, txShowText;
    private RenrenPhotoBaseView mImageView;
    private RelativeLayout lyImage, lyTitle;
    private TagContainer tagContainer;
    private LocalMedia mLocalMedia;
    /**
     * The tag made by the latest tap. It is added to mTagViewDataList only when its text is sent;
     * until then it exists only as a view in tagContainer.
     */
    private TagViewData mTagViewData;
    private FrameLayout lyRoot;
    /**
     * Height of the source image divided by its width, read in resize.
     */
    private double mRa;
    SendStatusActivity.ActionHandler mHandler = new SendStatusActivity.ActionHandler();

    /**
     * The tags that already have text. initLable may replace it with the media's own tagInfo list,
     * and confirm hands it back through tagInfo.
     */
    public List<TagViewData> mTagViewDataList = new ArrayList<>();
    String from;
    int position = 0;
    int heightOffset = 0;
    public boolean isHide = false;
    /**
     * Set by onGlobalLayout when the visible frame shrinks by more than 100 px, and cleared once
     * the gap drops back below 100 px.
     */
    boolean isOpen = false;

    @Override
    public void initData(Bundle bundle) {
        mLocalMedia = (LocalMedia) bundle.getSerializable("image");
        from = bundle.getString("from");
        position = bundle.getInt("position");
        heightOffset = bundle.getInt("heightOffset");
        // The listener must be registered before any tap so that keyboard closing can be seen and
        // the input bar removed.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // initView runs resize, which needs mLocalMedia, so the extras have to be read first.
        initView();
        initListener();
        // initLable reads the image view's display rect to place saved tags, so it is deferred 50
        // ms to run after the first layout instead of directly inside initData.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initLable();
            }
        }, 50);
    }

    private void initListener() {
        txConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only committed tags are in this list, so a placed tag whose text was never sent
                // is not returned.
                mLocalMedia.tagInfo = mTagViewDataList;
                Intent intent = new Intent();
                intent.putExtra("LocalMedia", mLocalMedia);
                // The same media object is put under both the "LocalMedia" and "data" keys.
                intent.putExtra("data", mLocalMedia);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller RESULT_CANCELED, and
                // mLocalMedia.tagInfo is left unchanged.
                finish();
            }
        });

        mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View tappedView, float x, float y) {
                L.i("onViewTap", "x--" + x + "---y" + y);
                RectF localRectF = new RectF();
                RectF rect = mImageView.getDisplayRect();
                // Shrinks the displayed picture by 10 px on each side. Taps on that edge band or
                // outside the picture are ignored.
                RectF rectF = new RectF();
                rectF.top = rect.top + 10;
                rectF.bottom = rect.bottom - 10;
                rectF.left = rect.left + 10;
                rectF.right = rect.right - 10;

                if (!rectF.contains((int) x, (int) y)) {
                    return;
                }
                // A previous tap that never got text leaves an empty tag view behind. It is
                // removed here, before the GIF and count checks can return.
                if (mTagViewData != null && TextUtils.isEmpty(mTagViewData.showText)) {
                    tagContainer.removeView(mTagViewData.tagView);
                }
                if(mLocalMedia.getPath().endsWith(".gif")){
                    Toast.makeText(CreateTagActivity.this, "GIF图不支持编辑图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The limit of 10 counts only committed tags, so the pending tag removed above is
                // not included.
                if (mTagViewDataList.size() >= 10) {
                    Toast.makeText(CreateTagActivity.this, "最多只能添加10个标签", Toast.LENGTH_SHORT).show();
                    return;
                }
                mTagViewData = new TagViewData();
                // Stores the tap as per-mille of the displayed width. For example, with rect.left
                // 0, right 1080, no padding and x 540, this gives (540 + 0.5) * 1000 / 1080 ≈
                // 500.46.
                mTagViewData.leftMargin = (float) (x - rect.left - tagContainer.getPaddingLeft() + 0.5) * 1000 / (rect.right - rect.left);
                mTagViewData.topMargin = (float) (y - rect.top - tagContainer.getPaddingTop() + 0.5) * 1000 / (rect.bottom - rect.top);
                txShowText.setVisibility(View.GONE);
                TagView tagView = new TagView(CreateTagActivity.this);
                tagView.leftMargin = mTagViewData.leftMargin;
                tagView.topMargin = mTagViewData.topMargin;
                // Passes the title bar height plus the status bar height to the tag view.
                tagView.setOffset(lyTitle.getMeasuredHeight() + ScreenUtils.getStatusBarHeight());
                mTagViewData.tagView = tagView;
                // The view id doubles as the key that refreshData and delete use to find this
                // entry in mTagViewDataList.
                mTagViewData.tagId = generateSelfViewId();
                tagListener(tagView);
                tagView.setId(mTagViewData.tagId);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Turns per-mille back into pixels and shifts left by 13 dp. In the example above,
                // 1080 * 500.46 / 1000 + 0.5 = 541, minus the 13 dp in pixels. No text width is
                // subtracted because the new tag has no text yet.
                layoutParams.leftMargin = (int) ((rect.right - rect.left) * mTagViewData.leftMargin / 1000 + rect.left - tagContainer.getPaddingLeft() + 0.5) - Methods.computePixelsWithDensity(13);
                layoutParams.topMargin = (int) ((rect.bottom - rect.top) * mTagViewData.topMargin / 1000 + rect.top - tagContainer.getPaddingTop() + 0.5);
                tagContainer.addView(tagView, layoutParams);

                tagView.setParent(tagContainer, true);

                // If an input bar is already attached, the new tag is placed but no second bar is
                // added.
                if (inputView != null && inputView.getParent() != null) {
                    return;
                }
                View view = getInputView();
                // The bar is attached hidden at a provisional position; the delayed runnable below
                // makes it visible once it has been measured again.
                view.setVisibility(View.GONE);
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                EditText editText = (EditText) view.findViewById(R.id.exContent);
                UIUtils.openKeybord(editText, CreateTagActivity.this);
                // Provisional top computed from the picture's bottom edge. At this point the view
                // has not been measured, so its measured height is normally 0.
                params.topMargin = (int) (rect.bottom - view.getMeasuredHeight() - UIUtils.getStatusBarHeight(CreateTagActivity.this));
                lyRoot.addView(view, params);

                // Re-measure the input bar once the keyboard is shown and place it above the keyboard
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                        int height = r.bottom;
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        int parentWidth = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);
                        view.measure(widthSpec, heightSpec);

                        int measuredHeight = view.getMeasuredHeight();
                        // Puts the bar's bottom at the visible frame's bottom. For example,
                        // visible bottom 1500, bar height 150 and status bar 60 give a top margin
                        // of 1290.
                        params.topMargin = (int) (height - measuredHeight - UIUtils.getStatusBarHeight(CreateTagActivity.this));
                        view.setLayoutParams(params);
                        view.setVisibility(View.VISIBLE);
                        editText.requestFocus();
                    }
                }, 200);


            }
        });

        mImageView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Any zoom or pan of the picture moves the display rect, so every tag is placed
                // again from its stored per-mille position.
                reLocate();
            }
        });
    }

    /**
     * Each tag view gets its own listener instance, so the touch-down margins below belong to one
     * tag only.
     */
    private void tagListener(TagView tagView) {

        tagView.setOnActionListener(new TagView.OnActionListener() {
            // Pixel margins recorded at touch-down. Moves add to them, and they are reset to 0
            // after the touch is released.
            float initLeft = 0;
            float initTop = 0;
            boolean canActionUp = true;

            @Override
            public void onActionDown(TagView tagView) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();

                initLeft = layoutParams.leftMargin;
                initTop = layoutParams.topMargin;
            }

            @Override
            public void onActionMove(TagView tagView, float x, float y, float rawX, float rawY) {

                RectF rect = mImageView.getDisplayRect();

                // Same per-mille round trip as placement, using the current display rect. The
                // pixel result is then offset by the margins recorded at touch-down.
                float leftMargin = (float) (x - rect.left - tagContainer.getPaddingLeft() + 0.5) * 1000 / (rect.right - rect.left);
                float topMargin = (float) (y - rect.top - tagContainer.getPaddingTop() - 0.5) * 1000 / (rect.bottom - rect.top);
                int left;
                int top;
                // A tag whose label sits left of its anchor is also shifted left by its text
                // width, matching reLocate.
                if (tagView.showLeft) {
                    left = (int) ((rect.right - rect.left) * leftMargin / 1000 + rect.left - tagContainer.getPaddingLeft() + 0.5 - Methods.computePixelsWithDensity(13) - tagView.getTextWidth() + initLeft);
                } else {
                    left = (int) ((rect.right - rect.left) * leftMargin / 1000 + rect.left - tagContainer.getPaddingLeft() + 0.5 - Methods.computePixelsWithDensity(13) + initLeft);
                }

                top = (int) ((rect.bottom - rect.top) * topMargin / 1000 + rect.top - tagContainer.getPaddingTop() + 0.5 + initTop);

                // Left is clamped at 0, but a position above the picture's top rejects the whole
                // move and leaves the tag where it was.
                if (left < 0) {
                    left = 0;
                }
                if (top < rect.top) {
                    canActionUp = false;
                    return;
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                tagView.setLayoutParams(layoutParams);

                Rect textRect = new Rect();
                imgDelete.getGlobalVisibleRect(textRect);

                // Highlights the delete target while the raw pointer is over its on-screen
                // rectangle.
                imgDelete.setSelected(textRect.contains((int) rawX, (int) rawY));
            }

            @Override
            public void onActionUp(TagView tagView, float x, float y) {
                RectF rect = mImageView.getDisplayRect();
                int[] rect1 = new int[2];
                imgDelete.getLocationOnScreen(rect1);

                if (rect1[1] - UIUtils.dip2px(10) < y) {
                    delete(tagView.getId());
                    return;
                }

                L.i("onActionUp", "---->" + y + "=====" + rect.bottom);
                // Converts y so it can be compared with the picture's bottom edge in container
                // coordinates by removing the status bar and title heights.
                y = y - ScreenUtils.getStatusBarHeight() - lyTitle.getMeasuredHeight();
                // Dropped below the picture: the margins recorded at touch-down are restored, and
                // the stored per-mille position is left unchanged.
                if (rect.bottom < y) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
                    layoutParams1.leftMargin = (int) (initLeft);
                    layoutParams1.topMargin = (int) (initTop);
                    tagView.setLayoutParams(layoutParams1);
                    L.i("onActionUp", "---->99999999999999999");
                } else {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tagView.getLayoutParams();

                    // Adds the 13dp anchor offset (and the text width for left-labelled tags) back
                    // before normalising, so this is the exact inverse of the placement formula and
                    // the tag does not creep sideways on each drag.
                    tagView.leftMargin = (float) (layoutParams1.leftMargin + UIUtils.dip2px(13) + (tagView.showLeft ? tagView.getTextWidth() : 0) - rect.left - tagContainer.getPaddingLeft() + 0.5) * 1000 / (rect.right - rect.left);
                    // The vertical position is taken from the adjusted release y, not from the
                    // current layout margin.
                    tagView.topMargin = (float) (y - rect.top - tagContainer.getPaddingTop()) * 1000 / (rect.bottom - rect.top);
                    L.i("onActionUp", "---->888888888888888888");
                    tagView.setLayoutParams(layoutParams1);
                }
                initLeft = 0;
                initTop = 0;
                // Copies the new per-mille position into the matching committed entry so it is
                // returned on confirm.
                refreshData(tagView);
            }
        });
    }

    /**
     * Matches by view id. A pending tag without text has no list entry, so its drag is not stored
     * here.
     */
    private void refreshData(TagView tagView) {
        if (mTagViewDataList == null) {
            return;
        }
        for (int i = 0; i < mTagViewDataList.size(); i++) {
            if (mTagViewDataList.get(i).tagId == tagView.getId()) {

                mTagViewDataList.get(i).leftMargin = tagView.leftMargin;
                mTagViewDataList.get(i).topMargin = tagView.topMargin;
            }
        }

    }

    /**
     * Rebuilds pixel margins for every TagView child from its stored per-mille values and the
     * current display rect. Other children of tagContainer are skipped.
     */
    private void reLocate() {
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            if (tagContainer.getChildAt(i) instanceof TagView) {
                RectF localRectF = new RectF();
                TagView tagView = (TagView) tagContainer.getChildAt(i);
                RectF rect = mImageView.getDisplayRect();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagContainer.getChildAt(i).getLayoutParams();
                if (tagView.showLeft) {
                    // Left-labelled tags are shifted by their text width as well as the 13 dp
                    // anchor offset, the inverse of what onActionUp adds back.
                    layoutParams.leftMargin = (int) ((rect.right - rect.left) * tagView.leftMargin / 1000 + rect.left - tagContainer.getPaddingLeft() + 0.5) - Methods.computePixelsWithDensity(13) - tagView.getTextWidth();
                } else {
                    layoutParams.leftMargin = (int) ((rect.right - rect.left) * tagView.leftMargin / 1000 + rect.left - tagContainer.getPaddingLeft() + 0.5) - Methods.computePixelsWithDensity(13);

                }
                layoutParams.topMargin = (int) ((rect.bottom - rect.top) * tagView.topMargin / 1000 + rect.top - tagContainer.getPaddingTop() + 0.5);
                tagContainer.getChildAt(i).setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_create_tag;
    }

    private void initView() {

        txCancel = (LinearLayout) findViewById(R.id.txCancel);
        txConfirm = findViewById(R.id.txConfirm);
        lyImage = findViewById(R.id.lyImage);
        tagContainer = findViewById(R.id.tagContainer);
        mImageView = (RenrenPhotoBaseView) findViewById(R.id.image);
        txShowText = findViewById(R.id.txShowText);
        txShowText.setVisibility(View.VISIBLE);
        lyRoot = findViewById(R.id.lyRoot);
        lyTitle = findViewById(R.id.lyTitle);
        mImageView.setClickable(false);
        imgDelete = findViewById(R.id.imgDelete);
        resize();

    }

    /**
     * Sizes the image view and the tag layer to the same box so that tag margins and the display
     * rect share one coordinate space.
     */
    private void resize() {
        int[] rates = ImageUtil.getImageWidthHeight(mLocalMedia.getPath());
        // For example, a 1080 × 4320 image gives 4.0, and a 1000 × 300 image gives 0.3.
        mRa = (double) rates[1] / (double) rates[0];
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // Tall images above a ratio of 3 get a max zoom equal to the ratio (4 in the example
        // above). Between 1.41 and 3 the max zoom is left as it is. Wide images below 0.4 get 1 /
        // ratio, so 0.3 allows about 3.33×.
        if (mRa > 1.41) {//处理长图
            if (mRa > 3) {
                mImageView.setMaxScale((float) mRa);
            }
        } else if (mRa < 0.4) {//处理长图
            mImageView.setMaxScale((float) (1 / mRa));
        }
        params.width = ScreenUtils.getScreenWidth(this);
        ViewGroup.LayoutParams titleParams = lyTitle.getLayoutParams();
        // Measures the title bar by hand because resize runs from initData, before layout, so its
        // height is not known yet.
        lyTitle.measure(ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY), 0, titleParams.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, titleParams.height));
        // For example, a 2340 px screen with a 150 px title bar and 60 dp equal to 180 px leaves
        // 2010 px for the picture.
        params.height = ScreenUtils.getScreenHeight(this) - lyTitle.getMeasuredHeight() - UIUtils.dip2px(60);


        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(params);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tagContainer.getLayoutParams();
        // The tag layer copies the image view's size so tags can be positioned within the same
        // area.
        layoutParams.height = params.height;
        layoutParams.width = params.width;
        tagContainer.setLayoutParams(layoutParams);
        // Loads a reduced bitmap, not the full file. FIT_CENTER then centres it, which is what
        // makes the display rect smaller than the view.
        mImageView.setImageBitmap(ImageUtil.getSmallBitmap(mLocalMedia.path));

    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        //如果高度差超过100，就是弹出键盘了
        int heightDiff = getWindow().getDecorView().getHeight() - r.bottom;


        // heightDiff is the decor height minus the bottom of the visible frame. For example, 2340
        // − 1500 = 840 means the keyboard is shown, and anything under 100 counts as closed.
        if (!isOpen && heightDiff > 100) {

            isOpen = true;


            L.i("onGlobalLayout", "--------->" + isOpen);
        } else if (isOpen && heightDiff < 100) {
            if (isOpen) {
                if (inputView != null) {


                    try {
                        // Looks the bar up by the id set in getInputView. It is removed only if it
                        // is still attached under lyRoot.
                        View viewById = lyRoot.findViewById(inputId);
                        if (viewById != null) {
                            lyRoot.removeView(viewById);

                            L.i("onGlobalLayout", "removeView----->");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isOpen = false;
                    inputView = null;
                }
                // Runs even when no input bar exists, so a tag placed without text is still
                // cleared after the keyboard closes.
                renoveEmptyView();
            }
            L.i("onGlobalLayout", "--------->" + isOpen);
        }
    }

    boolean canShow;

    /**
     * hasDone stops a second delayed check from being queued while one is pending; it is cleared
     * when that check runs.
     */
    private void renoveEmptyView() {
        if (hasDone) {
            return;
        }
        hasDone = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int heightDiff = getWindow().getDecorView().getHeight() - r.bottom;
                // Checks again 300 ms later with a looser 200 px limit. The pending tag's view is
                // removed only if the keyboard is still closed and no text was sent.
                if (heightDiff < 200 && mTagViewData != null) {
                    if (TextUtils.isEmpty(mTagViewData.showText)) {
                        tagContainer.removeView(mTagViewData.tagView);
                    }
                }
                hasDone = false;
            }
        }, 300);

    }

    /**
     * Reads the platform's "status_bar_height" dimension and returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    boolean hasDone = false;

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Ids from here identify tag views and the input bar. Tag ids are new each time tags are
     * loaded, so they are never kept between sessions.
     */
    private int generateSelfViewId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return View.generateViewId();
        } else {

            for (; ; ) {
                int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        }
    }

    View inputView;

    int inputId = -1;


    /**
     * Inflates a fresh input bar on every call. The id stored in inputId is the only link
     * onGlobalLayout uses to find and remove it.
     */
    View getInputView() {
        inputView = null;
        inputView = View.inflate(this, R.layout.popup_edit, null);
        inputId = generateSelfViewId();
        inputView.setId(inputId);
        TextView txSend = (TextView) inputView.findViewById(R.id.txSend);
        EditText exContent = (EditText) inputView.findViewById(R.id.exContent);
        exContent.addTextChangedListener(new SingleChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {

                // The send label switches colour on text: c_3580f9 when there is text, c_999999
                // when the field is empty.
                if (!TextUtils.isEmpty(s.toString())) {
                    txSend.setTextColor(getResources().getColor(R.color.c_3580f9));
                } else {
                    txSend.setTextColor(getResources().getColor(R.color.c_999999));
                }

            }
        });
        txSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending an empty field, or sending with no pending tag, does nothing and keeps
                // the keyboard and bar open.
                if (!TextUtils.isEmpty(exContent.getText().toString()) && mTagViewData != null) {
                    mTagViewData.showText = exContent.getText().toString();
                    // setText works out which side the label sits on, and that side and the
                    // measured width are copied back into the data entry.
                    mTagViewData.tagView.setText(mTagViewData.showText, mTagViewData.leftMargin);
                    mTagViewData.showLeft = mTagViewData.tagView.showLeft;
                    mTagViewData.width = mTagViewData.tagView.getMeasuredWidth();
                    // Only at this point does the pending tag join the list, which makes it count
                    // toward the limit of 10 and be returned on confirm.
                    mTagViewDataList.add(mTagViewData);
                    newTags.add(mTagViewData);
                    UIUtils.closeKeybord(exContent, CreateTagActivity.this);
                    canShow = true;
                    isHide = true;
                    // The bar is removed directly here. The later keyboard-close pass then finds
                    // no view with inputId, so its removal does nothing.
                    lyRoot.removeView(inputView);
                }

            }
        });
        return inputView;
    }

    /**
     * Removes both the view and the list entry whose tagId equals the released view's id.
     */
    private void delete(long id) {
        if (mTagViewDataList == null) {
            return;
        }
        for (int i = 0; i < mTagViewDataList.size(); i++) {
            if (mTagViewDataList.get(i).tagId == id) {
                tagContainer.removeView(mTagViewDataList.get(i).tagView);
                mTagViewDataList.remove(i);
            }
        }
    }

    List<TagViewData> newTags = new ArrayList<>();

    /**
     * Restores saved tags into the container. Their text is set 200 ms later, after the new views
     * have been attached.
     */
    public void initLable() {
        if (mLocalMedia.tagInfo != null) {
            // The list is the media's own tagInfo object, so changes made in this screen go
            // straight into that list.
            mTagViewDataList = mLocalMedia.tagInfo;
        }
        // Clears TagView children left from an earlier call before the views are rebuilt.
        for (int i = 0; i < tagContainer.getChildCount(); i++) {
            if (tagContainer.getChildAt(i) instanceof TagView) {
                tagContainer.removeView(tagContainer.getChildAt(i));
            }
        }
        if (mTagViewDataList != null && mTagViewDataList.size() != 0) {
            for (int i = 0; i < mTagViewDataList.size(); i++) {
                // Entries without text are skipped and get no view.
                if (!TextUtils.isEmpty(mTagViewDataList.get(i).showText)) {
                    TagViewData tagViewData = mTagViewDataList.get(i);
                    txShowText.setVisibility(View.GONE);
                    TagView tagView = new TagView(this);
                    tagViewData.tagView = null;
                    // Every entry gets a new view id, so refreshData and delete match the new
                    // views and not older ids.
                    tagViewData.tagId = generateSelfViewId();
                    tagListener(tagView);
                    tagView.setId(tagViewData.tagId);
                    RectF localRectF = new RectF();
                    RectF rect = mImageView.getDisplayRect();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The first placement uses only the 13 dp offset; a later zoom or pan goes
                    // through reLocate, which also applies the text width.
                    layoutParams.leftMargin = (int) ((rect.right - rect.left) * tagViewData.leftMargin / 1000 + rect.left - tagContainer.getPaddingLeft() + 0.5) - Methods.computePixelsWithDensity(13);
                    layoutParams.topMargin = (int) ((rect.bottom - rect.top) * tagViewData.topMargin / 1000 + rect.top - tagContainer.getPaddingTop() + 0.5);

                    tagView.setParent(tagContainer, true);
                    tagView.leftMargin  = tagViewData.leftMargin;
                    tagView.topMargin = tagViewData.topMargin;
                    tagContainer.addView(tagView, layoutParams);
                    tagViewData.tagView = tagView;
                    tagViewData.showLeft = tagView.showLeft;
                    tagViewData.width = tagView.getMeasuredWidth();
                }
            }
            // Sets each restored tag's text after the delay, then copies the label side and
            // measured width into its entry. Entries without a view are skipped.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int j = 0; j < mTagViewDataList.size(); j++) {
                        TagViewData tagViewData1 = mTagViewDataList.get(j);
                        if (tagViewData1.tagView == null) {
                            continue;
                        }

                        txShowText.setVisibility(View.GONE);
                        TagView tagView1 = tagViewData1.tagView;
                        tagView1.setText(tagViewData1.showText, tagViewData1.leftMargin);
                        tagViewData1.showLeft = tagView1.showLeft;
                        tagViewData1.width = tagView1.getMeasuredWidth();
                    }
                }
            }, 200);
        }

    }

    @Override
    public void initToobarData() {
        // Makes the status bar transparent. This is why the status bar height is counted in tag
        // offsets and in the input bar's position.
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }
}
