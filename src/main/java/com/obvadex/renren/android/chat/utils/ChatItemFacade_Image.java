/*
 * Shows an image chat message in one of two forms. When data6 is "1", it is a custom emotion
 * loaded into a CoolEmotionLayout from data1 to data3; otherwise it is a picture in a
 * ChatMaskImageView. The picture tries the local file in data2 first when there is one, and if
 * that fails, smartLoadImage picks the original URL in data1 or the small one in data0. Each load
 * sizes the view with transImageSize, fitting stored or decoded dimensions into a box bounded by
 * MIN_LENGTH and MAX_LENGTH. A tap opens a photo gallery, and the options field is shared by every
 * load.
 */
package com.obvadex.renren.android.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatImageViewActivity;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMaskImageView;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.CommonShareDialogType;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.ui.CoolEmotionLayout;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

public class ChatItemFacade_Image extends ChatItemFacade {
    private final static String TAG = "DiyGif";
    /**
     * Box bounds in pixels, fixed once when the class loads, using Variables.density at that
     * moment. Each is the dp size times 0.67 plus 0.5, so a later intValue rounds. At density 2,
     * MIN is 2*120*0.67+0.5 = 161.3 and MAX is 2*200*0.67+0.5 = 268.5.
     */
    private static final float MIN_LENGTH = Variables.density * 120.0F * 0.67F + 0.5F;
    private static final float MAX_LENGTH = Variables.density * 200.0F * 0.67F + 0.5F;
    /**
     * One LoadOptions per facade, shared by every load. setSize mutates it, so the size is set
     * right before each load. The memory-cache key in smartLoadImage uses the size set just
     * before it.
     */
    private LoadOptions options = new LoadOptions();
    /**
     * Set from the image layout on each bind. The colour lookup below and the emotion click
     * listener read it.
     */
    private Context context;

    /**
     * The stub and the failure image are the same default picture for every load.
     */
    public ChatItemFacade_Image() {
        options.imageOnFail = R.drawable.chat_defaultpic;
        options.stubImage = R.drawable.chat_defaultpic;
    }

    @Override
    protected void facadeByChild(View root, final ChatMessageModel message, final ChatListAdapter adapter) {
        View chatImgLayout = root.findViewById(R.id.chat_image_layout);
        context = chatImgLayout.getContext();
        ChatMaskImageView chatImg = (ChatMaskImageView)root.findViewById(R.id.chat_image);
        CoolEmotionLayout diyChatImg = (CoolEmotionLayout)root.findViewById(R.id.chat_gifview_diyemotion);
        final MessageHistory messageHistory = message.getMessageHistory();
        if (messageHistory.data6 != null && messageHistory.data6.equals("1")) {//自定义表情
            chatImgLayout.setVisibility(View.VISIBLE);
            diyChatImg.setVisibility(View.VISIBLE);
            chatImg.setVisibility(View.GONE);
            // The three data fields go to loadDiyEmotion as they are. The click listener only logs
            // and returns. A long press uses the same handler as normal images, which opens the
            // emotion menu for this case.
            diyChatImg.loadDiyEmotion(messageHistory.data1, messageHistory.data2, messageHistory.data3);
            diyChatImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick");
                    if (context == null) {
                        return;
                    }
                }
            });
            diyChatImg.setOnLongClickListener(new OnImageLongClickImpl(adapter, message));
        } else {
            if (diyChatImg != null) {
                diyChatImg.setVisibility(View.GONE);
            }
            // Undoes the emotion branch's view state: the emotion layout is hidden, the layout
            // background becomes transparent, and chatImg loses its background resource.
            chatImgLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            chatImgLayout.setVisibility(View.VISIBLE);
            chatImg.setVisibility(View.VISIBLE);
            chatImg.setBackgroundResource(0);
            final String small = messageHistory.data0;
            final String original = messageHistory.data1;
            final String local = messageHistory.data2;
            // num0 and num1 are passed as width and height. With a local path, the file is tried
            // first and setLocalImage falls back to smartLoadImage on failure. Without one,
            // smartLoadImage decides directly.
            if (!TextUtils.isEmpty(local)) {
                setLocalImage(chatImg, local, original, small, messageHistory.num0, messageHistory.num1, message.isRecvFromServer());
            } else {
                smartLoadImage(chatImg, original, small, messageHistory.num0, messageHistory.num1);
            }
            chatImgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<Bundle> bundles = new ArrayList<Bundle>();
                    ArrayList<ChatMessageModel> messagesList = new ArrayList<ChatMessageModel>();
                    // index stays -1 when no IMAGE message's history equals the tapped one.
                    int index = -1;
                    // Builds the gallery in chat order from photo-only app shares and IMAGE
                    // messages. messagesList takes the same messages as bundles, so positions in
                    // the two lists match; index counts bundles.
                    for (ChatMessageModel chatMessageModel : adapter.mChatMessages) {
                        MessageHistory m = chatMessageModel.getMessageHistory();
                        if (m.type == MessageType.APPMSG) {
                            // The app message type string is parsed as an int to find photo-only
                            // shares. Those use the share's low and high resolution URLs, with
                            // data2 as the local path.
                            if (CommonShareDialogType.getShareDialogType(Integer.parseInt(m.appMsg.type.getValue())) == CommonShareDialogType.ONLY_PHOTO) {
                                Bundle bundle = new Bundle();
                                bundle.putString("small_url", m.appMsg.resLowUrl.getValue());
                                bundle.putString("large_url", m.appMsg.resHighUrl.getValue());
                                bundle.putString("local_url", m.data2);
                                bundles.add(bundle);
                                messagesList.add(chatMessageModel);
                            }
                        }
                        if (m.type == MessageType.IMAGE) {
                            // index is taken before the add, so it is the position this message's
                            // bundle gets.
                            if (message.getMessageHistory().equals(m)) {
                                index = bundles.size();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("small_url", m.data0);
                            bundle.putString("large_url", m.data1);
                            bundle.putString("local_url", m.data2);
                            bundles.add(bundle);
                            messagesList.add(chatMessageModel);
                        }
                    }
                    ChatImageViewActivity.show(adapter.mActivity, message, bundles, index, messagesList);

                }
            });
            chatImgLayout.setOnLongClickListener(new OnImageLongClickImpl(adapter, message));
        }
    }

    /**
     * Loads a URL with options sized from the given width and height; null becomes an empty
     * string, which is also stored as the view's tag. When either dimension is 0, the start and
     * failure callbacks leave the layout alone, and the size comes only from setWH once a
     * BitmapDrawable arrives. Otherwise, start and failure set the box from the stored dimensions,
     * and completion replaces it with one from the decoded bitmap.
     */
    public void setImage(AutoAttachRecyclingImageView smallPhoto,
                         String mSmall, int width, int height) {

        if (TextUtils.isEmpty(mSmall)) {
            mSmall = "";
        }
        smallPhoto.setTag(mSmall);

        final int w = width;
        final int h = height;

        Pair<Float, Float> size = transImageSize(w, h);

        options.setSize(size.first.intValue(), size.second.intValue());

        smallPhoto.loadImage(mSmall, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                super.onLoadingStarted(imageUri, view, options);
                if (w == 0 || h == 0) {
                    return;
                }

                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                Pair<Float, Float> size = transImageSize(w, h);
                params.width = size.first.intValue();
                params.height = size.second.intValue();
                view.setLayoutParams(params);
            }


            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable d, boolean isFromMemoryCache) {
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    setWH(bd.getBitmap(), view);
                }
                super.onLoadingComplete(imageUri, view, options, d, isFromMemoryCache);

            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, options, failReason);
                if (w == 0 || h == 0) {
                    return;
                }

                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                Pair<Float, Float> size = transImageSize(w, h);
                params.width = size.first.intValue();
                params.height = size.second.intValue();
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * Sizes the view the same way as setImage, but loads the local path wrapped in the file scheme
     * and tags the view with the raw path. An empty path returns without loading. On failure it
     * neither calls super nor resizes; it hands the view to smartLoadImage with the original and
     * small URLs.
     */
    public void setLocalImage(AutoAttachRecyclingImageView smallPhoto,
                              final String local, final String original, final String small,
                              int width, final int height, boolean isSend) {
        if (TextUtils.isEmpty(local)) {
            return;
        }

        smallPhoto.setTag(local);

        String file = RecyclingUtils.Scheme.FILE.wrap(local);

        final int w = width;
        final int h = height;

        Pair<Float, Float> size = transImageSize(w, h);

        options.setSize(size.first.intValue(), size.second.intValue());
        smallPhoto.loadImage(file, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                super.onLoadingStarted(imageUri, view, options);
                if (w == 0 || h == 0) {
                    return;
                }

                view.setAdjustViewBounds(true);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                Pair<Float, Float> size = transImageSize(w, h);
                params.width = size.first.intValue();
                params.height = size.second.intValue();
                view.setLayoutParams(params);
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable d, boolean isFromMemoryCache) {
                if (d instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    setWH(bd.getBitmap(), view);
                }
                super.onLoadingComplete(imageUri, view, options, d, isFromMemoryCache);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                smartLoadImage(view, original, small, w, h);
            }
        });
    }

    /**
     * Picks which URL setImage gets, in this order: nothing if original is empty; original on
     * Wi-Fi; original if its memory-cache entry exists; original if the file is already
     * downloaded; otherwise small if non-empty, else nothing. options is sized before the cache
     * key is built from the URL and options. setImage sets the same size from the same width and
     * height, so the lookup matches the key a load would use.
     */
    private void smartLoadImage(RecyclingImageView view, String original, String small,
                                int width, int height) {
        if (TextUtils.isEmpty(original)) {
            return;
        }

        if (Methods.checkIsWifi(RenrenApplication.getContext())) {
            this.setImage((AutoAttachRecyclingImageView) view, original, width, height);
            return;
        }

        Pair<Float, Float> size = transImageSize(width, height);
        options.setSize(size.first.intValue(), size.second.intValue());
        if (RecyclingImageLoader.getMemoryCache(RecyclingUtils.getMemoryCacheKey(original, options)) != null) {
            this.setImage((AutoAttachRecyclingImageView) view, original, width, height);
            return;
        }

        if (RecyclingUtils.isFileDownloaded(original)) {
            this.setImage((AutoAttachRecyclingImageView) view, original, width, height);
            return;
        }

        if (!TextUtils.isEmpty(small)) {
            this.setImage((AutoAttachRecyclingImageView) view, small, width, height);
        }
    }

    /**
     * Resizes the view to the box for the decoded bitmap. A null bitmap gives null, and a null
     * view gives the bitmap's raw size without scaling. The layout params are cast to
     * FrameLayout.LayoutParams, so the view's parent must be a FrameLayout.
     */
    private Pair<Float, Float> setWH(Bitmap bm, ImageView view) {
        if (bm == null || view == null) {
            if (bm == null) {
                return null;
            }
            return Pair.create((float) bm.getWidth(), (float) bm.getHeight());
        }

        Pair<Float, Float> size = transImageSize(bm.getWidth(), bm.getHeight());

        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = size.first.intValue();
        params.height = size.second.intValue();
        view.setLayoutParams(params);
        return size;
    }


    /**
     * Fits width by height into the box. Ratios up to 5:3 put MAX on the longer side, so the
     * shorter side is at least 0.6 MAX. With MAX 268.5 (density 2): 400x300 gives fw 0.67 < fh
     * 0.90, so 268.5 x 201.4; 300x400 gives 201.4 x 268.5. A square reaches the else branch
     * because fw equals fh, giving 268.5 x 268.5. 1000x500 has ratio 2 and gets 268.5 x 161.3.
     */
    private Pair<Float, Float> transImageSize(int width, int height) {

        float fw = MAX_LENGTH / width, fh = MAX_LENGTH / height;

        float fImageW, fImageH;
        // very wide or very tall images get a fixed MAX x MIN box
        if ((float) width / height > 5.0 / 3) {
            fImageW = MAX_LENGTH;
            fImageH = MIN_LENGTH;
        } else if ((float) height / width > 5.0 / 3) {
            fImageW = MIN_LENGTH;
            fImageH = MAX_LENGTH;
        } else if (fw < fh) {
            fImageW = MAX_LENGTH;
            fImageH = MAX_LENGTH * height / width;
        } else {
            fImageW = MAX_LENGTH * width / height;
            fImageH = MAX_LENGTH;
        }
        return Pair.create(fImageW, fImageH);
    }

    /**
     * A long press opens the custom-emotion menu when data6 is "1" and the image menu otherwise.
     * Returning true consumes the event.
     */
    public class OnImageLongClickImpl implements View.OnLongClickListener {

        /**
         * Both fields are set once in the constructor, so the listener acts on the message it was
         * built with.
         */
        public ChatMessageModel mMessage;
        public ChatListAdapter mAdapter = null;

        public OnImageLongClickImpl(ChatListAdapter adapter, ChatMessageModel message) {
            this.mAdapter = adapter;
            this.mMessage = message;
        }

        @Override
        public boolean onLongClick(View v) {
            // The isEmpty check guards the equals call against a null data6.
            if (!TextUtils.isEmpty(mMessage.getMessageHistory().data6)
                    && mMessage.getMessageHistory().data6.equals("1")) {
                mAdapter.diyGifChoiceSelect(mMessage);
            } else {
                mAdapter.imageChoiceSelect(mMessage);
            }
            return true;
        }
    }
}
