/*
 * Decides how the in-app browser handles a URL before loading it, and returns true when the URL
 * was consumed here rather than loaded as a page. WebProtocolDeal is the entry point. It tests the
 * URL against a fixed order of schemes and prefixes, and passes each match to one of the helpers
 * below, which start a dialer, SMS or navigation screen, or queue a download. The helpers depend
 * only on their arguments and static application services, so they can also be called on their
 * own. createSavedFolders is separate from the URL handling: it prepares a directory on external
 * storage.
 */
package com.obvadex.renren.android.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.PublicAccountChatFragment;
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.publisher.activity.TopicDetailFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.setting.APKDownloadFragment;
import com.obvadex.renren.android.setting.APKDownloadManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RenrenUrlHandler;
import com.obvadex.renren.android.utils.RenrenUrlParser;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;

public class WebProtocolDealUtil {

	/**
	 * Only the first matching branch runs, so the order of these checks decides which handler
	 * wins. A URL that matches nothing still goes through the profile-link lookup at the end.
	 */
	public static boolean WebProtocolDeal(BaseActivity activity,WebView webView,String webUrl) {
		Log.d("webdebug",
				"url = "+webUrl);
		RenrenUrlParser parser = new RenrenUrlParser(webUrl);
		String scheme = parser.getProtocol();
		if(scheme != null && scheme.equals("renrenaction")){
			// The URL is parsed only once the scheme is confirmed, and the parsed parser is what
			// the action handler reads.
			parser.parse();
			RenrenUrlHandler.dealRenrenactionUrl(activity, webView, parser) ;
			return true;
		}
		// 群组邀请连接协议处理
		if (webUrl.startsWith("renreninvited://joingroup")) {
			// Scheme and host are checked again on the parsed Uri, so the handler needs both an
			// exact scheme and the joingroup host, not just the string prefix.
			Uri uri = Uri.parse(webUrl);
			if (uri != null) {
				Log.d("groupInvite", uri.toString());
				String uriScheme = uri.getScheme();
				String authority = uri.getHost();
				if ("renreninvited".equals(uriScheme)
						&& "joingroup".equals(authority)) {
					// renreninvited://joingroup?linkId=*****&groupId=*****&operatorId=*****&type=*****&phone=*****
					try {
					// A missing or non-numeric linkId, groupId, operatorId or type throws
					// NumberFormatException. The catch below only logs it, so no request is sent
					// for that link.
					long linkId = Long.parseLong(uri
							.getQueryParameter("linkId"));
					long groupId = Long.parseLong(uri
							.getQueryParameter("groupId"));
					long opratingId = Long.parseLong(uri
							.getQueryParameter("operatorId"));
					int type = Integer.parseInt(uri.getQueryParameter("type"));
					String phone = uri.getQueryParameter("phone");

					ServiceProvider.sendMessageByShortLink(
							new INetResponse() {

								@Override
								public void response(INetRequest req,
										JsonValue response) {
									Methods.noError(req,
											(JsonObject) response);

								}
							}, groupId, opratingId, type, linkId, phone);
					} catch (NumberFormatException e) {
						Log.e("groupInvite", "invalid invite link", e);
					}
				}
			}
			// The current fragment is popped whether the invite was sent, rejected or unparsable,
			// and the URL counts as handled either way.
			activity.popFragment();
			return true;
		}

		else if (webUrl.startsWith("http://public.meltavex.com/")) {
			// A public-host URL whose path the helper cannot map is returned as unhandled.
			if (!dealWithPublicUrl(webView, webUrl, activity)) {
				Log.v("alex.linWeb", "return false in");
				return false;

			} else {
				return true;
			}
		}else if (webUrl.startsWith("tel:")) {

			dealWithTel(activity,webUrl);
			return true;

		} else if (webUrl.startsWith("sms:")) {

			dealWithSms(activity,webUrl);
			return true;
		}
		// 支持调用系统的拨号功能
		else if (webUrl.startsWith("wtai://wp/mc")) {

			dealWithWtai(activity,webUrl);
			return true;
		} else if(!TextUtils.isEmpty(webUrl)&&webUrl.contains(".apk")){
			// When the result is 3 or 0, a centred toast is shown. Result 3 returns straight away,
			// while every other result, 0 included, goes on to open the download list screen.
			int result = APKDownloadManager.getInstance().addDownloadTask(activity, webUrl);
			if(result == 3){
				Toast toast =  Toast.makeText(activity, "\u5df2\u52a0\u5165\u7cfb\u7edf\u6d4f\u89c8\u5668\u4e0b\u8f7d", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return true;
			}else if(result == 0){
				Toast toast =  Toast.makeText(activity, "\u5df2\u52a0\u5165\u4e0b\u8f7d\u961f\u5217", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			TerminalIAcitvity.show(activity, APKDownloadFragment.class, null, null);
			return true;
		}else if(webUrl.startsWith("http://i.meltavex.com/clientpay/payover")){
			/** VIP充值完成，记录支付结果 */
			SettingManager.getInstance().setVipPayResult(true);
			// The VIP payment flag is recorded, but false is returned so the page still loads.
			return false;
		}else{
            // A link that yields a non-zero user id opens that profile on the current activity.
            // Otherwise the URL falls through as unhandled.
            long userId = RichTextParser.getInstance().getUserIdFromLink(webUrl);
            if (userId != 0) {
                UserFragment2.show(VarComponent.getCurrentActivity(), userId, "");
                return true;
            }
		}
		return false;
	}

    /**
     * Only hashtag topic links are intercepted before loading, and the decision is passed straight
     * to dealWithHashTag.
     */
    public static boolean dealWithActionBeforeStart(Context mContent, String url) {
        if (dealWithHashTag(mContent, url)) {
            return true;
        }
        return false;
    }

	/**
	 * The dialer is opened with the number filled in but not called. If no app can handle the
	 * intent, a toast is shown instead.
	 */
	public static void dealWithTel(BaseActivity activity,String requestUrl) {
		Uri uri = Uri.parse(requestUrl);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		if (Methods.canHandleIntent(intent)) {
			activity.startActivity(intent);
		} else {
			Methods.showToast(R.string.intent_donot_support, false);
		}
	}

	public static void dealWithSms(BaseActivity activity,String requestUrl) {

		// The four characters of "sms:" are removed and "smsto:" is put in front, so "sms:12345"
		// becomes "smsto:12345" for ACTION_SENDTO. The message body starts empty.
		Uri uri = Uri.parse("smsto:" + requestUrl.substring(4, requestUrl.length()));
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", "");
		if(Methods.canHandleIntent(it)){
			activity.startActivity(it);	
		} else {
			Methods.showToast(R.string.intent_donot_support,false);
		}
	}

	/**
	 * Returns true only for a supported URL on the topic host, which opens the topic screen tagged
	 * with source "h5". Any exception thrown while opening it is printed and gives false.
	 */
	public static boolean dealWithHashTag(Context mContext,String url){
        if (!TextUtils.isEmpty(url) && isSupportType(url)) {
            try {
                if (url.startsWith("http://huati.meltavex.com")) {
                    if (!TextUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "h5");
                        TopicDetailFragment.show(mContext, null, url, bundle);
                        return true;
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static boolean isSupportType(String url) {
        String mUrl = url.toLowerCase();
        if (!mUrl.startsWith("http:")
                && !mUrl.startsWith("https:")
                && !mUrl.startsWith("ftp:")
                && !mUrl.startsWith("file:")
                && !mUrl.startsWith("tel:")
                && !mUrl.startsWith("sms:")
                && !mUrl.startsWith("wtai://wp/mc")
                && !mUrl.startsWith("renrenaction:")
                && !mUrl.startsWith("renreninvited:")
                && !mUrl.startsWith("weixin:")) {
            Log.v("webTest", "don't support this url:" + url);

            return false;
        }

        return true;
    }

	public static void dealWithWtai(BaseActivity activity,String requestUrl) {
		String tel[] = requestUrl.split(";");
		if (tel.length != 2) {
			return;
		} else {
			Uri uri = Uri.parse("tel://" + tel[1]);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			if (Methods.canHandleIntent(intent)) {
				activity.startActivity(intent);
			} else {
				Methods.showToast(R.string.intent_donot_support, false);
			}
		}
	}

	public static boolean dealWithPublicUrl(View view, String url, Context context) {
		String args[] = url.split("/");
		try {
			if (url.contains("blog")) {
				if (args.length >= 6 && !TextUtils.isEmpty(args[4]) && !TextUtils.isEmpty(args[5])) {
					BlogContentCommentFragment.show(VarComponent.getRootActivity(), "", Long.valueOf(args[4]),
							Long.valueOf(args[5]), "", 1);
				} else {
					return false;
				}
			} else if (url.contains("account")) {
				if (args.length >= 5 && !TextUtils.isEmpty(args[4])) {
					// An account URL with an id is reported as handled, but no screen is opened.
					return true;
				} else {
					Log.v("alex.linWeb", "return false11");
					return false;
				}
			} else if (url.contains("service")) {
				if (args.length >= 5 && !TextUtils.isEmpty(args[4])) {
					// The public account is looked up by id in the local database. A followed
					// account opens its chat, and an unknown or unfollowed one opens its settings
					// page.
					PublicAccount account = Model.load(PublicAccount.class,
							"account_id = ?", Long.valueOf(args[4]));
					// 如果已关注
					if (account != null && account.isFriend) {
						PublicAccountChatFragment.show(VarComponent.getRootActivity(),
								Long.parseLong(args[4]),
								account.accountName,
								MessageSource.SINGLE,
								ChatAction.NORMAL_MESSAGE);
					} else {
						// 跳转到私信管理界面
						PublicServiceSettingFragment.show(VarComponent.getRootActivity(), args[4], false);
					}
				} else {
					Log.v("alex.linWeb", "return false11");
					return false;
				}
			} else if (url.contains("album")) {
				if (args.length >= 6 && !TextUtils.isEmpty(args[4]) && !TextUtils.isEmpty(args[5])) {
					PhotosNew.show(VarComponent.getRootActivity(), Long.valueOf(args[4]), "",
                            Long.valueOf(args[5]), 0L, "", null, null, null, null, null, null,
                            null, 0, "", 0, 0, -100, 1);
				} else {
					return false;
				}
			} else if (url.contains("photo")) {
				// Unlike the album branch, a photo URL must have exactly six segments, so a
				// trailing extra segment is rejected.
				if (args.length == 6
						&& !TextUtils.isEmpty(args[4])
						&& !TextUtils.isEmpty(args[5])) {
					RenrenPhotoActivity.show(VarComponent.getRootActivity(),Long.valueOf(args[4]), "", 0L,"",
                            Long.valueOf(args[5]), 0, view, 1);
				} else {
					return false;
				}
			} else {
				Log.v("alex.linWeb", "return false");
				return false;
			}
			return true;
		} catch (Exception e) {
			Log.e("alex.linWebView", e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Returns true whenever external storage is mounted, creating any missing parent directories
	 * first. An empty path, or storage that is not mounted, returns false, and the unmounted case
	 * also shows a toast.
	 */
	public static boolean createSavedFolders(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			return true;
		} else {
			Methods.showToast(RenrenApplication.getContext().getResources()
					.getString(R.string.appwebview_check_sdcard_failed), false, true);
			return false;
		}
	}

}
