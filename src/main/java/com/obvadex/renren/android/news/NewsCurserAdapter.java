/*
 * Turns each row of a notification cursor into a list item. getNewsItemFromCursor copies the row
 * into a NewsItem. setNewsListconvertView fills the cached ViewHolder views and picks a row click
 * action from the item's numeric type. Most of those actions open a detail fragment on mActivity
 * and post a what=2 message carrying a NotificationInfo to the handler given to the constructor. A
 * long press can post a delete message instead. The reward reply button runs a two-step chain:
 * onClickTalk assigns talkHandler before getRelation sends its request, because mRelationResponse
 * delivers its answer to whatever talkHandler holds at that moment.
 */
package com.obvadex.renren.android.news;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.cursoradapter.widget.CursorAdapter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogCommentFragment;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.GreetFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.comment.LiveVideoCommentFragment;
import com.obvadex.renren.android.comment.ShareLiveVideoCommentFragment;
import com.obvadex.renren.android.comment.ShortVideoCommentFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.shareContent.ShareBlogCommentFragment;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.shareContent.ShareNameCardCommentFragment;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.CoolEmotionLayout;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.StatusCommentFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoShareCommentFragment;
import com.obvadex.renren.android.video.play.ShortVideoPlayTerminalFragment;
import com.obvadex.renren.android.view.CommonHeadView;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Both CursorAdapter hooks, newView and bindView, go through createChildViews, so a fresh row and
 * a recycled row are filled by the same code.
 */
public class NewsCurserAdapter extends CursorAdapter {
    private final String TAG = "NewsCursorAdapter";
    /**
     * Host activity for every fragment show call, for runOnUiThread in the chat check, and the
     * context passed to RichTextParser when text is parsed.
     */
    private Activity mActivity;
    /**
     * Receives the what=2 open messages and the long-click delete messages; this adapter only
     * sends to it and never reads anything back from it.
     */
    private Handler mHandler;
    /**
     * Holds the holder most recently fetched or built by createChildViews; setNewsListconvertView
     * reads its own local copy from the view tag instead of this field.
     */
    private ViewHolder holder;
    /**
     * Replaced on every reply-button tap, so when several lookups are in flight, mRelationResponse
     * posts each answer to the handler made by the latest tap, which captured that tap's user.
     */
    private Handler talkHandler;

    /**
     * what value for the relation answer sent to talkHandler; the what=2 open messages go to
     * mHandler, so the two values never share a handler.
     */
    private static final int TALK_MESSAGE = 1;
    /**
     * Placeholder settings for avatars; the constructor points both the loading stub and the
     * failure image at the default head drawable.
     */
    private LoadOptions headOptions;
    //  这个值代表与对方的关系是没有关注对方的。 WATCHED ：代表已关注对方
    private RelationStatus mRelationStatus = RelationStatus.NO_WATCH;

    /**
     * The cursor and autoRequery flag go straight to CursorAdapter; handler and activity are kept
     * for the click actions set up during binding.
     */
    public NewsCurserAdapter(final Context context, Cursor c, final boolean autoRequery, Handler handler, Activity activity) {
        super(context, c, autoRequery);
        this.mHandler = handler;
        this.mActivity = activity;
        headOptions = new LoadOptions();
        headOptions.stubImage = R.drawable.newslist_default_head;
        headOptions.imageOnFail = R.drawable.newslist_default_head;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the adapter machinery attaches the returned view to the list
        // itself.
        final View view = inflater.inflate(R.layout.v5_0_1_news_all, null);
        // CursorAdapter.getView calls bindView right after newView, so a fresh row is filled
        // twice; on the second pass the tag is already set and the holder is reused.
        createChildViews(view, cursor);
        return view;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Recycled rows already carry a ViewHolder in their tag, so only the row contents and
        // listeners are refreshed here.
        createChildViews(view, cursor);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // Delegates to CursorAdapter, which returns the previous cursor without closing it, so the
        // caller stays responsible for closing that one.
        return super.swapCursor(newCursor);
    }

    /**
     * Runs findViewById once per row view, the first time it is seen without a tag; later binds
     * reuse the cached references and go straight to filling content.
     */
    private void createChildViews(final View view, final Cursor cursor) {
        holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.headImage = (CommonHeadView) view.findViewById(R.id.news_head);
            holder.star = (ImageView) view.findViewById(R.id.headRedStar);
            holder.headOfficial = (AutoAttachRecyclingImageView) view.findViewById(R.id.head_official);
            holder.name = (TextView) view.findViewById(R.id.news_name);
            holder.tittle = (TextView) view.findViewById(R.id.news_title);
            holder.layoutCoolEmotion = (CoolEmotionLayout) view.findViewById(R.id.news_layout_coolemotion);
            holder.time = (TextView) view.findViewById(R.id.news_time);
            holder.divider = (ImageView) view.findViewById(R.id.news_all_divider);
            holder.albumSigsawLy = (RelativeLayout) view.findViewById(R.id.news_album_sigsaw_ly);
            holder.albumSigsaw = (AutoAttachRecyclingImageView) view.findViewById(R.id.news_alumb_sigsaw);
            holder.videoCover = (ImageView) view.findViewById(R.id.news_video_cover);
            holder.watchTV = (SelectorTextView)view.findViewById(R.id.watch_tv);
            holder.rewardAmountLayout = (RelativeLayout) view.findViewById(R.id.reward_amount_layout);
            holder.rewardAmountText = (TextView) view.findViewById(R.id.reward_amount);
            holder.rewardWhisperText= (TextView) view.findViewById(R.id.reward_news_whisper);
            holder.rewardReplyButton = (TextView) view.findViewById(R.id.reward_reply_button);
        }
        // The tag must be set before setNewsListconvertView runs, because that method fetches the
        // holder from the tag rather than from the field.
        view.setTag(holder);
        setNewsListconvertView(view, cursor);
    }
    /**
     * Starts the reply-to-chat chain: it installs a handler that will react to the relation
     * answer, then asks the server for the relation. The handler must exist first, since the
     * response callback sends to it.
     */
    private void onClickTalk(final String userName, final long userID){

        // Created during a click, so it is bound to the main looper and handleMessage runs on the
        // UI thread.
        talkHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TALK_MESSAGE:
                        // A value of 1 comes from mRelationResponse when isFriend is 1, and the
                        // chat opens at once without a second request.
                        if (msg.getData().getInt("DOUBLE_WATCH") == 1) {
                            ChatContentFragment.show(mActivity, userID, userName, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);

                        } else if (msg.getData().getInt("DOUBLE_WATCH") == 0) {
                            //异步请求canTalk接口 true可以聊天   false  需要发招呼
                            ServiceProvider.canTalk(String.valueOf(userID), new INetResponse() {
                                @Override
                                public void response(INetRequest request, JsonValue o) {
                                    // A response that is not a JSON object is ignored, and no
                                    // screen opens for that tap.
                                    if (o instanceof JsonObject) {
                                        JsonObject jsonObject = (JsonObject) o;
                                        // When the check reports an error, nothing is shown and
                                        // neither chat nor greeting opens.
                                        if (Methods.noError(request, jsonObject, true)) {

                                            // Only a result of exactly 1 allows chat; for example
                                            // a result of 0 leads to the greeting page in the
                                            // runnable below.
                                            final boolean canTalk = jsonObject.getNum("result") == 1;
                                            // Posting to the UI thread keeps the fragment show
                                            // calls there, whichever thread delivers the network
                                            // response.
                                            mActivity.runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (canTalk) {
                                                        ChatContentFragment.show(mActivity, userID, userName, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                                                    } else {
                                                        //跳转到写招呼页面
                                                        GreetFragment.show(mActivity, userID);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }, false);
                        }
                        break;

                }
            }
        };
        //设置好关注的状态
        getRelation(userID);
    }
    /**
     * Requests the relation only for another user. When userId equals Variables.user_id, no
     * request is made, talkHandler gets no message, and the tap opens nothing.
     */
    private void getRelation(long userId) {
        if (userId != Variables.user_id) {
            ServiceProvider.getDetailPrivacy(false, userId, mRelationResponse);
        }
    }

    /**
     * A single shared callback for every relation request; it does not know which tap it answers
     * and relies on the current talkHandler.
     */
    private INetResponse mRelationResponse = new INetResponse() {

        @Override
        public void response(INetRequest request, JsonValue response) {
            if (response instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) response;
                // Logs the whole response under a fixed tag before any error handling.
                Methods.logInfo("HttpProviderWrapper", jsonObject.toJsonString());
                // On any error this returns without posting, so no chat opens. Only error_code -99
                // shows the network exception toast; other codes fail silently.
                if (!Methods.noError(request, jsonObject)) {
                    //弹一个错误的toast
                    int errorCode = (int) jsonObject.getNum("error_code");
                    if (errorCode == -99) {
                        Methods.showToast(RenrenApplication.getContext().getString(R.string.network_exception), false, true);
                    }
                    return;
                }

                Bundle bundle = new Bundle();
                // Any isFriend value other than 1 is treated as 0, which sends the handler down
                // the canTalk path.
                boolean isFriend = jsonObject.getNum("isFriend") == 1;

                if (isFriend) {
                    bundle.putInt("DOUBLE_WATCH", 1);
                } else {
                    bundle.putInt("DOUBLE_WATCH", 0);
                }
                Message message = new Message();
                message.what = TALK_MESSAGE;
                message.setData(bundle);
                // talkHandler is assigned in onClickTalk before getRelation issues the request
                // that leads here.
                NewsCurserAdapter.this.talkHandler.sendMessage(message);
            }
        }
    };

    /**
     * Binds one row in a fixed order. It resets listeners, reads the item, chooses the click
     * action and thumbnails by type, then fills the title, reward views and avatar badges. The
     * type switch runs before the text is filled, so thumbnail visibility is set before the title
     * width is computed.
     */
    private void setNewsListconvertView(final View view, final Cursor cursor) {

        // Clearing the listener stops a recycled view from keeping the previous row's action. The
        // no-action types and the default branch depend on this reset, because they set nothing
        // else.
        view.setClickable(true);
        view.setOnClickListener(null);
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Reads the current cursor row; every listener below captures this item, so a tap acts on
        // the row as it was at bind time.
        final NewsItem newsItem = getNewsItemFromCursor(cursor);
        Methods.logInfo("NewsCursorAdapter", "newsItem.likeCount = " + newsItem.likeCount);
        // Turns off the thumbnail, video cover, cool emotion layout and watch button, so each type
        // branch only switches on what it needs.
        hideAllThumb(holder);
        Log.d("NewsCursorAdapter", "NewsItem:  " + newsItem);
        // userName and userId can hold comma-separated lists, and the first entry is taken as the
        // single user. For example, "a,b" gives "a", and a value with no comma is used whole.
        String[] names = newsItem.userName.split(",");

        String[] ids = newsItem.userId.split(",");
        String singleName = "";
        long singleId = 0;
        if (names.length > 0) {
            singleName = names[0];
        }
        if (ids.length > 0) {
            singleId = Long.parseLong(ids[0]);
        }
        // Copied into finals so the anonymous listeners below can capture them.
        final int type = newsItem.type;

        final long owerId = newsItem.ownerId;
        final String title = newsItem.title;
        final long sourceId = newsItem.sourceId;
        final String owerName = newsItem.ownerName;
        final String rewardAmount = newsItem.rewardAmount;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // While clickLock is false, the long press is swallowed and no dialog appears.
                // Most click actions here set it to false, and this adapter never sets it back to
                // true.
                if (!NewsItem.clickLock) {
                    return true;
                }
                // The dialog has a single entry, so onItemClick ignores the position and always
                // requests deletion.
                final String[] items = new String[]{RenrenApplication.getContext().getResources().getString(R.string.news_del)};
                // 长按消息 删除
                final RenrenConceptDialog renrenConceptDialog = new RenrenConceptDialog.Builder(mActivity).setTitle("title")
                        .setItems(items, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                if (newsItem != null) {
                                    Message msg = new Message();
                                    // The what value R.id.on_long_click_delete lets mHandler tell
                                    // a delete request from the what=2 open messages, which carry
                                    // the same NotificationInfo payload.
                                    msg.obj = new NotificationInfo(newsItem);
                                    msg.what = R.id.on_long_click_delete;
                                    mHandler.sendMessage(msg);
                                }

                            }
                        }).setCanceledOnTouchOutside(true)
                        .create();
                renrenConceptDialog.show();
                // Returning true consumes the long press, so no short click fires after the dialog
                // opens.
                return true;
            }
        });
        // The button is only shown for reward types further down. A tap starts the relation lookup
        // in onClickTalk for the whole userId string.
        holder.rewardReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTalk(newsItem.userName,Long.parseLong(newsItem.userId));
            }
        });



        // The avatar opens the profile only when userId passes Methods.isNumric; otherwise both
        // the listener and clickability are cleared.
        if (Methods.isNumric(newsItem.userId)) {
            holder.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsItem.clickLock = false;
                    ProfileFragment2016.show(mActivity, newsItem.userName, Long.valueOf(newsItem.userId).longValue());
                }
            });
        } else {
            // Clearing both the listener and clickability stops a recycled avatar from opening the
            // previous row's profile.
            holder.headImage.setOnClickListener(null);
            holder.headImage.setClickable(false);
        }
        // The numeric type decides the row's tap action and which thumbnails show. Types that
        // share a case get the same screen, and unlisted types fall to default with no action.
        switch (type) {
            case 15:
            case 26:
                // Opens the owner's page using ownerId, ownerName and headUrl, then notifies
                // mHandler that this item was opened.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        UserFragment2.show(mActivity, newsItem.ownerId, newsItem.ownerName, newsItem.headUrl);

                        // A new what=2 message is built for each tap, and obj names the opened
                        // item so the receiver can act on that row.
                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            case 27:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        // Uses the final copies captured at bind time, so the tap opens the row as
                        // it was when bound.
                        BlogCommentFragment.show(mActivity, owerName, owerId, sourceId, title, BaseCommentFragment.From_newsList);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            case 16:
            case 142:
            case 173:
            case 175:
            case 196:
            case 541:
            case 300006:
            case 400701:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        StatusCommentFragment.show(mActivity, owerName, owerId, sourceId, BaseCommentFragment.From_newsList);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            case 1089:
                // Only this type shows the watch button, and both the button and the whole row
                // lead to goToProfile.
                holder.watchTV.setVisibility(View.VISIBLE);
                holder.watchTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToProfile(newsItem);
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToProfile(newsItem);
                    }
                });
                break;
            case 100005:
            case 100010:
            case 100015:
            case 100020:
            case 100504:
            case 300004:
            case 400010:
            case 400023: {
                // The first thumbnail goes under a video cover icon. This setup is the same in the
                // three video branches below, which differ only in the screen they open.
                setPhotoThumb(holder, newsItem, false);
                setVideoCover(holder);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        VideoShareCommentFragment.show(mActivity, owerName, owerId, sourceId, BaseCommentFragment.From_newsList);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                };
                view.setOnClickListener(listener);
                break;
            }
            //短视频主页面
            case 1050:
            case 1052:
            case 1111:
            case 1116:
            case 300066:
            {
                setPhotoThumb(holder, newsItem, false);
                setVideoCover(holder);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        // Opens the short-video player directly from the source and owner ids
                        // rather than a comment page.
                        ShortVideoPlayTerminalFragment.show(mActivity, newsItem.sourceId, newsItem.ownerId, 0);
                        Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            }
            case 300070: {
                setPhotoThumb(holder, newsItem, false);
                setVideoCover(holder);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToLiveVideo(newsItem);
                    }
                });
                break;
            }
            case 1107:
            case 100033:
            case 400158: {
                setPhotoThumb(holder, newsItem, false);
                setVideoCover(holder);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToSharedLiveVideo(newsItem);
                    }
                });
                break;
            }

            case 100003:
            case 100008:
            case 100013:
            case 100018:
            case 100502:
            case 400002:
            case 400022:
            case 400151: {
                // Shows the first thumbnail without a cover, and a tap opens the shared-photo
                // comment page.
                setPhotoThumb(holder, newsItem, false);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        SharePhotoCommentFragment.show(mActivity, owerName, owerId, sourceId, BaseCommentFragment.From_newsList, 0);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                };
                view.setOnClickListener(listener);
                break;
            }

            case 100004:
            case 100009:
            case 100014:
            case 100019:
            case 100505:
            case 400006:
            case 400021: {
                setPhotoThumb(holder, newsItem, false);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        ShareLinkCommentFragment.show(mActivity, owerName, owerId, sourceId, BaseCommentFragment.From_newsList);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                };
                view.setOnClickListener(listener);
                break;
            }

            // Types 1099, 1100, 1102, 1103 and 1108 first cancel the system notification whose id
            // is the row id cast to int. They also send the open message before showing the
            // fragment, which is the reverse of most other branches.
            case 1099:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) newsItem.id);
                        NewsItem.clickLock = false;

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                        PhotoCommentFragment.show(mActivity, owerName, owerId, sourceId, BaseCommentFragment.From_newsList);
                    }
                });
                break;
            case 1100:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) newsItem.id);
                        // Logs the owner before opening the blog-content page with the item's own
                        // title.
                        Methods.log(null, "NewsCurserAdapter", "owerId = " + owerId + ", owerName=" + owerName);
                        NewsItem.clickLock = false;

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                        BlogContentCommentFragment.show(mActivity, owerName, owerId, newsItem.sourceId, newsItem.title, BaseCommentFragment.From_newsList);
                    }
                });
                break;
            case 1102:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) newsItem.id);
                        NewsItem.clickLock = false;

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                        // Passes null where the 19 group passes the item's title.
                        AlbumCommentFragment.show(mActivity, owerName, owerId, sourceId, null, BaseCommentFragment.From_newsList);
                    }
                });
                break;
            case 1103:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) newsItem.id);
                        NewsItem.clickLock = false;

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                        ShortVideoCommentFragment.show(mActivity, sourceId, owerId, owerName, BaseCommentFragment.From_newsList);
                    }
                });
                break;
            case 1108:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NotificationManager) RenrenApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel((int) newsItem.id);
                        NewsItem.clickLock = false;

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                        LiveVideoCommentFragment.show(mActivity, newsItem.ownerId, newsItem.ownerName, newsItem.sourceId, 0);
                    }
                });
                break;
            case 100032:
                // Name-card shares show the first thumbnail and open their comment page using the
                // source id first in the argument order.
                setPhotoThumb(holder, newsItem, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        ShareNameCardCommentFragment.show(mActivity, sourceId, owerId, owerName);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            // 这些类型不设置点击事件
            case 166:
            case 217:
            case 501:
            case 502:
            case 537:
            case 100027:
            case 100028:
            case 100100:
            case 100101:
            case 100506:
            case 100507:
            case 400155:
            case 400156:
                // These types keep the null listener set at the top, so the row is still clickable
                // but a tap does nothing.
                break;
            case 100002:
            case 100007:
            case 100012:
            case 100017:
            case 100503:
            case 400008:
            case 400136: {
                // Album shares show the first thumbnail like the photo branches.
                setPhotoThumb(holder, newsItem, true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        ShareAlbumCommentFragment.show(mActivity, owerName, owerId, sourceId, title, BaseCommentFragment.From_newsList, 0);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            }

            case 100001:
            case 100006:
            case 100011:
            case 100016:
            case 100501:
            case 400001:
            case 400020:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        ShareBlogCommentFragment.show(mActivity, owerName, owerId, sourceId, BaseCommentFragment.From_newsList);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);

                    }
                });
                break;
            // Only releases clickLock and notifies mHandler; no screen is opened for these types.
            case 129:
            case 216:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                break;
            case 17:
            case 172:
            case 1054:
            case 1055:
            case 1096:
            case 1097:
            case 300003:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other opening branches, this one leaves clickLock unchanged,
                        // so long press still works after the tap.
                        BlogCommentFragment.show(mActivity, owerName, owerId, sourceId, title, BaseCommentFragment.From_newsList);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                // The statistics event is submitted during binding, not on tap. It fires on every
                // bind of a 1096 or 1097 row, including the double bind of a fresh view.
                if (type == 1096 || type == 1097) {
                    OpLog.For("Fb").lp("" + type).rp("" + newsItem.id).submit();

                }
                break;
            case 18:
            case 28:
            case 170:
            case 197:
            case 543:
            case 1058:
            case 1059:
            case 1094:
            case 1095:
            case 1109:
            case 300002:
                setPhotoThumb(holder, newsItem, false);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        PhotoCommentFragment.show(mActivity, owerName, owerId, sourceId, BaseCommentFragment.From_newsList);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                // Like the blog branch, types 1094 and 1095 log the event during binding, each
                // time the row is bound.
                if (type == 1094 || type == 1095) {
                    OpLog.For("Fb").lp("" + type).rp("" + newsItem.id).submit();

                }
                break;
            case 19:
            case 171:
            case 1056:
            case 1057:
            case 1092:
            case 1093:
            case 1110:
            case 300001:
                setPhotoThumb(holder, newsItem, true);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NewsItem.clickLock = false;
                        AlbumCommentFragment.show(mActivity, owerName, owerId, sourceId, title, BaseCommentFragment.From_newsList);

                        final Message msg = getMessage();
                        msg.obj = new NotificationInfo(newsItem);
                        mHandler.sendMessage(msg);
                    }
                });
                // Types 1092 and 1093 submit the same bind-time statistics event.
                if (type == 1092 || type == 1093) {
                    OpLog.For("Fb").lp("" + type).rp("" + newsItem.id).submit();

                }
                break;
            default:
                // Repeats the reset from the top of the method, so unknown types never inherit a
                // listener.
                view.setOnClickListener(null);
                break;
        }


        // The bold name line comes from NewsConstant, and the title starts from the suffix text.
        final String nameList = NewsConstant.getNameList(newsItem);
        String tittle = NewsConstant.getSuffix(newsItem);
        // A null suffix or the literal text "null" becomes empty. Otherwise one leading ':' or
        // space is dropped, and only when the text is longer than one character. For example, ":
        // hi" becomes " hi" and then "hi" after trim, while a lone ":" stays.
        if (tittle == null || tittle.trim().equals("null")) {
            tittle = "";
        } else if (tittle.length() > 1) {
            if (tittle.startsWith(":") || tittle.startsWith(" ")) {
                tittle = tittle.substring(1, tittle.length());
            }
        }

        if (!TextUtils.isEmpty(tittle))
            tittle = tittle.trim();

        // Type 1100 appends a full-width colon and the trimmed item title. For example, suffix
        // "abc" and title " T " give "abc：T", while an empty title appends nothing.
        if (newsItem.type == 1100) {
            if (!TextUtils.isEmpty(newsItem.title)) {
                tittle += "：" + newsItem.title.trim();
            }
        }

        String commentContent = NewsConstant.getCommentContent(newsItem);

        // A null comment becomes empty so the substring and parse calls below have a string to
        // work on.
        if (commentContent == null) {
            commentContent = "";
        }
        int replceTiemType = 0;
        // The returned index skips a leading part of the comment before the cool-emotion check. An
        // index of 0 tests the whole comment.
        replceTiemType = Methods.matchReplyContent(commentContent);
        boolean isCoolEmotion = Methods.parseCoolEmotionComment(commentContent.substring(replceTiemType));
        // A cool-emotion comment replaces the title view, and in that case the title text is not
        // set further down.
        if (isCoolEmotion) {
            holder.layoutCoolEmotion.setVisibility(View.VISIBLE);
            holder.layoutCoolEmotion.load(commentContent.substring(replceTiemType));
            holder.tittle.setVisibility(View.GONE);
        } else {
            holder.tittle.setVisibility(View.VISIBLE);
            holder.layoutCoolEmotion.setVisibility(View.GONE);
        }

        // Reward rows keep the title on one line; other rows allow two. The ellipsis budget in
        // setTitleContent is always computed for two lines.
        if (NewsConstant.isRewardType(newsItem.type)) {
            holder.tittle.setSingleLine(true);
        } else {
            holder.tittle.setSingleLine(false);
            holder.tittle.setMaxLines(2);
        }

        // Avatar URLs and star flags are comma lists like the names, and only their first entries
        // decide the avatar and the star icon.
        final String[] headLink = newsItem.headUrl.split(",");
        final String[] headStar = newsItem.starStatus.split(",");
        String headLink_1 = "";
        String headStar_1 = "";
        String starStatus_2 = "";
        if (headLink.length > 0) {
            headLink_1 = headLink[0];
        }
        if (headStar.length > 0) {
            headStar_1 = headStar[0];
        }
        if (headStar.length > 1) {
            starStatus_2 = headStar[1];
        }

        // Time and name both go through the rich-text parser, which also forces them visible.
        setTextViewContent(holder.time, DateFormat.getNowStr(newsItem.time));
        setTextViewContent(holder.name, nameList);
        if (!isCoolEmotion) {
            setTitleContent(holder.tittle, tittle, newsItem);
        }

        // Reward views are hidden for other types so a recycled reward row does not leak them.
        if (!NewsConstant.isRewardType(type)) {
            holder.rewardAmountLayout.setVisibility(View.GONE);
            holder.rewardAmountText.setVisibility(View.GONE);
            holder.rewardReplyButton.setVisibility(View.GONE);
            holder.rewardWhisperText.setVisibility(View.GONE);
        } else {
            holder.rewardAmountLayout.setVisibility(View.VISIBLE);
            holder.rewardAmountText.setVisibility(View.VISIBLE);
            holder.rewardReplyButton.setVisibility(View.VISIBLE);
            holder.rewardWhisperText.setVisibility(View.VISIBLE);
            // The amount is shown with a plus sign, so "5" becomes "+5"; an empty amount hides
            // just that text while the rest of the reward layout stays.
            if (!TextUtils.isEmpty(rewardAmount)) {
                setTextViewContent(holder.rewardAmountText, "+" + rewardAmount);
            } else {
                holder.rewardAmountText.setVisibility(View.GONE);
            }
            // The whisper line is a fixed prefix string followed by the comment, or by a hint
            // string when the comment is empty.
            if (!TextUtils.isEmpty(newsItem.newsSource.getCommentContent())) {
                setTextViewContent(holder.rewardWhisperText, RenrenApplication.getContext().getResources().getString(R.string.reward_msg_whisper) + newsItem.newsSource.getCommentContent());
            } else {
                setTextViewContent(holder.rewardWhisperText, RenrenApplication.getContext().getResources().getString(R.string.reward_msg_whisper) + RenrenApplication.getContext().getResources().getString(R.string.reward_msg_hint));
            }
        }

        holder.headImage.loadUrl(headLink_1);
        // An official badge takes priority and hides the star. The star shows only when the first
        // star entry is "1", so "0,1" shows none.
        if (newsItem.officialType == 1) {
            holder.headOfficial.setVisibility(View.VISIBLE);
            holder.headOfficial.loadImage(newsItem.officialLogo);
            holder.star.setVisibility(View.GONE);
        } else if (headStar_1.equals("1")) {
            holder.headOfficial.setVisibility(View.GONE);
            holder.star.setVisibility(View.VISIBLE);
            holder.star.setBackgroundResource(R.drawable.common_s_icon_32_32);
        } else {
            holder.headOfficial.setVisibility(View.GONE);
            holder.star.setVisibility(View.GONE);
        }




    }

    /**
     * Parses the whole userId string into a long for the profile page, then clears clickLock and
     * sends the what=2 notice. Type 1089 calls it from both the watch button and the row.
     */
    public void goToProfile(NewsItem newsItem) {
        NewsItem.clickLock = false;
        UserFragment2.show(mActivity,Long.valueOf(newsItem.userId).longValue(),newsItem.userName);

        final Message msg = getMessage();
        msg.obj = new NotificationInfo(newsItem);
        mHandler.sendMessage(msg);
    }

    /**
     * Opens the shared live-video comment page for the owner and source, then notifies mHandler;
     * used by types 1107, 100033 and 400158.
     */
    public void goToSharedLiveVideo(NewsItem newsItem) {
        NewsItem.clickLock = false;
        ShareLiveVideoCommentFragment.show(mActivity, newsItem.ownerId, newsItem.ownerName, newsItem.sourceId, 0);

        final Message msg = getMessage();
        msg.obj = new NotificationInfo(newsItem);
        mHandler.sendMessage(msg);
    }

    /**
     * Same steps as goToSharedLiveVideo, but opens the live-video comment page; used by type
     * 300070.
     */
    public void goToLiveVideo(NewsItem newsItem) {
        NewsItem.clickLock = false;
        LiveVideoCommentFragment.show(mActivity, newsItem.ownerId, newsItem.ownerName, newsItem.sourceId, 0);
        final Message msg = getMessage();
        msg.obj = new NotificationInfo(newsItem);
        mHandler.sendMessage(msg);
    }


    /**
     * Static, so other classes can turn a row into a NewsItem. Required columns go through
     * getColumnIndexOrThrow, and optional columns fall back to 0 or "" when getColumnIndex returns
     * -1. Any exception, such as a missing required column, is printed and turns into a null
     * result.
     */
    public static NewsItem getNewsItemFromCursor(Cursor cursor) {
        try {
            // 首先找到各个字段的索引
            final int col_id = cursor.getColumnIndexOrThrow("id");
            final int col_type = cursor.getColumnIndexOrThrow("type");
            final int col_userId = cursor.getColumnIndexOrThrow("user_id");
            final int col_userName = cursor.getColumnIndexOrThrow("user_name");
            final int col_headUrl = cursor.getColumnIndexOrThrow("head_url");
            final int col_head_star = cursor.getColumnIndexOrThrow("head_star");
            final int col_officialLogo = cursor.getColumnIndexOrThrow("official_logo");
            final int col_officialType = cursor.getColumnIndexOrThrow("official_type");
            final int col_time = cursor.getColumnIndexOrThrow("time");
            final int col_sourceId = cursor.getColumnIndexOrThrow("source_id");
            final int col_ownerId = cursor.getColumnIndexOrThrow("owner_id");
            final int col_ownerName = cursor.getColumnIndexOrThrow("owner_name");
            final int col_prefix = cursor.getColumnIndexOrThrow("prefix");
            final int col_title = cursor.getColumnIndexOrThrow("title");
            final int col_sufix = cursor.getColumnIndexOrThrow("sufix");
            final int col_brief = cursor.getColumnIndexOrThrow("brief");
            final int col_latest = cursor.getColumnIndexOrThrow("latest");
            final int col_userCount = cursor.getColumnIndexOrThrow("user_count");
            final int col_thumbUrl = cursor.getColumnIndexOrThrow("thumb_url");
            final int col_commentContent = cursor.getColumnIndexOrThrow("comment_content");
            final int col_sourceType = cursor.getColumnIndexOrThrow("source_type");
            final int col_sourceContent = cursor.getColumnIndexOrThrow("source_content");
            final int col_toId = cursor.getColumnIndexOrThrow("to_id");
            final int col_toName = cursor.getColumnIndexOrThrow("to_name");
            final int col_groupId = cursor.getColumnIndexOrThrow("group_id");
            final int col_albumId = cursor.getColumnIndexOrThrow("album_id");
            final int col_floor = cursor.getColumnIndexOrThrow("floor");
            // Each of these columns may be absent, and the matching value keeps its default below
            // instead of failing the whole row.
            final int col_share_id = cursor.getColumnIndex("share_id");
            final int col_source_owner_id = cursor.getColumnIndex("source_owner_id");
            final int col_share_name = cursor.getColumnIndex("share_name");
            final int col_share_time = cursor.getColumnIndex("share_time");
            final int col_share_img = cursor.getColumnIndex("share_img");
            final int col_rewardAmount = cursor.getColumnIndex("rewardAmount");
            final int col_likeCount = cursor.getColumnIndex("like_count");

            final int col_gift_name = cursor.getColumnIndex("gift_name");
            final int col_gift_count = cursor.getColumnIndex("gift_count");


            // 通过索引获取各个字段的值
            final long id = cursor.getLong(col_id);
            final int type = cursor.getInt(col_type);
            final String userId = cursor.getString(col_userId);
            final String userName = cursor.getString(col_userName);
            final String headUrl = cursor.getString(col_headUrl);
            final String headStar = cursor.getString(col_head_star);
            final String officialLogo = cursor.getString(col_officialLogo);
            final int officialType = cursor.getInt(col_officialType);
            final long time = cursor.getLong(col_time);
            final long sourceId = cursor.getLong(col_sourceId);
            final int ownerId = cursor.getInt(col_ownerId);
            final String ownerName = cursor.getString(col_ownerName);
            final String prefix = cursor.getString(col_prefix);
            final String title = cursor.getString(col_title);
            final String sufix = cursor.getString(col_sufix);
            final String brief = cursor.getString(col_brief);
            final int latest = cursor.getInt(col_latest);
            final int userCount = cursor.getInt(col_userCount);
            final String thumbUrl = cursor.getString(col_thumbUrl);
            final String commentContent = cursor.getString(col_commentContent);
            final String sourceType = cursor.getString(col_sourceType);
            final String sourceContent = cursor.getString(col_sourceContent);
            final long toId = cursor.getLong(col_toId);
            final String toName = cursor.getString(col_toName);
            final long groupId = cursor.getLong(col_groupId);
            final long albumId = cursor.getLong(col_albumId);
            final long floor = cursor.getLong(col_floor);
            // Defaults to 0 when the column is absent; the value is logged together with its
            // column index.
            int likeCount = 0;
            if (col_likeCount != -1){
                likeCount = cursor.getInt(col_likeCount);
            }
            Methods.logInfo("NewsCurserAdapter", "likeCountColumn = " + col_likeCount + ", likeCount = " + likeCount);

            long share_id = 0;
            if (col_share_id != -1) {
                share_id = cursor.getLong(col_share_id);
            }
            long source_owner_id = 0;
            if (col_source_owner_id != -1) {
                source_owner_id = cursor.getLong(col_source_owner_id);
            }
            long share_time = 0;
            if (col_share_time != -1) {
                share_time = cursor.getLong(col_share_time);
            }
            String share_name = "";
            if (col_share_name != -1) {
                share_name = cursor.getString(col_share_name);
            }
            String share_img = "";
            if (col_share_img != -1) {
                share_img = cursor.getString(col_share_img);
            }
            String rewardAmount = "";
            if (col_rewardAmount != -1) {
                rewardAmount = cursor.getString(col_rewardAmount);
            }

            String gift_name = "";
            if (col_gift_name != -1) {
                gift_name = cursor.getString(col_gift_name);
            }

            String gift_count = "";
            if (col_gift_count != -1) {
                gift_count = cursor.getString(col_gift_count);
            }

            // Copies every value into a new NewsItem, so later cursor moves do not change items
            // already captured by listeners.
            final NewsItem newsItem = new NewsItem();
            newsItem.id = id;
            newsItem.type = type;
            newsItem.userId = userId;
            newsItem.userName = userName;
            newsItem.headUrl = headUrl;
            newsItem.starStatus = headStar;
            newsItem.officialLogo = officialLogo;
            newsItem.officialType = officialType;
            newsItem.time = time;
            newsItem.sourceId = sourceId;
            newsItem.ownerId = ownerId;
            newsItem.ownerName = ownerName;
            newsItem.prefix = prefix;
            newsItem.title = title;
            newsItem.sufix = sufix;
            newsItem.brief = brief;
            newsItem.latest = latest;
            newsItem.userCount = userCount;
            newsItem.sourceType = sourceType;
            newsItem.sourceContent = sourceContent;
            newsItem.toId = toId;
            newsItem.toName = toName;
            newsItem.groupId = groupId;
            newsItem.albumId = albumId;
            newsItem.floor = floor;
            newsItem.share_id = share_id;
            newsItem.source_owner_id = source_owner_id;
            newsItem.share_time = share_time;
            newsItem.share_name = share_name;
            newsItem.share_img = share_img;
            newsItem.rewardAmount = rewardAmount;
            newsItem.likeCount = likeCount;
            newsItem.gift_count = gift_count;
            newsItem.gift_name = gift_name;

            // The thumbnail URL and comment text are stored in a NewsSource, which is where
            // setPhotoThumb, setTitleContent and the reward whisper read them.
            final NewsSource newsSource = new NewsSource();
            newsSource.setThumbUrl(thumbUrl);
            newsSource.setCommentContent(commentContent);
            newsItem.newsSource = newsSource;

            return newsItem;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resets the optional child views so each bind starts from a known hidden state; the type
     * switch then shows only what applies.
     */
    private void hideAllThumb(final ViewHolder holder) {
        holder.albumSigsawLy.setVisibility(View.GONE);
        holder.albumSigsaw.setVisibility(View.GONE);
        holder.videoCover.setVisibility(View.GONE);
        holder.layoutCoolEmotion.setVisibility(View.GONE);
        holder.watchTV.setVisibility(View.GONE);
    }

    /**
     * Shows a fixed play-style drawable over the thumbnail; it is called only after setPhotoThumb
     * in the video branches.
     */
    private void setVideoCover(final ViewHolder holder) {
        holder.videoCover.setVisibility(View.VISIBLE);
        holder.videoCover
                .setImageResource(R.drawable.vc_0_0_1_news_type_video);
    }

    /**
     * With no NewsSource or no thumbnail URL, the thumbnail block is hidden. Otherwise the comma
     * list is split and only its first URL is loaded; for example, "a.jpg,b.jpg" loads "a.jpg".
     */
    private void setPhotoThumb(final ViewHolder holder, final NewsItem newsItem, final boolean isAlbum) {
        final List<String> urls = new ArrayList<String>();
        if (newsItem.newsSource == null || newsItem.newsSource.getThumbUrl() == null) {
            holder.albumSigsawLy.setVisibility(View.GONE);
            return;
        }
        final String[] array = newsItem.newsSource.getThumbUrl().split(",");
        for (int i = 0; i < array.length; ++i) {
            urls.add(array[i]);
        }
        holder.albumSigsawLy.setVisibility(View.VISIBLE);
        holder.albumSigsaw.setVisibility(View.VISIBLE);
        // A new options object per call pairs the thumbnail placeholder with both the loading and
        // the failure state.
        final LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.news_list_thumb_ddfault;
        options.imageOnFail = R.drawable.news_list_thumb_ddfault;
        holder.albumSigsaw.loadImage(urls.get(0), options, null);


    }

    /**
     * 设置头像不可点击
     *
     * @param imageView
     * @param user_id
     * @param userName
     * @param clickView
     */
    public void setImageViewClickable(final CommonHeadView imageView, int Type, final long user_id, final String userName, final View clickView) {
        imageView.setClickable(false);
    }

    /**
     * Builds a fresh Message every time, because a Message object cannot be queued twice; what=2
     * marks an opened item for mHandler.
     */
    private Message getMessage() {
        final Message msg = new Message();
        msg.what = 2;
        return msg;
    }


    /**
     * 新鲜事title 解析。 并设置
     *
     * @param view     显示新鲜事标题的TextView
     * @param origin   包含表情的字符串
     */
    private void setTextViewContent
    (TextView view, String origin) {
        // Also forces the view visible, which is why the reward texts show once their text is set.
        SpannableStringBuilder spannable = RichTextParser.getInstance().parse(mActivity, origin);
        view.setVisibility(View.VISIBLE);
        view.setText(spannable, TextView.BufferType.SPANNABLE);
    }


    /**
     * 新鲜事title 解析。 并设置
     *
     * @param view     显示新鲜事标题的TextView
     * @param origin   包含表情的字符串
     */
    private void setTitleContent(TextView view, String origin, NewsItem newsItem) {
        // Text width is the portrait screen width minus a density-scaled 65 units, or 125 when a
        // thumbnail is present, so the title leaves room for the thumbnail.
        SpannableStringBuilder spannable = RichTextParser.getInstance().parse(mActivity, origin);
        view.setVisibility(View.VISIBLE);
        int defalutw = Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(60 + 5);

        CharSequence chars = ellipsizeText(spannable, view, newsItem.newsSource != null && !TextUtils.isEmpty(newsItem.newsSource.getThumbUrl()) ? Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(60 + 65) : defalutw, 2);

        view.setText(chars);
    }

    /**
     * Returns null for a null view or text. The budget is width times maxLines minus two text
     * sizes; the cast applies to the text size before doubling. For example, 900 px, 2 lines and
     * text size 40.5 give 1800 - 80 = 1720 px, which TextUtils.ellipsize measures as a single run
     * and cuts at the end.
     */
    public CharSequence ellipsizeText(CharSequence text, TextView target, int targetWidth, int maxLines) {
        if (target == null || text == null) {
            return null;
        }
        targetWidth = targetWidth * maxLines - (int) target.getPaint().getTextSize() * 2;
        return TextUtils.ellipsize(text, target.getPaint(), targetWidth, TextUtils.TruncateAt.END);
    }


    /**
     * flag is true for types 1062 to 1066, 1072 and 1080. Because of the && and || grouping, every
     * other type, including 1067 to 1071 and 1073, leaves it false, so the method returns false
     * only for those seven codes.
     */
    private boolean getTypeFromMoudle(int type) {

        boolean flag = type == 1062 || type == 1063 || type == 1064 || type == 1065 || type == 1066
                || type != 1067 && type != 1068 && type != 1069 && type != 1070 && type != 1071
                && (type == 1072 || type != 1073 && type == 1080);

        return !flag;

    }

    /**
     * Caches a row's child views in the view tag, so findViewById runs once per row view rather
     * than on every bind.
     */
    private class ViewHolder {
        CommonHeadView headImage;
        ImageView star;
        SelectorTextView watchTV;
        AutoAttachRecyclingImageView headOfficial;
        TextView name;
        TextView tittle;
        CoolEmotionLayout layoutCoolEmotion;
        TextView time;
        ImageView divider;
        //子元素
        AutoAttachRecyclingImageView albumSigsaw;
        RelativeLayout albumSigsawLy;
        ImageView videoCover;
        RelativeLayout rewardAmountLayout;
        TextView rewardWhisperText;
        TextView rewardAmountText;
        TextView rewardReplyButton;
    }

}
