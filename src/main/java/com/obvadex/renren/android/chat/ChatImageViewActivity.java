/*
 * Full-screen image viewer that first shows a small preview and then the large image. Each image
 * has a menu to scan a barcode, forward the chat message, or save the image to the gallery.
 * Callers start it through the static show overloads, which pack URLs and mode flags into the
 * intent extras; for chat images they also put the message models in static fields, which
 * onDestroy clears. With more than one image bundle in the extras it builds a pager whose adapter
 * inflates one photo page per position; otherwise it binds the single-photo layout and loads the
 * preview, then the local file, then the network copy. The last loaded bitmap, the selected page
 * index and a save flag are shared by the loading callbacks and the menu actions.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.barcode.DecodeLocalImageThread;
import com.obvadex.renren.android.barcode.ScanResultParser;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.giftanim.ApngDownloadInfo;
import com.obvadex.renren.android.live.giftanim.ApngDownloadManager;
import com.obvadex.renren.android.live.giftanim.OnApngDownloadListener;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.photo.PhotoViewAttacher;
import com.obvadex.renren.android.photo.RenrenPhotoBasePagerAdapter;
import com.obvadex.renren.android.photo.RenrenPhotoBaseView;
import com.obvadex.renren.android.photo.RenrenPhotoView;
import com.obvadex.renren.android.photo.RenrenPhotoViewPager;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.google.zxing.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 大图查看Activity，先加载小图，再加载原图。
 */
@ViewMapping(R.layout.v5_8_1_chat_photo_layout)
public class ChatImageViewActivity extends BaseActivity implements ITitleBar {

    /**
     * Spinner of the single-image layout; in pager mode each page has its own spinner, which the
     * page callbacks hide instead.
     */
    @ViewMapping(R.id.chat_photo_loading_progressbar)
    ProgressBar loadingProgressBar;

    /**
     * 用于显示大图
     */
    @ViewMapping(R.id.chat_photo_imageview)
    RenrenPhotoView mChatPhotoView;

    /**
     * Low-resolution preview shown under the large image; the load callbacks hide it once the
     * large image has arrived.
     */
    @ViewMapping(R.id.chat_photo_small_imageview)
    AutoAttachRecyclingImageView preloadImageView;

    /**
     * URLs of the single image, copied from the extras; localUrl is a file path tried before
     * largeUrl, and smallUrl only feeds the preview.
     */
    private String smallUrl, largeUrl, localUrl;
    /**
     * Bitmap of the large single image, set only when the loader returned a BitmapDrawable; save
     * and barcode scan read it and show an error toast while it is null, for example before
     * loading ends or for a GIF.
     */
    private Bitmap bitmap2save;

    /**
     * 标记是否来自其它页面
     */
    private boolean isFromOther = false;
    /**
     * Recommended-news mode: long press opens a save-only menu, the back and more title views are
     * hidden, the counter turns white, and a tap on a pager page also closes the viewer.
     */
    private boolean isRecommdNews = false;

    /**
     * Forces the more button visible and routes it to the save-only menu.
     */
    private boolean isFromEventDeatail = false;
    /**
     * When true the title bar stays gone instead of appearing after a delay.
     */
    private boolean hideTitle = false;
    /**
     * Set by a successful photo_save; from then on the no-argument downloadPhoto only shows a
     * toast, so that path saves the image at most once per viewing.
     */
    private boolean saveFlag = false;
    private boolean isTitleShowFlag = true;

    @ViewMapping(R.id.titlebar)
    TitleBar titleBar;

    private String decorationUrl;
    private boolean isPage = false;

    /**
     * ITitleBar callback that gives the title bar its photo-viewer background.
     */
    @Override
    public void postTitleBar(ViewGroup titleBar) {
        titleBar.setBackgroundResource(R.drawable.v5_9_6_photo_new_progress);
    }

    @Override
    public void preTitleBar(ViewGroup titleBar) {
    }

    /**
     * Static so the show overloads can hand message models over without putting them into the
     * intent; they refer to the most recently opened viewer and onDestroy sets both back to null.
     */
    private static ChatMessageModel messagemodel;
    private static ArrayList<ChatMessageModel> messageModelList;
    private boolean isFromProfile = false;
    /**
     * Bundles with small_url, large_url and local_url keys, one per image; more than one entry
     * switches onCreate to pager mode.
     */
    private ArrayList<Bundle> imageUrls = null;
    /**
     * Starting page from the location extra; only read in pager mode.
     */
    private int imageLocation;
    private RenrenPhotoViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    //页面滑动后的页码数
    private int messageIndex;
    /**
     * Group-info mode: long press opens no menu and the more button is hidden.
     */
    private boolean isFromGroupInfo;
    private final String TAG = "ChatImageViewActivity";

    /**
     * Extras are read before any layout is chosen, because the choice depends on how many image
     * bundles arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Methods.logInfo(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        getExtras(getIntent().getExtras());
        // Two or more bundles select the pager layout, and the method returns so the single-image
        // binding, click mapping and preview load below are skipped. Example: 3 bundles with
        // location 2 open on the third page and set totalImageSize to 3.
        if (imageUrls != null && imageUrls.size() > 1) {
            setContentView(R.layout.v5_8_1_chat_photo_viewpager);
            mViewPager = (RenrenPhotoViewPager) findViewById(R.id.view_pager);
            imageLocation = getIntent().getExtras().getInt("location");
            messageIndex = imageLocation;
            totalImageSize = imageUrls.size();
            mAdapter = new ViewPagerAdapter(this);
            mViewPager.setAdapter(mAdapter);
            // The pager is given the page count and start index so it can track paging itself.
            mViewPager.setpagerCount(totalImageSize);
            mViewPager.setCurrentItem(imageLocation);
            mViewPager.setCurrentIndex(imageLocation);

            // Keeps messageIndex in step with the visible page, because save, forward and the
            // failure-toast filter read messageIndex rather than asking the pager.
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    messageIndex = position;
                    mViewPager.setCurrentIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            mViewPager.setOnPageChangeListener(mPageChangeListener);
            return;
        }
        // Single-image path: the annotated layout is inflated through ViewMapUtil so the
        // @ViewMapping fields are bound before the preview load and initView use them.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = ViewMapUtil.viewMapping(this, inflater, null);
        setContentView(layout);
        ClickMapping.map(layout, this);

        // The spinner stays up until a large-image callback or a save hides it.
        showProgressbar();

        // initView is called from both the success and the failure callback, so the large-image
        // load starts once the preview attempt has settled, whether or not the preview loaded.
        preloadImageView.loadImage(smallUrl, null, new BaseImageLoadingListener() {

            @Override
            public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable d, boolean isMemoryCache) {

                initView();
                super.onLoadingComplete(url, view, options, d, isMemoryCache);
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {

                initView();
                super.onLoadingFailed(url, view, options, why);
            }

        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Closing uses the picture-show animation from AnimationManager; opening keeps the base
     * behaviour.
     */
    @Override
    public void overridePendingTransition(boolean enter) {
        if (!enter)
            AnimationManager.overridePendingTransition(this, enter, AnimationManager.ActivityAnimationType.PICTURE_SHOW);
        else
            super.overridePendingTransition(enter);
    }

    /**
     * Opens a chat image: the message history's data0, data1 and data2 become small, large and
     * local URLs, and the models are stored statically for forwarding. The statics are assigned
     * here, before the activity is started.
     */
    public static void show(Activity from, ChatMessageModel messagemodel, ArrayList<Bundle> imageUrls, int location, ArrayList<ChatMessageModel> imageMessageModelList) {
        Bundle params = new Bundle();
        ChatImageViewActivity.messagemodel = messagemodel;
        ChatImageViewActivity.messageModelList = imageMessageModelList;
        MessageHistory mh = messagemodel.getMessageHistory();
        params.putString("small_url", mh.data0);
        params.putString("large_url", mh.data1);
        params.putString("local_url", mh.data2);
        params.putBoolean("isFromOthers", false);
        params.putParcelableArrayList("image_url_list", imageUrls);
        params.putInt("location", location);
        Intent intent = new Intent(from, ChatImageViewActivity.class);
        intent.putExtras(params);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.center_scale_in, R.anim.still_when_up);
    }

    /**
     * Feed variant: the feed item's large image URL serves as both preview and large image, and
     * its chatMessageModel becomes the model to forward.
     */
    public static void show(Activity from, FeedDataModel feeddatamodel, ArrayList<Bundle> imageUrls, int location, ArrayList<ChatMessageModel> imageMessageModelList) {
        Bundle params = new Bundle();
        ChatImageViewActivity.messagemodel = feeddatamodel.chatMessageModel;
        ChatImageViewActivity.messageModelList = imageMessageModelList;
        params.putString("small_url", feeddatamodel.getLargeImageUrl());
        params.putString("large_url", feeddatamodel.getLargeImageUrl());
        params.putString("local_url", feeddatamodel.getLargeImageLocalUrl());
        params.putBoolean("isFromOthers", false);
        params.putParcelableArrayList("image_url_list", imageUrls);
        params.putInt("location", location);
        Intent intent = new Intent(from, ChatImageViewActivity.class);
        intent.putExtras(params);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.center_scale_in, R.anim.still_when_up);
    }


    /**
     * Group-info variant: with exactly one bundle its URLs are also copied to the top-level keys,
     * because that case takes the single-image path in onCreate, which reads only those keys.
     */
    public static void show(Activity from, ArrayList<Bundle> imageUrls, int location) {
        Bundle params = new Bundle();
        params.putParcelableArrayList("image_url_list", imageUrls);
        if (imageUrls != null && imageUrls.size() == 1) {
            params.putString("small_url", imageUrls.get(0).getString("small_url"));
            params.putString("large_url", imageUrls.get(0).getString("large_url"));
            params.putString("local_url", imageUrls.get(0).getString("local_url"));
        }
        params.putInt("location", location);
        params.putBoolean("isFromGroupInfo", true);
        Intent intent = new Intent(from, ChatImageViewActivity.class);
        intent.putExtras(params);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.center_scale_in, R.anim.still_when_up);
    }

    /**
     * Recommended-news variant; like the group-info one it flattens a single bundle to top-level
     * keys, and it also sets the event-detail flag.
     */
    public static void show(Activity from, ArrayList<Bundle> imageUrls, int location, boolean isRecommdNews) {
        Bundle params = new Bundle();
        params.putParcelableArrayList("image_url_list", imageUrls);
        params.putBoolean("isRecommdNews", true);
        if (imageUrls != null && imageUrls.size() == 1) {
            params.putString("small_url", imageUrls.get(0).getString("small_url"));
            params.putString("large_url", imageUrls.get(0).getString("large_url"));
            params.putString("local_url", imageUrls.get(0).getString("local_url"));
        }
        params.putInt("location", location);
        params.putBoolean("isFromEventDeatail", true);
        Intent intent = new Intent(from, ChatImageViewActivity.class);
        intent.putExtras(params);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.center_scale_in, R.anim.still_when_up);
    }

    /**
     * Opens an image that is not a chat message and has no local path; long press then offers only
     * the save dialog.
     */
    public static void show(Activity from, String smallUrl, String largeUrl, boolean hideTitle) {
        Bundle params = new Bundle();
        params.putString("small_url", smallUrl);
        params.putString("large_url", largeUrl);
        params.putBoolean("isFromOthers", true);
        params.putBoolean("hideTitle", hideTitle);
        Intent intent = new Intent(from, ChatImageViewActivity.class);
        intent.putExtras(params);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.center_scale_in, R.anim.still_when_up);
    }

    /**
     * Like the plain non-chat overload, plus decorationUrl, isPage and isFromProfile extras.
     */
    public static void show(String decorationUrl, boolean isPage, boolean fromProfile, Activity from, String smallUrl, String largeUrl, boolean hideTitle) {
        Bundle params = new Bundle();
        params.putString("decorationUrl", decorationUrl);
        params.putString("small_url", smallUrl);
        params.putString("large_url", largeUrl);
        params.putBoolean("isFromProfile", fromProfile);
        params.putBoolean("isPage", isPage);
        params.putBoolean("isFromOthers", true);
        params.putBoolean("hideTitle", hideTitle);
        Intent intent = new Intent(from, ChatImageViewActivity.class);
        intent.putExtras(params);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.center_scale_in, R.anim.still_when_up);
    }

    /**
     * Non-chat variant that can also set the event-detail flag, making the more button open the
     * save-only menu.
     */
    public static void show(Activity from, String smallUrl, String largeUrl, boolean hideTitle, boolean isFromEventDeatail) {
        Bundle params = new Bundle();
        params.putString("small_url", smallUrl);
        params.putString("large_url", largeUrl);
        params.putBoolean("isFromEventDeatail", isFromEventDeatail);
        params.putBoolean("isFromOthers", true);
        params.putBoolean("hideTitle", hideTitle);
        Intent intent = new Intent(from, ChatImageViewActivity.class);
        intent.putExtras(params);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.center_scale_in, R.anim.still_when_up);
    }

    /**
     * Copies every extra into fields; absent booleans read as false and absent strings as null.
     */
    private void getExtras(Bundle params) {
        this.smallUrl = params.getString("small_url");
        this.largeUrl = params.getString("large_url");
        this.localUrl = params.getString("local_url");
        this.isFromOther = params.getBoolean("isFromOthers");
        this.isRecommdNews = params.getBoolean("isRecommdNews");
        this.hideTitle = params.getBoolean("hideTitle");
        this.imageUrls = params.getParcelableArrayList("image_url_list");
        this.isFromGroupInfo = params.getBoolean("isFromGroupInfo", false);
        this.isFromEventDeatail = params.getBoolean("isFromEventDeatail", false);
        this.isFromProfile = params.getBoolean("isFromProfile", false);
        this.isPage = params.getBoolean("isPage", false);
        this.decorationUrl = params.getString("decorationUrl");
    }

    /**
     * Saves the image of the current pager page, chosen by messageIndex rather than the argument.
     * A detached RenrenPhotoView only drives the image loader; the local file is tried first and
     * the network large image on failure.
     */
    private void downloadPhoto(int location) {
        showProgressbar();
        String localUrl = imageUrls.get(messageIndex).getString("local_url");
        final String largeUrl = imageUrls.get(messageIndex).getString("large_url");
        final RenrenPhotoView mPhotoView = new RenrenPhotoView(this);

        if (!TextUtils.isEmpty(localUrl)) {
            localUrl = RecyclingUtils.Scheme.FILE.wrap(localUrl);
            mPhotoView.loadImage(localUrl, null, new BaseImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isMemoryCache) {
                    super.onLoadingComplete(imageUri, view, options, drawable, isMemoryCache);
                    // photo_save can only write bitmaps; any other drawable type from the local
                    // file is not saved.
                    if (drawable instanceof BitmapDrawable) {
                        photo_save(((BitmapDrawable) drawable).getBitmap());
                    }
                }

                @Override
                public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {
                    super.onLoadingFailed(url, view, options, why);

                    // A local file that fails to load, for example one deleted since it was
                    // recorded, falls back to the network copy.
                    mPhotoView.loadImage(largeUrl, null, new BaseImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isMemoryCache) {
                            super.onLoadingComplete(imageUri, view, options, drawable, isMemoryCache);
                            if (drawable instanceof BitmapDrawable) {
                                photo_save(((BitmapDrawable) drawable).getBitmap());
                            }
                        }

                        @Override
                        public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {
                            super.onLoadingFailed(url, view, options, why);
                            Methods.showToast(FailReason.translateErrorMessage(RenrenApplication.getContext(), why), false);
                        }
                    });
                }
            });
        } else {
            // Network-only path: bitmaps are re-encoded as JPEG by photo_save, while GIFs are
            // downloaded unchanged through the APNG download manager into a .gif file.
            mPhotoView.loadImage(largeUrl, null, new BaseImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isMemoryCache) {
                    super.onLoadingComplete(imageUri, view, options, drawable, isMemoryCache);
                    if (drawable instanceof BitmapDrawable) {
                        photo_save(((BitmapDrawable) drawable).getBitmap());
                    } else if (drawable instanceof GifDrawable) {
                        // Manager and info are created lazily and kept, so a single
                        // ApngDownloadInfo remembers the last GIF URL queued.
                        if (downloadManager == null) {
                            downloadManager = new ApngDownloadManager();
                        }

                        if (downloadInfo == null) {
                            downloadInfo = new ApngDownloadInfo();
                        }
                        // Skips the download when the same URL is already recorded. Example:
                        // saving the same GIF twice queues one download, while a different URL
                        // replaces the stored one. onFailed clears the URL so the user can retry.
                        if (TextUtils.isEmpty(downloadInfo.downloadUrl) || !downloadInfo.downloadUrl.equals(imageUri)) {
                            downloadInfo.downloadUrl = imageUri;
                            String sdFilePath = Methods.getRenrenImageSaveDir(null) + "/";
                            File sdDir = new File(sdFilePath);
                            if (!sdDir.exists()) {
                                sdDir.mkdirs();
                            }
                            // The file name is "renren_" plus the current time in milliseconds, so
                            // separate saves get distinct files unless made within the same
                            // millisecond.
                            File image = new File(sdDir, "renren_" + String.valueOf(System.currentTimeMillis()) + ".gif");
                            downloadManager.addDownloadTask(downloadInfo, image.getAbsolutePath(), new OnApngDownloadListener() {
                                @Override
                                public void onDownloaded(ApngDownloadInfo item) {

                                }

                                @Override
                                public void onSuccess(ApngDownloadInfo item, String path) {
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_6) + sdFilePath, true);
                                }

                                @Override
                                public void onFailed(ApngDownloadInfo item, String msg) {
                                    downloadInfo.downloadUrl = null;
                                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_7), false);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {
                    super.onLoadingFailed(url, view, options, why);
                    Methods.showToast(FailReason.translateErrorMessage(RenrenApplication.getContext(), why), false);
                }
            });
        }
        // The spinner is hidden after a fixed second, whether or not the load or save has
        // finished.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressbar();
            }
        }, 1000);
    }

    /**
     * Single-image save of bitmap2save; photo_save shows an error toast while it is still null.
     * After one successful save, later calls only show a toast.
     */
    private void downloadPhoto() {
        if (!saveFlag) {
            showProgressbar();
            photo_save(bitmap2save);
            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissProgressbar();
                }
            }, 1000);
        } else {
            Methods.showToast(R.string.groupchat_show_big_image_download_toast1, true);
        }
    }


    /**
     * Chooses the message for the visible page when the model list lines up with the pager, else
     * the single static model. Example: 4 images with a 4-entry list at messageIndex 2 forward the
     * third model; outside pager mode totalImageSize stays -1, so no list size matches.
     */
    private void forwardPhoto(int location) {
        final ChatMessageModel mMessageModel;
        if (messageModelList != null && messageModelList.size() == totalImageSize) {
            mMessageModel = messageModelList.get(messageIndex);
        } else {
            mMessageModel = messagemodel;
        }
        final MessageHistory mh = mMessageModel.getMessageHistory();
        // Forwarding goes through the chat adapter registered for the message's session id, parsed
        // as a long; with no adapter for that session nothing happens.
        if (Variables.sChatAdapter.containsKey(Long.parseLong(mh.sessionId))) {
            // One posted runnable first finishes the viewer and then asks the adapter to forward
            // the message.
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    ChatListAdapter adapter = Variables.sChatAdapter.get(Long.parseLong(mh.sessionId));
                    finish();
                    adapter.forwardMessage(mMessageModel);
                }
            });
        }
    }

    /**
     * Single-image forward; returns quietly when no chat model was handed over, as with images
     * opened from other pages.
     */
    private void forwardPhoto() {
        if (messagemodel == null) {
            return;
        }
        final MessageHistory mh = messagemodel.getMessageHistory();
        if (Variables.sChatAdapter.containsKey(Long.parseLong(mh.sessionId))) {
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    ChatListAdapter adapter = Variables.sChatAdapter.get(Long.parseLong(mh.sessionId));
                    finish();
                    adapter.forwardMessage(messagemodel);
                }
            });
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app's image save directory and registers
     * the file with the MediaStore images table so galleries list it, then sets saveFlag. Any
     * exception ends in the failure toast and leaves saveFlag unchanged.
     */
    private void photo_save(Bitmap mBitmap) {
        try {
            if (mBitmap == null) {
                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_5), false);
                return;
            }
            ContentValues values = new ContentValues();
            String sdFilePath = Methods.getRenrenImageSaveDir(null) + "/";
            File sdDir = new File(sdFilePath);
            if (!sdDir.exists()) {
                sdDir.mkdirs();
            }
            File image = new File(sdDir, "renren_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            // The finally block closes the stream even when compress throws.
            FileOutputStream outStream = new FileOutputStream(image);
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } finally {
                outStream.close();
            }
            values.put(MediaStore.Images.Media.DATA, image.getPath());
            values.put(MediaStore.Images.Media.DESCRIPTION, "Image from renren_android");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            saveFlag = true;
            // For a single chat image the saved path is written back into the message history's
            // data2 and persisted; the chat show overload passes data2 as local_url, so later
            // views load the file instead of the network copy.
            if (!isFromOther && imageUrls == null) {
                messagemodel.getMessageHistory().data2 = image.getAbsolutePath();
                messagemodel.getMessageHistory().save();
            }
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_6) + sdFilePath, true);
        } catch (Exception e) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_7), false);
            e.printStackTrace();
        }
    }

    /**
     * Sets up the single-image view once the preview attempt is done: title bar, large-image load
     * and touch handlers.
     */
    private void initView() {
        titleBar.setTitleBarListener(this);
        if (hideTitle) {
            titleBar.setVisibility(View.GONE);
        } else {
            // The title bar appears one second after setup rather than at once.
            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }, 1000);
        }
        // A local path takes priority, and setImageByLocalUrl falls back to largeUrl if it fails.
        // Without a local path the network load needs both URLs non-empty, otherwise no large
        // image is requested.
        if (!TextUtils.isEmpty(localUrl)) {
            Methods.logInfo(TAG, "set bitmap for local");
            setImageByLocalUrl(mChatPhotoView, localUrl, largeUrl);
        } else if (!TextUtils.isEmpty(largeUrl) && !TextUtils.isEmpty(smallUrl)) {
            Methods.logInfo(TAG, "set bitmap for net");
            setImageByUrl(mChatPhotoView, largeUrl);
        }
        mChatPhotoView.setIShowOrHideInfoListener(new RenrenPhotoView.IShowOrHideInfoListener() {

            @Override
            public void showInfo() {
                titleBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideInfo() {
                titleBar.setVisibility(View.GONE);
            }
        });

        // Long press: group-info images return false with no menu; recommended news opens the save
        // menu but also returns false; chat images get the full menu and other images the
        // save-only dialog.
        mChatPhotoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                if (isFromGroupInfo) {
                    return false;
                }

                if (isRecommdNews) {
                    onEventMore();
                    return false;
                }

                if (!isFromOther) {
                    onMore();
                } else {
                    showDialog();
                }
                return true;
            }
        });

        // A single tap closes the viewer.
        mChatPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish(false);
            }
        });

        // The flag from PhotoViewAttacher decides: true hides the title bar, false shows it.
        mChatPhotoView.setOnDoubleTapListener(new PhotoViewAttacher.OnDoubleTapListener() {
            @Override
            public void onDoubleTap(float x, float y, boolean type) {
                if (type) {
                    titleBar.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Per-page setup called by the pager adapter; it works on the views inside the page's root
     * instead of the activity fields and reads the URLs from the bundle at location.
     */
    private void initView(View view, final int location) {
        Methods.logInfo(TAG, "initView()");
        final String smallUrl = imageUrls.get(location).getString("small_url");
        final String largeUrl = imageUrls.get(location).getString("large_url");
        final String localUrl = imageUrls.get(location).getString("local_url");
        RenrenPhotoView photoView = (RenrenPhotoView) view.findViewById(R.id.chat_photo_imageview);
        final TitleBar mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        AutoAttachRecyclingImageView smallImageView = (AutoAttachRecyclingImageView) view.findViewById(R.id.chat_photo_small_imageview);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.chat_photo_loading_progressbar);
        mTitleBar.setTitleBarListener(this);
        if (hideTitle) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            // On pager pages the title appears after 300 ms.
            RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
        // Same order as the single view: the local file first with network fallback, else the
        // network copy when both URLs are present.
        if (!TextUtils.isEmpty(localUrl)) {
            setImagesByLocalUrl(photoView, smallImageView, progressBar, localUrl, largeUrl, location);
        } else if (!TextUtils.isEmpty(largeUrl) && !TextUtils.isEmpty(smallUrl)) {
            setImagesByUrl(photoView, smallImageView, progressBar, largeUrl, location);
        }
        photoView.setIShowOrHideInfoListener(new RenrenPhotoView.IShowOrHideInfoListener() {
            @Override
            public void showInfo() {
                mTitleBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideInfo() {
                mTitleBar.setVisibility(View.GONE);
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isFromGroupInfo) {
                    return false;
                }

                if (isRecommdNews) {
                    onEventMore();
                    return false;
                }

                // Non-chat images get no per-page menu: the press is consumed but nothing opens.
                if (!isFromOther) {
                    onMore(location);
                }
                return true;
            }
        });

        // A single tap toggles the page's title bar; in recommended-news mode it then also closes
        // the viewer.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mTitleBar.getVisibility() == View.VISIBLE) {
                    mTitleBar.setVisibility(View.GONE);
                } else if (View.GONE == mTitleBar.getVisibility()) {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
                if (isRecommdNews) {
                    finish(false);
                }
            }
        });

        photoView.setOnDoubleTapListener(new PhotoViewAttacher.OnDoubleTapListener() {
            @Override
            public void onDoubleTap(float x, float y, boolean type) {
                if (type) {
                    mTitleBar.setVisibility(View.GONE);
                } else {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Loads the large network image into a pager page; an empty URL returns at once, leaving
     * preview and spinner as they are. High-quality options with a failure placeholder are passed
     * except in recommended-news mode, which passes null.
     */
    public void setImagesByUrl(final RenrenPhotoView photoView, final AutoAttachRecyclingImageView preLoadImageView, final ProgressBar p, String largeUrl, final int location) {
        if (TextUtils.isEmpty(largeUrl)) {
            return;
        }
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.group_album_ic_image_defaul;
        loadOptions.highQuality();
        photoView.loadImage(largeUrl, isRecommdNews ? null : loadOptions, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isMemoryCache) {
                super.onLoadingComplete(imageUri, view, options, drawable, isMemoryCache);
                preLoadImageView.setVisibility(View.GONE);
                p.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {
                super.onLoadingFailed(url, view, options, why);
                p.setVisibility(View.GONE);
                // On failure the preview is replaced by an error icon, so the page never stays
                // blank.
                preLoadImageView.setImageResource(R.drawable.feed_icon_photo_wrong);
                // Pages next to the visible one load too, so only a failure on the page now shown
                // (messageIndex) raises a toast. Example: a failure on page 3 while page 2 is
                // visible only shows the error icon.
                if (messageIndex == location) {
                    //只提示当前页面图片加载失败
                    Methods.showToast(FailReason.translateErrorMessage(RenrenApplication.getContext(), why), false);
                }
            }
        });
    }


    /**
     * Network load for the single image; it draws into mChatPhotoView and passes null options. On
     * success it hides the spinner and preview and keeps the bitmap for save and scan; a
     * non-bitmap drawable leaves bitmap2save unchanged.
     */
    public void setImageByUrl(final RenrenPhotoView photoView, String largeUrl) {
        if (TextUtils.isEmpty(largeUrl)) {
            return;
        }
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.group_album_ic_image_defaul;
        loadOptions.highQuality();
        mChatPhotoView.loadImage(largeUrl, null, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable bitmap, boolean isMemoryCache) {
                super.onLoadingComplete(imageUri, view, options, bitmap, isMemoryCache);
                Methods.log(null, "wyf", "set bitmap for REAL DOWNLOAD");
                dismissProgressbar();
                preloadImageView.setVisibility(View.GONE);
                if (bitmap instanceof BitmapDrawable) {
                    bitmap2save = ((BitmapDrawable) bitmap).getBitmap();
                }
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {
                super.onLoadingFailed(url, view, options, why);
                Methods.showToast(FailReason.translateErrorMessage(RenrenApplication.getContext(), why), false);
                dismissProgressbar();
            }
        });
    }

    /**
     * Per-page local load; the path is wrapped in the loader's file scheme, and any failure hands
     * over to setImagesByUrl with largeUrl, so a missing file still ends up showing the network
     * copy.
     */
    public void setImagesByLocalUrl(final RenrenPhotoView photoView, final AutoAttachRecyclingImageView preLoadImageView, final ProgressBar p, String localUrl, final String largeUrl, final int location) {
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        localUrl = RecyclingUtils.Scheme.FILE.wrap(localUrl);
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.group_bg_album_image;
        loadOptions.highQuality();
        photoView.loadImage(localUrl, null, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isMemoryCache) {
                super.onLoadingComplete(imageUri, view, options, drawable, isMemoryCache);
                Methods.log(null, "wyf", "set bitmap for REAL DOWNLOAD");
                preLoadImageView.setVisibility(View.GONE);
                p.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {
                super.onLoadingFailed(url, view, options, why);
                setImagesByUrl(photoView, preLoadImageView, p, largeUrl, location);
            }
        });
    }

    /**
     * Local load for the single image, with the same fallback to setImageByUrl on failure; it
     * stops early when the path is empty or the photo view is not bound.
     */
    public void setImageByLocalUrl(final RenrenPhotoView photoView, String localUrl, final String largeUrl) {
        if (TextUtils.isEmpty(localUrl)) {
            return;
        }
        localUrl = RecyclingUtils.Scheme.FILE.wrap(localUrl);
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.group_bg_album_image;
        loadOptions.highQuality();
        if (mChatPhotoView == null) {
            return;
        }
        mChatPhotoView.loadImage(localUrl, null, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isMemoryCache) {
                super.onLoadingComplete(imageUri, view, options, drawable, isMemoryCache);
                Methods.log(null, "wyf", "set bitmap for REAL DOWNLOAD");
                dismissProgressbar();
                preloadImageView.setVisibility(View.GONE);
                if (drawable instanceof BitmapDrawable) {
                    bitmap2save = ((BitmapDrawable) drawable).getBitmap();
                }
            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {
                super.onLoadingFailed(url, view, options, why);
                setImageByUrl(mChatPhotoView, largeUrl);
            }
        });
    }

    private void showProgressbar() {
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void dismissProgressbar() {
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Page count, set only in pager mode and -1 otherwise. realLocation holds the last position
     * passed to instantiateItem; the title counter and the more button read it.
     */
    private int totalImageSize = -1;
    private int realLocation = 1;

    /**
     * Drops the bitmap reference, dismisses an open menu so its window does not outlive the
     * activity, and clears the static models so they are not kept after the viewer closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap2save != null) {
            bitmap2save = null;
        }
        if (optDialog != null && optDialog.isShowing()) {
            optDialog.dismiss();
        }

        messagemodel = null;
        messageModelList = null;
    }

    /**
     * The back button finishes the activity; it is hidden in recommended-news mode.
     */
    @Override
    public View getLeftView(Context mContext, ViewGroup viewGroup) {
        ImageView backView = TitleBarUtils.getLeftBackView(mContext);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (isRecommdNews) {
            backView.setVisibility(View.GONE);
        }
        return backView;
    }

    /**
     * In pager mode the counter is realLocation + 1 over totalImageSize, for example realLocation
     * 2 of 5 pages shows "3/5"; any other case shows "1/1".
     */
    @Override
    public View getMiddleView(Context mContext, ViewGroup viewGroup) {
        TextView textView = TitleBarUtils.getTitleView(mContext);

        if (imageUrls != null && imageUrls.size() > 1) {
            textView.setText(String.valueOf(realLocation + 1) + "/" + String.valueOf(totalImageSize));
        } else {
            textView.setText("1/1");
        }

        if (isRecommdNews) {
            textView.setTextColor(ContextCompat.getColor(this,R.color.white));
        }


        return textView;
    }

    View titleRight;

    /**
     * The more button opens the save-only menu in event-detail mode, else the full menu for the
     * pager or the single image. Event detail forces it visible, non-chat images and group info
     * hide it, and recommended news hides it last, so that rule wins over event detail.
     */
    @Override
    public View getRightView(Context mContext, ViewGroup viewGroup) {
        titleRight = TitleBarUtils.getRightImageView(mContext, R.drawable.common_btn_more);
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromEventDeatail) {
                    onEventMore();
                } else {
                    if (imageUrls != null && imageUrls.size() > 1) {
                        onMore(realLocation);
                    } else {
                        onMore();
                    }
                }
            }
        });
        if (isFromEventDeatail) {
            titleRight.setVisibility(View.VISIBLE);
        } else {
            if (isFromOther || isFromGroupInfo) {
                titleRight.setVisibility(View.GONE);
            }
        }

        if (isRecommdNews) {
            titleRight.setVisibility(View.GONE);
        }

        return titleRight;
    }

    /**
     * Last menu shown, kept so onDestroy can dismiss it.
     */
    RenrenConceptDialog optDialog = null;

    /**
     * Pager menu; item indexes follow the modes array. Item 0 decodes a barcode from the current
     * page on a new thread, with results delivered through mDecodeLocalReslutHandler; item 1
     * forwards and item 2 saves the current page.
     */
    public void onMore(final int location) {
        String[] modes = new String[]{getString(R.string.identify_barcode), getString(R.string.chat_image_page_menu_forward), getString(R.string.chat_image_page_menu_save)};
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.newsfeed_action_more));
        builder.setItems(modes, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                switch (which) {
                    case 0:
                        //扫一扫
                        new Thread() {
                            @Override
                            public void run() {
                                decodeImage(location);
                            }
                        }.start();
                        break;
                    case 1:
                        forwardPhoto(location);
                        break;
                    case 2:
                        downloadPhoto(location);
                        break;
                }
            }
        });
        optDialog = builder.create();
        optDialog.show();
    }

    /**
     * Save-only menu; recommended news saves the current pager page chosen by messageIndex, and
     * any other caller saves bitmap2save.
     */
    public void onEventMore() {
        String[] mode = new String[]{getString(R.string.chat_image_page_menu_save)};
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.newsfeed_action_more));
        builder.setItems(mode, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    if (isRecommdNews) {
                        downloadPhoto(position);
                    } else {
                        downloadPhoto();
                    }
                }
            }
        });

        optDialog = builder.create();
        optDialog.show();
    }

    /**
     * Single-image menu with the same three items, acting on the static model and bitmap2save.
     */
    public void onMore() {
        String[] modes = new String[]{getString(R.string.identify_barcode), getString(R.string.chat_image_page_menu_forward), getString(R.string.chat_image_page_menu_save)};
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.newsfeed_action_more));
        builder.setItems(modes, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                switch (which) {
                    case 0:
                        //扫一扫
                        new Thread() {
                            @Override
                            public void run() {
                                decodeImage();
                            }
                        }.start();
                        break;
                    case 1:
                        forwardPhoto();
                        break;
                    case 2:
                        downloadPhoto();
                        break;
                }
            }
        });
        optDialog = builder.create();
        optDialog.show();
    }

    /**
     * Page adapter over a copy of imageUrls taken at construction; each page inflates the
     * single-image layout and is set up by initView(View, int).
     */
    public class ViewPagerAdapter extends RenrenPhotoBasePagerAdapter {
        private ArrayList<Bundle> dataList;
        private Context mContext;
        private View mCurrentView;

        public ViewPagerAdapter(Context mContext) {
            this.mContext = mContext;
            dataList = new ArrayList<Bundle>();
            setData(imageUrls);
        }

        public void setData(List<Bundle> list) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        /**
         * Records the position in realLocation, shows the preview and spinner, then starts the
         * preview load. The page is set up in onLoadingStarted, so the large-image load runs
         * alongside the preview rather than after it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            realLocation = position;
            final String smallImageUrl = imageUrls.get(position).getString("small_url");
            final View rootView = View.inflate(mContext, R.layout.v5_8_1_chat_photo_layout, null);
            AutoAttachRecyclingImageView preLoadImageView = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.chat_photo_small_imageview);
            //开始加载时显示小图
            preLoadImageView.setVisibility(View.VISIBLE);
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.chat_photo_loading_progressbar);
            progressBar.setVisibility(View.VISIBLE);

            preLoadImageView.loadImage(smallImageUrl, null, new BaseImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                    super.onLoadingStarted(imageUri, view, options);
                    //真正的控件初始化
                    initView(rootView, position);
                }

                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean isMemoryCache) {
                    super.onLoadingComplete(imageUri, view, options, drawable, isMemoryCache);

                }

                @Override
                public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason why) {
                    super.onLoadingFailed(url, view, options, why);

                }
            });

            // The page must be added to the container and returned, because isViewFromObject
            // matches pages by view identity.
            container.addView(rootView);
            return rootView;

        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        /**
         * Removes the page view; the pager inflates a fresh one if the position comes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        public View getPrimaryItem() {
            return this.mCurrentView;
        }

        /**
         * Reads the drawable of the primary page's first child; a bitmap comes back only when that
         * child is an ImageView holding a BitmapDrawable, otherwise null, which decodeImage
         * reports with a toast.
         */
        public Bitmap getCurrentBitmap() {
            if (mCurrentView != null && mCurrentView instanceof ViewGroup) {
                View child = ((ViewGroup) mCurrentView).getChildAt(0);
                if (child != null && child instanceof ImageView) {
                    Drawable currentImageDrawable = ((ImageView) child).getDrawable();
                    if (currentImageDrawable != null && currentImageDrawable instanceof BitmapDrawable) {
                        return ((BitmapDrawable) currentImageDrawable).getBitmap();
                    }
                }
            }
            return null;
        }

        @Override
        public RenrenPhotoBaseView getCurrentPhotoView() {
            return null;
        }

        /**
         * Tracks the page being shown, which getCurrentBitmap reads.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            this.mCurrentView = (View) object;
        }
    }

    /**
     * Receives barcode results posted by DecodeLocalImageThread. The handler belongs to the thread
     * that creates the activity, so handleMessage runs there, not on the decoding thread. A result
     * goes to ScanResultParser and a failure to a toast on the root activity.
     */
    private Handler mDecodeLocalReslutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.return_scan_result:
                    Log.d("wyyscan", "mDecodeLocalReslutHandler return_scan_result");
                    ScanResultParser.handleResult(null, (Result) msg.obj);
                    break;
                case R.id.decode_failed:
                    Log.d("wyyscan", "mDecodeLocalReslutHandler decode_failed");
                    Methods.showToast(VarComponent.getRootActivity(), R.string.result_failed_why, false);
                    break;
            }
        }
    };

    /**
     * Runs on the thread started by onMore(int) and decodes the current page's bitmap; it returns
     * whether the decode produced a result.
     */
    private boolean decodeImage(int location) {
        Result rawResult = null;
        if (mAdapter == null || mAdapter.getCurrentBitmap() == null) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_5), false);
        } else {
            rawResult = DecodeLocalImageThread.decode(mAdapter.getCurrentBitmap(), mDecodeLocalReslutHandler);
        }
        return rawResult != null;
    }

    /**
     * Single-image form that decodes bitmap2save, called from the thread started by onMore().
     */
    private boolean decodeImage() {
        Result rawResult = null;
        if (bitmap2save == null) {
            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.PhotoNew_java_5), false);
        } else {
            rawResult = DecodeLocalImageThread.decode(bitmap2save, mDecodeLocalReslutHandler);
        }
        return rawResult != null;
    }

    /**
     * Created on the first GIF save in downloadPhoto(int) and reused afterwards.
     */
    private ApngDownloadManager downloadManager;
    private ApngDownloadInfo downloadInfo;

    /**
     * Save-only menu for non-chat images; its one item saves bitmap2save through the no-argument
     * downloadPhoto.
     */
    public void showDialog() {

        String[] menuItems = new String[]{"保存到手机"};
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.newsfeed_action_more));
        builder.setItems(menuItems, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    downloadPhoto();
                }
            }
        });
        optDialog = builder.create();
        optDialog.show();
    }
}
