/*
 * Runs an XMPP chat session over HTTP (the httpbind namespace). onBeginConnection sends a build
 * body, answers its auth challenge with an MD5 digest, then blocks in startPoll, which keeps
 * posting poll bodies and hands each reply's child nodes to onRecvMessage. Outgoing messages go
 * through onSendMessageToNet on a separate client and URL. The build, auth and poll steps share
 * the session id mSid and the request id mRid. Between polls the loop waits on kPollLock, woken by
 * an alarm broadcast that also takes a partial wake lock. onDisconnect sets mIsQuit to end the
 * loop.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.eventhandler.IMessage;
import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.network.talk.utils.Md5;
import com.obvadex.renren.android.network.talk.utils.SystemService;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Body;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConnection extends Connection {

	/**
	 * Send types for getPost and sendText. POLL posts to Config.HTTP_TALK_URL through the shared
	 * client and advances mRid. CHAT posts to Config.HTTP_SEND_URL through a client built for each
	 * call.
	 */
	public static final int POLL = 1;
	public static final int CHAT = 2;
	/**
	 * Keys into NODE_STR_MAP, chosen by the nodeType argument of getNodeStr.
	 */
	private static final int AUTH_NODE = 1;
	private static final int BUILD_NODE = 2;
	private static final int POLL_NODE = 3;
	private static final int CLOSE_NODE = 4;
	/**
	 * Templates filled by String.format in getNodeStr, so arguments must match each template's
	 * placeholders in order; for example POLL_NODE takes the sid and then the rid.
	 */
	static final SparseArray<String> NODE_STR_MAP = new SparseArray<String>() {
		{
			put(AUTH_NODE,
					"<body sid='%s' rid='%s' to='talk.example' from='talk.example' xmlns='http://jabber.org/protocol/httpbind'><response mechanism='SECRET_KEY' %s >%s</response></body>");
			put(BUILD_NODE, "<body from='%d@talk.example' hold='1' rid='%s' wait='%d'  />");
			put(POLL_NODE, "<body sid='%s' rid='%s'  to='talk.example'/>");
			put(CLOSE_NODE, "<body sid='%s' rid='%s'><presence type='unavailable'></presence></body>");
		}
	};

	/**
	 * Upper bound on the poll back-off in startPoll: 5 minutes is 300000 ms.
	 */
	static final long MAX_WAITING_TIME = (int) TimeUnit.MINUTES.toMillis(5);
	static final int SCREEN_OFF_TIME = (int) TimeUnit.MINUTES.toMillis(3);
    
    /**
     * Static fields are set when the class is initialized, so TalkManager's context must exist
     * before HttpConnection is first loaded. The alarm fires this broadcast, and mPollReceiver
     * listens for it.
     */
    private static final String ACTION = TalkManager.INSTANCE.getContext().getPackageName() + ".network.poll";
    private static final Intent POLL_INTENT = new Intent(ACTION);
    private static final IntentFilter POLL_FILTER = new IntentFilter(ACTION);
    private static final PendingIntent PENDING_INTENT = PendingIntent.getBroadcast(TalkManager.INSTANCE.getContext(),
            0, POLL_INTENT, 0);
    
    private ConnectionArgs.HttpArgs httpArgs;

	protected HttpClient mHttpClient;
	private int mRid;

	private final AtomicBoolean mIsQuit = new AtomicBoolean(false);

	protected String mSid = "";
	private final Object kPollLock = new Object();

	/**
	 * Runs when the poll alarm fires. It takes the wake lock so the device stays awake through the
	 * next poll, then wakes startPoll out of kPollLock.wait. startPoll releases the lock at the
	 * top of its next pass or in its finally block.
	 */
	private final BroadcastReceiver mPollReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (kPollLock) {
				kWakeLock.acquire();
				kPollLock.notifyAll();
			}
		}
	};

	/**
	 * Delay before the next poll in ms; zero or below means poll at once. Field initializers run
	 * after the superclass constructor returns, and httpArgs has no initializer, so this reads
	 * whatever httpArgs was given during that constructor.
	 */
	private long mPollSpaceTime = httpArgs.getValue(1);

	private final PowerManager.WakeLock kWakeLock;

	/**
	 * Registers mPollReceiver for the life of the connection; onDisconnect unregisters it.
	 */
	public HttpConnection(ConnectionArgs connectionArgs) {
		super(connectionArgs);
		TalkManager.INSTANCE.getContext().registerReceiver(mPollReceiver, POLL_FILTER);
		kWakeLock = ((PowerManager) TalkManager.INSTANCE.getContext().getSystemService(
                Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rrtalk");
	}
	
	/**
	 * ELAPSED_REALTIME_WAKEUP wakes the device when the delay ends even if it is asleep. Setting
	 * the same PendingIntent again replaces any earlier alarm.
	 */
	private void setPollAtTime(long mills) {
		SystemService.getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + mills,
                PENDING_INTENT);
	}

	private void cancelPollAtTime() {
		SystemService.getAlarmManager().cancel(PENDING_INTENT);
	}

	private HttpPost getPost(String content, int sendType) throws UnsupportedEncodingException {
		if (TextUtils.isEmpty(Config.HTTP_SEND_URL) || TextUtils.isEmpty(Config.HTTP_TALK_URL)) {
			Config.initTalkURL();
		}
		HttpPost result = null;
		// POLL has no break, so after advancing mRid it falls into default and uses the talk URL.
		// Callers format the body before this runs, so a build sent with rid R leaves mRid at R+1,
		// the auth step sends R+1, and the first poll sends R+2.
		switch (sendType) {
		case POLL:
			mRid++;
		default:
			T.v("url:%s", Config.HTTP_TALK_URL);
			result = new HttpPost(Config.HTTP_TALK_URL);
			break;
		case CHAT:
			T.v("url:%s", Config.HTTP_SEND_URL);
			result = new HttpPost(Config.HTTP_SEND_URL);
			break;
		}
		result.addHeader("Connection", "Keep-Alive");
		result.addHeader("Host", Config.HOST_NAME);
		result.addHeader("accept-charset", "utf-8");
		result.addHeader("accept-encoding", "utf-8");
		result.addHeader("User-Agent", "Mozilla/5.0");
		result.removeHeaders("Expect");
		if (Config.IS_ADD_XONLINEHOST) {
			T.v("add X-Online-Host:%s", Config.HOST_NAME + ":" + Config.HTTP_DEFAULT_PORT);
			result.addHeader("X-Online-Host",
					Config.HOST_NAME + ":" + Config.HTTP_DEFAULT_PORT);
		}
		StringEntity entity = new StringEntity(content, HTTP.UTF_8);
		entity.setContentType("text/xml");
		result.setEntity(entity);
		return result;
	}

	protected final Body sendPollText(int nodeType, Object... parms) throws Exception {
		return sendText(getNodeStr(nodeType, parms), POLL);
	}

	/**
	 * Makes at most two attempts. A reply counts only if it contains '<', does not start with
	 * <html>, and parses into a Body; otherwise the method waits 5 s and tries again, and returns
	 * null after the second miss. An exception from execute or from reading the entity is not
	 * retried and goes straight to the caller.
	 */
	protected final Body sendText(String content, int sendType) throws Exception {
		HttpClient httpClient = mHttpClient;
		if (sendType == CHAT) {
			// Each CHAT send gets a fresh client built from the same httpArgs value as
			// mHttpClient, so a send never uses the polling client.
			httpClient = Utils.createHttpClient(httpArgs.getValue(CHAT));
		}
		HttpPost mHttpPost = getPost(content, sendType);
		int tryTime = 0;
		while (tryTime++ < 2) {
			String resultString;
			long time = System.currentTimeMillis();
			T.net("send:|" + content + "|");
			resultString = EntityUtils.toString(httpClient.execute(mHttpPost).getEntity());
			T.net(String.format("recv:(%6d)|%s|", System.currentTimeMillis() - time, resultString));
			if (resultString.contains("<") && !resultString.trim().startsWith("<html>")) {
				Body body = Utils.parseString(resultString, Body.class);
				if (body != null) {
					return body;
				} else {
					//handle http response from wap gate, cannot get body node.
					Utils.waitTimeWithoutInterrupt(5000);
					T.v("recv msg form wap gate(cannot get body node)");
				}
			} else {
				//handle error exception from wap gate
				Utils.waitTimeWithoutInterrupt(5000);
				T.v("recv some other msg");
			}
		}
		return null;
	}
	

	@Override
	protected void onBeginConnection() {
		// The starting rid is drawn from 1000000 to 1999999.
		mRid = (int) (Math.random() * 1000000) + 1000000;
		try {
			// The reply to BUILD_NODE must carry an auth challenge and the session id.
			Body body = sendPollText(BUILD_NODE, TalkManager.INSTANCE.getUserId(), mRid, httpArgs.getValue(0));
			if (body != null && body.auth != null) {
				String authStr = body.auth.getValue();
				T.v("auth str:%s", authStr);
				mSid = body.sid;
				// Answers the challenge with the MD5 of the challenge text followed by the user
				// secret. The login type is inserted as raw text inside the response tag.
				body = sendPollText(AUTH_NODE, mSid, mRid, TalkManager.getLoginType(),
						Md5.toMD5(authStr + TalkManager.INSTANCE.getUserSecret()));
				if (body != null && body.success != null) {
					// startPoll runs on this same thread and returns only when mIsQuit is set, so
					// onBeginConnection blocks for the whole session.
					onConnectReady();
					mIsQuit.set(false);
					startPoll();
				} else {
					// Location 1 marks an auth failure and 2 a build failure. Every exception
					// here, these included, is reported through onConnectionLost.
					throw new LoginErrorException(1, 1);
				}
			} else {
				throw new LoginErrorException(2, 3);
			}
		} catch (Exception e) {
			onConnectionLost(e);
		}
	}

	@Override
	protected void onSendMessageToNet(List<IMessage> messageQueue) {
		if(messageQueue == null || messageQueue.isEmpty()) {
			return;
		}
		Iterator<IMessage> iterator = messageQueue.iterator();
		Exception exception = null;
		IMessage message = null;
		            
		while(iterator.hasNext()) {
			message = iterator.next();
			try {
				// A null reply from sendText raises NullPointerException at body.mChilds, and that
				// is handled like a network error.
				Body body = sendText("<body sid=\"" + mSid + "\">" + message.getContent() + "</body>", CHAT);
				onRecvMessage(body.mChilds);
				body.mChilds.clear();
				message.sendWithStatus(4);
			} catch (Exception e) {
				exception = e;
			}
			
			if(exception != null) {
				break;	
			}
		}
		
		// After the first failure nothing more is sent. The failed message and every message after
		// it get status 3, those that need a retry go back on sMessageTasks in their order, and
		// the connection is reported lost.
		if(exception != null) {
			//copy the rest of the messages to taskQueue
			message.sendWithStatus(3);
			if(message.needRetry()) {
				sMessageTasks.add(message);
			}
			
			while(iterator.hasNext()) {
				message = iterator.next();
				message.sendWithStatus(3);
				if(message.needRetry()) {
					sMessageTasks.add(message);
				}
			}
			
			onConnectionLost(exception);
		}
	}
	
	@Override
	public void onForeground() {
		super.onForeground();
		T.v("onForeground");
		// A delay below zero makes the next pass of startPoll skip the wait and poll at once.
		mPollSpaceTime = -1;
		interrupt();
	}

	@Deprecated
	private boolean needResetPollSpaceTime(Body body) {
		if (body == null || body.mChilds.isEmpty()) {
			return false;
		}
		Iterator<XMPPNode> iterator = body.mChilds.iterator();
		XMPPNode node = null;
		while (iterator.hasNext()) {
			node = iterator.next();
			if (!(node instanceof Message)) {
				continue;
			}
			String type = ((Message) node).type;
			if (!TextUtils.isEmpty(type)
					&& (type.toLowerCase().startsWith("chat") || type.toLowerCase().startsWith("muc"))) {
				T.v("get message node!!! need reset poll space time");
				return true;
			}
		}
		return false;
	}

	/**
	 * Loops until mIsQuit is set. Each pass releases any wake lock taken by mPollReceiver. It then
	 * waits up to mPollSpaceTime on kPollLock, with a matching alarm to wake the device from
	 * sleep, and then posts one poll.
	 */
	private void startPoll() {
		while (!mIsQuit.get()) {
			T.v("poll wait time:%d, screenOn:%b, appForeground:%b", mPollSpaceTime, ConnectionManager.isScreenOn,
					Utils.isForeground());
			if(kWakeLock.isHeld()) {
				kWakeLock.release();
			}
			if (mPollSpaceTime > 0) {
				setPollAtTime(mPollSpaceTime);
				synchronized (kPollLock) {
					try {
						kPollLock.wait(mPollSpaceTime);
					} catch (InterruptedException e) {
						T.v("onInterrupt");
						cancelPollAtTime();
						if (mIsQuit.get()) {
							if(kWakeLock.isHeld()) {
								kWakeLock.release();
							}
							return;
						}
					}
				}
			}
			
			try {
				Body body = sendPollText(POLL_NODE, mSid, mRid);
				if (body == null) {
					throw new ConnectionException(1);
				}
				if ("terminate".equals(body.type)) {
					throw new ConnectionException(2);
				}
				// In the foreground with the screen on, the delay stays -1 and polls follow each
				// other with no gap. Otherwise the delay doubles, with a floor of 10 s and a cap
				// of MAX_WAITING_TIME. From -1 it goes 10000, 20000, 40000, 80000, 160000, then
				// 300000, because 320000 is capped.
				if (Utils.isForeground() && ConnectionManager.isScreenOn) {
					mPollSpaceTime = -1;
				} else {
					mPollSpaceTime = Math.min(MAX_WAITING_TIME, Math.max(mPollSpaceTime * 2, TimeUnit.SECONDS.toMillis(10)));
				}
				onRecvMessage(body.mChilds);
				body.mChilds.clear();
			} catch (Exception e) {
				onConnectionLost(e);
			} finally {
				if(kWakeLock.isHeld()) {
					kWakeLock.release();
				}
			}
		}
	}

	@Override
	public void onDisconnect(boolean fromUser) {
		T.v("===============http onDisconnect");
		// The quit flag is set before the interrupt, so startPoll returns instead of polling
		// again.
		mIsQuit.set(true);
		interrupt();
		try {
			TalkManager.INSTANCE.getContext().unregisterReceiver(mPollReceiver);
		} catch (Throwable e) {
			// receiver may already be unregistered
		}
	}

	@Override
	protected String getNodeStr(int nodeType, Object... args) {
		String format = NODE_STR_MAP.get(nodeType, "");
		String buildString = null;
		if (nodeType == BUILD_NODE) {
			buildString = format.substring(0, format.length() - 3) + sCommonBuildString + "/>";
		} else {
			buildString = format;
		}
		return String.format(buildString, args);
	}

    @Override
    protected void initConnectionArgs(ConnectionArgs connectionArgs) {
        mType = 16;
        httpArgs = connectionArgs.mHttpArgs;
        mHttpClient = Utils.createHttpClient(httpArgs.getValue(CHAT));
        System.setProperty("http.keepAlive", "true");
    }

}
