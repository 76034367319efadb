/*
 * Lets the user pin short text comment tags onto one photo taken from a PicsDataHolder at a given
 * position, then posts them together. onCreate reads the intent, starts the large-image load and
 * checks whether the viewer may tag someone else's photo. When the image arrives, reSizeImageView
 * sizes the photo view and its container and waits for a real layout. Only then does it enable
 * taps and draw the photo's existing tags as fixed views. A tap shows a marker and opens the
 * publisher input, and the keyboard listeners scroll the container so the tapped point stays
 * visible. Sending text adds a PhotoTagView and a FakeCommentTag to commentTagList, and the tick
 * button posts that list as one JSON array, broadcasting count and tag changes on success.
 */
package com.obvadex.renren.android.photo.tag;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.photo.PhotoTagView;
import com.obvadex.renren.android.photo.RenrenPhotoImageView;
import com.obvadex.renren.android.photo.RenrenPhotoUtil;
import com.obvadex.renren.android.photo.model.PicsDataHolder;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.RoteProgressBar;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

public class CommentTagActivity extends BaseActivity implements ITitleBar {
    // 评论数量更新通知
    public static final String ACTION_COMMENT_COUNT_CHANGED = "comment_count_changed";
    /**
     * Broadcast with no extras after a successful post, once the new tags have been handed to
     * PhotoTagUpdater.
     */
    public static final String ACTION_TAG_CHANGED = "comment_tag_changed";

    /**
     * Static screen metrics filled by initScreenParams; screenHeight already has the status bar
     * subtracted, so code working in raw coordinates adds statusBarHeight back.
     */
    protected static float screenWidth;
    protected static float screenHeight;
    protected static float statusBarHeight;// 状态栏高度
    private final String TAG = "CommentTagActivity";
    private PhotoTagLayout mRootLayout;
    private FrameLayout mContainer;
    private AutoAttachRecyclingImageView mPhotoView;

    private FrameLayout.LayoutParams lp;
    /**
     * Includes the status bar height as well as the title bar dimension, so screenHeight minus
     * this value is the area below the title bar.
     */
    private int titlebarHeight;// 标题栏高度
    private ImageView leftView;
    private TextView titleView;
    private ImageView rightView;
    private RenrenConceptDialog alertDialog;
    private Bitmap animBitmap;
    private View mCover;
    private PicsDataHolder mDataHolder;
    private int mPosition;
    /**
     * Holds only the tags added in this session, not the ones loaded from the server; its size
     * decides the quit prompt, the five-tag limit and whether the tick button posts anything.
     */
    private ArrayList<FakeCommentTag> commentTagList = new ArrayList<FakeCommentTag>();
    private TagPublisherView mPublisherView;
    private ImageView locationView;
    private int publisherHeight;
    /**
     * mCurX and mCurY are the last ACTION_UP point relative to the photo view; locatePoint and
     * locateTag both read them, so a new tap moves where the next sent text lands.
     */
    private float mCurX;
    private float mCurY;
    private float mCurRawY;// PreView上被点击的y
    private TextView guideTv;
    private RoteProgressBar mProgressBar;
    /**
     * Ensures the application's cached bitmap is shown as a placeholder only on the first loading
     * start, not on later retries.
     */
    private boolean firstComeIn = true;
    /**
     * Gates tap handling; it becomes true only once the photo view reports a non-empty image rect
     * after layout.
     */
    private boolean imgLoadCompeleted = false;// 大图加载完成
    private View mLoadingLy;
    private RenrenConceptDialog nextStepDialog;
    private RenrenConceptDialog menuDialog;
    private RenrenConceptDialog mAffirmDialog;
    private RenrenConceptDialog quitDialog;
    private View mFailedView;

    /**
     * Passes the holder as a Parcelable extra; getArgs reads back the same two keys, and a missing
     * position becomes -1.
     */
    public static void show(BaseActivity context, PicsDataHolder dataHolder, int position) {
        Intent intent = new Intent(context, CommentTagActivity.class);
        intent.putExtra("dataHolder", dataHolder);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_edit);
        // getArgs must run before initView, because setImageView builds the URL from mDataHolder
        // and mPosition, and isFriends reads mDataHolder.mUid.
        getArgs(getIntent());
        initView();
        isFriends();
    }

    private final void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleBarListener(this);
        setTitle("标记标签");
    }

    @Override
    public void preTitleBar(ViewGroup vg) {

    }

    @Override
    public View getLeftView(final Context context, ViewGroup vg) {
        leftView = TitleBarUtils.getLeftBackView(context);
        int resId;
        if (ThemeManager.getInstance().isDefualtTheme()) {
            resId = R.drawable.publisher_titlebar_left_back_selector;
        } else {
            resId = R.drawable.close_white_btn_selector;
        }
        leftView.setImageResource(resId);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving asks for confirmation only while unsent tags exist; with none it quits
                // at once.
                if (commentTagList != null && commentTagList.size() > 0) {
                    showQuitDialog();

                } else {
                    quit();
                }
            }
        });
        return leftView;
    }

    /**
     * When the keyboard is open, this closes the input, hides the publisher, resets the scroll and
     * hides the marker, then finishes 300 ms later; otherwise it finishes immediately.
     */
    private void quit() {
        if (mRootLayout != null && mRootLayout.isSoftInoputOpen() && mPublisherView != null) {
            mPublisherView.outerInvokeCloseInput();
            mPublisherView.setSoftInputStatus(false);
            mPublisherView.setVisibility(View.GONE);
            if (mContainer != null) {
                mContainer.scrollTo(0, 0);
            }
            if (locationView != null && locationView.getVisibility() == View.VISIBLE) {
                locationView.setVisibility(View.GONE);
            }
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommentTagActivity.this.finish();
                }
            }, 300);
        } else {
            CommentTagActivity.this.finish();
        }
    }

    private void showQuitDialog() {
        // The dialog is built once and reused; a visible instance is dismissed before being shown
        // again. Yes runs quit, and no only closes the dialog.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
        if (quitDialog == null) {
            quitDialog = new RenrenConceptDialog.Builder(this)
                    .setMessage("是否取消发布")
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quit();
                        }
                    })
                    .setNegativeButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .create();
        }
        quitDialog.show();
    }

    @Override
    public View getMiddleView(Context context, ViewGroup vg) {
        titleView = TitleBarUtils.getTitleView(context);
        titleView.setText("标记标签");
        return titleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup vg) {
        int resId;
        if (ThemeManager.getInstance().isDefualtTheme()) {
            resId = R.drawable.publisher_title_bar_tick_selector;
        } else {
            resId = R.drawable.save_white_btn_selector;
        }
        rightView = TitleBarUtils.getRightImageView(context, resId);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        return rightView;
    }

    @Override
    public void postTitleBar(ViewGroup vg) {

    }

    private void initView() {
        mPhotoView = (AutoAttachRecyclingImageView) findViewById(R.id.comment_tag_image_view);
        mLoadingLy = findViewById(R.id.tag_photo_loading_layout);
        mProgressBar = (RoteProgressBar) findViewById(R.id.image_preview_progress);
        mContainer = (FrameLayout) findViewById(R.id.comment_tag_container);
        mFailedView = findViewById(R.id.tag_photo_fail_view);
        initScreenParams();
        // The loading and failure views fill the area below the title bar and get a top margin of
        // half that height; for example, screenHeight 1860 and titlebarHeight 200 give height 1660
        // and topMargin 830.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) screenWidth, (int) (screenHeight
                - titlebarHeight));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (int) ((screenHeight - titlebarHeight) / 2.0f);
        mLoadingLy.setLayoutParams(params);
        mFailedView.setLayoutParams(params);
        // Depends on initScreenParams having run, since image sizing later compares against the
        // static screen values.
        setImageView();
        mPublisherView = (TagPublisherView) findViewById(R.id.comment_tag_minipubliser);
        mPublisherView.setPublisherListener(new TagPublisherView.TagPublisherListener() {
            @Override
            public void onSend(String text) {
                locateTag(text);
            }
        });
        // Only ACTION_UP does anything, and every event is consumed. Taps before the image is laid
        // out are ignored, and once five session tags exist a tap shows the limit notice instead
        // of a marker.
        mPhotoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    mCurX = event.getX();
                    mCurY = event.getY();
                    mCurRawY = event.getRawY();
                    if (imgLoadCompeleted) {
                        if (commentTagList != null && commentTagList.size() >= 5) {
                            showMenuDialog();
                            return true;
                        }
                        // locatePoint shows or toggles the marker and opens or closes the input;
                        // hiding the guide text afterwards means any accepted tap removes the
                        // hint.
                        locatePoint();
                        dissmissCover();
                    }
                    return true;
                }
                return true;
            }
        });

        mRootLayout = (PhotoTagLayout) findViewById(R.id.comment_tag_root_layout);
        mRootLayout.setOnSoftInputOpenListener(new PhotoTagLayout.OnSoftInputOpenListener() {
            @Override
            public void isOpen(final int keyboardHeight) {
                mPublisherView.setSoftInputStatus(true);
                // Posted so the publisher is made visible and measured before its height is used
                // in the overlap check below.
                mRootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mPublisherView.setVisibility(View.VISIBLE);
                        Methods.logInfo("ScrollTEST", "isOpen  mCurRawY = " + mCurRawY + " keyboardHeight = "
                                + keyboardHeight + " publisherHeight = " + mPublisherView.getViewHeight());
                        // The room below the tap is measured in raw screen coordinates, so the
                        // status bar is added back to screenHeight, which excludes it.
                        if (screenHeight + statusBarHeight - mCurRawY > keyboardHeight + mPublisherView.getViewHeight()) {
                            Methods.logInfo("ScrollTEST", (screenHeight + statusBarHeight - mCurRawY) + " > "
                                    + (keyboardHeight + mPublisherView.getViewHeight()));
                        } else {
                            int padding = 10;
                            padding = Methods.computePixelsWithDensity(padding);
                            // When the publisher and keyboard would cover the tapped point, the
                            // container scrolls up by the overlap plus 10dp. For example, with
                            // screenHeight plus statusBarHeight 1800, mCurRawY 1500, keyboard 700
                            // and publisher 150,
                            // the overlap is 850 - 300 = 550, and at density 3 the padding adds
                            // 30, giving 580.
                            int scrollY = (int) (keyboardHeight + mPublisherView.getViewHeight() - (screenHeight + statusBarHeight - mCurRawY));
                            scrollY += padding;
                            Methods.logInfo("ScrollTEST", "scrollY = " + scrollY);
                            if (scrollY > 0) {
                                mContainer.scrollBy(0, scrollY);
                            }
                        }

                    }
                });

            }

            @Override
            public void isClosed() {
                Methods.logInfo("ScrollTEST", "isClosed");
                mPublisherView.setSoftInputStatus(false);
                mPublisherView.setVisibility(View.GONE);
                mContainer.scrollTo(0, 0);
                if (locationView != null && locationView.getVisibility() == View.VISIBLE) {
                    locationView.setVisibility(View.GONE);
                }
            }

            @Override
            public void scroll(final int scrollY) {
                Methods.logInfo("ScrollTEST", "scroll>>>>>>> offset = " + scrollY);
                if (scrollY > 0) {
                    mContainer.scrollBy(0, scrollY);
                }
            }
        });
        initTitle();
        // The application-held bitmap serves as the placeholder set in onLoadingStarted.
        animBitmap = ((RenrenApplication) getApplication()).getBitmap();

    }

    private void dissmissCover() {
        if (guideTv != null && guideTv.getVisibility() == View.VISIBLE) {
            guideTv.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the photo's existing tags and, 300 ms later on the main thread, adds one non-movable
     * view per tag. These views are not added to the field commentTagList, so they cannot be
     * deleted or reposted here.
     */
    private void loadTagList() {
        GetTagListHelper.getTagListHelper().loadTagList(mDataHolder.mUid, mDataHolder.mPids.get(mPosition),
                new GetTagListHelper.TagLoadListener() {
                    @Override
                    public void onSuccess(long ownId,
                                          long pid,
                                          ArrayList<AtTag> atTagList,
                                          ArrayList<CommentTag> commentTagList) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // 根据oldtag生成tagview
                                PhotoTagView tmp = null;
                                // This commentTagList is the callback parameter of server tags,
                                // which shadows the activity's field of session tags.
                                if (commentTagList != null) {
                                    for (CommentTag comment : commentTagList) {
                                        tmp = PhotoTagView.create(mContainer, mPhotoView, R.layout.photo_comment_tag_layout);
                                        ((TextView) tmp.findViewById(R.id.tagText)).setText(comment.content);
                                        tmp.setCanMove(false);
                                        // Comment tags are placed by leftToPhoto/topToPhoto, while
                                        // at-tags below use their center coordinates.
                                        tmp.locateBy(new PhotoTagView.TagLocation(comment.leftToPhoto, comment.topToPhoto));
                                    }
                                }
                                if (atTagList != null) {
                                    // 根据newtag生成tagview
                                    for (AtTag tag : atTagList) {
                                        tmp = PhotoTagView.create(mContainer, mPhotoView, R.layout.photo_tag_layout);
                                        ((TextView) tmp.findViewById(R.id.tagText)).setText(tag.targetName);
                                        tmp.setCanMove(false);
                                        tmp.locateBy(new PhotoTagView.TagLocation(tag.centerLeftToPhoto,
                                                tag.centerTopToPhoto));
                                    }
                                }
                                // 把mcover删掉后增加，使它一直保持在最顶层，防止后加得tagview遮盖了它
                                mContainer.removeView(mCover);
                                mContainer.addView(mCover);
                            }
                        }, 300);

                    }

                });
    }

    /**
     * Example: heightPixels 1920 with a 60 px status bar gives screenHeight 1860 and
     * titlebarHeight equal to the title bar dimension plus 60. The same width and height are
     * pushed to RenrenPhotoImageView.
     */
    private void initScreenParams() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            statusBarHeight = Methods.getStatusBarHeight();
            screenHeight = dm.heightPixels - statusBarHeight;
            titlebarHeight = (int) (RenrenApplication.getContext().getResources()
                    .getDimension(R.dimen.titlebar_height) + statusBarHeight);
            RenrenPhotoImageView.setWHParams(screenWidth, screenHeight);
            Log.d(TAG, screenWidth + "," + screenHeight);
        } catch (Exception e) {
        }
    }

    private void setImageView() {
        // Yields an empty string when the position or URL list is missing; the loading layout
        // stays visible until a complete or failed callback hides it.
        String urlStr = getImageDownloadUrl();
        LoadOptions options = new LoadOptions();
        options.imageOnFail = -1;
        options.highQuality();
        options.setRequestWebp(true);
        mLoadingLy.setVisibility(View.VISIBLE);
        mPhotoView.loadImage(urlStr, options, new BaseImageLoadingListener() {

            @Override
            public boolean onNeedProgress() {
                return true;
            }

            @Override
            public void onLoadingStarted(String urlStr, RecyclingImageView imageView, LoadOptions options) {
                mProgressBar.setVisibility(View.VISIBLE);
                // The placeholder is applied at most once, and only if the application actually
                // held a bitmap.
                if (firstComeIn) {
                    if (animBitmap != null) {
                        mPhotoView.setImageDrawable((new BitmapDrawable(getResources(), animBitmap)));
                    }
                    firstComeIn = false;
                }
            }

            @Override
            public void onLoadingFailed(String urlStr, RecyclingImageView imageView, LoadOptions options,
                    FailReason failReason) {
                super.onLoadingFailed(urlStr, imageView, options, failReason);
                // Shows a toast translated from the reason and reveals the failure view;
                // imgLoadCompeleted stays false, so taps keep being ignored.
                loadFailImage(failReason);
                mLoadingLy.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String urlStr, RecyclingImageView imageView, LoadOptions options) {
            }

            @Override
            public void onLoadingProgress(int progress, int total) {
                super.onLoadingProgress(progress, total);
                mProgressBar.setProgress(progress);
                Methods.logInfo(TAG, "onLoadingProgress()  setProgress(" + progress + ")");
            }

            @Override
            public void onLoadingComplete(String urlStr, RecyclingImageView imageView, LoadOptions options, Drawable source,
                    boolean isLoadFromStrangePlace) {
                super.onLoadingComplete(urlStr, imageView, options, source, isLoadFromStrangePlace);
                if (imageView != null && source != null) {
                    imageView.setImageDrawable(source);
                    imageView.invalidate();
                }
                // Called even when the source is null; reSizeImageView then returns early, leaving
                // taps disabled.
                reSizeImageView(source);
                mLoadingLy.setVisibility(View.GONE);

            }

        });

    }

    private void loadFailImage(FailReason failReason) {
        Methods.showToast(FailReason.translateErrorMessage(this, failReason), false);
        mFailedView.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the photo view from the loaded bitmap. If both sides are under a third of the screen,
     * it is doubled (300x200 on a 1080x1860 screen becomes 600x400). Otherwise it takes the
     * portrait screen width and keeps the aspect ratio (2000x1500 at width 1080 becomes 1080x810).
     * The container gets the same size, a fresh cover is inflated over it, and a global layout
     * listener waits for a usable image rect before enabling taps and loading tags.
     */
    @SuppressWarnings("deprecation")
    private void reSizeImageView(Drawable source) {
        // Only BitmapDrawable sources provide a bitmap; any other drawable type ends sizing here.
        Bitmap imgLoadBitmap = source instanceof BitmapDrawable ? ((BitmapDrawable) source).getBitmap() : null;// 原始图片
        if (imgLoadBitmap == null) {
            Methods.logInfo(TAG, "bitmap 为空");
            return;
        }
        if (imgLoadBitmap.getHeight() < screenHeight / 3.f && imgLoadBitmap.getWidth() < screenWidth / 3.f) {
            lp = new FrameLayout.LayoutParams(imgLoadBitmap.getWidth() * 2, imgLoadBitmap.getHeight() * 2);
        } else {

            lp = new FrameLayout.LayoutParams(Variables.screenWidthForPortrait, Variables.screenWidthForPortrait
                    * imgLoadBitmap.getHeight() / imgLoadBitmap.getWidth());
        }
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mPhotoView.setLayoutParams(lp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lp.width, lp.height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.setLayoutParams(params);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mCover = inflater.inflate(R.layout.comment_old_tag_cover, null);
        guideTv = (TextView) mCover.findViewById(R.id.add_tag_guide);
        mCover.setLayoutParams(lp);
        // For images taller than the area below the title bar, the guide text is given that
        // visible height and recentred within it, rather than being centred on the full image.
        if (imgLoadBitmap.getHeight() > screenHeight - titlebarHeight) {
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(lp.width, (int) (screenHeight
                    - titlebarHeight));
            guideTv.setGravity(Gravity.CENTER_HORIZONTAL);
            params2.topMargin = (int) ((screenHeight - titlebarHeight - guideTv.getHeight()) / 2.0f);
            guideTv.setLayoutParams(params2);
        }
        mPhotoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Methods.logInfo(TAG, "onGlobalLayout");
                RectF rectF = PhotoTagView.getImageRect(mPhotoView);
                // Layout passes can run before the drawable has bounds; waiting for a non-zero
                // right and bottom keeps tags from being placed against an empty rect.
                if (rectF == null || rectF.right == 0 || rectF.bottom == 0) {
                    return;
                }
                // The listener is removed before loadTagList, so existing tags are fetched and
                // drawn only once.
                mPhotoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imgLoadCompeleted = true;
                loadTagList();
            }
        });
    }

    /**
     * One tag created in this session. locateX and locateY record the tap, but postTextComment
     * sends the tag view's own location instead.
     */
    private class FakeCommentTag {
        public String content;
        public float locateX;
        public float locateY;
        public PhotoTagView tagView;
    }

    private void showEditLayout() {
        mPublisherView.outerInvokeShowInput();
    }

    /**
     * Called from the publisher's onSend, so the tag lands at the most recent tap point.
     */
    private void locateTag(String content) {
        // 创建标签
        PhotoTagView tagView = PhotoTagView.create(mContainer, mPhotoView, R.layout.photo_comment_tag_layout);
        ((TextView) tagView.findViewById(R.id.tagText)).setText(content);
        // 新建的标签ViewGroup内的正中心放置到要定位的点
        tagView.locateTo(mCurX, mCurY);
        // 移除之前的定位标记
        if (locationView != null) {
            locationView.setVisibility(View.GONE);
        }
        final FakeCommentTag tag = new FakeCommentTag();
        tag.content = content;
        tag.locateX = mCurX;
        tag.locateY = mCurY;
        // Tapping a placed session tag asks to delete it; confirming removes both the view and its
        // list entry.
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveDialog(tag);
            }
        });
        tag.tagView = tagView;
        commentTagList.add(tag);
    }

    private void showRemoveDialog(final FakeCommentTag tag) {
        // Rebuilt on every call because the listener captures the specific tag; any earlier
        // instance is dismissed first.
        if (mAffirmDialog != null) {
            mAffirmDialog.dismiss();
        }
        mAffirmDialog = new RenrenConceptDialog.Builder(this)
                .setMessage("确认删除？")
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContainer.removeView(tag.tagView);
                        commentTagList.remove(tag);
                    }
                })
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .create();
        mAffirmDialog.show();

    }

    private void showNextStepDialog() {
        // Shown when the tick is pressed with no session tags; its only button just closes it.
        if (nextStepDialog != null) {
            nextStepDialog.dismiss();
        }
        nextStepDialog = new RenrenConceptDialog.Builder(this)
                .setMessage("请输入评论并发布")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create();
        nextStepDialog.show();
    }

    // 定位提示图标
    public void locatePoint() {
        // Margins are the tap point minus the photo view's offset and the container padding. For
        // example, mCurX 500, photo left 0 and padding 20 give leftMargin 480. The marker is
        // created once and then toggled: a shown marker opens the input, a hidden one closes it,
        // and the position is updated in every case.
        FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lpp.gravity = Gravity.TOP | Gravity.LEFT;
        lpp.leftMargin = (int) mCurX - mPhotoView.getLeft() - mContainer.getPaddingLeft();
        lpp.topMargin = (int) mCurY - mPhotoView.getTop() - mContainer.getPaddingTop();

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        if (locationView == null) {
            locationView = new ImageView(this);
            locationView.setImageResource(R.drawable.comment_other_tag_location);
            // Measured with unspecified specs so checkBounds can read its width and height before
            // it has been laid out; later calls reuse that measurement.
            locationView.measure(w, h);
            checkBounds(lpp);
            mContainer.addView(locationView, lpp);
            showEditLayout();
        } else if (locationView != null) {
            if (locationView.getVisibility() == View.GONE) {
                locationView.setVisibility(View.VISIBLE);
                showEditLayout();
            } else {
                locationView.setVisibility(View.GONE);
                mPublisherView.outerInvokeCloseInput();
            }
            checkBounds(lpp);
            locationView.setLayoutParams(lpp);
        }
    }

    /**
     * Clamps the marker margins so the whole marker stays inside the drawn image rect. Example:
     * image right 1080, marker width 60 and padding 0 give a maximum leftMargin of 1020, so 1050
     * becomes 1020. A null rect leaves the margins unchanged.
     */
    private void checkBounds(FrameLayout.LayoutParams lp) {
        RectF rectF = PhotoTagView.getImageRect(mPhotoView);
        if (rectF == null) {
            return;
        }
        float l, t, r, b;
        l = rectF.left - mContainer.getPaddingLeft();
        r = rectF.right - locationView.getMeasuredWidth() - mContainer.getPaddingLeft();
        t = rectF.top - mContainer.getPaddingTop();
        b = rectF.bottom - locationView.getMeasuredHeight() - mContainer.getPaddingTop();

        if (lp.leftMargin < l) {
            lp.leftMargin = (int) l;
        } else if (lp.leftMargin > r) {
            lp.leftMargin = (int) r;
        }
        if (lp.topMargin < t) {
            lp.topMargin = (int) t;
        } else if (lp.topMargin > b) {
            lp.topMargin = (int) b;
        }
    }

    private void showMenuDialog() {
        // The dialog is created once; its single item is the five-tag notice, and clicking it does
        // nothing.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        if (menuDialog == null) {
            menuDialog = new RenrenConceptDialog.Builder(CommentTagActivity.this).create();
        }
        final String[] arrs = {"最多标记5个标签,点击标签可删除"};
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };
        menuDialog.setItems(arrs, itemClickListener);
        menuDialog.show();
    }

    /**
     * Posts and finishes at once without waiting for the response; with no session tags it only
     * shows the prompt dialog.
     */
    private void nextStep() {
        if (commentTagList != null && commentTagList.size() > 0) {
            postTextComment(commentTagList);
            CommentTagActivity.this.finish();
        } else {
            showNextStepDialog();
        }
    }

    /**
     * A null intent leaves mDataHolder null and mPosition 0; a missing position extra gives -1,
     * which getImageDownloadUrl treats as no image.
     */
    public void getArgs(Intent intent) {
        if (intent == null)
            return;
        mDataHolder = intent.getParcelableExtra("dataHolder");
        mPosition = intent.getIntExtra("position", -1);
    }

    /**
     * Returns an empty string when the position is unset or beyond the URL list. The width and
     * height fall back to 0 when their lists are null or shorter than the position.
     */
    private String getImageDownloadUrl() {
        if (mPosition == -1 || mDataHolder == null)
            return "";
        if (mDataHolder.mImageLargeUrls == null || mDataHolder.mImageLargeUrls == null)
            return "";
        if (mPosition >= mDataHolder.mImageLargeUrls.size()) {
            return "";
        }
        return RenrenPhotoUtil.getImageDownloadUrLWithScale(mDataHolder.mImageLargeUrls.get(mPosition),
                mDataHolder.mLargeWidths != null && mPosition < mDataHolder.mLargeWidths.size() ? mDataHolder.mLargeWidths
                        .get(mPosition) : 0,
                mDataHolder.mLargeHeights != null && mPosition < mDataHolder.mLargeHeights.size() ? mDataHolder.mLargeHeights
                        .get(mPosition) : 0);
    }

    /**
     * Builds one JSON object per session tag with center_left_to_photo, center_top_to_photo and
     * comment, all taken from the tag view's current location. It also builds a parallel
     * CommentTag list with the current user's id and head URL for PhotoTagUpdater. The response is
     * handled on the UI thread.
     */
    protected void postTextComment(final ArrayList<FakeCommentTag> comments) {
        JsonArray comments_arr = new JsonArray();
        final long pid = mDataHolder.mPids.get(mPosition);
        JsonObject js_object = null;
        final ArrayList<CommentTag> oldTags = new ArrayList<CommentTag>();
        for (FakeCommentTag fakeCommentTag : comments) {
            js_object = new JsonObject();
            PhotoTagView view = fakeCommentTag.tagView;
            js_object.put("center_left_to_photo", view.getLocation().horizontal);
            js_object.put("center_top_to_photo", view.getLocation().vertical);
            js_object.put("comment", fakeCommentTag.content);
            comments_arr.add(js_object);
            CommentTag commentTag = new CommentTag();
            commentTag.userId = Variables.user_id;
            commentTag.ownerId = mDataHolder.mUid;
            commentTag.headUrl = Variables.head_url;
            commentTag.content = fakeCommentTag.content;
            commentTag.leftToPhoto = fakeCommentTag.tagView.getLocation().horizontal;
            commentTag.topToPhoto = fakeCommentTag.tagView.getLocation().vertical;
            oldTags.add(commentTag);

        }
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest request, final JsonValue result) {
                CommentTagActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result instanceof JsonObject) {
                            JsonObject obj = (JsonObject) result;
                            final int errorCode = (int) obj.getNum("error_code");
                            // These two error codes show the generic network-exception toast and
                            // skip all other handling.
                            if (errorCode == -99 || errorCode == -97) {
                                Methods.showToast(getResources().getString(R.string.network_exception), false);
                                return;
                            }
                            String errorMsg = obj.getString("error_msg");
                            // A non-empty error_msg from the server is shown as is and takes
                            // precedence over the noError check.
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Methods.showToast(errorMsg, false);
                            } else if (Methods.noError(request, obj)) {
                                // Only a result of 1 counts as success; any other value shows the
                                // comment-failed toast.
                                if ((int) obj.getNum("result") == 1) {
                                    if (mDataHolder.mCommentsCount != null && mDataHolder.mCommentsCount.size() >= 0) {
                                        Intent intent = new Intent(ACTION_COMMENT_COUNT_CHANGED);
                                        intent.putExtra("position", mPosition);
                                        intent.putExtra("comment_count_to_add", comments.size());
                                        RenrenApplication.getContext().sendBroadcast(intent);

                                    }
                                    // The helper's cached tag list for this photo is dropped
                                    // before the new tags are handed to PhotoTagUpdater and
                                    // ACTION_TAG_CHANGED is broadcast.
                                    GetTagListHelper.getTagListHelper().deleteTagListOfCache(mDataHolder.mUid,
                                            mDataHolder.mPids.get(mPosition));
                                    PhotoTagUpdater.getInstance().addTag(pid, oldTags.toArray(new CommentTag[0]));
                                    Intent intent = new Intent(ACTION_TAG_CHANGED);
                                    RenrenApplication.getContext().sendBroadcast(intent);
                                    Methods.showToast(getResources().getString(R.string.comment_success), true);

                                    mPublisherView.clearEditorText();
                                    mPublisherView.outerInvokeCloseInput();
                                    mPublisherView.hideSoftInput();
                                } else {
                                    Methods.showToast(getResources().getString(R.string.publisher_comment_failed), true);
                                }
                            }
                        }

                    }
                });

            }

        };
        ServiceProvider.addCommentTag(mDataHolder.mUid, pid, comments_arr.toJsonString(), response);
    }

    /**
     * Skipped for the user's own photo. Otherwise it asks the server and shows the blocking dialog
     * only when the first entry's are_friends is 0; an error response does nothing.
     */
    public void isFriends() {
        if (Variables.user_id == mDataHolder.mUid) {
            return;
        }
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject) response;
                // The friend check reads only the first entry of friend_info_list.
                if (Methods.noError(request, result)) {
                    JsonArray arr = result.getJsonArray("friend_info_list");
                    JsonObject obj = (JsonObject) arr.get(0);
                    long isFriend = obj.getNum("are_friends");
                    if (isFriend == 0) {
                        CommentTagActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog();
                            }
                        });
                    }
                }
            }
        };
        ServiceProvider.isFriend(response, Variables.user_id, mDataHolder.mUid);
    }

    /**
     * Every way out of this dialog, whether either button or a cancel, calls quit, and an outside
     * touch does not cancel it; the instance is built once and reused.
     */
    private void showDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (alertDialog == null) {
            alertDialog = new RenrenConceptDialog.Builder(this).setMessage("仅好友可添加评论标签")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quit();
                        }
                    }).setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quit();
                        }
                    }).setCanceledOnTouchOutside(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            quit();
                        }
                    }).create();
        }
        alertDialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Methods.logInfo(TAG, "onKeyDown()  mRootLayout.isSoftInoputOpen() = " + mRootLayout.isSoftInoputOpen());
        // Back with unsent tags shows the quit prompt only when the keyboard is closed; with it
        // open, the default handling runs, and without tags back always falls through.
        if (keyCode == KeyEvent.KEYCODE_BACK && commentTagList != null && commentTagList.size() > 0) {
            if (!mRootLayout.isSoftInoputOpen()) {
                showQuitDialog();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the container's children, which include the photo view, cover, marker and every
        // tag view added during the session.
        if (mContainer != null) {
            mContainer.removeAllViews();
        }

    }
}
