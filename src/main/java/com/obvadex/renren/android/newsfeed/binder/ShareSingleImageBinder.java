/*
 * Binds a shared single-photo newsfeed item on top of NewsfeedShareBinder. bindGrayImageRegion
 * works out the single image url, its gif flag and its long or wide shape, then hands them to
 * setImage. setImage sizes the view from the screen width and the photo's aspect ratio and loads
 * the image with a matching corner icon. Clicking the image opens the photo viewer unless the
 * event is flagged mIsXiang. An optional voice clip is shown below the image, and getShareTitle
 * supplies default text when the item has no title.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.photo.NewsFeedPhotoActivity;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.AudioComponentView;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;
import com.sina.weibo.sdk.utils.UIUtils;

public class ShareSingleImageBinder extends NewsfeedShareBinder {



    private AudioComponentView voiceView;

    private TextView audioPlayTime;

    public ShareSingleImageBinder(int layoutwitch, BaseFragment fragmentactivity){
        super(layoutwitch,fragmentactivity);
    }

    @Override
    protected void initCustomViews(View rootView) {
        // The base views, including shareGrayImage used below, are found first; setTextSize(12)
        // with no unit means 12 sp.
        super.initCustomViews(rootView);
        voiceView = (AudioComponentView) rootView.findViewById(R.id.voice_pic_status_controller_below);
        audioPlayTime = (TextView) rootView.findViewById(R.id.audioPlayTime);
        audioPlayTime.setTextSize(12);
    }

    @Override
    public void bindGrayImageRegion(NewsfeedEvent event) {

        final NewsfeedItem item=event.getItem();
        String mSingleImage = NewsfeedImageHelper.getSingleUrl(item);
        //是不是gif图标
        int gifIcon = imageHelper.getFirstNum(item.getGif());
        NewsfeedImageHelper.PhotoType singlePhotoType = NewsfeedImageHelper.getSinglePhotoType(event.getItem()
                .getSingleImageWidth(), event.getItem().getSingleImageHeight());
        // The icon type and click handling come from the event parameter, while the photo width
        // and height are the first entries of the width and height lists of this.event's item.
        setImage(shareGrayImage,mSingleImage,  imageHelper.getFirstNum(this.event.getItem().getImageWidths()),
                imageHelper.getFirstNum(this.event.getItem().getImageHeights()), gifIcon, singlePhotoType,getImageOnClickListener(event));
        setVoice(event.getItem().getVoiceUrl(), event.getItem().getAudioModel());
    }

    public void setImage(IconImageView recyclingImageView,String url, int photoWidth, int photoHeight, int gifIcon,
                                NewsfeedImageHelper.PhotoType photoType, View.OnClickListener onClickListener) {
        int size = RenrenApplication.getContext().getResources().getDimensionPixelSize(R.dimen.vc_0_0_1_newsfeed_share_gray_image_size);
        LoadOptions options = new LoadOptions();
        options.animationForAsync = true;
        options.setRequestWebp(true);
        options.imageOnFail = R.drawable.feed_icon_photo_wrong;
        options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
        options.setSize(size, size);
        // Icon precedence: a gif flag of 1 wins, then a long shape, then a wide one; otherwise
        // NO_ICON clears any icon left over from a recycled row.
        if (gifIcon == 1) {
            recyclingImageView.setIconType(IconImageView.IconType.GIF_ICON);
        } else if(photoType == NewsfeedImageHelper.PhotoType.SINGLE_LONG){
            recyclingImageView.setIconType(IconImageView.IconType.LONG_ICON);
        } else if(photoType == NewsfeedImageHelper.PhotoType.SINGLE_WIDE){
            recyclingImageView.setIconType(IconImageView.IconType.WIDE_ICON);
        }else{
            recyclingImageView.setIconType(IconImageView.IconType.NO_ICON);
        }
        url = imageHelper.getWhiteListUrl(NewsfeedImageHelper.PhotoType.MULTI, url);
        ViewGroup.LayoutParams lp = recyclingImageView.getLayoutParams();
        // The width is the portrait screen width less 30 dp, and the height keeps the photo's
        // aspect ratio, capped at 300 dp. Example at density 3: a 1080 px screen gives a width of
        // 990 px, and a 400×800 photo would need 1980 px, which is clamped to 900 px. A zero
        // photoWidth makes the ratio infinite, which the cast turns into Integer.MAX_VALUE before
        // the cap clamps it; 0/0 gives NaN, which casts to 0.
        lp.width = Variables.screenWidthForPortrait - UIUtils.dip2px(30, activity);
        lp.height = (int) (((float) photoHeight / (float) photoWidth) * lp.width);
        int MAX_HEIGHT = (UIUtils.dip2px(300, activity));
        if (lp.height > MAX_HEIGHT) {
            lp.height = MAX_HEIGHT;
        }
        recyclingImageView.setLayoutParams(lp);
        recyclingImageView.loadImage(url, options, null);
        recyclingImageView.setOnClickListener(onClickListener);
    }

    /**
     * 图片view的点击事件
     *
     * @return
     */
    private View.OnClickListener getImageOnClickListener(final NewsfeedEvent  newsfeedEvent) {
        // Returns null for mIsXiang events; setImage passes that on, which clears any click
        // handler left from a recycled row.
        if(newsfeedEvent.mIsXiang){
            return null;
        }
        final  NewsfeedItem item=newsfeedEvent.getItem();

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RenrenApplication) VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(v));
                NewsFeedPhotoActivity.show(VarComponent.getRootActivity(), item.getFromId(), item.getFromName(), item
                        .getSourceId(), item.getTitle(), item.getMediaIdOfAttachement()[0], 0, v,
                        item.getMediaIdOfAttachement(), newsfeedEvent.getRightUrls());
            }
        };
    }

    /**
     * 分享中加入语音 的逻辑
     *
     * @param vioceUrl    语音的路径
     * @param renrenAudio 语音对象
     */
    public void setVoice(String vioceUrl, final AudioModel renrenAudio) {

        // The voice view is shown, with the audio model and its status flag set, only when a voice
        // url exists; otherwise it is set to GONE.
        if (!TextUtils.isEmpty(vioceUrl)) {
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setAudioData(renrenAudio);
            voiceView.setAudioStatusFlag(true);

        } else {
            voiceView.setVisibility(View.GONE);
        }
    }

    @Override
    public CharSequence getShareTitle(NewsfeedEvent event){
        // An empty spannable title falls back to the default upload-photo string resource.
        CharSequence spannableTitle=event.getItem().getSpannableTitle();
        spannableTitle=TextUtils.isEmpty(spannableTitle)?RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_upload_photo_default_text):spannableTitle;
        return spannableTitle;
    }
}
