/*
 * Supports "@name(uid) " friend mentions. It reads the frequently-mentioned friends and the full
 * friend list from local DAOs. updateFreqFriends fires a network request through getFriendsForAt
 * only on a first run, after a database upgrade, or when the last refresh is over 24 hours old;
 * the reply's at_list goes through setFreqListItem and replaces the table on a background thread.
 * The string helpers apply REX_AT_FRIENDS to pull out uids and names, strip one mention, count
 * mentions, or render mentions, reply prefixes and emotions as spans. updateLatestTime writes the
 * mentions typed in an edit box back into the same table.
 */
package com.obvadex.renren.android.friends.at;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.AtFreqFriendsDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.FriendsDrawableSpan;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.emotion.RenrenEmotionTools;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取数据库中经常@好友列表
 **/

public class AtFreqFriendsTools {

	/**
	 * Shared static list; of the methods here, only getAllFriends touches it, and it only clears
	 * it.
	 */
	public static ArrayList<FriendItem> mAtFreqList = new ArrayList<FriendItem>();// 当前前对象数据列表
	/**
	 * Caps how many frequent friends are parsed and requested, and how many matches the array
	 * overload of getUidAndNameList stores.
	 */
	public static final int MAX_SHOW_ATFRIENDS_NUM = 14;
	/** @好友的正则表达式 **/
	public static final String REX_AT_FRIENDS = "@{1}([^@]+?)\\(\\d+?\\) ";
	public static final String REX_AT_ACTIVATION = "";
	/**
	 * Matches "回复", then the fewest non-@ characters up to the first colon; in "回复Tom:hi" it
	 * matches "回复Tom:".
	 */
	public static final String REX_REPLY = "回复([^@]+?)\\:";
	/** 表情的正则表达式 **/
	public static final String REX_EMOTION = "\\([\\w\\d]{1,7}\\)";

	public static void getAtFreqFriends(Context ctx,
			ArrayList<FriendItem> mFriendList) {

		try {
			// A missing DAO is only logged, and the caller's list is left unchanged.
			AtFreqFriendsDAO atFreqFriendsDAO = (AtFreqFriendsDAO) DAOFactory.getInstance().getDAO(
					DAOFactory.DAOTYPE.AT_FREQ_FRIENDS);
			// Most recently mentioned friends come first, and ties are broken by name pinyin.
			JsonArray jsa = atFreqFriendsDAO.getFriends(ctx,
					"latestAtTime DESC,namepinyin ASC", true);
			// The list is cleared after the query, so it is refilled with at most
			// MAX_SHOW_ATFRIENDS_NUM items.
			mFriendList.clear();
			setFreqListItem(jsa, mFriendList);

		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}

	}

	public static void getAllFriends(Context ctx,
			ArrayList<FriendItem> mFriendList) {
		try {

			FriendsDAO friendsDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(
					DAOFactory.DAOTYPE.FRIENDS);
			JsonArray jsa = friendsDAO.getFriends(ctx,
					"nameindex, username ASC", false);
			// mFriendList is appended to and never cleared here, so a caller that reuses it must
			// clear it first.
			mAtFreqList.clear();
			mFriendList.addAll(setListItem(jsa));
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 作用：判断是用户第一次进入联系人的@出来，如果是，就调用Renren端程序调用下载经常@联系人列表接口 否则判断当前上次下载时间是在24小时内，如果否，就调用Renren端程序调用下载经常@联系人列表接口
	 * 更新经常@的好友列表，在数据库中insert
	 */
	public static INetRequest updateFreqFriends(Context context) {
		// The first-run key includes Variables.pubdate, so each distinct pubdate value gets its
		// own first-run flag.
		SharedPreferences spfsf = context.getSharedPreferences("MY_PREF",
				Context.MODE_PRIVATE);
		INetRequest ir = null;
		String fristLogin = "freq_friend_fristlogin" + Variables.pubdate;
		boolean fristlogin = spfsf.getBoolean(fristLogin, true);
		// 判断是否是升级数据库
		boolean isUpgradeDatabase = spfsf.getBoolean("is_upgrade_database",
				false);
		// With ||, needUpdateAtFreqFriends is not called when fristlogin is true, so its timestamp
		// is not written on that call.
		if (fristlogin || needUpdateAtFreqFriends(context) || isUpgradeDatabase)
			ir = getFriendsForAt(context);
		// Both flags are reset whether or not a request was made. The result is null when no
		// refresh is due.
		SharedPreferences.Editor editor = spfsf.edit();
		editor.putBoolean(fristLogin, false);
		editor.putBoolean("is_upgrade_database", false);
		editor.commit();
		return ir;
	}

	/**
	 * Not read by any method in this class.
	 */
	private static int mPrivacy;
	private static SharedPreferences sp = null;
	private final static String LastDownlodeTime = "lastDownlodeAtFreqFriends";

	/**
	 * 判断用户所用设备所存储的上次更新经常@的好友列表是否在24小时内
	 * 
	 * @return ture:不在12*2小时内 ,false:在24小时内
	 */
	private static boolean needUpdateAtFreqFriends(Context context) {
		boolean shouldget = false;
		sp = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE); // 实例化SharedPreferences对象（参数1：存储文件名，参数2：模式）

		String LastDownlodekey = Variables.pubdate + LastDownlodeTime;
		// A value of -1 means no refresh time has been stored yet.
		long lastTime = sp.getLong(LastDownlodekey, -1);
		// Sets the calendar to 00:00:00 today; milliseconds are kept from the current time.
		GregorianCalendar c = new GregorianCalendar();
		c.set(Calendar.AM_PM, Calendar.AM);
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		if (lastTime < 0) {
			SharedPreferences.Editor editor = sp.edit();
			// On the first call, this stores today's midnight rather than the current time. So a
			// first call at 15:00 makes the next refresh due 24 hours after that midnight, not
			// after 15:00.
			editor.putLong(LastDownlodekey, c.getTimeInMillis());
			editor.commit();
			return true;
		}
		c = new GregorianCalendar();
		long now = c.getTimeInMillis();
		// The check is strict: exactly 24 hours since lastTime is not enough.
		shouldget = (now - lastTime) > 24 * 3600000;
		if (shouldget) {
			SharedPreferences.Editor editor = sp.edit();
			// Later refreshes store the actual current time, not midnight.
			editor.putLong(LastDownlodekey, c.getTimeInMillis());
			editor.commit();
		}

		return shouldget;

	}

	/**
	 * 解析经常@的好友列表（最多MAX_SHOW_ATFRIENDS_NUM个），并设置最近@时间
	 */
	public static void setFreqListItem(JsonArray jsa,
			ArrayList<FriendItem> freqList) {
		if (jsa == null)
			return;
		int arrNum = jsa.size();
		JsonObject[] j_arr = new JsonObject[arrNum];
		// The JsonArray is copied into a JsonObject array, so its elements are used as JSON
		// objects.
		jsa.copyInto(j_arr);

		int MAX_NUM = MAX_SHOW_ATFRIENDS_NUM;
		// 如果列表中的数据小于14个时，将数量改为小于14的数
		if (arrNum < MAX_NUM) {
			// Limits the loop to min(size, MAX_SHOW_ATFRIENDS_NUM); a 20-item array yields 14
			// items and a 5-item array yields 5.
			MAX_NUM = arrNum; // 使得for循环能够结束
		}

		for (int i = 0; i < MAX_NUM; i++) {
			FriendItem adapterItem = new FriendItem();
			// The FriendItem made on the line above is replaced by the parsed one.
			adapterItem = FriendFactory.parseFriendItem(j_arr[i], 8);
			// 得到当前系统时间，此时只用来给最近@时间赋值
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date();
			// Stores the current local time as a 14-digit yyyyMMddHHmmss number, so later times
			// compare as larger numbers.
			adapterItem.latestAtTime = Long.parseLong(sdf.format(date));
			freqList.add(adapterItem);
		}
	}

	/**
	 * 通过网络获取数据，存到数据库表@接口
	 */
	private static INetRequest getFriendsForAt(final Context context) {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue response) {
				if (response instanceof JsonObject) {
					JsonObject responseJO = (JsonObject) response;
					// The DB is only touched for a reply that is error-free and has a non-empty
					// at_list; any other reply leaves the stored list as it is.
					if (Methods.noError(request, responseJO)) {
						final JsonArray jsa = responseJO
								.getJsonArray("at_list");
						if (jsa != null && jsa.size() > 0) {
							final ArrayList<FriendItem> mTemp = new ArrayList<FriendItem>();
							mTemp.clear();
							setFreqListItem(jsa, mTemp);
							// The DAO work runs off the callback thread. The table is cleared
							// before the insert, so it ends up holding only this reply's friends.
							new Thread() {
								public void run() {
									try {
										// 刷新列表前将表清空
										((AtFreqFriendsDAO) DAOFactory.getInstance()
												.getDAO(DAOFactory.DAOTYPE.AT_FREQ_FRIENDS))
												.clearFriendsList(context);
										((AtFreqFriendsDAO) DAOFactory.getInstance()
												.getDAO(DAOFactory.DAOTYPE.AT_FREQ_FRIENDS))
												.insertFriends(mTemp, context);
									} catch (NotFoundDAOException e) {
										e.printStackTrace();
									}
									new AtFreqFriendsAdapter(context, mTemp)
											.notifyDataSetChanged();
								};
							}.start();
						}
					}
				}
			}
		};
		// The request asks for at most MAX_SHOW_ATFRIENDS_NUM friends and is handed back to
		// updateFreqFriends.
		return ServiceProvider.getAtFreqFriendList(response,
				MAX_SHOW_ATFRIENDS_NUM, true);
	}

	/**
	 * 通过与@提示匹配的字符串获得好友的id
	 * 
	 * @param str
	 *            @好友的字符串
	 * @return 好友id的列表
	 */

	public static ArrayList<Long> getAtFreqFriendUid(String str) {

		ArrayList<Long> uidArray = new ArrayList<Long>();

		Pattern pattern = Pattern.compile(REX_AT_FRIENDS);
		Matcher matcher = pattern.matcher(str);
		// Each match ends in "(digits) " with a trailing space; a mention with no space after ")"
		// is not found.
		while (matcher.find()) {
			String fri_str = str.substring(matcher.start(), matcher.end());

			// lastIndexOf finds the uid's own parentheses. For "@A(b)(12) " the lazy match takes
			// "A(b)" as the name and 12 as the uid.
			int leftIndex = fri_str.lastIndexOf("(");
			int rightIndex = fri_str.lastIndexOf(")");
			long uid = Long.parseLong(fri_str.substring(leftIndex + 1,
					rightIndex));
			uidArray.add(uid);
		}

		return uidArray;
	}

	/**
	 * 判断当前字符串中是否包含@XXX,这里通过正则表达
	 * 
	 * @param str
	 * @return 有@XXX则返回true；否则，返回false
	 */
	public static boolean containsAtReg(String str) {

		if (TextUtils.isEmpty(str))
			return false;
		Pattern pattern = Pattern.compile(REX_AT_FRIENDS);
		Matcher matcher = pattern.matcher(str);

		// Returns on the first match, so this is a single find.
		while (matcher.find())
			return true;

		return false;
	}

	/**
	 * 删除REX_AT_FRIENDS，包含uid的好友的信息 uid
	 * 
	 * @param str
	 * @return 删除该好友@信息后的字符串；未找到则返回原字符串
	 */

	public static String deleteAtFreqFriendByUid(String str, long uid) {
		if (TextUtils.isEmpty(str))
			return str;

		Pattern pattern = Pattern.compile(REX_AT_FRIENDS);
		Matcher matcher = pattern.matcher(str);
		String tempStr = null;

		while (matcher.find()) {
			tempStr = str.substring(matcher.start(), matcher.end());

			int leftIndex = tempStr.lastIndexOf("(");
			int rightIndex = tempStr.lastIndexOf(")");

			String fri_uid = tempStr.substring(leftIndex + 1, rightIndex);
			// Compares the uid as text, so the stored digits must equal Long.toString(uid)
			// exactly; a leading zero would not match.
			if (fri_uid.equals(Long.toString(uid))) {
				break;
			} else
				tempStr = null;
		}

		// String.replace removes every occurrence of the matched mention text, not just the first.
		return !TextUtils.isEmpty(tempStr) ? str.replace(tempStr, "") : str;
	}

	/**
	 * 通过将str中匹配到@好友，将uid和name分别存到相应的数组中
	 * 
	 * @param str
	 * @param uids
	 *            存放uid的数组
	 * @param names
	 *            存放name的列表
	 */
	public static void getUidAndNameList(String str, long[] uids,
			ArrayList<String> names) {
		String uidstr;
		String namestr;
		Pattern pattern = Pattern.compile(REX_AT_FRIENDS);
		Matcher matcher = pattern.matcher(str);
		int index = 0;
		// find() runs before the index check, and at most MAX_SHOW_ATFRIENDS_NUM entries are
		// stored; uids must hold at least min(matches, 14) slots.
		while (matcher.find() && index < MAX_SHOW_ATFRIENDS_NUM) {
			String fri_str = str.substring(matcher.start(), matcher.end());

			int leftIndex = fri_str.lastIndexOf("(");
			int rightIndex = fri_str.lastIndexOf(")");
			uidstr = fri_str.substring(leftIndex + 1, rightIndex); // 取出fri_str中的uid

			int atIndex = fri_str.indexOf("@");
			// The name runs from the first "@" to the last "(", so "@A(b)(12) " yields name "A(b)"
			// and uid 12.
			namestr = fri_str.substring(atIndex + 1, leftIndex);
			uids[index] = Long.parseLong(uidstr); // 存放uid的数组
			index++;
			names.add(namestr); // 存放name的列表
		}
	}

	/**
	 * 通过将str中匹配到@好友，将uid和name分别存到相应的列表中
	 * 
	 * @param str
	 * @param uids
	 *            存放uid的列表
	 * @param names
	 *            存放name的列表
	 */
	public static void getUidAndNameList(String str, ArrayList<Long> uids,
			ArrayList<String> names) {
		String uidstr;
		String namestr;
		Pattern pattern = Pattern.compile(REX_AT_FRIENDS);
		Matcher matcher = pattern.matcher(str);

		// Unlike the array overload, this one has no cap on the number of matches.
		while (matcher.find()) {
			String fri_str = str.substring(matcher.start(), matcher.end());

			int leftIndex = fri_str.lastIndexOf("(");
			int rightIndex = fri_str.lastIndexOf(")");
			uidstr = fri_str.substring(leftIndex + 1, rightIndex); // 取出fri_str中的uid

			int atIndex = fri_str.indexOf("@");
			namestr = fri_str.substring(atIndex + 1, leftIndex);
			uids.add(Long.parseLong(uidstr)); // 存放uid的数组
			names.add(namestr); // 存放name的列表
		}
	}

	public static int getAtFriendsNum(String str) {
		Pattern pattern = Pattern.compile(REX_AT_FRIENDS);
		Matcher matcher = pattern.matcher(str);
		int count = 0;
		// Counts non-overlapping matches of REX_AT_FRIENDS.
		while (matcher.find()) {
			count++;
		}

		return count;
	}

	/**
	 * 回复条目的内容是否已被删除
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isReplyDeleted(String str) {
		Pattern pattern = Pattern.compile(REX_REPLY);
		Matcher matcher = pattern.matcher(str);
		// Returns true when no "回复…:" prefix occurs anywhere in str.
		if (matcher.find())
			return false;
		else
			return true;
	}

	public static String getPureContent(String str) {

		Pattern pattern = Pattern.compile(REX_REPLY);
		Matcher matcher = pattern.matcher(str);

		if (matcher.find()) {
			// Removes every occurrence of the first reply prefix's text.
			return str.replace(matcher.group(), "");
		} else
			return str;
	}

	/**
	 * 获取与输入框吻合的textview
	 * 
	 * @param edt_str
	 *            : 编辑框中的数据
	 */
	public static SpannableString restoreEditSpan(Context context,
			String edt_str) {
		// -1 means no width limit; the reply label is then centred instead of ellipsized.
		return restoreEditSpan(context, edt_str, -1);
	}

	/**
	 * 获取与输入框吻合的textview
	 * 
	 * @param edt_str
	 *            : 编辑框中的数据
	 */
	public static SpannableString restoreEditSpan(Context context,
			String edt_str, int maxWidth) {
		Methods.log(edt_str);
		if (TextUtils.isEmpty(edt_str) || context == null)
			return new SpannableString("");

		SpannableString span = new SpannableString(edt_str);

		Pattern pattern = null;
		Matcher matcher = null;

		// The plain indexOf test skips the reply regex for text with no "回复".
		if (edt_str.indexOf("回复") >= 0) {
			// 正则表达式为“回复xxx :”
			pattern = Pattern.compile(REX_REPLY);
			matcher = pattern.matcher(edt_str);

			while (matcher.find()) {
				TextView tv = new TextView(RenrenApplication.getContext());
				tv.setBackgroundResource(R.drawable.transparent);
				tv.setPadding(6, 0, 6, 0);
				tv.setTextSize(14);
				tv.setTextColor(Color.BLACK);
				if (maxWidth != -1) {
					tv.setMaxWidth(maxWidth);
					tv.setSingleLine(true);
					tv.setEllipsize(TruncateAt.END);
				} else {

					tv.setGravity(Gravity.CENTER);
				}
				tv.setMaxLines(1);
				// The label shows the whole "回复…:" text, and the span covers that same range.
				tv.setText(matcher.group(0));
				FriendsDrawableSpan nds = new FriendsDrawableSpan(context, tv);
				// The drawable span is drawn in place of the matched characters.
				span.setSpan(nds, matcher.start(0), matcher.end(0),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// @正则表达式为“@xxx( uid )”
		pattern = Pattern.compile(REX_AT_FRIENDS);
		matcher = pattern.matcher(edt_str);

		while (matcher.find()) {
			TextView tv = new TextView(RenrenApplication.getContext());
			tv.setBackgroundResource(R.drawable.transparent);
			tv.setPadding(6, 0, 6, 0);
			tv.setTextSize(14);
			tv.setTextColor(RenrenApplication.getContext().getResources()
					.getColor(R.color.vc_0_1_mi_send_btn_blue));
			tv.setGravity(Gravity.CENTER);
			tv.setMaxLines(1);
			// The label runs from the start of group 0 to the end of group 1, "@name" without
			// "(uid) ".
			final String friendRemarkTname = edt_str.substring(matcher.start(0),
					matcher.end(1));
			// Labels longer than 8 characters become their first 7 plus "..", so "@Alexander" (10
			// chars) becomes "@Alexan..".
			tv.setText(
					friendRemarkTname.length() > 8 ? friendRemarkTname.substring(
							0, 7) + ".." : friendRemarkTname);
			FriendsDrawableSpan nds = new FriendsDrawableSpan(context, tv);
			span.setSpan(nds, matcher.start(0), matcher.end(0),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// 再处理表情
		pattern = Pattern.compile(REX_EMOTION);
		matcher = pattern.matcher(edt_str);
		while (matcher.find()) {
			span.setSpan(
					RenrenEmotionTools.getEmotion(edt_str.substring(
							matcher.start(), matcher.end())),
					matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return span;
	}

	/**
	 * 获取与输入框吻合的textview
	 * 
	 * @param edt_str
	 *            : 编辑框中的数据
	 * @param colorId
	 *            : @好友文字的颜色资源id
	 */
	public static SpannableString getEditSpan(Context context,
			String edt_str, int colorId) {

		// Works like restoreEditSpan with no reply handling. The mention color comes from colorId,
		// and TextViews use the given context rather than the application context.
		if (TextUtils.isEmpty(edt_str) || context == null)
			return new SpannableString("");

		SpannableString span = new SpannableString(edt_str);

		Pattern pattern = null;
		Matcher matcher = null;

		// @正则表达式为“@xxx( uid )”
		pattern = Pattern.compile(REX_AT_FRIENDS);
		matcher = pattern.matcher(edt_str);

		while (matcher.find()) {
			TextView tv = new TextView(context);
			tv.setBackgroundResource(R.drawable.transparent);
			tv.setPadding(6, 0, 6, 0);
			tv.setTextSize(14);
			tv.setTextColor(context.getResources().getColor(colorId));
			tv.setGravity(Gravity.CENTER);
			tv.setMaxLines(1);
			final String friendRemarkTname = edt_str.substring(matcher.start(0),
					matcher.end(1));
			tv.setText(
					friendRemarkTname.length() > 8 ? friendRemarkTname.substring(
							0, 7) + ".." : friendRemarkTname);
			FriendsDrawableSpan nds = new FriendsDrawableSpan(context, tv);
			span.setSpan(nds, matcher.start(0), matcher.end(0),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// 再处理表情
		pattern = Pattern.compile(REX_EMOTION);
		matcher = pattern.matcher(edt_str);
		while (matcher.find()) {
			span.setSpan(
					RenrenEmotionTools.getEmotion(edt_str.substring(
							matcher.start(), matcher.end())),
					matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return span;

	}

	/**
	 * 更新输入框中@的好友的最近@时间，不在经常@列表中的好友则加入数据库
	 * 
	 * @param editText
	 */

	public static void updateLatestTime(Context context, EditText editText) {

		String content = editText.getText().toString();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Long> uidss = new ArrayList<Long>();
		// Only the uid list is used below; the names gathered here are ignored.
		getUidAndNameList(content, uidss, names);

		AtFreqFriendsDAO atdao = null;
		FriendsDAO friendsDAO = null;
		try {
			atdao = (AtFreqFriendsDAO) DAOFactory.getInstance().getDAO(
					DAOFactory.DAOTYPE.AT_FREQ_FRIENDS);
			friendsDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(
					DAOFactory.DAOTYPE.FRIENDS);
		} catch (NotFoundDAOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < uidss.size(); i++) {
			long uid = uidss.get(i);

			// A friend already in the table gets a new mention time; any other friend is copied in
			// from the friends table.
			if (atdao.isUidExistsInDB(context, uid)) {
				// 如果@的好友在数据库中存在，则更新其@时间
				atdao.updateAtFriendsTime(context, uid);
			} else {
				// 如果@的好友在数据库中不存在，则也添加到数据库中
				String[] nameAndHeadUrlByUid = FriendsDAO
						.getNameAndHeadUrlByUid(context, uid);
				if (nameAndHeadUrlByUid == null) {
					// Continuing here, instead of returning, lets the remaining uids in the text
					// be processed.
					continue;
				}
				// The lookup result holds the name at index 0 and the head URL at index 1.
				final String name = nameAndHeadUrlByUid[0];
				final String headurl = nameAndHeadUrlByUid[1];
				atdao.insertFriends(context, uid, headurl, name);
			}
		}

	}

	/**
	 * 初始化数据适配器
	 * 
	 * @param jsa
	 */
	public static List<FriendItem> setListItem(JsonArray jsa) {
		// An empty list is returned for a null array, so callers need no null check.
		List<FriendItem> list = new LinkedList<FriendItem>();
		if (null == jsa) {
			return list;
		}
		int userNum = jsa.size();
		for (int i = 0; i < userNum; i++) {
			FriendItem adapterItem = new FriendItem();
			adapterItem = FriendFactory.parseFriendItem((JsonObject) jsa
					.get(i), 8);
			// Fills in the item's pinyin fields from its index and namePinyinStr.
			PinyinUtils.setPinyinIntoItem(adapterItem, adapterItem.index,
					adapterItem.namePinyinStr);
			list.add(adapterItem);
		}
		// Empties the caller's JsonArray once it has been parsed.
		jsa.clear();
		return list;
	}
}
