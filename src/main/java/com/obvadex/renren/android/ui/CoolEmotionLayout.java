/*
 * A frame that shows a GIF emotion in its GifView child, or its ProgressBar child while the GIF is
 * still coming. The two children are found by ids given as layout attributes. load looks up a
 * built-in emotion by its trimmed code. loadDiyEmotion tries two image URLs first and then a
 * title-keyed download. Either way, content holds the key of the request now shown. The download
 * callback is posted to the UI thread and applied only when its tag equals content, so a late
 * result for an earlier request is ignored.
 */
package com.obvadex.renren.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.emotion.gifemotion.GifEmotionPool;
import com.obvadex.renren.android.utils.gif.Gif;
import com.obvadex.renren.utils.Md5;

public class CoolEmotionLayout extends FrameLayout implements GifView.EmotionDownListener {
    public CoolEmotionLayout(Context context, AttributeSet arrts) {
        super(context, arrts);
        initAttrs(context, arrts);
    }

    public CoolEmotionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    private int gifviewId;
    private int progressId;

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CoolEmotionLayout);
        // Index 0 and 1 follow the attribute order of the CoolEmotionLayout styleable. An id of 0
        // means the attribute was not given.
        gifviewId = typedArray.getResourceId(0, 0);
        progressId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
    }

    private ProgressBar progressBar;
    private GifView gifView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are used without null checks by load and loadDiyEmotion, so both ids must
        // be set and must name a GifView and a ProgressBar.
        if (gifviewId > 0)
            gifView = (GifView) findViewById(gifviewId);
        if (progressId > 0)
            progressBar = (ProgressBar) findViewById(progressId);
    }

    private static final String TAG = "CoolEmotionLayout";
    private String content;

    public void load(String content) {
        if (TextUtils.isEmpty(content)) {
            Log.e(TAG, "content is null");
            return;
        }
        // The trimmed code is the key that download callbacks are matched against.
        this.content = content.trim();
        gifView.clean();
        // The pool is given this layout as the listener. A null result leaves the progress bar up
        // until onEmotionDownListener delivers the GIF.
        Gif gifTmp = GifEmotionPool.getInstance().reloadEmotionByFlash(this.content, this);
        if (gifTmp != null) {
            gifView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            gifView.start(gifTmp);
        } else {
            gifView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void loadDiyEmotion(String title, String url_90, String url) {
        // Returns only when both title and url_90 are empty. A call with only url still goes on,
        // but without a title a URL miss ends at the return below.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(url_90)) {
            Log.e(TAG, "content is null");
            return;
        }
        // Clearing content first makes callbacks pending from an earlier load no longer match.
        this.content = null;
        Gif gifTmp = null;
        if (url_90 != null) {
            gifTmp = GifEmotionPool.getInstance().getDiyGif(RenrenApplication.getContext(), url_90);
        }
        // url_90 is tried first, and url is tried only if that found nothing.
        if (gifTmp == null && url != null) {
            gifTmp = GifEmotionPool.getInstance().getDiyGif(RenrenApplication.getContext(), url);
        }
        if (gifTmp == null) {
            // This return comes before gifView.clean, so the previous image stays on screen.
            if (TextUtils.isEmpty(title)) return;
            title = title.trim();
            // Diy downloads are matched against the MD5 of the trimmed title. When a URL hit skips
            // this branch, content stays null.
            this.content = Md5.toMD5(title);
            gifTmp = GifEmotionPool.getInstance().reloadDiyEmotion(title, this);
        }
        gifView.clean();
        if (gifTmp != null) {
            gifView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            gifView.start(gifTmp);
        } else {
            gifView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEmotionDownListener(final Gif gif, String url,
                                      final String tag) {
        // post runs the update on the UI thread, whichever thread delivered the callback.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(tag) && tag.equals(content)) {
                    if (gif != null) {
                        gifView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        gifView.start(gif);
                    } else {
                        gifView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        gifView.clean();
                        gifView.setImageResource(R.drawable.feed_icon_photo_wrong);
                    }
                }
            }
        });
    }
}
