/*
 * Process-wide singleton holding the app and login data the talk layer reads: app id, version,
 * user id, name and secret. initAppInfo and initUserInfo fill these fields. initUserInfo also
 * queues database setup and a one-time MessageHistory upgrade on the DB event thread, and destory
 * clears the fields, actions, database and pending handler messages. Static helpers read the
 * stored Application to build client info strings and send broadcasts, so setContext or one of the
 * init methods must run first.
 */
package com.obvadex.renren.android.network.talk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvadex.renren.android.network.talk.actions.action.message.RecvGroupChatMessage;
import com.obvadex.renren.android.network.talk.actions.action.message.RecvSingleChatMessage;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.ActiveAndroid;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.DBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.EventHandlerThread;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.ActionEvent;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.network.talk.messagecenter.ConnectionManager;
import com.obvadex.renren.android.network.talk.messagecenter.Utils;
import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.network.talk.utils.L;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public enum TalkManager {
  INSTANCE;

  public static final String PREFERENCE_TAG_MESSAGE_UPGRADED = "message_upgraded";

  public static final String SESSION_ID = "session_id";
  public static final String SESSION_SOURCE = "session_source";
  public static final String TOO_MANY_UNREAD_ACTION = "com.obvadex.renren.android."
      + "toomanyunread";

  /**
   * These are static, so one registered action per kind is shared through the enum; onUpdate
   * ignores a kind whose action is null.
   */
  private static RecvSingleChatMessage sSingleMessageAction;
  private static RecvGroupChatMessage sGroupMessageAction;

  /**
   * Shared by initUserInfo, by the four-argument overload that reuses the last value, and by
   * getLoginType.
   */
  public static boolean sIsManualLogin;

  private AtomicBoolean isStarting = new AtomicBoolean(false);

  private int mAppId;
  private int mFromId;
  private String mVersionName;
  private String mUserName;
  private int mTalkV;
  private Application mApplication;
  private long mUserId;
  private String mUserSecret;
  private TalkLog talkLog;

  public void initAppInfo(Application context, int appId, int fromId, String versionName, int talkV) {
    // A null context leaves any earlier Application in place, while the other four values are
    // always overwritten.
    if (context != null) {
      setContext(context);
    }

    mAppId = appId;
    mFromId = fromId;
    mVersionName = versionName;
    mTalkV = talkV;
  }

  /**
   * 重建用户登陆信息数据
   */
  public void initUserInfo(final Application context, final String userName, final long uid, final String newUtk) {
    initUserInfo(context, userName, uid, newUtk, sIsManualLogin);
  }

  /**
   * 重建用户登陆信息数据
   */
  public void initUserInfo(Application context, String userName, long uid, String newUtk, boolean manualLogin) {
    if (context != null) {
      setContext(context);
    }
    T.v("init TalkManager UserInfo, name:%s, uid:%d", userName, uid);
    // A zero uid is reported and rejected before any field changes, so the previous user's data
    // stays in place.
    if (uid == 0) {
      T.exception(new Exception("uid is zero!!!!!!!"));
      return;
    }

    mUserId = uid;
    mUserName = userName;
    mUserSecret = newUtk;
    sIsManualLogin = manualLogin;

    // Copied to a local so the queued request uses the Application set now, even if mApplication
    // changes before the request runs.
    final Application application = mApplication;
    DBEvent.sendDbRequest(new SampleDBUIRequest() {
      @Override
      public void dbOperation() {
        // Database initialisation must come first because upgradeMessageHistoryAsync queries
        // MessageHistory through it.
        ActiveAndroid.initialize(application, Config.isDebug());
        upgradeMessageHistoryAsync();
      }
    });
  }

  public void setContext(Application applicaitn) {
    mApplication = applicaitn;
  }

  public void setDebugSwitch(boolean isDebug) {
    Config.setDebug(isDebug);
  }

  public Application getContext() {
    return mApplication;
  }

  public int getAppId() {
    return mAppId;
  }

  public int getFromId() {
    return mFromId;
  }

  public String getVersionName() {
    return mVersionName;
  }

  public int getTalkV() {
    return mTalkV;
  }

  public String getUserName() {
    return mUserName;
  }

  public long getUserId() {
    return mUserId;
  }

  public String getUserSecret() {
    return mUserSecret;
  }

  public boolean isLogout() {
    // A null or empty secret means logged out; destory sets the secret to "", so this returns true
    // afterwards.
    return TextUtils.isEmpty(getUserSecret());
  }

  /**
   * Actions are cleared and the database disposed before the fields are reset. Every pending
   * callback and message on the event handler thread's handler is then removed. mTalkV,
   * mApplication and talkLog are kept.
   */
  public void destory() {
    ActionEvent.clearActions();
    ActiveAndroid.dispose();
    mAppId = 0;
    mFromId = 0;
    mVersionName = "";
    mUserId = 0;
    mUserName = "";
    mUserSecret = "";
    EventHandlerThread.INSTANCE.mHandler.removeCallbacksAndMessages(null);
  }

  public void startTalkConnection() {
    ConnectionManager.start();
  }

  public void stopTalkConnection() {
    ConnectionManager.stop();
  }

  public static String getString(int resourceId, Object... args) {
    // Formats through the stored Application, so it throws NullPointerException if no context has
    // been set.
    return INSTANCE.getContext().getString(resourceId, args);
  }

  public void onAppFore() {
    ConnectionManager.onAppFore();
  }

  public void onUpdate(MessageSource source, long mid) {
    // Only SINGLE and GROUP are forwarded; any other source does nothing.
    switch (source) {
      case SINGLE:
        if (sSingleMessageAction != null) {
          sSingleMessageAction.onUpdate(mid);
        }
        break;
      case GROUP:
        if (sGroupMessageAction != null) {
          sGroupMessageAction.onUpdate(mid);
        }
        break;
      default:
        break;
    }
  }

  public void setTalkLog(TalkLog talkLog) {
    this.talkLog = talkLog;
  }

  public TalkLog getTalkLog() {
    return this.talkLog;
  }

  public void setSingleAction(RecvSingleChatMessage action) {
    sSingleMessageAction = action;
  }

  public void setGroupAction(RecvGroupChatMessage action) {
    sGroupMessageAction = action;
  }

  public void sendTooManyUnreadBroadcast(String sid, MessageSource source) {
    L.v("send too many unread sid:%s, source:%s", sid, source);
    Intent intent = new Intent(TOO_MANY_UNREAD_ACTION);
    intent.putExtra(SESSION_ID, sid);
    // Receivers get the session id and the enum name of the source, for example "GROUP", under
    // SESSION_ID and SESSION_SOURCE.
    intent.putExtra(SESSION_SOURCE, source.name());
    mApplication.sendBroadcast(intent);
  }

  public interface TalkLog {

    public void talkLog(String stage, String info);

  }

  public static String getLoginType() {
    // Manual login yields " login_type='2' " and any other login " login_type='1' ", with the
    // surrounding spaces kept.
    return String.format(" login_type='%s' ", sIsManualLogin ? "2" : "1");
  }

  // 将ua模板中的占位符替换为客户端信息
  public static String getClientInfoInLine(String ua) {
    TelephonyManager telephonyManager = (TelephonyManager) INSTANCE.getContext().getSystemService(
        Context.TELEPHONY_SERVICE);
    // Commas become semicolons first. Each token is then replaced literally wherever it occurs, so
    // a token inside a longer word, or inside a value inserted by an earlier step, is also
    // replaced. For example, "net,os" on Wi-Fi with SDK 30 becomes "wifi;Android-30".
    ua = ua.replaceAll(",", ";");
    ua = ua.replace("net", INSTANCE.getNetworkEnv2());
    ua = ua.replace("ver", INSTANCE.getVersionName());
    ua = ua.replace("model", Build.MODEL);
    ua = ua.replace("ip", getIP());
    // A null MAC address or device id becomes an empty string, while getIP supplies a single space
    // when it finds nothing.
    ua =
        ua.replace("mac", getLocalMacAddress() == null ? "" : getLocalMacAddress());
    ua =
        ua.replace("uniqid", telephonyManager.getDeviceId() == null ? "" :
            telephonyManager.getDeviceId());
    ua = ua.replace("screen", getScreen());
    ua = ua.replace("os", "Android-" + Build.VERSION.SDK_INT);
    return ua;
  }

  private String getNetworkEnv() {
    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni != null) {
      String type = ni.getExtraInfo();
      if (ni.getType() == ConnectivityManager.TYPE_WIFI) {// wifi
        return "1";
      }
      if ((type != null && type.startsWith("3g")) || "cmtds".equals(type) || "cmlap".equals(type)) {// 3g
        return "3";
      }
      return "2";
    }
    return "";
  }

  private String getNetworkEnv2() {
    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni != null) {
      String type = ni.getExtraInfo();
      // Wi-Fi wins regardless of extra info. Otherwise, extra info starting with "3g" or equal to
      // "cmtds" or "cmlap" gives "3g", any other active network gives "2g", and no active network
      // gives an empty string.
      if (ni.getType() == ConnectivityManager.TYPE_WIFI) {// wifi
        return "wifi";
      }
      if ((type != null && type.startsWith("3g")) || "cmtds".equals(type) || "cmlap".equals(type)) {// 3g
        return "3g";
      }
      return "2g";
    }
    return "";
  }

  /**
   * Returns the first non-empty host address that is neither loopback nor link-local. It returns a single space when the network
   * check fails, nothing is found, or a SocketException occurs.
   */
  private static String getIP() {
    if (Utils.isNetworkWell()) {
      try {
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
            .hasMoreElements(); ) {
          NetworkInterface intf = en.nextElement();
          for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
              .hasMoreElements(); ) {
            InetAddress inetAddress = enumIpAddr.nextElement();
            if (inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress() && !inetAddress.isSiteLocalAddress()) {
            } else {
              String ip = inetAddress.getHostAddress();
              if (!TextUtils.isEmpty(ip)) {
                return ip;
              }
            }
          }
        }
      } catch (SocketException e) {
      }
    }
    return " ";
  }

  public static String getLocalMacAddress() {
    // Returned as is when there is no WifiManager. When connection info is present, this value is
    // replaced by whatever getMacAddress returns, which may be null; getClientInfoInLine checks
    // for that.
    String macAdres = "000000";
    WifiManager wifiManager = (WifiManager) INSTANCE.getContext().getSystemService(
        Context.WIFI_SERVICE);
    if (wifiManager == null) {
      return macAdres;
    }
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    if (wifiInfo != null) {
      macAdres = wifiInfo.getMacAddress();
    }
    return macAdres;
  }

  public static String getScreen() {
    DisplayMetrics dm = new DisplayMetrics();
    ((WindowManager) INSTANCE.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
        dm);
    // Width and height in pixels joined by an asterisk, for example "1080*1920".
    return dm.widthPixels + "*" + dm.heightPixels;
  }

  public static void sendUnknownUserBroadcase(String... uids) {
    Intent intent = new Intent("com.obvadex.renren.android.talk.QUERY_UNKOWN_USER");
    // Ids are joined with "|", so uids 12 and 34 give "12|34".
    intent.putExtra("uids", TextUtils.join("|", uids));
    INSTANCE.getContext().sendBroadcast(intent);
  }

  public static void sendGetSecretGiftStateBroadcase(String fromId, String recordId) {
    Intent intent = new Intent("com.obvadex.renren.android.talk.GetSecretGiftStateReceiver");
    intent.putExtra("secret_from_id", fromId);
    intent.putExtra("secret_record_id", recordId);
    INSTANCE.getContext().sendBroadcast(intent);
  }

  /**
   * 后台更新MessageHistory数据表
   */
  public void upgradeMessageHistoryAsync() {
    if (mApplication == null) {
      return;
    }

    // The preference file is per user, named with the uid appended, and the flag inside it is
    // keyed by version name.
    SharedPreferences preference = mApplication.getSharedPreferences(PREFERENCE_TAG_MESSAGE_UPGRADED + mUserId, Context.MODE_PRIVATE);
    if (preference.getBoolean(mVersionName, false)) {
      return;
    }

    // The flag is committed before the background scan starts, so later calls for the same user
    // and version name return early, whatever the scan's outcome.
    preference.edit().putBoolean(mVersionName, true).commit();
    T.v("Message History upgrade begins");

    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        List<MessageHistory> list = null;
        try {
          // The table read runs on the AsyncTask thread; a failed query ends the task without
          // queuing any save.
          list = new Select().from(MessageHistory.class).execute();
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }

        final List<MessageHistory> upgradeList = new ArrayList<MessageHistory>();

        getString(R.string.unknown_message);

        for (MessageHistory mh : list) {
          // Only INFO and OTHER rows are reconsidered. A rich body with more than one child is
          // skipped. Any row whose saved node fails to cast or read, or has no child at all, is
          // dropped by the empty catch.
          if (mh.type == MessageType.INFO || mh.type == MessageType.OTHER) {
            try {
              Message message = (Message) mh.getSavedXmlNode();
              List<XMPPNode> childs = message.richBody.mChilds;
              if (childs.size() > 1) {
                continue;
              }

              // A row is collected only when parseRichBody returns true; the saves happen later,
              // on the DB event thread.
              if (MessageHistory.parseRichBody(mh, childs.get(0), message)) {
                upgradeList.add(mh);
              }
            } catch (Exception e) {
            }
          }
        }

        // All collected rows are saved in one request that asks for a transaction through
        // needTransaction, even when the list is empty.
        DBEvent.sendDbRequest(new DBRequest<Object, List<MessageHistory>>(upgradeList) {
          @Override
          public Object dbOperation(List<MessageHistory> param) {
            for (MessageHistory mh : param) {
              mh.save();
            }
            return null;
          }

          @Override
          public void onDbOperationFinish(List<MessageHistory> param, Object result) {

          }

          @Override
          public boolean needTransaction() {
            return true;
          }
        });

        // Logged once the save request is queued, not after it runs, so the count is the number of
        // rows queued for saving.
        T.v("Message History upgrade finished. %d messages upgraded.", upgradeList.size());
        return null;
      }
    }.execute();
  }
}
