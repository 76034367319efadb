/*
 * Static helpers for the live-video screens: two-step AES ticket decryption, click debouncing, an
 * EditText character filter, touch hit-testing against views that keep the input open, time and
 * date formatting, the end-of-stream dialog, a guard-list request, and device-model checks for
 * streaming features. Both isFastClick overloads share one lastClickTime, so an accepted call to
 * either one restarts the window for both. decrypt relies on decryptString, whose second AES key
 * is built from the output of the first decryption. isSupportRGBAFilter builds on
 * isSupportLiveConn.
 */
package com.obvadex.renren.android.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obvadex.renren.android.live.model.LiveRoomAudienceModel;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.newsfeed.monitor.utils.SecureKit;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.TimeUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class LiveVideoUtils {
	/**
	 * Codes for the calling page, passed as the from argument of showOverDialog, which maps each
	 * one to a dialog type.
	 */
	public static final int   FROM_LIVE_RECORDER_PAGE = 0;
	public static final int   FROM_LIVE_ROOM_PAGE      = 1;
	public static final int   FROM_VOD_ROOM_PAGE      = 2;
	private final static String CHARSET_UTF_8     = "UTF-8";
	private final static String AES_TYPE       = "AES/ECB/PKCS5Padding";
	private final static String AES_KEY_ALGORITHM = "AES";

	/**
	 * AES秘钥长度，128位
	 */
	private final static int AES_KEY_LENGTH = 128 / 8;

	public  final static  long TIME_SPAN = 5000;
	/**
	 * Elapsed-realtime timestamp of the last click accepted by either isFastClick overload; their
	 * synchronized static modifiers guard it with the class lock.
	 */
	private static long lastClickTime;
	/**
	 * Matched as substrings of Build.MODEL in isSupportLiveConn; any match disables live
	 * connection and, through that method, the RGBA filter.
	 */
	public static final String[] LIVE_CONN_BLA_LIST = {"Lenovo A6800" ,"SM-N900", "M356" , "SCH-I959" , "LA2-SN" , "LA2-S" ,"Coolpad 8702D"
	                                ,"M355","Lenovo A3900","M353"};

	/**
	 * Checked the same way by isSupportLiveSoft; it holds every entry of LIVE_CONN_BLA_LIST plus
	 * further models.
	 */
	public static final String[] LIVE_SOFT_BLA_LIST = {"GT-I9500" ,"GT-I9505", "GT-I9508" , "GT-I9508V" , "GT-I959" , "GT-I9502" ,"GT-I9507V"
			,"Lenovo A6800" , "SM-N900", "M356" , "SCH-I959" , "LA2-SN" , "LA2-S" ,"Coolpad 8702D" ,"M355","Lenovo A3900","M353"};

	public static String formatSeconds(long second) {
		return TimeUtils.formateTimeToHHMMSS(second);
	}

	/**
	 * Splits the decrypted text at underscores. Both slots stay empty strings, never null, unless
	 * there are exactly two pieces. For example "abc_123" gives {"abc", "123"}, while "a_b_c" or a
	 * failed decryption (empty string) gives {"", ""}.
	 */
	public static String[] decrypt(int user_code, long ticket, String ticket_encrypt, String video_url){
		String[] ret = new String[2];
		ret[0] = "";
		ret[1] ="";
		String raw_str = decryptString(user_code, ticket, ticket_encrypt, video_url);
		String[] strs = raw_str.split("_");
		if(strs.length == 2){
			ret[0] = strs[0];
			ret[1] = strs[1];
		}
		return ret;
	}

	/**
	 * The first key is the MD5 of user_code followed by ticket as decimal text, and it decrypts
	 * the Base64 video_url into an intermediate code. The second key is the MD5 of user_code, that
	 * code and ticket joined in order, and it decrypts the Base64 ticket_encrypt. Any of the
	 * caught crypto or encoding exceptions leaves the result as an empty string.
	 */
	public static String decryptString(int user_code, long ticket, String ticket_encrypt, String video_url){

		String origin = "";
		try {
		    String userCodeStr = String.valueOf(user_code);
		    String ticketStr = String.valueOf(ticket);
		    StringBuilder sb = new StringBuilder();
		    sb.append(userCodeStr);
		    sb.append(ticketStr);

			byte[] srcData = null;

			// Both keys come from generateSecretKey, so each is AES_KEY_LENGTH (16) bytes, the
			// AES-128 key size given to SecretKeySpec.
			byte[] codeKey = generateSecretKey(sb.toString());
				Cipher cipher = Cipher.getInstance(AES_TYPE);
				SecretKeySpec secretKeySpec = new SecretKeySpec(codeKey, AES_KEY_ALGORITHM);
				cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
				srcData = cipher.doFinal(SecureKit.base64Decode(video_url));
			    String mcode = new String(srcData, CHARSET_UTF_8);
				System.out.println(mcode);

			    // The order of the parts matters: user 7, code X and ticket 42 give the text
			    // "7X42" before hashing.
			    byte[] realKey = generateSecretKey(userCodeStr+ mcode+ticketStr);
			    Cipher cipher1 = Cipher.getInstance(AES_TYPE);
		        SecretKeySpec secretKeySpec1 = new SecretKeySpec(realKey, AES_KEY_ALGORITHM);
		        cipher1.init(Cipher.DECRYPT_MODE, secretKeySpec1);
		        srcData = cipher1.doFinal(SecureKit.base64Decode(ticket_encrypt));
		        origin = new String(srcData, CHARSET_UTF_8);
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		} catch (InvalidKeyException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return origin;
	}

	/**
	 * Copies the first AES_KEY_LENGTH bytes of SecureKit.getMD5 over the string's bytes in the
	 * platform default charset; a digest shorter than 16 bytes would make arraycopy throw.
	 */
	private static byte[] generateSecretKey(String alias) {
		byte[] origin = SecureKit.getMD5(alias.getBytes());
		byte[] secrete_bytes = new byte[AES_KEY_LENGTH];
		System.arraycopy(origin, 0, secrete_bytes, 0, AES_KEY_LENGTH);
        return secrete_bytes;
	}


	/**
	 * Returns true when called less than one second after the last accepted click. Only a call
	 * that returns false moves lastClickTime, so taps stay blocked until a full second has passed
	 * since the last accepted one. For example, after a click accepted at 10000 ms, a tap at 10800
	 * returns true, and one at 11000 returns false and becomes the new reference.
	 */
	public synchronized static boolean isFastClick(){

		long time = SystemClock.elapsedRealtime();
		if( time - lastClickTime < 1000 ){
			return true;
		}else
			lastClickTime = time;
		return false;
	}


	/**
	 * Same check with a window of time_span seconds converted to milliseconds; for example, 0.5
	 * blocks calls less than 500 ms after the last accepted one.
	 */
	public synchronized static boolean isFastClick(double time_span){

		long time = SystemClock.elapsedRealtime();
		if( time - lastClickTime < time_span * 1000 ){
			return true;
		}else
			lastClickTime = time;
		return false;
	}



	/**
	 * Each change rewrites the whole text through getTextValue. setText fires onTextChanged again,
	 * so textFlag skips that nested call until afterTextChanged reopens it; the one-element array
	 * lets the anonymous watcher change the flag. After each rewrite, the cursor moves to the end.
	 */
	public static void emojFilter(final EditText view) {

		final boolean[] textFlag = {true}; // 避免循环设置字符串

		if (view != null) {
			view.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
				                          int before, int count) {
					if (textFlag[0]) {
						textFlag[0] = false;
						String str = view.getText().toString();
						view.setText(getTextValue(str));
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				                              int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					textFlag[0] = true;
					// 光标移到末尾
					if (s instanceof Spannable) {
                        Selection.setSelection(s, s.length());
					}
				}
            });
	    }
    }

	/**
	 * Keeps only ASCII digits, ASCII letters and CJK ideographs from U+4E00 to U+9FA5, testing one
	 * char at a time, and drops everything else, including spaces. Each while loop runs at most
	 * once because of its break. An emoji is a surrogate pair whose halves match none of the
	 * patterns, so "a b1😀中" becomes "ab1中".
	 */
	private static String getTextValue(String temp) {
        String str = new String();
		for (int i = 0; i < temp.length(); i++) {
			String st = temp.substring(i, i + 1);
			// 数字
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(st);
			while (m.matches()) {
				str += st;
				break;
			}
			// 字母
			Pattern p1 = Pattern.compile("[a-zA-Z]");
			Matcher m1 = p1.matcher(st);
			while (m1.matches()) {
				str += st;
				break;
			}
			// 汉字
			Pattern p2 = Pattern.compile("[\u4E00-\u9FA5]");
			Matcher m2 = p2.matcher(st);
			while (m2.matches()) {
				str += st;
				break;
			}
		}
		str = str.trim();
        return str;
    }


	/**
	 * 判断是否应隐藏输入布局
	 * @param event
	 * @param exceptViews 指定的不需要隐藏输入布局的View
	 */
	public static boolean isShouldHideInput(MotionEvent event, List<View> exceptViews) {
		// Returns false only when the raw screen point of the touch lies strictly inside the
		// on-screen bounds of a visible exception view. A null or empty list, a hidden or null
		// view, or a point exactly on an edge gives true.
		if (exceptViews != null && exceptViews.size() > 0) {
			float ex = event.getRawX();
			float ey = event.getRawY();
			int nSize = exceptViews.size();
			int tempLocation[] = {0, 0};
			for (int i = 0;i < nSize;i++) {
				View tempView = exceptViews.get(i);
				if (tempView != null && tempView.getVisibility() == View.VISIBLE) {
					tempView.getLocationOnScreen(tempLocation);
					int ttop = tempLocation[1];
					int tleft = tempLocation[0];
					int tbm = ttop + tempView.getHeight();
					int tr = tleft + tempView.getWidth();
					if (ex > tleft && ex < tr && ey > ttop
							&& ey < tbm) {
						return false;
					}
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Zero-pads each part to at least two digits, and hours do not wrap: 3725 gives 01:02:05, and
	 * 360000 gives 100:00:00.
	 */
	public static String FormatSeconds(int seconds_long) {

		String hours;
		int part =  (seconds_long  / 3600);
		if(part > 9) hours  = part + "";
		else hours  = "0" + part ;
		part =  ((seconds_long % 3600)/60);
		String minutes;
		if(part > 9) minutes  = part + "";
		else minutes  = "0" + part ;
		part =  ((seconds_long % 3600)% 60);
		String seconds;
		if(part > 9) seconds  = part + "";
		else seconds  = "0" + part ;
		return hours + ":" + minutes + ":" + seconds;
	}

	/**
	 * Formats epoch milliseconds as month/day in the default time zone, then strips a leading zero
	 * from the month only; for example, 05/09 becomes 5/09.
	 */
	public static String getFormatDate(long time){
		Date date= new Date(time);
		String format = "MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String result = sdf.format(date);
		if("0".equals(String.valueOf(result.charAt(0)))){
			result=result.replaceFirst("0","");
		}
		return result;
	}

	public static void showOverDialog(Context context, LiveRoomInfo liveRoomInfo, boolean hasBackBack,
	                                  final LiveVideoOverDialog.LiveVideoOverResponse liveVideoOverResponse,
	                                  int from){
		// Recorder page gives 1 and live room gives 0. Replay gives 3 when the current user is the
		// room's player, otherwise 2. Any other from value leaves -1.
		int type = -1;
		if(from == FROM_LIVE_RECORDER_PAGE){
			type = 1;
		}else if(from == FROM_VOD_ROOM_PAGE){
			if(liveRoomInfo.playerId == Variables.user_id){
				type = 3;
			}else{
				type = 2;
			}
		}else if(from == FROM_LIVE_ROOM_PAGE){
			type = 0;
		}

		final LiveVideoOverDialog dialog = new LiveVideoOverDialog.Builder(context).create(liveRoomInfo, type);
		dialog.setLiveVideoOverResponse(liveVideoOverResponse);
		dialog.setCanceledOnTouchOutside(false);
		//禁用返回键
		if(!hasBackBack){
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						liveVideoOverResponse.close();
						return true;
					}
					return false;
				}
			});
		}

		dialog.show();
	}


	/**
	 * A null context counts as not portrait.
	 */
	public static boolean isPortrait(Context context){
		if (context == null){
			return false;
		}
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	/**
	 * Returns the value of an Integer and -1 for null or any other type, so a real Integer -1
	 * looks the same as a rejected object.
	 */
	public static int ObjectToInteger(Object obj) {
		int defaultValue = -1;
		if (obj == null)
			return defaultValue;
		if (obj instanceof Integer) {
			return Integer.parseInt(obj.toString());
		}
		return -1;
	}


	/**
	 * 获取守护返回的列表
	 */
	public static INetRequest getWardListInfo(final LiveRoomAudienceModel joinRoomInfo) {
		// On success, sets isGuard when any entry's wardId equals the model's playerId, and stores
		// the ward names joined by the Chinese enumeration comma, for example A、B、C. A missing
		// list leaves the model unchanged, and isGuard is only ever set to true here.
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue r) {
				final JsonObject result = (JsonObject) r;
				if (LiveMethods.noError(req, result)) {
					final JsonArray wardList = result.getJsonArray("guardInfolist");
					if (wardList == null) {
						return;
					}
					StringBuilder wardTYpeBuilder = new StringBuilder("");
					final int size = wardList.size();
					for (int i = 0; i < size; i++) {
						JsonObject object = (JsonObject) wardList.get(i);
						long wardUserId = object.getNum("wardId");
						if (wardUserId == joinRoomInfo.playerId) {
							joinRoomInfo.isGuard = true;
						}
						String wardTypeName = object.getString("wardName");
						wardTYpeBuilder.append(wardTypeName);
						if (i != size - 1) {
							wardTYpeBuilder.append("、");
						}
					}
					//守护名称列表
					joinRoomInfo.wardList = wardTYpeBuilder.toString();
				}
			}
		};
		// The request is built for the model's userId and returned to the caller; the callback
		// later writes into this same model object.
		return ServiceProvider.getWardList(joinRoomInfo.userId, true, response);
	}

	/**
	 * 获取截图的保存位置
	 */
	public static String getScreenCapSavePath() {
		// Files under the app image directory, named uniquely by the current millisecond time.
		return Methods.getRenrenImageSaveDir(null) + "/renren_live_" + System.currentTimeMillis() + ".jpg";
	}

	//当前机型是否支持直播连接
	public static boolean isSupportLiveConn(){
		// Needs API 19 or later, and a model name that contains no entry of LIVE_CONN_BLA_LIST;
		// for example, "LA2-SN" matches both LA2-SN and LA2-S.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			return false;
		}
		for (String model:LIVE_CONN_BLA_LIST) {
			if (Build.MODEL.contains(model)){
				return false;
			}
		}
		return true;
	}

	//是否支持软编
	public static boolean isSupportLiveSoft(){
		for (String model:LIVE_SOFT_BLA_LIST) {
			if (Build.MODEL.contains(model)){
				return false;
			}
		}
		return true;
	}

	//是否支持RGBA滤镜
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isSupportRGBAFilter(){

		// The SDK check repeats the one inside isSupportLiveConn, so the result is exactly that of
		// isSupportLiveConn.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isSupportLiveConn();
	}
}
