/*
 * Base for a talk connection that runs on its own thread, plus one outgoing message queue shared
 * by every connection in the process. Callers add messages through sendMessage; a poll thread
 * started when the class loads waits on LOCK and, when ConnectionManager holds a CONNECTED
 * connection, drains the queue into that connection's onSendMessageToNet. Subclasses open the link
 * in onBeginConnection and then report back through onConnectReady or onConnectionLost.
 * onConnectReady flushes the queue and resets reconnect state. onConnectionLost drops messages
 * that need no retry, disconnects, and may ask the reconnect strategy to try again.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.ActionDispatcher;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.eventhandler.IMessage;
import com.obvadex.renren.android.network.talk.eventhandler.actions.ConnectionEvent;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接基类
 */
public abstract class Connection extends Thread {

  /**
   * Reset to false by every new connection and set to true in onConnectReady.
   */
  public static boolean sIsRecvOfflineMsg;

  /**
   * Reset to 0 whenever a connection becomes ready.
   */
  public static int sReconnectCount;

  /**
   * Built once, by the first constructor that finds it empty, from TalkManager's v, app id, from
   * id and version name.
   */
  public static String sCommonBuildString;

  /**
   * mStatus holds one of DISCONNECTED, CONNECTING or CONNECTED.
   */
  public static final int DISCONNECTED = 0;

  public static final int CONNECTING = 1;

  public static final int CONNECTED = 16;

  /**
   * Network type codes, also returned by ConnectionManager.getNetworkType.
   */
  public static final int NONETWORK = 0;

  public static final int SOCKET_TYPE = 1;

  public static final int HTTP_TYPE = 1 << 4;

  /**
   * Installed by ConnectionManager's static initializer; onConnectionLost and onConnectReady call
   * it without a null check, so ConnectionManager must be loaded before either runs.
   */
  private static IReconnectStrategy sReconnectStrategy;

  /**
   * Guards every change to sMessageTasks and is the monitor the poll thread waits on; sendMessage
   * and onConnectReady notify it.
   */
  public static final Object LOCK = new Object();

  // 消息队列
  protected static final ConcurrentLinkedQueue<IMessage> sMessageTasks = new ConcurrentLinkedQueue<IMessage>();
  // 创建的连接个数，用于线程命名
  static final AtomicInteger CONNECTION_COUNT = new AtomicInteger(0);

  // 发送线程在类加载时即启动
  private static PollMessageTaskThread sPollThread = new PollMessageTaskThread() {
    {
      // Runs in the anonymous subclass's instance initializer, so the poll thread starts while
      // Connection's static fields are set up, before any connection exists.
      start();
    }
  };
  // 不能再重新连接,如未登录成功，退出中
  public volatile boolean mCannotReconnect = false;
  // 连接状态，连接|断开|连接ready
  public volatile int mStatus = DISCONNECTED;

  /**
   * Compared by ConnectionManager.start with the current network type to decide whether this
   * connection is kept, and passed to the reconnect strategy when the connection is lost.
   */
  public volatile int mType = NONETWORK;

  public Connection(ConnectionArgs args) {
    // ConnectionManager's debug thread dump matches this name prefix; the counter makes each name
    // unique.
    super("connecion-" + CONNECTION_COUNT.getAndIncrement());
    mStatus = CONNECTING;
    // Subclass hook called from this superclass constructor, before the subclass's own field
    // initializers have run.
    this.initConnectionArgs(args);
    if (TextUtils.isEmpty(sCommonBuildString)) {
      int v = TalkManager.INSTANCE.getTalkV();
      int appid = TalkManager.INSTANCE.getAppId();
      int fromid = TalkManager.INSTANCE.getFromId();
      String version = TalkManager.INSTANCE.getVersionName();
      sCommonBuildString = String.format(
          " to='talk.m.example' v='%d' c_appid='%d' c_fromid='%d' c_version='%s' xml:lang='zh_CN' ", v, appid,
          fromid, version);
    }
    sIsRecvOfflineMsg = false;
  }

  protected abstract void initConnectionArgs(ConnectionArgs args);

  private static void sendAllMessage(Connection connection) {
    // The queue is copied and cleared under LOCK, and every add also holds LOCK, so no message can
    // arrive between the two steps and be lost; the network send then runs outside the lock, so
    // senders are not held up by it.
    List<IMessage> messageList = new ArrayList<IMessage>();
    synchronized (Connection.LOCK) {
      messageList.addAll(sMessageTasks);
      sMessageTasks.clear();
    }
    connection.onSendMessageToNet(messageList);
  }

  @Override
  public void run() {
    // Runs on this connection's own thread once ConnectionManager calls start(); the event with
    // code 1 is posted before the subclass begins connecting.
    ConnectionEvent.sendConnectionMessage(1);
    this.onBeginConnection();
  }

  protected abstract void onBeginConnection();

  public synchronized void disconnect(boolean isLogout) {
    T.v("Connecion disconnect, isLogout:%b", isLogout);
    // A logout disconnect forbids reconnecting; any other disconnect clears that flag.
    mCannotReconnect = isLogout;
    mStatus = DISCONNECTED;
    this.onDisconnect(isLogout);
  }

  protected abstract void onDisconnect(boolean isLogout);

  /**
   * @param message
   *          添加message到发送队列中，同时唤醒线程执行发送
   */
  public static void sendMessage(IMessage message) {
    synchronized (Connection.LOCK) {
      sMessageTasks.add(message);
      Connection.LOCK.notifyAll();
    }
  }

  public static void cleanMessageQueue() {
    synchronized (Connection.LOCK) {
      // Messages whose needRetry is false are marked with status 3 and removed; messages that need
      // a retry stay queued for the next connection.
      Iterator<IMessage> iterator = sMessageTasks.iterator();
      while (iterator.hasNext()) {
        IMessage message = (IMessage) iterator.next();
        if (!message.needRetry()) {
          message.sendWithStatus(3);
          iterator.remove();
        }
      }

    }
  }

  public static void removeItem(IMessage message) {
    synchronized (Connection.LOCK) {
      sMessageTasks.remove(message);
    }
  }

  protected abstract void onSendMessageToNet(List<IMessage> messageItem);

  /**
   * 网络连接错误时，异常通知调用，并做消息状态更新
   * 
   * @param e
   */
  protected final void onConnectionLost(Exception e) {
    // Holds this connection's monitor, the same one disconnect takes, while state is torn down.
    synchronized (this) {
      T.exception(e);
      if (TalkManager.INSTANCE.getTalkLog() != null) {
        TalkManager.INSTANCE.getTalkLog().talkLog("talkMessage", "断开连接");
      }
      ConnectionEvent.sendConnectionMessage(3);
      Connection.cleanMessageQueue();
      disconnect(TalkManager.INSTANCE.isLogout());
      // disconnect has just copied the logout flag into mCannotReconnect, so a reconnect starts
      // only when the user has not logged out, and it uses the type of the lost connection.
      if (!mCannotReconnect && !TalkManager.INSTANCE.isLogout()) {
        T.v("onConnecionLost beginReconnect");
        sReconnectStrategy.beginReconnect(mType);
      }
    }

    T.v("onConnectionLost set ConnectionManager.sConnection = null");
    // Taken only after this connection's monitor is released; the slot is cleared only if it still
    // holds this object, so a newer connection that ConnectionManager.start has already installed
    // is left alone.
    synchronized (ConnectionManager.LOCK) {
      if (ConnectionManager.sConnection == this)
        ConnectionManager.sConnection = null;
      T.v("onConnectionLost set sConnection(null) SUCCESS!!!");
    }
  }

  /**
   * 收到message时调用
   * 
   * @param value
   */
  protected final void onRecvMessage(LinkedList<? extends XMPPNode> value) {
    // Null or empty batches are ignored; any Throwable from dispatch is caught here and dropped.
    if (value == null || value.isEmpty())
      return;
    try {
      ActionDispatcher.dispatchAction(value);
    } catch (Throwable e) {
    }
  }

  /**
   * 登录失败错误通知
   * 
   * @param e
   */
  protected final void loginErrorNotification(LoginErrorException e) {
    // A login failure takes exactly the lost-connection path.
    this.onConnectionLost(e);
  }

  protected abstract String getNodeStr(int type, Object... args);

  public static void setReconnectStrategy(IReconnectStrategy strategy) {
    sReconnectStrategy = strategy;
  }

  protected final synchronized void onConnectReady() {
    mStatus = CONNECTED;
    Connection.sIsRecvOfflineMsg = true;
    mCannotReconnect = false;
    sReconnectCount = 0;
    // Wakes the poll thread if it is waiting on LOCK.
    synchronized (Connection.LOCK) {
      Connection.LOCK.notifyAll();
    }
    ConnectionEvent.sendConnectionMessage(4);
    // Queued messages are flushed straight to this connection here, on the caller's thread.
    sendAllMessage(this);
    sReconnectStrategy.clearReconnectTask();
    TalkManager.sIsManualLogin = false;
    if (sPollThread != null) {
      // Interrupting the poll thread ends any wait it is in; the InterruptedException is swallowed
      // and the loop checks the queue again.
      sPollThread.interrupt();
    }
  }

  public void onForeground() {

  }

  public void onScreenOn() {

  }

  /**
   * Loops forever. It waits while the queue is empty or the network is poor. After each wake-up it
   * sends everything to the current connection if that connection is CONNECTED; with no usable
   * connection and a poor network it drops the messages that need no retry.
   */
  private static class PollMessageTaskThread extends Thread {
    @Override
    public void run() {
      T.v("PollMessageTaskThread start");
      while (true) {
        synchronized (LOCK) {
          // An if rather than a loop, so any notify or interrupt lets the thread fall through to
          // the checks below.
          if (sMessageTasks.isEmpty() || !Utils.isNetworkWell()) {
            try {
              LOCK.wait();
            } catch (InterruptedException e) {
            }
          }
        }
        if (sMessageTasks.isEmpty()) {
          continue;
        }
        // Read once into a local, so the check and the send use the same object.
        Connection connection = ConnectionManager.sConnection;
        if (connection != null && ConnectionManager.isConnected()) {
          sendAllMessage(connection);
        } else {
          if (!Utils.isNetworkWell()) {
            Connection.cleanMessageQueue();
          }
        }
      }
    }
  }
}
