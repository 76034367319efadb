/*
 * ORM row for a chat contact, keyed by userid, with display data, notification flags, unread and
 * message-id counters, and live-profile fields. Static helpers load a contact or create and save
 * one, using a content provider or fallback values when the name or head URL is unknown. Save
 * hooks keep related data in step: before a save the contact type is forced to public account when
 * Utils says so, and after a save the matching single-chat Session is refreshed from this contact.
 * A newly created id in the public-account range also triggers a broadcast when no PublicAccount
 * row exists yet.
 */
package com.obvadex.renren.android.network.talk.db.module;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;

@Table(value = "contact")
public final class Contact extends Model {

	public Contact() {
		isStar = false;
	}

	/**
	 * Numeric user id held as text; several helpers parse it with Long.parseLong.
	 */
	@Column(notNull = true, unique = true, value = "userid")
	public String userId;

	@Column(notNull = true, value = "username")
	public String userName;

	@Column(notNull = true, value = "headurl")
	public String headUrl;

	@Column(value = "notification")
	public boolean isSendNotification = true;

	@Column(value = "flash_notification")
	public boolean isFlashChatSendNotification = true;

	/**
	 * SingleDao sums this over all contacts and zeroes it when a conversation is removed.
	 */
	@Column(value = "unread_count")
	public Integer unreadCount = 0;

	/**
	 * 接受端的最新消息ID
	 */

	@Column(value = "max_msgid")
	public Long maxMsgId = 0L;

	/**
	 * 上次点击通知栏时的消息ID
	 */
	@Column(value = "notify_msgid")
	public long lastNotifyMsgId = 0L;

	/**
	 * 发送端最新的待发送消息的ID
	 */
	@Column(value = "pending_msg_id", notNull = true)
	public long pendingMaxMsgId = -1;

	@Column(value = "sn_set_unread")
	public boolean setUnreadCountFromSN;

	@Column(value = "school")
	public String school;

	@Column(value = "department")
	public String department;

	@Column(value = "gender")
	public Integer gender;

	@Column(value = "owner")
	public Integer owner;

	@Column(value = "jointime")
	public String joinTime;

	/**
	 * 联系人类型
	 */
	@Column(value = "contacttype")
	public ContactType contactType = ContactType.COMMON_CONTACT;

	@Column(value = "flexheadurl")
	public String flexHeadUrl; // 轻氪宝值头像

	@Column(value = "vip_icon_url")
	public String vipIconUrl; // vip图标地址

	@Column(value = "is_star")
	public Boolean isStar = false;

	@Column(value = "is_zhubo")
	public Boolean isZhubo = false;

	@Column(value = "live_vip_state")
	public int liveVipState; // 直播对应的vip身份：0表示非VIP，1表示VIP（熊猫），2 ：氪金票系统包季VIP(观战VIP因为没有实体对应所以无法作为一个单独的状态
	// )；3 ：氪金票系统轻VIP（喵喵）

	@Column(value = "consume_img_url")
	public String consumeImgUrl; // 消费能力图标

	@Column(value = "consume_image_level")
	public int consumeImageLevel;// 消费能力val,根据此值查找icon

	@Column(value = "consume_level_color")
	public String consumeLevelColor;// 消费等级颜色

	@Column(value = "consume_level")
	public int consumeLevel; // 消费等级勋章等级

	/**
	 * 财富排行
	 */
	@Column(value = "wealth_rank")
	public int wealthRank;
	/**
	 * 财富等级
	 */
	@Column(value = "wealth_level")
	public int wealthLevel;
	/**
	 * 财富等级url
	 */
	@Column(value = "wealth_url")
	public String wealthUrl;

	/**
	 * 星球的logo
	 */
	@Column(value = "planet_logo_url")
	public String planetLogoUrl;

	/**
	 * 星球的类型
	 */
	@Column(value = "planet_type")
	public int planetType;

	/**
	 * 销售员的图标
	 */
	@Column(value = "salesman_log_url")
	public String salesmanLogUrl;

	/**
	 * 销售员的类型
	 */
	@Column(value = "salesman_type")
	public int salesmanType;

	/**
	 * 我的守护（0:否，1:是）
	 */
	@Column(value = "is_my_guard")
	public int isMyGuard;

	/**
	 * 直播头像的框
	 */

	@Column(value = "head_frame_url")
	public String headFrameUrl;

	/**
	 * Built when the class is first loaded, so TalkManager.INSTANCE must already have a Context at
	 * that point.
	 */
	public static final String INSERT_PUBLIC_ACCOUT = TalkManager.INSTANCE
			.getContext().getPackageName() + ".publicaccount";

	@Override
	public Contact clone() {
		Contact contact = null;

		try {
			contact = (Contact) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return contact;
	}

	/**
	 * Only ever upgrades the type to PUBLIC_ACCOUNT; a non-public id keeps whatever type it
	 * already had.
	 */
	@Override
	public void onBeginSave(boolean isInsertion) {
		super.onBeginSave(isInsertion);

		if (Utils.isPublicAccount(userId)) {
			contactType = ContactType.PUBLIC_ACCOUNT;
		}
	}

	/**
	 * Loads or creates the contact. Non-empty arguments overwrite stored values, and the result is
	 * always saved. Example: an existing contact with name "" keeps its stored name, while a new
	 * one falls back to the id as its name.
	 */
	public static Contact getContact(String id, String name, String headurl) {
		Contact result = load(Contact.class, "userid=?", id);
		if (result == null) {
			result = new Contact();
			result.userId = id;
			// 如果任何一个类型未传
			// 说明未查询到相关用户,将提示插入该用户
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(headurl)|| id.equals(name)) {// 查询不到头像，发广播如数据库
				// Fires when name or head URL is empty, or when the name is just the id.
				TalkManager.sendUnknownUserBroadcase(result.userId);
			}
			if (TextUtils.isEmpty(name)) {// 查询不到时，根据传入的id设定user
				result.userName = id;
			}
			// A new contact's id must be numeric; otherwise parseLong throws before anything is
			// saved.
			result.headUrl = Utils.transFormIDToUrl(Long.parseLong(id));
		}
		if (!TextUtils.isEmpty(name)) {
			result.userName = name;
		}
		if (!TextUtils.isEmpty(headurl)) {
			result.headUrl = headurl;
		}
		result.save();
		return result;
	}

	/**
	 * Creates and saves a contact only when none exists and id is non-empty. With an empty id and
	 * no row, it returns null.
	 */
	public static Contact getContactIfNull(String id) {
		Contact result = load(Contact.class, "userid=?", id);

		if (result == null && !TextUtils.isEmpty(id)) {
			result = new Contact();
			result.userId = id;

			long longId = Long.parseLong(id);

			// 通过ContentProvider查找
			String[] nameAndHeadUrlByUid = getNameAndHeadUrlByUid(
					TalkManager.INSTANCE.getContext(), longId);

			// Null means the provider lookup threw, so the id stands in as the name and the head
			// URL is derived from the id.
			if (nameAndHeadUrlByUid == null) {
				result.userName = id;
				TalkManager.sendUnknownUserBroadcase(result.userId);
				result.headUrl = Utils.transFormIDToUrl(Long.parseLong(id));
			} else {
				result.userName = nameAndHeadUrlByUid[0];
				result.headUrl = nameAndHeadUrlByUid[1];
			}

			result.save();
		}

		return result;
	}

	@Override
	public String toString() {
		return "Contact{" + "userId='" + userId + '\'' + ", userName='"
				+ userName + '\'' + ", headUrl='" + headUrl + '\''
				+ ", isSendNotification=" + isSendNotification
				+ ", isFlashChatSendNotification="
				+ isFlashChatSendNotification + ", unreadCount=" + unreadCount
				+ ", maxMsgId=" + maxMsgId + ", lastNotifyMsgId="
				+ lastNotifyMsgId + ", pendingMaxMsgId=" + pendingMaxMsgId
				+ ", setUnreadCountFromSN=" + setUnreadCountFromSN
				+ ", school='" + school + '\'' + ", department='" + department
				+ '\'' + ", gender=" + gender + ", owner=" + owner
				+ ", joinTime='" + joinTime + '\'' + ", contactType="
				+ contactType + ", flexHeadUrl='" + flexHeadUrl + '\''
				+ ", vipIconUrl='" + vipIconUrl + '\'' + ", isStar=" + isStar
				+ ", isZhubo=" + isZhubo + ", liveVipState=" + liveVipState
				+ ", consumeImgUrl='" + consumeImgUrl + '\''
				+ ", consumeImageLevel=" + consumeImageLevel
				+ ", consumeLevelColor='" + consumeLevelColor + '\''
				+ ", consumeLevel=" + consumeLevel + ", wealthRank="
				+ wealthRank + ", wealthLevel=" + wealthLevel + ", wealthUrl='"
				+ wealthUrl + '\'' + ", planetLogoUrl='" + planetLogoUrl + '\''
				+ ", planetType=" + planetType + ", salesmanLogUrl='"
				+ salesmanLogUrl + '\'' + ", salesmanType=" + salesmanType
				+ ", isMyGuard=" + isMyGuard + ", headFrameUrl='"
				+ headFrameUrl + '\'' + '}';
	}

	/**
	 * Keeps the single-chat Session's copy of contact data current after every save of this
	 * contact.
	 */
	@Override
	public void onAfterSave(boolean isCreate) {
		super.onAfterSave(isCreate);

		Session rcs = load(Session.class, "sid = ? and source = ?", userId,
				MessageSource.SINGLE);

		if (rcs != null) {
			rcs.loadFromContact(this);
			rcs.save();
		}

		// Any Throwable here, such as a non-numeric userId, is swallowed and does not leave
		// onAfterSave.
		try {
			long userIdLong = Long.parseLong(userId);

			// 公众号ID区间
			if (isCreate && userIdLong >= 630000001L
					&& userIdLong <= 639999999L) {
				PublicAccount publicAccount = load(PublicAccount.class,
						"account_id = ?", userId);

				if (publicAccount == null) {
					TalkManager.INSTANCE.getContext().sendBroadcast(
							new Intent(INSERT_PUBLIC_ACCOUT));
				}
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * Queries the friend content provider by uid and returns {name, headurl} in that order, the
	 * reverse of the projection.
	 */
	public static String[] getNameAndHeadUrlByUid(Context context, long data) {
		String[] contentTitles = new String[] { "headurl", "name" };

		Uri CONTENT_URI = Uri.parse("content://"
				+ "com.obvadex.renren.base" + "/friend");
		String[] mSelectionArgs = { Long.toString(data) };
		Cursor c = null;

		// If no row matches, the caller gets this array with both entries null rather than null.
		String[] nameAndHeadUrl = new String[2];
		try {
			c = context.getContentResolver().query(CONTENT_URI, contentTitles,
					"uid=?", mSelectionArgs, null);
			// Runs at most once because of the break, reading only the first row.
			while (c.moveToFirst()) {
				int iconIndex = c.getColumnIndexOrThrow("headurl");
				String headUrl = c.getString(iconIndex);
				int headnameIndex = c.getColumnIndexOrThrow("name");
				String userName = c.getString(headnameIndex);
				nameAndHeadUrl[0] = userName;
				nameAndHeadUrl[1] = headUrl;
				break;
			}
		} catch (Exception e) {
			// Any exception, including one from a null cursor, makes the result null.
			nameAndHeadUrl = null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return nameAndHeadUrl;
	}

	/**
	 * 更新自己的头像
	 *
	 * @param headUrl
	 */
	public static void updateSelfHeadurl(String headUrl) {
		// Creates the local user's own contact from TalkManager's id and name if it is missing,
		// then saves the new head URL.
		Contact self = load(Contact.class, "userid = ?",
				TalkManager.INSTANCE.getUserId());

		if (self == null) {
			self = new Contact();
			self.userId = String.valueOf(TalkManager.INSTANCE.getUserId());
			self.userName = TalkManager.INSTANCE.getUserName();
		}

		self.headUrl = headUrl;
		self.save();
	}

	/**
	 * 未读消息数量是否超过40
	 *
	 * @return
	 */
	public boolean isTooManyUnreadcount() {
		// The bound is inclusive: 40 gives true, 39 gives false.
		return unreadCount >= 40;
	}
}
