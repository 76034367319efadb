/*
 * Opens pages in an in-app web view, usually through a transform URL that wraps the real address,
 * and offers a title-bar menu to share, copy, open externally or refresh the page. The static show
 * methods build the argument bundle (title, originalUrl, url and menu flags) that getData,
 * getRightView and setRightViewMenuMap read back. Sending to chat goes through
 * sendFeedShareToRecentSession, which opens RecentSessionContentFragment with the message, an
 * action as source_filter and the hash of originalUrl. mTalkFeedReceiver listens on that action
 * and acts only on broadcasts carrying the same hash. mTalkFeedReceiver is registered from
 * onCreate to onDestroy, and mShareReceiver from onResume to onPause.
 */
package com.obvadex.renren.android.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.CommonShareDialog;
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.chat.RecentSessionContentFragment;
import com.obvadex.renren.android.loginB.bindphone.BindPhoneUtils;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppInfo;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.publisher.InputPublisherActivity;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.DexLoadActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class InnerWebViewFragment extends BaseWebViewFragment{

        public static final String BANNER_SHARE_FRIENDS = "com.meltavex.android.share.friends";//banner分享到微信好友
        /**
         * The address before transformation. Its hashCode pairs share broadcasts with this
         * instance, and loadErrorPage falls back to it.
         */
        String originalUrl = null;
        String formerUrl = null;
        /**
         * msgTitle, imgUrl, description and publicAccountName come from the arguments in getData.
         * sendFeedShareToRecentSession uses them only when isFromPublicShare is set, in place of
         * page data.
         */
        String msgTitle = null;
        String imgUrl = null;
        String description = null;
        String publicAccountName = null;
        BroadcastReceiver mTalkFeedReceiver = null;
        boolean isFromPublicShare = false;
        /**
         * Built on the first showMenuDialog call, then reused; dismissed in onDestroyView.
         */
        Dialog menuDialog;
        private static final int CONTENT_SIZE = 100;
        /**
         * Argument keys: CONF_BOOL_SHOW_MENU controls the title-bar menu button and
         * CONF_BOOL_SEND_TO_TALK controls the send-to-chat menu item; both default to true when
         * absent.
         */
        public static final String CONF_BOOL_SHOW_MENU= "conf_bool_show_menu";
        public static final String CONF_BOOL_SEND_TO_TALK= "conf_bool_send_to_talk";
        ImageView menuView;

        /**
         * Non-cancelable spinner shown while onClickMenuFeedShare waits for the link info.
         */
        ProgressDialog progressDialog;
        @SuppressLint("NewApi")
        @Override
        public void setWebView() {
            super.setWebView();
            WebSettings settings = web.getSettings();
            //添加缩放按钮
            settings.setBuiltInZoomControls(true);
            // setDisplayZoomControls exists from API 11 on, hence the level check before calling
            // it.
            if (Methods.fitApiLevel(11)) {
                //隐藏按钮
                settings.setDisplayZoomControls(false);
            }
        }
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setTitle(getActivity(), R.string.innerweb_loading_title);
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Starts false. sendFeedShareToRecentSession uses the page title only once this is
            // true and no load error occurred.
            isDownloadTitle = false;
            if (args != null) {
                isFromPublicShare = args.getBoolean("isFromPublicShare");
            }
            this.mTalkFeedReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts for other instances are ignored. Only one whose hash_code (0 when
                    // missing) equals originalUrl's hashCode is handled.
                    if(originalUrl.hashCode() != intent.getIntExtra("hash_code", 0)){
                        return;
                    }
                    MessageHistory message = (MessageHistory) intent.getSerializableExtra("feed_message");
                    CommonShareDialog shareDialog = new CommonShareDialog(mActivity);
                    String type = intent.getStringExtra("target_type");
                    // target_type selects the extra that holds the recipients: contacts gives a
                    // list, room a Room, session a Session. Any other value shows nothing.
                    if("contacts".equals(type)){
                        shareDialog.setViews(message,(ArrayList)intent.getSerializableExtra("contact"));
                        shareDialog.show();
                    }else if("room".equals(type)){
                        shareDialog.setViews(message,(Room)intent.getSerializableExtra("room"));
                        shareDialog.show();
                    }else if("session".equals(type)){
                        shareDialog.setViews(message,(Session)intent.getSerializableExtra("session"));
                        shareDialog.show();
                    }
                }
            };
            // Stays registered for the whole fragment life and is removed in onDestroy.
            getActivity().registerReceiver(mTalkFeedReceiver, new IntentFilter("com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION"));
            // Created here so that onClickMenuFeedShare can show it; it uses the loading string as
            // its message.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(RenrenApplication.getContext().getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        @Override
        public void onResume() {
            super.onResume();
            // Registered here and removed in onPause, so the share broadcast opens the menu only
            // while the fragment is resumed.
            IntentFilter filter = new IntentFilter(BANNER_SHARE_FRIENDS);
            getActivity().registerReceiver(mShareReceiver, filter);
        }
        @Override
        public void onPause() {
            super.onPause();
            getActivity().unregisterReceiver(mShareReceiver);
        }

        private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                // Opens the same menu as the title-bar button.
                if(action.equals(BANNER_SHARE_FRIENDS)){
                    //展示分享菜单
                    showMenuDialog();

                }

            }
        };

        @Override
        public void onDestroy() {
            // mShareReceiver was already unregistered in onPause, so only the talk receiver is
            // removed here.
            if(mActivity != null && mTalkFeedReceiver != null){
                mActivity.unregisterReceiver(mTalkFeedReceiver);
            }

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            this.mShareReceiver = null;
            super.onDestroy();
        }
        @Override
        public void onDestroyView() {
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
            super.onDestroyView();
        }
        @Override
        protected void getData() {
            super.getData();
            // Reads the page metadata that callers put into the arguments; missing keys give null
            // and false.
            if (args != null) {
                originalUrl = args.getString("originalUrl");
                formerUrl = args.getString("formerUrl");
                msgTitle = args.getString("msgTitle");
                imgUrl = args.getString("imgUrl");
                description = args.getString("description");
                publicAccountName = args.getString("publicAccountName");
                isFromPublicShare = args.getBoolean("isFromPublicShare");
            }
        }
        @Override
        protected void loadErrorPage() {
            if(TextUtils.isEmpty(initUrl) && url.startsWith(ConstantUrls.TRANSFORM_URL) &&
                    !TextUtils.isEmpty(originalUrl) && !originalUrl.startsWith(ConstantUrls.TRANSFORM_URL)){
                url = originalUrl;
                web.loadUrl(url);
            } else{
                super.loadErrorPage();
            }
        }

        public static void thirdAppShareUrlShow(Context context, String url, String transformParams) {
            Log.v("webTest", "InnerWebViewFragment.show(), url:" + url);

            Bundle args = new Bundle();
            args.putString("titleMiddle",RenrenApplication.getContext().getResources().getString(R.string.innerweb_loading_title));
            args.putString("originalUrl", url);

            // gift.meltavex.com 页面不显示右上角菜单，也不做链接转换
            if (url.contains("gift.meltavex.com")) {
                args.putBoolean(CONF_BOOL_SHOW_MENU, false);
            } else {
                args.putBoolean(CONF_BOOL_SHOW_MENU, true);
                url = ConstantUrls.TRANSFORM_URL + transformParams + "&src=" + URLEncoder.encode(url);
            }
            args.putString("url", url);
            // A BaseActivity context pushes the fragment onto its own stack; any other context
            // opens it in TerminalIAcitvity.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).pushFragment(InnerWebViewFragment.class, args, null);
            } else {
                TerminalIAcitvity.show(context, InnerWebViewFragment.class, args);
            }
        }

        public static void show(Context context, String url) {
            // Passes no extra arguments, so the menu keeps its default (shown) and the URL is
            // transformed.
            showWithArgs(context, url, null);
        }
        /**
         *
         * @param context
         * @param url
         * @param showShare 是否显示右上转发功能。含有原转发，转发至聊天。复制链接，浏览器中打开。
         */
        public static void show(Context context, String url, boolean showShare) {
            Bundle args = new Bundle();
            // Stores showShare as the menu flag; showWithArgs copies it over the defaults.
            if (showShare) {
                args.putBoolean(CONF_BOOL_SHOW_MENU, true);
            } else {
                args.putBoolean(CONF_BOOL_SHOW_MENU, false);
            }
            showWithArgs(context, url, args);
        }

        public static void showWithArgs(Context context, String url, Bundle args) {
            Log.v("webTest", "InnerWebViewFragment.show(), url:" + url);

            Bundle destBundle = new Bundle();
            destBundle.putString("titleMiddle",RenrenApplication.getContext().getResources().getString(R.string.innerweb_loading_title));
            destBundle.putString("originalUrl", url);

            destBundle.putString("url", ConstantUrls.TRANSFORM_URL + "/?src=" + URLEncoder.encode(url));

            if (args != null) {
                // Caller arguments are copied last. Any key they share with the defaults,
                // including url or originalUrl, replaces the default value.
                destBundle.putAll(args);
            }

            // A DexLoadActivity goes to TerminalIAcitvity even though it is a BaseActivity.
            if (context instanceof BaseActivity && !(context instanceof DexLoadActivity)) {
                ((BaseActivity) context).pushFragment(InnerWebViewFragment.class, destBundle, null);
            } else {
                TerminalIAcitvity.show(context, InnerWebViewFragment.class, destBundle);
            }
        }

        /**
         * 带头部统一web跳转
         * @param context
         * @param url
         */
        public static void showForBanner(Context context, String url){
            Log.v("webTest", "InnerWebViewFragment.showForBanner(), url:" + url);

            Bundle args = new Bundle();
            args.putString("titleMiddle",RenrenApplication.getContext().getResources().getString(R.string.innerweb_loading_title));
            args.putString("originalUrl", url);
            // Unlike showWithArgs, url and originalUrl are the same untransformed address, and the
            // menu flag is left at its default.
            args.putString("url", url);
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).pushFragment(InnerWebViewFragment.class, args, null);
            } else {
                TerminalIAcitvity.show(context, InnerWebViewFragment.class, args);
            }
        }

        //----------------------- menu dialog ---------------------------------
        @Override
        public View getRightView(Context context, ViewGroup parent){
            // The menu button appears unless the arguments set CONF_BOOL_SHOW_MENU to false;
            // returning null leaves the right slot empty.
            boolean showRightMenu = true;
            if (args != null) {
                showRightMenu = args.getBoolean(CONF_BOOL_SHOW_MENU, true);
            }
            if (showRightMenu) {
                // The view and its click listener are created once, but registerTitleBarView runs
                // on every call with the button's two drawables.
                if(menuView == null){
                    menuView = TitleBarUtils.getRightImageView(RenrenApplication.getContext());

                    menuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMenuDialog();
                        }
                    });
                }
                registerTitleBarView(menuView,
                        R.drawable.common_btn_more_selector,
                        R.drawable.white_more_icon_normal);
                
            } else {
                return null;
            }
            return menuView;
        }


        private void showMenuDialog(){
            // A LinkedHashMap keeps insertion order, so the dialog rows follow the order of
            // setRightViewMenuMap, and each row's position indexes items.
            LinkedHashMap<String, View.OnClickListener> menuMap = new LinkedHashMap<String, View.OnClickListener>();

            setRightViewMenuMap(menuMap);

            final String[] items = new String[menuMap.size()];
            final Set<String> set = menuMap.keySet();
            set.toArray(items);

            // The dialog is created only once, from the items and map of the first call; later
            // calls show that same dialog.
            if(menuDialog == null){
                final LinkedHashMap<String, View.OnClickListener> finalMenuMap = menuMap;
                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A position beyond items is ignored; otherwise the listener stored under
                        // that label runs.
                        if(position < items.length) {
                            finalMenuMap.get(items[position]).onClick(view);
                        }
                    }
                };

                menuDialog = new RenrenConceptDialog.Builder(getActivity()).setItems(items, listener).create();
            }

            menuDialog.show();

        }

    /***
     * 设置右上角菜单按钮的可见性
     * */
    public void setMenuViewVisable(int type){
        // Does nothing until getRightView has created the button; type goes straight to
        // setVisibility.
        if(menuView!=null){
            menuView.setVisibility(type);
        }
    }
        private void setRightViewMenuMap(LinkedHashMap<String, View.OnClickListener> menuMap){
            // The public-blog check uses originalUrl when present, so a transformed url still
            // matches by its real address. Without originalUrl, the loaded url is checked.
            String dealUrl = "";
            if (TextUtils.isEmpty(originalUrl)) {
                dealUrl = url;
            } else {
                dealUrl = originalUrl;
            }

            // 原转发
            final View.OnClickListener feedListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickMenuFeedShare();
                }
            };
            // 分享链接
            final View.OnClickListener shareLinkListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断是否绑定手机，否则跳转到绑定手机页面
                    if (BindPhoneUtils.toBindPhoneFrament(getActivity())) {
                        // A true result ends the click before anything is published.
                        return ;
                    }
                    InputPublisherActivity.showSharePublishLinkPublisher(getActivity(), false, true,
                            currentUrl, null, null, null, 0, 0, 0);
                }
            };

            // 分享到新鲜事
            View.OnClickListener shareToNewsfeedListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // The handler runs on the main looper. msg.obj is read as the typed intro
                        // text and shared with currentUrl, then the publisher dialog and activity
                        // are closed.
                        Handler handler = new Handler(RenrenApplication.getContext().getMainLooper()) {
                            @Override
                            public void handleMessage(android.os.Message msg) {
                                InputPublisherFragment.dismissDialog();
                                String inputContent = (String) msg.obj;
                                sendBlogLinkToFeed(inputContent, currentUrl);
                                InputPublisherFragment.finishActivity();
                            };
                        };

                        InputPublisherActivity.showShareGroupPublisher(getActivity(), handler);


                }
            };
            // Banner分享到微信好友
            final View.OnClickListener bannershareToWechatFriendsListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到第三方分享弹窗
                    Bundle data = new Bundle();
                    data.putString("title", "Banner分享到第三方");
                    data.putString("description", "描述H5咋个给出？");
                    data.putString("type", "banner");
                    Intent intent = new Intent(VarComponent.getCurrentActivity(), WXEntryActivity.class);
                    intent.putExtras(data);
                    VarComponent.getCurrentActivity().startActivity(intent);
                }
            };
            // 复制链接
            final View.OnClickListener copyLinkListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager)getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(currentUrl);
                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.newsfeed_copy_to_clipboard), false);

                }
            };
            // 在浏览器打开
            final View.OnClickListener openBrowserListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Methods.openUrlWithOuterBrowser(currentUrl, getActivity());

                }
            };
            // 刷新
            final View.OnClickListener refreshListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh("");

                }
            };

            final String fDealUrl = dealUrl;
            // 跳转到该公共主页
            final View.OnClickListener jumpToAccountListener =  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the account id from the path after "blog/": for example,
                    // "x/blog/123/post/9" gives "123/post/9", then "123". The item is added only
                    // when dealUrl contains the public blog path, so index 1 exists.
                    String[] actPublicId = fDealUrl.split("blog/");
                    String[] publicIds = actPublicId[1].split("/");
                    // Progress for the account lookup is shown on this fragment's own progress
                    // bar; nothing extra runs when it finishes.
                    PublicServiceSettingFragment.IProgressHandler handler = new PublicServiceSettingFragment.IProgressHandler() {
                        @Override
                        public void showProgressBar() {
                            InnerWebViewFragment.this.showProgressBar();
                        }
                        @Override
                        public void dismissProgressBar() {
                            InnerWebViewFragment.this.dismissProgressBar();
                        }
                        @Override
                        public void handleFinally() {}
                    };

                    PublicServiceSettingFragment.showAccountJumpPageById(publicIds[0], (BaseActivity) mActivity, handler);
                }
            };

            boolean sendToTalk = true;
            if (args != null) {
                sendToTalk = args.getBoolean(CONF_BOOL_SEND_TO_TALK, true);
            }
            // Public blog pages get newsfeed share, the optional send-to-chat item and
            // jump-to-account. Other pages get the optional send-to-chat item and share link.
            // Copy, open in browser and refresh follow in every case, in that order.
            if (dealUrl != null && dealUrl.contains("public.meltavex.com/blog/")) {
                menuMap.put(RenrenApplication.getContext().getString(R.string.see_world_share_to_newsfeed),
                        shareToNewsfeedListener);
                if (sendToTalk) {
                    menuMap.put(RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_feed_to_talk),
                            feedListener);
                }
                menuMap.put(RenrenApplication.getContext().getString(R.string.see_world_jump_to_account),
                        jumpToAccountListener);
            } else {
                if (sendToTalk) {
                    menuMap.put(RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_feed_to_talk),
                            feedListener);
                }
                menuMap.put(RenrenApplication.getContext().getString(R.string.innerweb_menu_shardlink),
                        shareLinkListener);
            }

            menuMap.put(RenrenApplication.getContext().getString(R.string.innerweb_menu_copylink),
                    copyLinkListener);
            menuMap.put(RenrenApplication.getContext().getString(R.string.innerweb_menu_openwithbroswer),
                    openBrowserListener);
            menuMap.put("刷新",
                    refreshListener);
        }

        public void sendBlogLinkToFeed(String intro, String url) {
            // Publishes url as a link with intro as its text, using an empty string for a null
            // intro. Only an error-free JsonObject reaches the toasts: result 1 shows success and
            // any other value shows failure. Other responses show nothing. The toasts go through
            // runOnUiThread because they are raised inside the response callback.
            ServiceProvider.sharePublishLink("", "", url,
                    0, "", intro == null ? "" : intro, new INetResponse() {

                    @Override
                    public void response(INetRequest req, JsonValue response) {
                        if (response instanceof JsonObject) {
                            final JsonObject json = (JsonObject) response;
                            if (Methods.noError(req, json)) {
                                long result = json.getNum("result");
                                if (1 == result) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_success), true);
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.minisite_share_activity_failed), true);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
        }
        public void onClickMenuFeedShare() {
            // On success, the first entry of imageUrl_list (if any) becomes the image, and the
            // returned title and content are passed on. On error all three are empty, so
            // sendFeedShareToRecentSession falls back to page data. The progress dialog is
            // dismissed in either case.
            INetResponse response = new INetResponse() {

                @Override
                public void response(INetRequest request, JsonValue response) {

                    final JsonObject result = (JsonObject) response;
                    if (Methods.noError(request, result)) {
                        JsonArray imageUrlList = result.getJsonArray("imageUrl_list");
                        String sharedContent=result.getString("content");
                        String sharedTitle=result.getString("title");
                        if (imageUrlList != null && imageUrlList.size() > 0
                                && imageUrlList.get(0) != null) {
                            sendFeedShareToRecentSession(imageUrlList.get(0).toString(),sharedTitle,sharedContent);
                        } else {
                            sendFeedShareToRecentSession("",sharedTitle,sharedContent);
                        }
                    } else {
                        sendFeedShareToRecentSession("","","");
                    }
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                }
            };
            // The spinner is shown before the request starts and stays up until the response
            // callback dismisses it.
            progressDialog.show();
            ServiceProvider.m_shareGetLink(currentUrl, 100,response,false);
        }

        public void sendFeedShareToRecentSession(String imageUrl, String title, String content) {
            //获取标题为空时使用页面标题
            if(TextUtils.isEmpty(title)){
                title=mTitle;
            }

            MessageHistory message = new MessageHistory();
            message.type = MessageType.APPMSG;
            message.appMsg = new AppMsg();
            message.appMsg.sdkVer = "1.0";
            message.appMsg.title = new XMPPNode("title");
            // The title is chosen in this order: msgTitle for public shares; otherwise the given
            // or page title when isDownloadTitle is true and the page loaded without error;
            // otherwise the current URL.
            if(isFromPublicShare) {
                message.appMsg.title.setValue(this.msgTitle);
            } else {
                if(isDownloadTitle&&!isLoadError){
                    message.appMsg.title.setValue(title);
                }else {
                    message.appMsg.title.setValue(currentUrl);
                }

            }

            message.appMsg.description = new XMPPNode("des");
            // Description: the stored description for public shares; otherwise content, or the
            // current URL when content is empty.
            if(isFromPublicShare) {
                message.appMsg.description.setValue(this.description);
            } else {
                if(TextUtils.isEmpty(content)){
                    message.appMsg.description.setValue(currentUrl);
                }else{
                    message.appMsg.description.setValue(content);
                }

            }

            // The type is fixed to 3, and the link is always currentUrl, whatever the source of
            // the share.
            message.appMsg.type = new XMPPNode("type");
            message.appMsg.type.setValue("3");
            //分享链接
            message.appMsg.url = new XMPPNode("url");
            message.appMsg.url.setValue(currentUrl);

            message.appMsg.resLowUrl = new XMPPNode("reslowurl");
            // Public shares use the stored cover image; otherwise an empty imageUrl is stored as
            // null.
            if(isFromPublicShare) {
                //分享封面图片
                message.appMsg.resLowUrl.setValue(this.imgUrl);
            } else {
                if(TextUtils.isEmpty(imageUrl)){
                    message.appMsg.resLowUrl.setValue(null);
                }else{
                    message.appMsg.resLowUrl.setValue(imageUrl);
                }

            }
            AppInfo appInfo = new AppInfo();
            appInfo.appName = new XMPPNode("appname");
            // The app name is the public account name for public shares and the share-link label
            // otherwise.
            if(isFromPublicShare) {
                appInfo.appName.setValue(this.publicAccountName);
            } else {
                appInfo.appName.setValue(RenrenApplication.getContext().getString(R.string.innerweb_menu_shardlink));
            }

            message.appMsg.appInfo = appInfo;

            Bundle _args = new Bundle();
            _args.putInt("action_type", 5);
            _args.putInt("type", 7);
            // source_filter is the action that mTalkFeedReceiver listens on, and hash_code is
            // originalUrl's hash. A broadcast carrying both therefore passes this instance's hash
            // check.
            _args.putString("source_filter", "com.obvadex.renren.android.INNERWEB_SHARE_TO_TALK_ACTION");
            _args.putInt("hash_code", originalUrl.hashCode());
            _args.putSerializable("feed_message", message);
            TerminalIAcitvity.show(VarComponent.getRootActivity(), RecentSessionContentFragment.class, _args, null);
        }

    }
