/*
 * Turns a third-party app's share request bundle into an XML app message plus routing keys, and
 * reports share results back to that app by broadcasting on an action made of a fixed prefix and
 * the stored third-party app id. The static fields thirdAppId, appName and appIconUrl hold the
 * current app's identity. setAppInfo fills them directly, while getAppInfo starts a background
 * task that fetches name and icon over HTTP with a signed Authorization header and overwrites them
 * when the reply parses. changeToXMLData reads name and icon when it runs, so values fetched later
 * do not reach messages already built. shareSuccess and shareCancel also decrement activitiesCount
 * and pop the last entry of activityNum.
 */
package com.obvadex.renren.android.thirdapp.share;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.AppInfo;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.Poi;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 其他应用用于分享消息至POSPOS来处理
 * 
 */
public class ThirdAppShare {
	private static final String CONTENT = "content";
	private static final String TYPE = "type";
	private static final String ACTION = "action";
	private static final String THUMBDATA = "thumbData";
	public static final String APPID = "appId";
	private static final String URL = "url";
	private static final String DESCRIPTION = "des";
	private static final String EXTINFO = "extinfo";
	public static final String APPICON = "appicon";
	private static final String IMAGEURL = "imageUrl";
	private static final String TITLE = "title";
	private static final String RESHIGHURL = "reshighurl";
	private static final String RESLOWURL = "reslowurl";
	private static final String APPURL = "appurl";
	public static final String APPNAME = "appname";
	private static final String xml = "xml";
	private static final String MESSAGETYPE = "messageType";
	/**
	 * The result broadcast action is this prefix with thirdAppId appended, so each third-party app
	 * listens on its own action; a null thirdAppId appends the text "null".
	 */
	private static String SHARE_BROADCAST = "android.intent.action.RENRENMESSAGERECEIVER";
	public static final String MESSAGEKEY = "messageKey";
	private static final String CODE = "code";
	private static final String SUCCESS = "success";
	private static final String CANCEL = "cancel";
	private static final String FAILED = "failed";
	private static final String SDKVER = "sdkVersion";
	private static String thirdAppId;// 第三方应用的AppId
	public static String appName;// 第三方应用的名称，主要用于通过api获取时的情况
	private static String appIconUrl;// 第三方应用的iconUrl，同上
	private static final String SENDTYPE = "sendType";
	/**
	 * Stack of activity counts; shareCancel only reports when the decremented activitiesCount
	 * equals its last entry.
	 */
	public static ArrayList<Integer> activityNum;
	public static int activitiesCount = 0;
	private static GetAppInfoTask getAppInfoTask;
	/**
	 * Single-character prefixes: LOCAL_PATH marks a resHighUrl taken from the reshighurl key,
	 * IMAGE_URL one taken from imageUrl, and CONTAIN_THUMBDATA is the resLowUrl value used when
	 * thumbnail bytes travel in the result bundle instead.
	 */
	private static String LOCAL_PATH = "1";
	private static String IMAGE_URL = "2";
	private static String CONTAIN_THUMBDATA = "0";

	/**
	 * 可以从不同位置进行分享，如分享图片、text、website
	 * 
	 * <br>
	 * 如果是分享图片，传对应的类型请写为PHOTO
	 * 
	 * @param shareData
	 *            数据至AppMessageSender。如果为图片，需要设计ThirdAppId、异步方式转码的resHighUrl、thumbData或者reslowUrl
	 * 
	 * @return xml的bundle用于通信
	 */
	public static Bundle changeToXMLData(Bundle shareData) {
		// Holds what the caller needs to route and report the share, with the serialised message
		// stored under the key "xml".
		Bundle changeResultData = new Bundle();
		// 要分享出去的消息会在pos分享完成后带出此key，用于判断是哪个消息的分享回调（同一时间内可支持多条消息的分享）
		changeResultData.putString("messageKey", shareData.getString(MESSAGEKEY));
		changeResultData.putString(SENDTYPE, shareData.getString(SENDTYPE));
		changeResultData.putString(APPID, shareData.getString(APPID));

		AppMsg appmsg = new AppMsg();
		appmsg.appId = shareData.getString(APPID);
		appmsg.sdkVer = shareData.getString(SDKVER);
		// Each message field is an XMPPNode named after its key and filled from the bundle; a
		// missing key gives the node a null value.
		appmsg.description = new XMPPNode(DESCRIPTION);// appmsg中des直接对应message中的des
		appmsg.description.setValue(shareData.getString(DESCRIPTION));
		appmsg.url = new XMPPNode(URL);
		appmsg.url.setValue(shareData.getString(URL));
		appmsg.title = new XMPPNode(TITLE);
		appmsg.title.setValue(shareData.getString(TITLE));
		appmsg.type = new XMPPNode(TYPE);
		// The node is named "type", but its value comes from the messageType key.
		appmsg.type.setValue(shareData.getString(MESSAGETYPE));
		appmsg.action = new XMPPNode(ACTION);
		appmsg.action.setValue(shareData.getString(ACTION));
		appmsg.content = new XMPPNode(CONTENT);
		appmsg.content.setValue(shareData.getString(CONTENT));
		appmsg.extInfo = new XMPPNode(EXTINFO);
		appmsg.extInfo.setValue(shareData.getString(EXTINFO));// 根据pos端理解可以将上述的自定义内容摘出来作为消息的附属，比如有的自定义的内容可以居于右下角
		appmsg.poi = new Poi();
		// 在pos通信模块里面判断，这个图片资源路径是网络路径，还是服务器路径。如果是网络路径或者appmsg的resourceId已经存在，不需要手机客户端转码；反之需要手机客户端转码上传图片文件
		// 每个路径的最开始都附上一个标识为，1为服务端图片路径，2为网络路径
		appmsg.resHighUrl = new XMPPNode(RESHIGHURL);
		if (!TextUtils.isEmpty(shareData.getString(IMAGEURL))) {
			appmsg.resHighUrl.setValue(IMAGE_URL + shareData.getString(IMAGEURL));
		}
		if (!TextUtils.isEmpty(shareData.getString(RESHIGHURL))) {
			appmsg.resHighUrl.setValue(LOCAL_PATH + shareData.getString(RESHIGHURL));
		}

		appmsg.appInfo = new AppInfo();
		appmsg.appInfo.appUrl = new XMPPNode(APPURL);
		appmsg.appInfo.appUrl.setValue(shareData.getString(APPURL));
		appmsg.appInfo.appName = new XMPPNode(APPNAME);
		appmsg.appInfo.appName.setValue(appName);
		// Without a known name the message shows a localized unknown-app string, and the name is
		// left out of the result bundle.
		if (TextUtils.isEmpty(appName)) {
			appmsg.appInfo.appName.setValue(RenrenApplication.getContext().getResources().getString(R.string.unknown_app));
		} else if (!TextUtils.isEmpty(appName)) {
			changeResultData.putString(APPNAME, appName);// 只在bundle里面保存应用的名称，用于分享结果的提示
		}
		// Thumbnail bytes, when present, are copied into the result bundle and resLowUrl is set to
		// the marker; otherwise resLowUrl carries the icon URL, which may be null.
		byte[] thumbData = shareData.getByteArray(THUMBDATA);
		appmsg.resLowUrl = new XMPPNode(RESLOWURL);
		if (thumbData != null) {
			changeResultData.putByteArray(THUMBDATA, thumbData);
			appmsg.resLowUrl.setValue(CONTAIN_THUMBDATA);
		} else {
			appmsg.resLowUrl.setValue(appIconUrl);
			if (!TextUtils.isEmpty(appIconUrl)) {
				changeResultData.putString(APPICON, appIconUrl);// 只在bundle里面保存应用url，用于分享结果的提示
			}
		}
		// Called after every node is set and before the message is serialised.
		appmsg.finishSetValues();
		changeResultData.putString(xml, appmsg.toXMLString());
		return changeResultData;
	}

	/**
	 * 从renren内部直接分享stream
	 */
	public static void shareSuccess(Context context, Bundle changeResultData) {
		// Reports success with the message key, plus name and icon only when known.
		Intent broadReceiverIntent = new Intent(SHARE_BROADCAST + thirdAppId);
		broadReceiverIntent.putExtra(CODE, SUCCESS);
		String resultMessageKey = changeResultData.getString(MESSAGEKEY);
		if (!TextUtils.isEmpty(resultMessageKey)) {
			broadReceiverIntent.putExtra(MESSAGEKEY, resultMessageKey);
		}
		if (!TextUtils.isEmpty(appName)) {
			broadReceiverIntent.putExtra(APPNAME, appName);
		}
		if (!TextUtils.isEmpty(appIconUrl)) {
			broadReceiverIntent.putExtra(APPICON, appIconUrl);
		}
		// Counter and shared share bundle are reset before the broadcast; the final removal
		// expects activityNum to be non-null and non-empty, since remove(-1) on an empty list
		// throws IndexOutOfBoundsException.
		activitiesCount--;
		TerminalIAcitvity.shareBundle = null;
		context.sendBroadcast(broadReceiverIntent);// 一个消息分享完毕，解除绑定
		activityNum.remove(activityNum.size() - 1);
	}

	/**
	 * pos中取消分享
	 * 
	 * @param resultMessageKey
	 */
	public static void shareCancel(Context context, String resultMessageKey) {
		TerminalIAcitvity.shareBundle = null;
		Intent broadReceiverIntent = new Intent(SHARE_BROADCAST + thirdAppId);
		broadReceiverIntent.putExtra(CODE, CANCEL);
		if (!TextUtils.isEmpty(resultMessageKey)) {
			broadReceiverIntent.putExtra(MESSAGEKEY, resultMessageKey);
		}
		activitiesCount--;
		// Example: activityNum [1] with activitiesCount 2 drops to 1, matches the last entry,
		// broadcasts and pops; starting from 3 it drops to 2, so nothing is sent and the list is
		// kept.
		if (activityNum != null && activityNum.size() > 0 && activitiesCount == activityNum.get(activityNum.size() - 1)) {
			context.sendBroadcast(broadReceiverIntent);
			activityNum.remove(activityNum.size() - 1);
		}
	}

	/**
	 * 从外部分享之后回调用户取消
	 * @param resultMessageKey
	 */
	public static void shareCancelViaRenren(String resultMessageKey) {
		// Sends only the cancel broadcast through the application context; counters and the share
		// bundle are left untouched.
		Intent broadReceiverIntent = new Intent(SHARE_BROADCAST + thirdAppId);
		broadReceiverIntent.putExtra(CODE, CANCEL);
		if (!TextUtils.isEmpty(resultMessageKey)) {
			broadReceiverIntent.putExtra(MESSAGEKEY, resultMessageKey);
		}
		RenrenApplication.getContext().sendBroadcast(broadReceiverIntent);
	}

	public interface GetThirdAppInfoListener {
		public void setThirdAppInf(int appId, String appName, String appIconUrl);
	}

	/**
	 * Overwrites all three fields, nulls included.
	 */
	public static void setAppInfo(String appId, String name, String url) {
		thirdAppId = appId;
		appName = name;
		appIconUrl = url;
	}

	/**
	 * Ignores an empty id; otherwise each call starts a new task with the app id and current user
	 * id, replacing the stored task reference.
	 */
	public static void getAppInfo(String appId) {
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		getAppInfoTask = new GetAppInfoTask();
		getAppInfoTask.execute(appId, Long.toString(Variables.user_id));
	}

	/**
	 * Fetches the app's name and icon off the main thread; doInBackground returns the body, an
	 * empty string on a non-200 reply, or null on an exception, and onPostExecute parses it into
	 * the static fields.
	 */
	private static class GetAppInfoTask extends AsyncTask<String, Void, String> {
		private String APPINFO_URL = "http://api.meltavex.com/v2/app/special/get?appId=";
		private String APPINFO_URL_ADD = "&userId=";
		private String TOKEN = "YOUR_ACCESS_TOKEN";
		private String SECRET = "YOUR_APP_SECRET";
		private final String CHAR_LIST = "abcdefghigklmnopkrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ0123456789";
		private final String MAC_NAME = "HmacSHA1";
		private final String HEADER_AUTHORIZATION = "Authorization";
		private final String METHOD = "GET";
		private final String URI = "/v2/app/special/get?appId=";
		private final String HOST = "api.meltavex.com";
		private final String HEADER_USER_AGENT = "User-Agent";
		private final String USER_AGENT = "Renn API2.0 SDK Java v0.1";
		private final int PORT = 80;// Set the port.
		/**
		 * Shift for mathematics.
		 */
		private final int EIGHTBIT = 8;
		private final int TWENTYFOURBITGROUP = 24;
		/**
		 * Masks the top bit of a byte to test whether it is negative.
		 */
		private final int SIGN = -128;
		private final int SIXTEENBIT = 16;
		private final byte PAD = (byte) '=';
		/**
		 * Lookup table that translates 6-bit values into characters of the Base64 alphabet.
		 */
		private static final int LOOKUPLENGTH = 64;
		/**
		 * Maps each 6-bit value 0..63 to the Base64 alphabet: A to Z, a to z, 0 to 9, then '+' and
		 * '/'.
		 */
		private static byte[] lookUpBase64Alphabet = new byte[LOOKUPLENGTH];
		static {
			int i, j;
			for (i = 0; i <= 25; i++) {
				lookUpBase64Alphabet[i] = (byte) ('A' + i);
			}
			for (i = 26, j = 0; i <= 51; i++, j++) {
				lookUpBase64Alphabet[i] = (byte) ('a' + j);
			}
			for (i = 52, j = 0; i <= 61; i++, j++) {
				lookUpBase64Alphabet[i] = (byte) ('0' + j);
			}
			lookUpBase64Alphabet[62] = (byte) '+';
			lookUpBase64Alphabet[63] = (byte) '/';
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String urlString = "";
			// appId and userId are concatenated without URL encoding.
			urlString = APPINFO_URL + params[0] + APPINFO_URL_ADD + params[1];
			try {
				String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
				String nonce = getRandomString(8);

				StringBuilder builder = new StringBuilder();
				// The signed text is seven elements, each followed by a newline; the empty last
				// element leaves a trailing blank line. The path must repeat the same appId and
				// userId as the request URL for the signature to match.
				String[] elements = {timestamp, nonce, METHOD,
						URI + params[0] + APPINFO_URL_ADD + params[1], HOST, String.valueOf(PORT), ""};
				for (String element : elements) {
					builder.append(element != null ? element : "").append("\n");
				}
				String signText = builder.toString();
				String mac = sign(signText);

				URL url;
				HttpURLConnection conn;

				url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				StringBuffer authorization = new StringBuffer();
				// The header carries the token, the same timestamp and nonce that were signed, and
				// the Base64 MAC.
				authorization.append(String.format("MAC id=\"%s\",ts=\"%s\",nonce=\"%s\",mac=\"%s\"", TOKEN,
						timestamp, nonce, mac));

				conn.setRequestProperty(HEADER_AUTHORIZATION, authorization.toString());
				conn.setRequestProperty(HEADER_USER_AGENT, USER_AGENT);
				// Connect timeout is three seconds and read timeout five; either one firing throws
				// and ends in the null return.
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(5000);

				int code = conn.getResponseCode();

				String ret = "";

				// Any other status leaves ret empty, which onPostExecute treats the same as a
				// failed request.
				if (code == 200) {
					InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), "utf-8");
					int ch;
					while ((ch = inputStreamReader.read()) != -1) {
						// The body is decoded as UTF-8 and appended one char at a time.
						ret += (char)ch;
					}
					inputStreamReader.close();
				}
				conn.disconnect();
				return ret;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure the static name and icon stay as they were, so changeToXMLData falls back
			// as described there.
			if (TextUtils.isEmpty(result)) {// 没有获取到信息的情况，那就直接用自己的appname（“第三方应用”）
				return;
			}
			super.onPostExecute(result);
			try {
				JSONObject resultJson = new JSONObject(result);
				JSONObject response = resultJson.getJSONObject("response");
				appName = response.getString("name");
				JSONArray iconsArray = response.getJSONArray("icons");
				// Takes the icon at index 2; with fewer than three icons a JSONException is
				// caught, but appName has already been updated and no broadcast is sent.
				JSONObject icon48Object = iconsArray.getJSONObject(2);
				appIconUrl = icon48Object.getString("url");
				// 将获取的应用名称和图标地址广播出去
				Intent intent = new Intent("third_app_share_appname_appIcon");
				intent.putExtra("third_share_app_name", appName);
				intent.putExtra("third_share_app_icon_url", appIconUrl);
				RenrenApplication.getContext().sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Generate a random string with given length.
		 * 
		 * @param length
		 * @return
		 */
		private String getRandomString(int length) {
			// Builds a nonce of the given length from CHAR_LIST using a fresh Random on each call.
			Random random = new Random();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < length; i++) {
				sb.append(CHAR_LIST.charAt(random.nextInt(CHAR_LIST.length())));
			}
			return sb.toString();
		}

		/**
		 * Signs the text.
		 * 
		 * @param text
		 * @return
		 */
		private String sign(String text) {
			try {
				Mac mac = Mac.getInstance(MAC_NAME);
				// The key is the URL-encoded secret's bytes, re-read as US-ASCII and then encoded
				// as UTF-8.
				byte[] secret = new String(URLEncoder.encode(SECRET, "UTF-8").getBytes(), "US-ASCII")
						.getBytes("UTF-8");
				mac.init(new SecretKeySpec(secret, MAC_NAME));
				// HMAC-SHA1 yields 20 bytes: 160 bits is six full triplets with 16 bits left over,
				// so encodeBase64 returns 28 characters ending in one '='.
				byte[] digest = mac.doFinal(text.getBytes("UTF-8"));
				byte[] b64 = encodeBase64(digest);
				return new String(b64, "UTF-8");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			} catch (InvalidKeyException e) {
				throw new IllegalStateException(e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		// java 实现 base64
		private byte[] encodeBase64(byte[] binaryData) {
			int err1 = 0xf0;
			int err2 = 0xc0;
			int err3 = 0xfc;
			int err5 = 0x3f;

			// Output is four characters per started 3-byte group; fewerThan24bits is 0, 8 or 16
			// bits left after the full triplets.
			int lengthDataBits = binaryData.length * EIGHTBIT;
			int fewerThan24bits = lengthDataBits % TWENTYFOURBITGROUP;
			int numberTriplets = lengthDataBits / TWENTYFOURBITGROUP;
			byte encodedData[] = null;

			if (fewerThan24bits != 0) {
				// data not divisible by 24 bit
				encodedData = new byte[(numberTriplets + 1) * 4];
			} else { // 16 or 8 bit
				encodedData = new byte[numberTriplets * 4];
			}
			byte k, l, b1, b2, b3;
			int encodedIndex = 0;
			int dataIndex = 0;
			int i;
			for (i = 0; i < numberTriplets; i++) {
				b1 = binaryData[dataIndex++];
				b2 = binaryData[dataIndex++];
				b3 = binaryData[dataIndex++];
				l = (byte) (b2 & 0x0f);
				k = (byte) (b1 & 0x03);
				// Java's >> sign-extends negative bytes, so the XOR with 0xc0, 0xf0 or 0xfc clears
				// the copied sign bits and leaves only the shifted data bits, keeping each index
				// in 0..63.
				byte val1 = ((b1 & SIGN) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ err2);
				byte val2 = ((b2 & SIGN) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ err1);
				byte val3 = ((b3 & SIGN) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ err3);
				encodedData[encodedIndex++] = lookUpBase64Alphabet[val1];
				// The second character joins the low two bits of b1 with the high four bits of b2,
				// and the third joins the low four bits of b2 with the high two bits of b3.
				encodedData[encodedIndex++] = lookUpBase64Alphabet[val2 | (k << 4)];
				encodedData[encodedIndex++] = lookUpBase64Alphabet[(l << 2) | val3];
				encodedData[encodedIndex++] = lookUpBase64Alphabet[b3 & err5];
			}

			// form integral number of 6-bit groups
			dataIndex = i * 3;
			// One leftover byte gives two characters and two pad bytes; the low two bits of b1 sit
			// in the top of the second 6-bit group.
			if (fewerThan24bits == EIGHTBIT) {
				b1 = binaryData[dataIndex];
				k = (byte) (b1 & 0x03);
				byte val1 = ((b1 & SIGN) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ err2);
				encodedData[encodedIndex++] = lookUpBase64Alphabet[val1];
				encodedData[encodedIndex++] = lookUpBase64Alphabet[k << 4];
				encodedData[encodedIndex++] = PAD;
				encodedData[encodedIndex++] = PAD;
			} else if (fewerThan24bits == SIXTEENBIT) {
				b1 = binaryData[dataIndex];
				b2 = binaryData[dataIndex + 1];
				l = (byte) (b2 & 0x0f);
				k = (byte) (b1 & 0x03);
				byte val1 = ((b1 & SIGN) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ err2);
				byte val2 = ((b2 & SIGN) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ err1);
				encodedData[encodedIndex++] = lookUpBase64Alphabet[val1];
				encodedData[encodedIndex++] = lookUpBase64Alphabet[val2 | (k << 4)];
				encodedData[encodedIndex++] = lookUpBase64Alphabet[l << 2];
				encodedData[encodedIndex++] = PAD;
			}
			return encodedData;
		}
	}
}
