/*
 * Builds the data behind a multi-card insert in the news feed and binds it to a holder's views.
 * The constructor picks one init routine by the item's type, and for two types also by its
 * sub-type. That routine fills per-card lists of texts, image URLs and click listeners, where an
 * entry's index is the card's index, and it sets insertCount. Views later read those lists by card
 * index through range-checked getters, which return an empty string, -1 or null when the index is
 * out of range. initAdLayout then wires the holder: it adds this object to the flip layout, shows
 * and highlights the indicator dots, sets the top margin, and attaches the header-bar click
 * handler and the header icon.
 */
package com.obvadex.renren.android.newsfeed.insert.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.PublicAccountChatFragment;
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.music.ugc.audio.SoundPlayer;
import com.obvadex.renren.android.music.ugc.model.AudioModel;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.insert.NewsfeedInsertUtil;
import com.obvadex.renren.android.newsfeed.insert.model.AccountData;
import com.obvadex.renren.android.newsfeed.insert.model.ActivityData;
import com.obvadex.renren.android.newsfeed.insert.model.AppData;
import com.obvadex.renren.android.newsfeed.insert.model.PersonData;
import com.obvadex.renren.android.newsfeed.insert.model.RecAccount;
import com.obvadex.renren.android.newsfeed.insert.model.RecBlog;
import com.obvadex.renren.android.newsfeed.insert.model.RecPhoto;
import com.obvadex.renren.android.newsfeed.monitor.MonitorManager;
import com.obvadex.renren.android.newsfeed.monitor.utils.DeviceInfoUtils;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.AudioComponentView;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.FlipAdLayout;
import com.obvadex.renren.android.webview.BaseWebViewFragment;
import com.obvadex.renren.android.webview.SimpleAppWebViewFragment;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FlipperAds extends NewsfeedEvent {
    public static final int HOT_ALBUM = 1;
    public static final int HOT_PHOTO = 2;
    public static final int HOT_VOICE_PHOTO = 3;
    public static final int HOT_BLOG = 4;
    public static final int HOT_ACCOUNT = 5;
    /**
     * Number of cards. Whichever init routine runs sets it. It stays 0 when no routine matches the
     * type, when the person, account or photo routine finds a null list, or when the activity,
     * account or app routine finds a null or empty list. getCount, initAdLayout and setIndicator
     * read it.
     */
    private int insertCount;
    /**
     * One button label shared by all cards. Only the account and app routines set it, so it stays
     * null for every other type.
     */
    private String buttonText;
    /**
     * The text lists run in parallel. Entry i belongs to card i when the chosen routine fills that
     * list for every card. A list the routine never touches stays empty, and its getter then
     * returns an empty string.
     */
    private ArrayList<String> insertTitleList = new ArrayList<String>();
    private ArrayList<String> insertDescList = new ArrayList<String>();
    private ArrayList<String> insertInfoList = new ArrayList<String>();
    private ArrayList<String> insertBigUrl = new ArrayList<String>();
    /**
     * Only the photo routine fills this, and only for photos that carry an audio model. Its
     * indices therefore count audio-bearing photos, not cards.
     */
    private ArrayList<AudioModel> audioList = new ArrayList<AudioModel>();
    private ArrayList<String> insertAddList = new ArrayList<String>();
    private ArrayList<String> insertTimeList = new ArrayList<String>();
    /**
     * Activity types are boxed here; getActivityType returns -1 instead of a value when the index
     * is out of range.
     */
    private ArrayList<Long> activityTypeList = new ArrayList<Long>();
    /**
     * Content listeners are added one per card by every routine that handles a non-empty list.
     * Button listeners come only from the person, account and app routines. Voice listeners come
     * only from photos that have audio.
     */
    private ArrayList<View.OnClickListener> contentOnClickListeners = new ArrayList<View.OnClickListener>();
    private ArrayList<View.OnClickListener> voiceOnClickListeners = new ArrayList<View.OnClickListener>();
    private ArrayList<View.OnClickListener> buttonOnClickListeners = new ArrayList<View.OnClickListener>();
    private ArrayList<String> buttonTextList = new ArrayList<String>();
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Only initRecPerson sets this, so it is null for every other type; getRecPerson guards
     * against that.
     */
    private ArrayList<PersonData> recPersonList;
    private ArrayList<String> scoreList = new ArrayList<String>();
    /**
     * Resolved from resources when the object is built. It is used as the confirm label of the
     * network error dialog, and networkUnavailable below is that dialog's message.
     */
    private String yes = RenrenApplication.getContext().getResources().getString(R.string.newsfeed_insert_network_sure);
    private String networkUnavailable = RenrenApplication.getContext().getResources().getString(R.string.newsfeed_insert_network_unavailable);

    /**
     * Holds one joined tag string per person. initPersonTag appends to it inside the person loop,
     * so entry i matches person i.
     */
    private ArrayList<String> personTagList = new ArrayList<String>();

    public static final int POST_TPYE_IMAGE = 1;
    public static final int POST_TPYE_TOPIPC = 2;


    /**
     * All card data and listeners are built here, once. Nothing later in this class adds to the
     * lists, so a changed item needs a new instance.
     */
    public FlipperAds(NewsfeedItem item, MiniPublishFragment mFragment) {
        super(item, mFragment);
        initInsertData(item);
    }

    private void initInsertData(NewsfeedItem item) {
        // A type not listed here leaves every list empty and insertCount at 0. For 3902 and 3906
        // the sub-type then picks photo, blog or account cards, and any other sub-type builds
        // nothing.
        switch (getType()) {
            //活动
            case 3901:
            case 32100000:
                initActivityData(item);
                break;
            case 3904:
                initRecPerson(item);
                break;
            case 8030:
            case 34000000:
            case 8120:
            case 34200000:
                initAppData(item);
                break;
            case 8031:
                initAccountData(item);
                break;
            case 3902:
            case 3906:
                // HOT_ALBUM, HOT_PHOTO and HOT_VOICE_PHOTO share one routine. Inside it, only
                // HOT_ALBUM changes which texts and which tap targets are used.
                if (item.getSubType() == HOT_PHOTO || item.getSubType() == HOT_ALBUM || item.getSubType() == HOT_VOICE_PHOTO) {
                    initRecPhotoData(item);
                } else if (item.getSubType() == HOT_BLOG) {
                    initRecBlog(item);
                } else if (item.getSubType() == HOT_ACCOUNT) {
                    initRecAccount(item);
                }
                break;
        }
    }


    /**
     * This routine keeps the person objects rather than copying fields into the text and image
     * lists. The title, description, info and image getters therefore return empty strings for
     * this type, and views read getRecPerson and getPersonTag instead.
     */
    private void initRecPerson(NewsfeedItem item) {
        recPersonList = item.getInsertPersonList();
        insertCount = recPersonList != null ? recPersonList.size() : 0;
        if (recPersonList != null && recPersonList.size() > 0) {
            for (int i = 0; i < recPersonList.size(); i++) {
                final PersonData person = recPersonList.get(i);
                //  插入流详情返回过来的是距离，在这里进行处理
                person.distance = getDistanceText(person.distanceNum);
                // Card ids are one-based, so the first card reports 1 in click statistics.
                final int cardId = i + 1;
                View.OnClickListener contentOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click type for statistics is 1 for the avatar, 3 for the name and 2
                        // for any other view. The profile opens in all three cases.
                        int clickType = 2;
                        switch (v.getId()) {
                            case R.id.insert_icon:
                                clickType = 1;
                                break;
                            case R.id.person_name:
                                clickType = 3;
                                break;
                            default:
                                clickType = 2;
                                break;
                        }
                        UserFragment2.show(VarComponent.getCurrentActivity(), person.userId, person.userName, person.headUrl);
                        // Statistics go out only when the item has a click URL; the navigation
                        // above happens either way.
                        if (!TextUtils.isEmpty(mItem.getSsClickUrl())) {
                            NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), person.userId + "", cardId, 0, clickType, ""));
                        }

                    }
                };
                contentOnClickListeners.add(contentOnClickListener);
                View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button opens a one-to-one chat and reports click type 4, the value
                        // each button handler in this class reports.
                        ChatContentFragment.show(VarComponent.getRootActivity(), person.userId, person.userName, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                        if (!TextUtils.isEmpty(mItem.getSsClickUrl())) {
                            NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), person.userId + "", cardId, 0, 4, ""));
                        }
                    }
                };
                buttonOnClickListeners.add(buttonOnClickListener);
                // Called inside the loop so personTagList grows in step with the persons.
                initPersonTag(person);
            }
        }
    }

    /**
     * 获取相等标签，用于人推荐
     */
    public String getPersonTag(int pos) {
        // Positions out of range get an empty string. For types that build no persons, that is
        // every position.
        if (pos >= 0 && pos < personTagList.size()) {
            return personTagList.get(pos);
        } else {
            return "";
        }
    }

    /**
     * 获取标签，优先级顺序  兴趣标签  共同好友 共同学校 共同学历    家乡
     */
    private void initPersonTag(PersonData person) {
        ArrayList<String> list = new ArrayList<String>();
        // Only the first source that matches is used: all interest tags, else the mutual-friend
        // count, else school plus an optional grade, else hometown. A person with none still gets
        // an empty entry. For example, tags {"a","b"} give "a | b", and no tags with 3 mutual
        // friends give 3个共同好友.
        if (person.tags != null && person.tags.length > 0) {
            for (int i = 0; i < person.tags.length; i++) {
                list.add(person.tags[i]);
            }
        } else if (person.mutualFriendsCount > 0) {
            list.add(person.mutualFriendsCount + "个共同好友");
        } else if (!TextUtils.isEmpty(person.school)) {
            if (!TextUtils.isEmpty(person.school)) {
                list.add(person.school);
            }
            if (!TextUtils.isEmpty(person.grade)) {
                list.add(person.grade);
            }
        } else if (!TextUtils.isEmpty(person.hometown)) {
            list.add(person.hometown);
        }
        // The separator goes only between entries, so a single entry has none.
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    builder.append(list.get(i));
                    if (i != list.size() - 1) {
                        builder.append(" | ");
                    }
                }
            }
        }

        // Always appended, even when empty, so entry i stays paired with person i.
        personTagList.add(builder.toString());
    }

    /**
     * Each card here opens a blog comment page for the record's blogId. The info line carries the
     * userName, and the card image is imgThumb.
     */
    private void initRecAccount(NewsfeedItem item) {
        ArrayList<RecAccount> list = item.getInsertRecAccountList();
        insertCount = list != null ? list.size() : 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final RecAccount recAccount = list.get(i);
                imageUrls.add(recAccount.imgThumb);
                insertTitleList.add(recAccount.title);
                insertDescList.add(recAccount.description);
                insertInfoList.add(recAccount.userName);
                final int cardId = i + 1;
                View.OnClickListener contentOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickType = 2;
                        // The avatar and any unlisted view both open the blog. A tap on
                        // info_layout only reports type 3 and opens nothing.
                        switch (v.getId()) {
                            case R.id.insert_icon:
                                clickType = 1;
                                BlogContentCommentFragment.show(VarComponent.getRootActivity(), recAccount.userName, recAccount.userId, recAccount.blogId, recAccount.title, 3902);
                                break;
                            case R.id.info_layout:
                                clickType = 3;
                                break;
                            default:
                                clickType = 2;
                                BlogContentCommentFragment.show(VarComponent.getRootActivity(), recAccount.userName, recAccount.userId, recAccount.blogId, recAccount.title, 3902);
                                break;
                        }
                        // Reporting depends only on the click URL being present, not on whether a
                        // page was opened.
                        if (!TextUtils.isEmpty(mItem.getSsClickUrl())) {
                            NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), recAccount.userId + "", cardId, 0, clickType, ""));
                        }
                    }
                };
                contentOnClickListeners.add(contentOnClickListener);
            }
        }
    }


    /**
     * Blog cards fill image, title and description but not the info list, so getInsertInfoText
     * returns an empty string for them.
     */
    private void initRecBlog(NewsfeedItem item) {
        ArrayList<RecBlog> recBlogList = item.getInsertRecBlogList();
        insertCount = recBlogList != null ? recBlogList.size() : 0;
        if (recBlogList != null && recBlogList.size() > 0) {
            for (int i = 0; i < recBlogList.size(); i++) {
                final RecBlog recBlog = recBlogList.get(i);
                imageUrls.add(recBlog.imgThumb);
                insertTitleList.add(recBlog.title);
                insertDescList.add(recBlog.description);
                final int cardId = i + 1;
                View.OnClickListener contentOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mItem.getSsClickUrl())) {
                            // The click type is computed only when reporting: 1 for the avatar, 2
                            // for anything else. The blog page opens after the report in both
                            // cases.
                            int clickType = v.getId() == R.id.insert_icon ? 1 : 2;
                            NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), recBlog.userId + "", cardId, 0, clickType, ""));
                        }
                        BlogContentCommentFragment.show(VarComponent.getRootActivity(), recBlog.userName, recBlog.userId, recBlog.blogId, recBlog.title, 3902);
                    }
                };
                contentOnClickListeners.add(contentOnClickListener);
            }
        }
    }


    private void initRecPhotoData(NewsfeedItem item) {
        ArrayList<RecPhoto> recPhotoList = item.getInsertRecPhotoList();
        // Captured as final so the listener can choose between album list and single photo when
        // the card is tapped.
        final long subType = item.getSubType();
        insertCount = recPhotoList != null ? recPhotoList.size() : 0;
        if (recPhotoList != null && recPhotoList.size() > 0) {
            for (int i = 0; i < recPhotoList.size(); i++) {
                final RecPhoto recPhoto = recPhotoList.get(i);
                final int cardId = i + 1;
                // The card image is the URL that getWhiteListUrl returns for PhotoType.MULTI, not
                // photoUrl itself.
                String small = NewsfeedImageHelper.getInstance().getWhiteListUrl(NewsfeedImageHelper.PhotoType.MULTI, recPhoto.photoUrl);
                imageUrls.add(small);
                String adStatisticsUrl = "";
                // Audio and its listener are added only for photos with an audio model. If only
                // the second photo has audio, getAudio(0) and getVoiceOnClickListener(0) return
                // that second photo's entries.
                if (recPhoto.audioModel != null) {
                    audioList.add(recPhoto.audioModel);
                    // Built at setup with click type 4 and handed to the voice listener. The
                    // listener sends it on each tap where both this URL and the voice URL are
                    // non-empty.
                    adStatisticsUrl = ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), recPhoto.userId + "", cardId, 0, 4, "");
                    VoiceOnclickListener voiceOnClickListener = new VoiceOnclickListener(recPhoto.audioModel,adStatisticsUrl);
                    voiceOnClickListeners.add(voiceOnClickListener);
                }
                // Albums fill title and description. Single photos put the album name in the info
                // line and the photo description in the description, leaving the title list empty.
                if (subType == HOT_ALBUM) {
                    insertTitleList.add(recPhoto.albumName);
                    insertDescList.add(recPhoto.albumDescription);
                } else {
                    insertInfoList.add(recPhoto.albumName);
                    insertDescList.add(recPhoto.photoDescription);
                }
                View.OnClickListener contentOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickType = 2;
                        // The avatar opens the photo viewer at this photo (type 1). Title or info
                        // opens the album list (type 2 for title, 3 for info). Any other view
                        // opens the album for HOT_ALBUM and the photo otherwise (type 2).
                        switch (v.getId()) {
                            case R.id.insert_icon:
                                clickType = 1;
                                RenrenPhotoActivity.show(VarComponent.getRootActivity(), recPhoto.userId, recPhoto.userName, recPhoto.albumId, recPhoto.albumName,
                                        recPhoto.photoId, 0, v);
                                break;
                            case R.id.insert_title:
                            case R.id.info_layout:
                                clickType = v.getId() == R.id.info_layout ? 3 : 2;
                                PhotosNew.show(VarComponent.getRootActivity(), recPhoto.userId, recPhoto.userName, recPhoto.albumId, 0, recPhoto.albumName, null, null, null, null, null, null, null, 0, "", 0, 0, -100, 0);
                                break;
                            default:
                                clickType = 2;
                                if (subType == HOT_ALBUM) {
                                    PhotosNew.show(VarComponent.getRootActivity(), recPhoto.userId, recPhoto.userName, recPhoto.albumId, 0, recPhoto.albumName, null, null, null, null, null, null, null, 0, "", 0, 0, -100, 0);
                                } else {
                                    RenrenPhotoActivity.show(VarComponent.getRootActivity(), recPhoto.userId, recPhoto.userName, recPhoto.albumId, recPhoto.albumName,
                                            recPhoto.photoId, 0, v);
                                }
                        }
                        // The report is sent after navigation and uses the click type chosen by
                        // the switch.
                        if (!TextUtils.isEmpty(mItem.getSsClickUrl())) {
                            NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), recPhoto.userId + "", cardId, 0, clickType, ""));
                        }
                    }
                };
                contentOnClickListeners.add(contentOnClickListener);
            }
        }
    }

    private void initActivityData(NewsfeedItem item) {
        ArrayList<ActivityData> activityList = item.getInsertActivityList();
        if (activityList != null && activityList.size() > 0) {
            // insertCount is set only for a non-empty list, so a null or empty list leaves it at
            // 0.
            insertCount = activityList.size();
            for (int i = 0; i < activityList.size(); i++) {
                final ActivityData activityData = activityList.get(i);

                insertTitleList.add(activityData.title);
                insertDescList.add(activityData.description);
                // An empty string keeps the info list aligned when snsDepict is empty.
                if (!TextUtils.isEmpty(activityData.snsDepict)) {
                    insertInfoList.add(activityData.snsDepict);//活动的热点
                } else {
                    insertInfoList.add("");
                }

                insertAddList.add(activityData.address);
                insertTimeList.add(activityData.date);
                imageUrls.add(activityData.imgSrc);
                activityTypeList.add(activityData.activityType);
                final int cardId = i + 1;
                View.OnClickListener contentOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // groupId is read at tap time from mItem, not captured at setup.
                        String groupId = mItem.getAdGroupId();
                        //跳转活动主页
                        if (v.getId() != R.id.activity_address) {
                            // For 32100000 the click is reported through sendReport, and the
                            // target URL opens directly only when it is non-empty. For the other
                            // types, the web view loads the statistics URL built around the
                            // target, with click type 1 for the page or 2 for the address.
                            if (mItem.getType() == 32100000) {
                                //上报点击活动本身
                                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(), activityData.id, 1, 1, 3);
                                if (!TextUtils.isEmpty(activityData.androidClickUrl)) {
                                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", activityData.androidClickUrl);
                                }
                            } else {
                                String url = ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), groupId, activityData.id, cardId, 0, 1,
                                        activityData.androidClickUrl);
                                BaseWebViewFragment.show(VarComponent.getRootActivity(), "", url);
                            }
                        }
                        //跳转活动地址页
                        else {
                            if (mItem.getType() == 32100000) {
                                //上报点击活动地址
                                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(), activityData.id, 2, 1, 3);
                                if (!TextUtils.isEmpty(activityData.androidAddressUrl)) {
                                    BaseWebViewFragment.show(VarComponent.getRootActivity(), "", activityData.androidAddressUrl);
                                }
                            } else {
                                String url = ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), groupId, activityData.id, cardId, 0, 2,
                                        activityData.androidAddressUrl);
                                BaseWebViewFragment.show(VarComponent.getRootActivity(), "", url);
                            }
                        }
                    }
                };
                contentOnClickListeners.add(contentOnClickListener);
            }
        }

    }

    private void initAccountData(NewsfeedItem item) {
        // All account cards share this label, since no per-card label list is filled here.
        buttonText = "订阅";
        ArrayList<AccountData> activityList = item.getInsertAccountList();
        if (activityList != null && activityList.size() > 0) {
            insertCount = activityList.size();
            for (int i = 0; i < activityList.size(); i++) {
                final AccountData accountData = activityList.get(i);
                insertDescList.add(accountData.explain);
                insertTitleList.add(accountData.userName);
                // With followCount 120 the info line reads 已有超过120人订阅. At 0 or below it is empty.
                if (accountData.followCount > 0) {
                    insertInfoList.add("已有超过" + accountData.followCount + "人订阅");
                } else {
                    insertInfoList.add("");
                }
                imageUrls.add(accountData.headUrl);
                final int cardId = i + 1;
                View.OnClickListener contentOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click type is 1 for the avatar, 3 for the title and 2 otherwise. The
                        // settings page opens only when serviceType is 1; otherwise the tap only
                        // reports.
                        int clickType = 2;
                        switch (v.getId()) {
                            case R.id.insert_icon:
                                clickType = 1;
                                break;
                            case R.id.insert_title:
                                clickType = 3;
                                break;
                        }
                        if (!TextUtils.isEmpty(mItem.getSsClickUrl())) {
                            NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), String.valueOf(accountData.userId), cardId, 0, clickType, ""));
                        }
                        //公共订阅号首页
                        if (accountData.serviceType == 1) {
                            PublicServiceSettingFragment.show(VarComponent.getRootActivity(), String.valueOf(accountData.userId), false);
                        }
                    }
                };
                contentOnClickListeners.add(contentOnClickListener);
                View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(mItem.getSsClickUrl())) {
                            NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), String.valueOf(accountData.userId), cardId, 0, 4, ""));
                        }
                        // Acts only on a JsonObject response. A result of 1 shows success, opens
                        // the chat and turns notifications on. Otherwise a network error shows the
                        // generic toast, and any other error shows error_msg; for three listed
                        // codes it then opens the chat or the settings page.
                        INetResponse insertAppResponse = new INetResponse() {

                            @Override
                            public void response(INetRequest req, JsonValue jsonElement) {
                                if (jsonElement instanceof JsonObject) {
                                    JsonObject json = (JsonObject) jsonElement;
                                    long result = json.getNum("result");
                                    if (result == 1) {
                                        Methods.showToast(R.string.newsfeed_insert_account_success, false);
                                        startAccountPage(accountData);
                                        //设置订阅完之后是否允许接收消息(所有的订阅号接收消息都默认开启)
                                        PublicServiceSettingFragment.setNotification(String.valueOf(accountData.userId), true);
                                    } else {
                                        if (Methods.isNetworkError(json)) {
                                            Methods.showToastByNetworkError();
                                        } else {
                                            Methods.showToast(json.getString("error_msg"), false);
                                            switch ((int) json.getNum("error_code")) {
                                                case 21702:
                                                    startAccountPage(accountData);
                                                    break;
                                                case 21703:
                                                    // Posted through the fragment to the UI thread, as
                                                    // startAccountPage also does, before showing the
                                                    // page.
                                                    mFragment.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PublicServiceSettingFragment.show(VarComponent.getRootActivity(), String.valueOf(accountData.userId), false);
                                                        }
                                                    });
                                                    break;
                                                case 21704:
                                                    startAccountPage(accountData);
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        };
                        // Sends the subscribe request for this account with the callback above;
                        // the tap itself does not navigate.
                        ServiceProvider.m_makeAccountFan(accountData.userId, insertAppResponse, false, 10103);
                    }
                };
                buttonOnClickListeners.add(buttonOnClickListener);
            }
        }
    }

    /**
     * Unlike the other routines, this one also fills a per-card button label and the big-image
     * list, and configures the MonitorManager for each card during setup.
     */
    private void initAppData(final NewsfeedItem item) {
        buttonText = "下载";
        ArrayList<AppData> activityList = item.getInsertAppList();
        if (activityList != null && activityList.size() > 0) {
            insertCount = activityList.size();
            for (int i = 0; i < activityList.size(); i++) {
                final AppData appData = activityList.get(i);
                insertDescList.add(appData.appDescription);
                insertTitleList.add(appData.appTitle);
                insertBigUrl.add(appData.appBigImage);
                final boolean isInstalled = appData.appIsInstalled;
                //通过是否安装设置点击按钮文字
                buttonTextList.add(isInstalled ? "打开" : "下载");
                // Report parameters are set here and set again on every tap just before report, so
                // the tapped card's values are the last ones set when it reports.
                final MonitorManager manager = MonitorManager.getInstance(VarComponent.getRootActivity());
                manager.setNewsfeedReportParams(item.getCreativeId(), appData.appIdStr, i + 1);
                if (appData.appDownloadCount > 0) {
                    // With appDownloadCount 5000 the info line reads 已有超过5000人下载; at 0 or below it
                    // is empty.
                    insertInfoList.add("已有超过" + appData.appDownloadCount + "人下载");//下载的人数
                } else {
                    insertInfoList.add("");
                }
                imageUrls.add(appData.appImage);//应用logo
                final int cardId = i + 1;
                View.OnClickListener contentOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click type is 1 for the icon, 3 for the title and 2 otherwise.
                        int clickType = 2;
                        switch (v.getId()) {
                            case R.id.insert_icon:
                                clickType = 1;
                                break;
                            case R.id.insert_title:
                                clickType = 3;
                        }

                        // The network check gates everything. When offline, a dialog shows and
                        // nothing is reported or opened.
                        if (Methods.checkNet(RenrenApplication.getContext(), true)) {
                            // 34000000 and 34200000 report through sendReport. The other app types
                            // report through the monitor and also upload the device app list.
                            if (mItem.getType() == 34000000 || mItem.getType() == 34200000) {
                                //非热流插入以前的上报方式
                                NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(), appData.appIdStr, clickType, 1, 3);
                            } else {
                                //热流广告上报
                                manager.setNewsfeedReportParams(item.getCreativeId(), appData.appIdStr, cardId);
                                manager.report(3001, 4004, clickType);
                                //上传InstalledApps（获取app列表并上传）
                                manager.reportDeviceAppList();

                            }
                            String url = appData.appAndroidUrl;
                            if (!TextUtils.isEmpty(url)) {
                                // For other types, an .apk URL starts a download and sends the
                                // statistics URL, and any other URL opens in the app web view
                                // through the statistics URL. For 34000000 and 34200000, an
                                // installed app is opened by package name; otherwise it downloads
                                // or opens the URL directly, with card id -1 and the click URL
                                // passed along.
                                if (mItem.getType() != 34000000 && mItem.getType() != 34200000) {
                                    String adStatisticsUrl = ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), mItem.getAdGroupId(), appData.appIdStr, cardId, 0, clickType, url);
                                    if (url.endsWith(".apk")) {
                                        NewsfeedInsertUtil.startDownload(appData.appTitle, url, item.getCreativeId(), cardId, appData.appIdStr);
                                        NewsfeedInsertUtil.sendRequestUrl(adStatisticsUrl);
                                    } else {
                                        SimpleAppWebViewFragment.show(VarComponent.getRootActivity(), "", adStatisticsUrl, item.getCreativeId(), cardId, appData.appIdStr, appData.appTitle, "");
                                    }

                                } else {
                                    if (isInstalled) {
                                        DeviceInfoUtils.openApp(appData.appPackageName.trim());
                                    } else {
                                        if (url.endsWith(".apk")) {
                                            NewsfeedInsertUtil.startDownload(appData.appTitle, url, item.getCreativeId(), -1, appData.appIdStr, mItem.getSsClickUrl(), true);
                                        } else {
                                            SimpleAppWebViewFragment.show(VarComponent.getRootActivity(), "", url, item.getCreativeId(), -1, appData.appIdStr, appData.appTitle, mItem.getSsClickUrl());
                                        }
                                    }
                                }
                            }
                        } else {
                            //弹出对话框
                            showNetworkErrorDialog();
                        }
                    }
                };
                contentOnClickListeners.add(contentOnClickListener);
                View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Installed apps open at once by package name, without the network check,
                        // and report click type 4 through sendReport for every app type.
                        if (isInstalled) {
                            Methods.logInfo("insertAd", "---app installed open: ---" + appData.appPackageName);
                            NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(), appData.appIdStr, 4, 1, 3);
                            DeviceInfoUtils.openApp(appData.appPackageName.trim());
                        } else {
                            if (Methods.checkNet(RenrenApplication.getContext(), true)) {
                                //插入以前的应用上报点击
                                if (mItem.getType() == 34000000 || mItem.getType() == 34200000) {
                                    NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(), appData.appIdStr, 4, 1, 3);
                                } else {
                                    //点击直接下载按钮
                                    manager.setNewsfeedReportParams(item.getCreativeId(), appData.appIdStr, cardId);
                                    manager.report(3001, 4004, 4);
                                    //上传app列表
                                    manager.reportDeviceAppList();
                                }
                                // The button uses appAndroidDownloadUrl, not the appAndroidUrl
                                // used by content taps, and always starts a download without
                                // checking for .apk.
                                String url = appData.appAndroidDownloadUrl;
                                if (!TextUtils.isEmpty(url)) {
                                    String adGroupId = mItem.getAdGroupId();
                                    // The final startDownload argument is true only for 34000000
                                    // and 34200000.
                                    if (mItem.getType() == 34000000 || mItem.getType() == 34200000) {
                                        NewsfeedInsertUtil.startDownload(appData.appTitle, url, item.getCreativeId(), cardId, appData.appIdStr, mItem.getSsClickUrl(), true);
                                    } else {
                                        NewsfeedInsertUtil.startDownload(appData.appTitle, url, item.getCreativeId(), cardId, appData.appIdStr, mItem.getSsClickUrl(), false);
                                    }
                                    // The statistics request goes out only for other types that
                                    // have a click URL, since those two types already reported
                                    // through sendReport above.
                                    if (!TextUtils.isEmpty(mItem.getSsClickUrl()) && mItem.getType() != 34000000 && mItem.getType() != 34200000) {
                                        NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), adGroupId, appData.appIdStr, cardId, 0, 4, url));
                                    }
                                }
                            } else {
                                //弹出对话框
                                showNetworkErrorDialog();
                            }
                        }
                    }
                };
                buttonOnClickListeners.add(buttonOnClickListener);
            }
        }
    }

    private void showNetworkErrorDialog() {
        // The positive button has an empty listener and the cancel button is hidden, so the dialog
        // shows a single button.
        RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(VarComponent.getRootActivity()).setMessage(networkUnavailable).setPositiveButton(yes,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create();
        dialog.setCancleBtnVisibility(false);
        dialog.show();
    }


    /**
     * 订阅公共账号以后跳转到聊天窗口
     */
    private void startAccountPage(final AccountData accountData) {
        // Posted to the UI thread through the fragment. Only serviceType 1 accounts open a chat;
        // for other accounts nothing happens after subscribing.
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (accountData.serviceType == 1) {
                    PublicAccountChatFragment.show(VarComponent.getRootActivity(), accountData.userId, accountData.userName, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                }

            }
        });
    }


    public View.OnClickListener getContentOnClickListener(int cur) {
        // The argument is a card index. The result is null when it is out of range, including
        // every index for types that build no listeners of that kind.
        return (cur >= 0 && cur < contentOnClickListeners.size()) ? contentOnClickListeners.get(cur) : null;
    }


    public View.OnClickListener getVoiceOnClickListener(int cur) {
        // Indexed over audio-bearing photos only, in the order initRecPhotoData added them.
        return (cur >= 0 && cur < voiceOnClickListeners.size()) ? voiceOnClickListeners.get(cur) : null;
    }

    public View.OnClickListener getButtonOnClickListener(int cur) {
        return (cur >= 0 && cur < buttonOnClickListeners.size()) ? buttonOnClickListeners.get(cur) : null;
    }

    public String getButtonText(int cur) {
        // Only the app routine fills per-card labels, so other types get an empty string here; the
        // no-argument getButtonText returns the shared label.
        return (cur >= 0 && cur < buttonTextList.size()) ? buttonTextList.get(cur) : "";
    }

    @Override
    protected void initMenuActions() {
        // The only action offered is delete, and only when isSelf and isShowDelete are both true.
        // Three types use the insert delete handler and the rest use the standard one.
        if (mItem.isSelf()) {
            if (mItem.isShowDelete()) {
                {
                    if (mItem.getType() == 34000000 || mItem.getType() == 34200000 || mItem.getType() == 32100000) {
                        mMenuActionMap.put(ACTION_DELETE, getInsertNewsDeleteOnclick(mItem));
                    } else {
                        mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
                    }
                }
            }
        }

    }

    @Override
    public SpannableStringBuilder getTitleText() {
        return null;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.INSERT_AD;

    }

    /**
     * Comments are disabled for this card, and needShare below disables sharing the same way.
     */
    @Override
    public boolean needComment() {
        return false;
    }

    @Override
    public boolean needShare() {
        return false;
    }

    /**
     * Left empty; the subscribe request uses its own callback instead.
     */
    @Override
    public void handlerResponse(Message msg, INetResponse response, long requestId) {

    }

    public String getInsertTitleText(int cur) {
        // Returns an empty string when cur is out of range or the type never filled titles.
        if (insertTitleList == null || insertTitleList.size() == 0 || cur < 0 || cur >= insertTitleList.size()) {
            return "";
        }
        return insertTitleList.get(cur);
    }

    public String getInsertDescText(int cur) {
        if (insertDescList == null || insertDescList.size() == 0 || cur < 0 || cur >= insertDescList.size()) {
            return "";
        }
        return insertDescList.get(cur);
    }

    public String getInsertInfoText(int cur) {
        if (insertInfoList == null || insertInfoList.size() == 0 || cur < 0 || cur >= insertInfoList.size()) {
            return "";
        }
        return insertInfoList.get(cur);
    }

    /**
     * Only the app routine fills this list.
     */
    public String getInsertBigUrl(int cur) {
        if (insertBigUrl == null || insertBigUrl.size() == 0 || cur < 0 || cur >= insertBigUrl.size()) {
            return "";
        }
        return insertBigUrl.get(cur);
    }

    /**
     * Person cards add no image URLs, so every index returns an empty string for them.
     */
    public String getImageUrl(int cur) {
        return (cur >= 0 && cur < imageUrls.size()) ? imageUrls.get(cur) : "";
    }

    public int getCount() {
        // This is the count set during construction, which initAdLayout and setIndicator use to
        // size the dots.
        return insertCount;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getActivityAdd(int cur) {
        // Only the activity routine fills addresses and times.
        return cur >= 0 && cur < insertAddList.size() ? insertAddList.get(cur) : "";
    }

    public String getActivityTime(int cur) {
        return cur >= 0 && cur < insertTimeList.size() ? insertTimeList.get(cur) : "";
    }


    public long getActivityType(int cur) {
        // -1 means the index is out of range or the type is not an activity.
        return cur >= 0 && cur < activityTypeList.size() ? activityTypeList.get(cur) : -1;
    }

    public AudioModel getAudio(int cur) {
        // Indexed like getVoiceOnClickListener, over audio-bearing photos only.
        return cur >= 0 && cur < audioList.size() ? audioList.get(cur) : null;
    }

    public PersonData getRecPerson(int cur) {
        // Null for non-person types, where recPersonList was never set.
        if (recPersonList != null && cur >= 0 && cur < recPersonList.size()) {
            return recPersonList.get(cur);
        } else {
            return null;
        }
    }

    public void initAdLayout(final FlipperAdsHolder flipperItemHolder) {
        // The flip layout receives this object first, so getCurrentIndex below reads its state
        // after the insert was added.
        flipperItemHolder.flip.addInsertItem(this);
        setIndicator(flipperItemHolder.indicatorlayout, flipperItemHolder.flip.getCurrentIndex());
        //当加载进来以后，需要设置一下总的点的个数
        for (int i = 0; i < flipperItemHolder.indicatorlayout.getChildCount(); i++) {
            if (i < insertCount && insertCount > 1) {
                flipperItemHolder.indicatorlayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                flipperItemHolder.indicatorlayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        // Exactly one card hides the whole bar. A count of 0 leaves the bar visible with every dot
        // gone.
        if (insertCount == 1) {
            flipperItemHolder.indicatorlayout.setVisibility(View.GONE);
        } else {
            flipperItemHolder.indicatorlayout.setVisibility(View.VISIBLE);
        }

        // Types 8120 and 34200000 get no top margin; all others get a 10dp top margin. Wrapping
        // the MarginLayoutParams in LinearLayout.LayoutParams keeps those margins.
        if (getType() == 8120 || getType() == 34200000) {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginLayoutParams.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
            flipperItemHolder.flip.setLayoutParams(layoutParams);

        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            marginLayoutParams.setMargins(0, DisplayUtil.dip2px(10), 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
            flipperItemHolder.flip.setLayoutParams(layoutParams);
        }
        flipperItemHolder.flip.setOnFlipListener(new FlipAdLayout.OnAdFlipListener() {
            @Override
            public void onFlip(int cur) {
                // Each flip moves the highlighted dot to the new index.
                setIndicator(flipperItemHolder.indicatorlayout, cur);
            }
        });
        flipperItemHolder.insertBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header bar does nothing for 3904. Three types report through sendReport with
                // zero ids. The others open the item's app URL through a statistics URL, or only
                // send statistics when there is no app URL.
                if (mItem.getType() != 3904) {
                    if (mItem.getType() == 34000000 || mItem.getType() == 34200000 || mItem.getType() == 32100000) {
                        NewsfeedInsertUtil.sendReport(mItem.getSsClickUrl(), mItem.getCreativeId(), String.valueOf(0), 0, 0, 3);
                    } else {
                        String appUrl = mItem.getAppAndroidUrl();
                        String adGroupId = mItem.getAdGroupId();
                        if (!TextUtils.isEmpty(appUrl)) {
                            String url = ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), adGroupId, String.valueOf(0), 0, 1, 0,
                                    appUrl);
                            SimpleAppWebViewFragment.show(VarComponent.getRootActivity(), "", url);
                        } else {
                            NewsfeedInsertUtil.sendRequestUrl(ServiceProvider.getNewsfeedInsertAdClickStatisticsUrl(mItem.getSsClickUrl(), adGroupId, String.valueOf(0), 0, 1, 0, ""));
                        }
                    }
                }
            }
        });
        // 设置标题、描述、logo icon
        if (!TextUtils.isEmpty(mItem.getTitleKeywords())) {
            flipperItemHolder.text1.setText(mItem.getTitleKeywords());
            flipperItemHolder.text1.setVisibility(View.VISIBLE);
        } else {
            flipperItemHolder.text1.setVisibility(View.GONE);
        }
        flipperItemHolder.text2.setText(mItem.getTitle());
        // Uses the same type and sub-type grouping as initInsertData; an unlisted type or sub-type
        // leaves the icon view unchanged.
        switch (mItem.getType()) {
            case 3901:
            case 32100000:
                // 活动氛围
                flipperItemHolder.icon.setImageResource(R.drawable.newsfeed_icon_insert_activity);
                break;
            //app应用安装
            case 8030:
            case 34000000:
            case 8120:
            case 34200000:
                flipperItemHolder.icon.setImageResource(R.drawable.newsfeed_icon_insert_app);
                break;
            //公共账号订阅
            case 8031:
                flipperItemHolder.icon.setImageResource(R.drawable.newsfeed_icon_insert_account);
                break;
            case 3902:
            case 3906:
                switch ((int) mItem.getSubType()) {
                    case HOT_PHOTO:
                    case HOT_ALBUM:
                        flipperItemHolder.icon.setImageResource(R.drawable.newsfeed_icon_insert_album);
                        break;
                    case HOT_VOICE_PHOTO:
                        flipperItemHolder.icon.setImageResource(R.drawable.newsfeed_icon_insert_voice_album);
                        break;
                    case HOT_BLOG:
                        flipperItemHolder.icon.setImageResource(R.drawable.newsfeed_icon_insert_blog);
                        break;
                    case HOT_ACCOUNT:
                        flipperItemHolder.icon.setImageResource(R.drawable.newsfeed_icon_insert_account);
                        break;
                }
                break;
            //推荐人
            case 3904:
                flipperItemHolder.icon.setImageResource(R.drawable.newsfeed_icon_insert_person);
                break;
        }
    }

    private void setIndicator(LinearLayout linearLayout, int cur) {
        // Every dot is reset first, so exactly one dot is highlighted at most.
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setBackgroundResource(R.drawable.newsfeed_insert_dot_other);
        }
        // cur must be below insertCount. With 3 cards, cur 2 highlights the third dot and cur 3
        // highlights none.
        if (cur >= 0 && cur < insertCount) {
            linearLayout.getChildAt(cur).setBackgroundResource(R.drawable.newsfeed_insert_dot_current);
        }
    }

    /**
     * 设置距离
     */
    private String getDistanceText(double number) {
        // The input is in metres. Values above 0 and under 1000 show metres, and 1000 or more show
        // kilometres, both with up to two decimals. For example, 850 gives 距离850米, 1500 gives
        // 距离1.5公里, and 0 or a negative value gives an empty string.
        String result = "";
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        //小于1000
        if (number < 1000 && number > 0) {
            result = "距离" + decimalFormat.format(number) + "米";
        }
        //大于1km
        else if (number >= 1000) {
            result = "距离" + decimalFormat.format(number / 1000d) + "公里";
        }
        return result;
    }

    /**
     * Static, so it holds no reference to the enclosing insert. It works only from the audio model
     * and statistics URL it was built with.
     */
    private static class VoiceOnclickListener implements View.OnClickListener {

        private AudioModel mAudioModel;
        private String mAdStatisticsUrl;

        public VoiceOnclickListener(AudioModel audioModel,String url) {
            mAudioModel = audioModel;
            mAdStatisticsUrl = url;
        }

        @Override
        public void onClick(View v) {
            // Without a voice URL nothing happens, not even statistics.
            if (!TextUtils.isEmpty(mAudioModel.getVoiceUrl())) {
                if(!TextUtils.isEmpty(mAdStatisticsUrl)){
                    NewsfeedInsertUtil.sendRequestUrl(mAdStatisticsUrl);
                }
                // When this model is the one playing, a tap stops it only while it is loading or
                // playing; in any other state the tap does nothing. A different model starts only
                // when the tapped view is an AudioComponentView.
                if (mAudioModel.getId().equals(AudioModel.getPlayingId())) {
                    if (AudioModel.getState() == SoundPlayer.State.LOADING
                            || AudioModel.getState() == SoundPlayer.State.PLAYING) {
                        SoundPlayer.getInstance().stop();
                    }
                } else {
                    if (v instanceof AudioComponentView) {
                        ((AudioComponentView) v).play();
                    }
                }
            }
        }
    }

}
