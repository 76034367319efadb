/*
 * Bridges an H5 page's JavaScript to native actions. The page calls interactiveApp with a JSON
 * envelope, which is dispatched by its bridgeName to the share, friend-list, own-profile or close
 * handler. Data requests reply asynchronously: a CommitH5DataMsgBean carrying the page's
 * callbackId is serialized with Gson and passed to receiveMessage, which calls
 * RrJSBridge.receiveMessage on the UI thread. Sharing builds an ActionsPopup from the requested
 * scene codes. When the user picks an item, it reports the chosen scene through getShareBack and
 * then sends a link, a decoded image or a feed post. All handlers share the held Activity and
 * WebView.
 */
package com.obvadex.renren.android.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.campuslibrary.views.ActionsPopup;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.gallery.MultiImageManager;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.share.SocialResponse;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkJsInterface {

    /**
     * Bridge names the page may send; interactiveApp matches bridgeName against these exactly and
     * silently ignores any other name.
     */
    public final String EVENT_SHARE = "eventShare"; //分享H5回调原生处理
    public final String GET_USER_FRIEND = "getUserFriend";//获取好友头像、昵称
    public final String GET_USER_INFO = "getUserInfo";//获取自己的头像、昵称、id
    public final String EVENT_CLOSE_WEB = "eventCloseWebView";//关闭webView

    /**
     * Either may be null; mWebView is checked before each script call, while receiveMessage and
     * eventShare post their work through mContext's UI thread.
     */
    private WebView mWebView;
    private Activity mContext;

    public SdkJsInterface(Activity context, WebView mWebView) {
        mContext = context;
        this.mWebView = mWebView;
    }

    //h5 注入到java的方法
    @JavascriptInterface
    public void interactiveApp(String msg) {
        // Bridge calls arrive on a JavaScript binder thread, not the UI thread, so handlers that
        // touch views post through runOnUiThread. bridgeName, callbackId and data are all
        // required: if any is absent or of the wrong type, getString or getInt throws and the call
        // is dropped after logging, even for bridges that never read data.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            final String bridgeName = jsonObject.getString("bridgeName");
            // Echoed back unchanged in the reply so the page can match each response to its
            // request.
            final int callbackId = jsonObject.getInt("callbackId");
            final String data = jsonObject.getString("data");
            // A string switch on these fields compiles because they are final and initialized with
            // literals, which makes them compile-time constants.
            switch (bridgeName) {
                // Only the share bridge reads data; the two info bridges reply with callbackId and
                // their own bridge name.
                case EVENT_SHARE:
                    //分享
                    eventShare(data);
                    break;
                case GET_USER_FRIEND:
                    //好友
                    getUserFriend(GET_USER_FRIEND, callbackId);
                    break;
                case GET_USER_INFO:
                    //自己信息
                    getUserInfo(GET_USER_INFO, callbackId);
                    break;
                case EVENT_CLOSE_WEB:
                    //关闭H5
                    if (mContext != null) {
                        // The page gets no reply for this bridge.
                        mContext.finish();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each of the three callbacks sends a reply. The empty and error outcomes send the same
     * envelope with an empty list, so the page's callback is answered in every case.
     */
    private void getUserFriend(String bridgeName, int callbackId) {
        // Filled only in the success callback; the other two callbacks send it still empty.
        List<UserInfoBean> userInfoBeanList = new ArrayList<>();
        MyFriendManager.getInstance().getMyFriends(new MyFriendManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendFullInfoBean> friendList) {
                if (!ListUtils.isEmpty(friendList)) {
                    for (int i = 0; i < friendList.size(); i++) {
                        FriendFullInfoBean infoBean = friendList.get(i);
                        // Entries whose friendId is 0 are skipped. Ids are sent as strings, e.g.
                        // friendId 1234 becomes "1234".
                        if (infoBean.friendId != 0) {
                            userInfoBeanList.add(new UserInfoBean(infoBean.friendId + "", infoBean.name, infoBean.headUrl));
                        }
                    }
                }
                //构造json
                CommitH5DataMsgBean commitH5DataMsgBean = new CommitH5DataMsgBean(callbackId, userInfoBeanList, bridgeName);
                String infoStr = new Gson().toJson(commitH5DataMsgBean);
                receiveMessage(infoStr);
            }

            @Override
            public void onLoadFriendListEmpty() {
                //构造json
                CommitH5DataMsgBean commitH5DataMsgBean = new CommitH5DataMsgBean(callbackId, userInfoBeanList, bridgeName);
                String infoStr = new Gson().toJson(commitH5DataMsgBean);
                receiveMessage(infoStr);
            }

            @Override
            public void onLoadFriendListError(String msg) {
                //构造json
                CommitH5DataMsgBean commitH5DataMsgBean = new CommitH5DataMsgBean(callbackId, userInfoBeanList, bridgeName);
                String infoStr = new Gson().toJson(commitH5DataMsgBean);
                receiveMessage(infoStr);
            }
        }, false);
    }

    /**
     * Replies with a one-element list built from the global user fields in Variables, with user_id
     * turned into a string. If mWebView is null, no reply is sent at all.
     */
    private void getUserInfo(String bridgeName, int callbackId) {
        if (mWebView != null) {
            String id = String.valueOf(Variables.user_id);
            String name = Variables.user_name;
            String image = Variables.head_url;
            UserInfoBean userInfoBean = new UserInfoBean(id, name, image);
            List<UserInfoBean> list = new ArrayList<>();
            list.add(userInfoBean);

            CommitH5DataMsgBean commitH5DataMsgBean = new CommitH5DataMsgBean(callbackId, list, bridgeName);
            String infoStr = new Gson().toJson(commitH5DataMsgBean);
            receiveMessage(infoStr);
        }
    }

    /**
     * JSONObject.quote turns the JSON reply into a quoted JavaScript string literal with quotes
     * and backslashes escaped, so the page receives JSON text it must parse itself; e.g. {"a":1}
     * arrives as "{\"a\":1}". The post to the UI thread is required because loadUrl must run
     * there.
     */
    private void receiveMessage(final String msg) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:RrJSBridge.receiveMessage(" + JSONObject.quote(msg) + ")");
                }
            }
        });
    }

    /**
     * Expects data as a JSON object holding a scene array of integer codes and a content object.
     * Empty data and the literal text undefined are ignored without any reply.
     */
    public void eventShare(final String data) {
        L.e("eventShare", "hfjd=" + data);
        if (TextUtils.isEmpty(data) || TextUtils.equals("undefined", data)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(data);
            // A missing or non-array scene throws and ends the call in the catch at the bottom; an
            // empty array shows no popup.
            JSONArray sceneArr = obj.getJSONArray("scene");
            if (sceneArr != null && sceneArr.length() > 0) {
                // One label per scene code, kept in the page's order; e.g. scene [6,7] gives
                // {"发布新鲜事","发给好友"}.
                final String[] shares = new String[sceneArr.length()];

                for (int i = 0; i < sceneArr.length(); i++) {
                    int shareTo = sceneArr.getInt(i);
                    if (shareTo == 6) {
                        shares[i] = "发布新鲜事";
                    } else if (shareTo == 7) {
                        shares[i] = "发给好友";
                    } else if (shareTo == 0) {
                        shares[i] = "微信";
                    } else if (shareTo == 1) {
                        shares[i] = "朋友圈";
                    } else if (shareTo == 2) {
                        shares[i] = "微信收藏";
                    } else if (shareTo == 3) {

                    } else if (shareTo == 4) {
                        shares[i] = "QQ";
                    } else if (shareTo == 5) {
                        shares[i] = "QQ空间";
                    }
                }

                // The popup is shown before content is read. A missing content object therefore
                // still shows the popup, but its items get no click listener.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ActionsPopup actionsPopup = new ActionsPopup(mContext);
                        actionsPopup.setShares(shares);
                        actionsPopup.show();

                        JSONObject content = null;
                        try {
                            content = obj.getJSONObject("content");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (content != null) {
                            // optInt and optString return 0 or an empty string for absent keys, so
                            // a share without a type falls through to link sharing.
                            final int type = content.optInt("type");
                            final String desc = content.optString("desc");
                            final String title = content.optString("title");
                            final String imgUrl = content.optString("imageUrl");
                            final String shareUrl = content.optString("webpageUrl");
                            // Base64-encoded image bytes, used only by the image-sharing branches
                            // below.
                            final String imageBase64 = content.optString("image");
                            final String thumbUrl = content.optString("thumbUrl");

                            actionsPopup.setOnItemClickListener(new ActionsPopup.OnItemClickListener() {
                                @Override
                                public void onItemClick(int sendType, String extra) {
                                    // Turns the popup's send type back into the page's scene code,
                                    // the reverse of the label table above; e.g. send type 104
                                    // yields 4. Any unmatched send type reports -1.
                                    int shareTo = -1;
                                    if (sendType == 111)
                                        shareTo = 6;
                                    else if (sendType == 101)
                                        shareTo = 7;
                                    else if (sendType == 106)
                                        shareTo = 3;
                                    else if (sendType == 104)
                                        shareTo = 4;
                                    else if (sendType == 105)
                                        shareTo = 5;
                                    else if (sendType == 103)
                                        shareTo = 0;
                                    else if (sendType == ActionsPopup.SEND_WX_COLLECT)
                                        shareTo = 2;
                                    else if (sendType == 102)
                                        shareTo = 1;

                                    //js回调
                                    if (mWebView != null) {
                                        // The page hears which scene was chosen before the share
                                        // runs, even when image decoding later returns early.
                                        mWebView.loadUrl("javascript:getShareBack(" + shareTo + ")");
                                    }
                                    // For type 5, the two in-app choices post a feed link or a
                                    // chat message, and every other choice shares the image with
                                    // desc. Type 4 always shares the image with empty text, and
                                    // any other type shares a link.
                                    if (type == 5) {
                                        if (sendType == 111) {
                                            //发布新鲜事
                                            actionsPopup.sendLinkFeed(mContext, desc, title, shareUrl, thumbUrl);
                                        } else if (sendType == 101) {
                                            //发给好友
                                            actionsPopup.sendLinkTalk(desc + shareUrl);
                                        } else {
                                            //解码图片后以图片分享
                                            byte[] decode;
                                            try {
                                                // Malformed Base64 throws IllegalArgumentException
                                                // and silently cancels the share; bytes that decode
                                                // to no bitmap end it the same way.
                                                decode = Base64.decode(imageBase64, Base64.DEFAULT);
                                            } catch (IllegalArgumentException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                            if (bitmap == null) {
                                                return;
                                            }
                                            // The millisecond timestamp gives each share its own
                                            // cache file name.
                                            String path = MultiImageManager.getCacheDir() + System.currentTimeMillis() + ".jpg";
                                            ImageUtil.saveBitmap(bitmap, path, true);
                                            actionsPopup.shareImage(sendType, path, desc);
                                        }
                                    } else if (type == 4) {
                                        //所有图片处理
                                        byte[] decode;
                                        try {
                                            decode = Base64.decode(imageBase64, Base64.DEFAULT);
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                                        if (bitmap == null) {
                                            return;
                                        }
                                        // Same decode-and-save path as type 5, except shareImage
                                        // gets an empty description.
                                        String path = MultiImageManager.getCacheDir() + System.currentTimeMillis() + ".jpg";
                                        ImageUtil.saveBitmap(bitmap, path, true);
                                        actionsPopup.shareImage(sendType, path, "");
                                    } else {
                                        //链接分享
                                        if (sendType == 111) {
                                            //发布新鲜事
                                            actionsPopup.sendLinkFeed(mContext, desc, title, shareUrl, thumbUrl);
                                        } else if (sendType == 101) {
                                            //发给好友
                                            actionsPopup.sendLinkTalk(desc + shareUrl);
                                        } else {
                                            //网页链接方式分享
                                            actionsPopup.shareLink(sendType, title, TextUtils.isEmpty(desc) ? "因为真实，所以精彩" : desc, shareUrl, imgUrl, true, new SocialResponse() {
                                                // The share response is discarded; an empty desc was
                                                // already replaced by the default caption passed to
                                                // shareLink.
                                                @Override
                                                public void onResponse(final int errorCode, String errorMsg, Object response) {

                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    }
                });

            }
        } catch (JSONException e) {
            // Reached for bad JSON in data or a missing scene; the page receives no reply.
            e.printStackTrace();
        }


    }

}
