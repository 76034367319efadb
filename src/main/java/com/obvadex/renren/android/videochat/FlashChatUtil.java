/*
 * Static helpers for the flash chat feature: they build title-bar image views, turn a server
 * record list into Session objects, open a chat after saving its session locally, fetch remote
 * config that tunes recording limits, and load images or GIFs into recycling image views. Sessions
 * from parseSessionData are the kind of data startFlashChat and getFirstUnreadFlashChat work on.
 * The config request writes static fields of FlashChatRecordFragment, so its effect is shared by
 * every later recording. loadImage relies on the view tag to match a finished load with the latest
 * request.
 */
package com.obvadex.renren.android.videochat;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Contact;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionDB;
import com.obvadex.renren.android.view.SelectorImageView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 闪聊帮助类
 */
public class FlashChatUtil {

    /**
     * Same as getTitleMidImage except that the view built is a SelectorImageView; both wrap their
     * content in width and height.
     */
    public static ImageView getTitleImage(BaseActivity context, int resId) {
        SelectorImageView btnCamera = new SelectorImageView(context);
        btnCamera.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btnCamera.setImageResource(resId);
        return btnCamera;
    }

    public static ImageView getTitleMidImage(BaseActivity context, int resId) {
        ImageView btnCamera = new ImageView(context);
        btnCamera.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btnCamera.setImageResource(resId);
        return btnCamera;
    }

    /**
     * Returns an empty list when "flashChatRecordList" is absent or empty; otherwise each record
     * may yield one Session, so the result can be shorter than the input.
     */
    public static List<Session> parseSessionData(JsonObject result) {
        JsonArray records = result.getJsonArray("flashChatRecordList");
        List<Session> sessions = new ArrayList<>();
        if (records == null || records.size() == 0) {
            return sessions;
        }
        for (int i = 0; i < records.size(); i++) {
            Session session = new Session();
            // Each element is cast to JsonObject, so an element of another kind throws
            // ClassCastException and stops the whole parse.
            JsonObject template = (JsonObject) records.get(i);
            int type = (int) template.getNum("imType");
            session.source = MessageSource.SINGLE;
            // Only imType 2 marks a group; any other value, including a missing one, stays SINGLE.
            if (type == 2)
                session.source = MessageSource.GROUP;
            session.chatType = 112;
            // A record without updateTime is stamped with the current time, so it sorts as the
            // newest.
            session.lastMsgTime = template.getNum("updateTime", System.currentTimeMillis());
            session.flashUnreadCount = (int) template.getNum("unreadCount", 0);
            long sid = template.getNum("toId", 0);
            // Records with no toId (read as 0) or pointing at the current user are skipped. For
            // example, toId 0 or toId equal to Variables.user_id is dropped, while toId 42 gives
            // sid "42".
            if (sid != 0 && sid != Variables.user_id) {
                session.sid = Long.toString(sid);
                sessions.add(session);
            }
        }
        return sessions;
    }

    /**
     * The unread count is cleared before saving, so the stored session is already marked read when
     * the chat opens. The sid must be numeric text or Long.parseLong throws; sessions from
     * parseSessionData always meet this.
     */
    public static void startFlashChat(Activity context, Session session) {
        session.unreadCount = 0;
        FlashSessionDB.saveFlashSession(session);
        ChatContentFragment.showToTalk(context, Long.parseLong(session.sid), session.name, session.source, ChatAction.NORMAL_MESSAGE, false);
    }

    /**
     * Collects each contact's headUrl in list order, including null URLs; a null list gives an
     * empty one.
     */
    public static List<String> ConnectionUrlByContent(ArrayList<Contact> result) {
        List<String> ids = new ArrayList<String>();
        if (result != null) {
            for (Contact contact : result) {
                ids.add(contact.headUrl);
            }
        }
        return ids;
    }


    /**
     * 获取闪聊录制视频的最短时长和发送延迟
     *
     * @param isUseLocalCache
     */
    public static INetRequest getFlashChatVideoMinLength(boolean isUseLocalCache) {
        // The callback parses the "content" string as its own JSON. Only positive values replace
        // the current static limits: min_length 3 with send_delay 0 sets MIN_RECORD_TIME to 3 and
        // leaves SEND_TIME as it was. Any exception, such as missing content or bad JSON, is
        // printed and swallowed, keeping the existing values.
        return ServiceProvider.getClientConfig(isUseLocalCache, "flashchat_902",
                null, new INetResponseWrapper() {

                    @Override
                    public void onSuccess(INetRequest globalRequest, JsonObject json) {
                        try {
                            JsonObject source = (JsonObject) JsonParser.parse(json
                                    .getString("content"));
                            Log.d("flashchat", json.toJsonString() + " " + source);
                            int length = (int) source.getNum("min_length");
                            int sendDelay = (int) source.getNum("send_delay");
                            if (length > 0)
                                FlashChatRecordFragment.MIN_RECORD_TIME = length;
                            if (sendDelay > 0)
                                FlashChatRecordFragment.SEND_TIME = sendDelay;
                            Log.d("flashchat", "onSuccess: length=" + length);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载并播放gif
     */
    public static void loadGifAnim(final AutoAttachRecyclingImageView mGiftView, String imgUrl, final int defaultSrcId, final View progressView) {
        // A null view or empty URL returns at once, without touching the progress view.
        if (mGiftView == null || TextUtils.isEmpty(imgUrl)) {
            return;
        }
        Drawable drawable = mGiftView.getDrawable();
        // If the shown drawable came from this same URI, the call ends, so repeating it with one
        // URL leaves the view and progress untouched.
        if (drawable != null && drawable instanceof IRecyclingDrawable && imgUrl.equals(((IRecyclingDrawable) drawable).getUri())) {
            return;
        }
        LoadOptions options = new LoadOptions();
        options.setRequestWebp(false);
        options.isGif = true;
        // -1 means no fallback resource; then a failure only hides the progress view and leaves
        // the image as it was.
        if (defaultSrcId != -1) {
            options.imageOnFail = defaultSrcId;
        }
        mGiftView.loadImage(imgUrl, options,
                new BaseImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imgUrl, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                        super.onLoadingFailed(imgUrl, view, options, failReason);
                        // The fallback and hiding are posted to the application handler instead of
                        // being done inside the listener callback.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            public void run() {
                                if (defaultSrcId != -1) {
                                    mGiftView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                    mGiftView.setImageResource(defaultSrcId);
                                }
                                showView(progressView, View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onLoadingComplete(String imgUrl, final RecyclingImageView imageView, LoadOptions options, final Drawable loadedImage, boolean fromMemCache) {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            public void run() {
                                showView(progressView, View.GONE);
                                // A result that is not a GifDrawable is handled like a failure:
                                // the fallback resource is shown if there is one.
                                if (loadedImage instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) loadedImage;
                                    gifDrawable.setLoopCount(0);//循环次数，0代表无限循环  1代表不循环 2代表循环2次
                                    imageView.setImageDrawable(gifDrawable);
                                    // GIFs fill and crop the view, while fallbacks use
                                    // CENTER_INSIDE so the icon is not cropped.
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    if (defaultSrcId != -1) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        imageView.setImageResource(defaultSrcId);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadingStarted(String imgUrl, RecyclingImageView view, LoadOptions options) {
                        super.onLoadingStarted(imgUrl, view, options);
                        // Unlike the other callbacks, showing the progress view is done directly,
                        // not posted.
                        showView(progressView, View.VISIBLE);
                    }
                });
    }

    public static void loadImage(AutoAttachRecyclingImageView image, final String url) {
        // Resetting to white first means a reused view does not keep its previous picture while
        // the new one loads, or when the URL is empty.
        image.setImageResource(R.color.white);
        if (null == url || url.equals("")) {
            return;
        }
        // The tag records the URL most recently asked for on this view; onLoadingComplete compares
        // against it.
        image.setTag(url);
        image.loadImage(url, null, new BaseImageLoadingListener() {

            @Override
            public void onLoadingFailed(String imgUrl, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(imgUrl, view, options, failReason);
                view.setImageResource(R.color.white);
            }

            @Override
            public void onLoadingComplete(String imgUrl,
                                          RecyclingImageView imageView, LoadOptions options,
                                          Drawable loadedImage, boolean fromMemCache) {
                // Stale results are dropped: if the view was asked for A and then B, A's
                // completion sees tag B and does nothing.
                String tag = (String) imageView.getTag();
                if (tag != null && url.equals(tag) && null != imageView) {
                    Drawable drawable = imageView.getDrawable();
                    // Nothing to do when the loaded drawable is already the one shown.
                    if (loadedImage != drawable) {
                        // The fade runs only for loads that did not come from the memory cache and
                        // whose options ask for async animation; cache hits are swapped in at
                        // once.
                        if (options.animationForAsync && (!fromMemCache)) {
                            // With no current drawable, or a LayerDrawable, the fade starts from a
                            // transparent ColorDrawable instead of the old image.
                            boolean noImage = (drawable == null) || (drawable instanceof LayerDrawable);
                            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                                    noImage ? new ColorDrawable(0) : drawable,
                                    loadedImage,
                            });
                            imageView.setImageDrawable(td);
                            // The drawable is read back from the view and type-checked before the
                            // transition starts.
                            drawable = imageView.getDrawable();
                            if (drawable instanceof TransitionDrawable) {
                                TransitionDrawable t = (TransitionDrawable) drawable;
                                // Crossfade from the old layer to the loaded image over 150 ms.
                                t.startTransition(150);
                            }
                        } else {
                            imageView.setImageDrawable(loadedImage);
                        }
                    }
                }
            }

        });
    }

    /**
     * A null view is ignored, so callers may pass no progress view.
     */
    private static void showView(View view, int visibility) {
        if (null != view) {
            view.setVisibility(visibility);
        }
    }

    //获取第一个未读闪聊的index
    public static int getFirstUnreadFlashChat(List<Session> data) {
        // Normal and flash unread counts are added, so either alone marks a session. Counts of
        // 0+0, 1+0, 0+2 give index 1; an empty list gives -1.
        for (int i = 0; i < data.size(); i++) {
            Session s = data.get(i);
            if (s.unreadCount + s.flashUnreadCount > 0) {
                return i;
            }
        }
        return -1;
    }
}
