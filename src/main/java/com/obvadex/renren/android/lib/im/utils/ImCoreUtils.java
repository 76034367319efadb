/*
 * Keeps the UDP connection to the IM server and dispatches each datagram that arrives on it. start
 * opens a connected DatagramSocket and a daemon thread that copies every received packet into
 * onData, which parses it as an IMPP.Message, records its server id with QoSReceiverDaemon, passes
 * it to sendReceivedBack and routes it by message type. Chat responses update the stored sent
 * message, other chat messages go to HandlerMsgThread and pushes to HandlerNoticeMsgThread. The
 * user id stored by login is read by the send paths and heartbeat, and loginOut clears it before
 * stopping the daemons, handler threads and socket.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.text.TextUtils;

import com.obvadex.renren.android.lib.im.beans.ChatSystemInfoBean;
import com.obvadex.renren.android.lib.im.core.AutoLoginDaemon;
import com.obvadex.renren.android.lib.im.core.HandlerMsgThread;
import com.obvadex.renren.android.lib.im.core.HandlerNoticeMsgThread;
import com.obvadex.renren.android.lib.im.core.HandlerSendMsgThread;
import com.obvadex.renren.android.lib.im.core.QoSReceiverDaemon;
import com.obvadex.renren.android.lib.im.dbs.beans.MessageBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.event.ReceiverMsgEvent;
import com.obvadex.renren.android.lib.im.event.SendMsgSuccessBean;
import com.obvadex.renren.android.lib.im.proto.IMPP;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class ImCoreUtils {

    /**
     * Default server address and port used by the no-argument start and shown in onData's log;
     * static, so setHost and setPort change them for the whole process.
     */
    private static String host = "203.0.113.10";
    private static int port = 27000;

    /**
     * Single shared instance; the receiver thread delivers datagrams to it.
     */
    private static ImCoreUtils mImCoreUtils = null;

    private ImCoreUtils() {
    }

    /**
     * 获取实例
     *
     * @return 示例
     */
    public static ImCoreUtils getInstance() {
        // Double-checked locking: only the first callers take the lock, and the inner check keeps
        // a second thread from creating another instance.
        if (mImCoreUtils == null) {
            synchronized (ImCoreUtils.class) {
                if (mImCoreUtils == null) {
                    mImCoreUtils = new ImCoreUtils();
                }
            }
        }
        return mImCoreUtils;
    }

    /**
     * Public entry for closing the connection.
     */
    public void stopUdpSocket() {
        stop();
    }

    /**
     * The open connection, or null when none; start and stop replace it under the object lock,
     * while send reads it without locking.
     */
    private java.net.DatagramSocket socket;

    /**
     * 关闭 UDP 连接，接收线程随之结束
     */
    private synchronized void stop() {
        // Closing the socket makes the receiver thread's blocked receive throw, which ends its
        // loop; setting the field to null makes send return -1 from then on.
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * 连接 IM 服务器（UDP），收到的每个数据包交给 onData
     */
    private synchronized void start(final ImCoreUtils imCoreUtils, String ip, int port) {
        // Any earlier socket is closed first, so only one receiver thread reads at a time.
        stop();
        try {
            // The thread keeps its own reference s, so a later start that replaces the field never
            // leaves an old thread reading the new socket.
            final java.net.DatagramSocket s = new java.net.DatagramSocket();
            // connect fixes the remote address, so send needs none per packet and only datagrams
            // from that host and port are received.
            s.connect(java.net.InetAddress.getByName(ip), port);
            socket = s;
            Thread receiver = new Thread(() -> {
                // A UDP payload is at most 65,507 bytes, so any datagram fits this 64 KiB buffer,
                // which is reused for every receive.
                byte[] buf = new byte[64 * 1024];
                while (!s.isClosed()) {
                    // A fresh packet is made each time because receive shrinks a packet's length
                    // to the last datagram's size.
                    java.net.DatagramPacket packet = new java.net.DatagramPacket(buf, buf.length);
                    try {
                        s.receive(packet);
                    } catch (java.io.IOException e) {
                        // Reached when stop closes the socket, ending the thread.
                        break;
                    }
                    // copyOf trims to the received length and gives onData its own array, because
                    // buf is overwritten by the next receive.
                    imCoreUtils.onData(java.util.Arrays.copyOf(packet.getData(), packet.getLength()));
                }
            }, "imcore-udp");
            // A daemon thread does not keep the process alive.
            receiver.setDaemon(true);
            receiver.start();
        } catch (java.io.IOException e) {
            // If lookup or connect fails, the field stays null, since stop already ran and the
            // socket is stored only after connect succeeds.
            IMLog.e("UDP start failed: " + e);
        }
    }

    /**
     * @return 0 已发出，-1 未连接或发送失败
     */
    private int send(byte[] message) {
        // Reads the field once so a concurrent stop cannot null it between the check and the send.
        java.net.DatagramSocket s = socket;
        if (s == null) {
            return -1;
        }
        try {
            s.send(new java.net.DatagramPacket(message, message.length));
            return 0;
        } catch (java.io.IOException e) {
            IMLog.e("UDP send failed: " + e);
            return -1;
        }
    }


    private void sendReceivedBack(IMPP.Message message) {
        // Null messages and the ONLINE and HEARTBEAT types get no receipt; every other type gets
        // one built by getReceiverMessage.
        if (message == null) {
            return;
        }
        if (message.getMessageType() == IMPP.MessageType.ONLINE || message.getMessageType() == IMPP.MessageType.HEARTBEAT){
            return;
        }
        IMPP.Message message1 = IMMessageFactory.getInstance().getReceiverMessage(message);
        sendMsg(message1);
    }

    public void onData(byte[] bytes) {
        try {
            // The heartbeat time is refreshed for every datagram, before parsing, so even one that
            // fails to parse counts as a sign of life; parse errors land in the outer catch.
            AutoLoginDaemon.getInstance().upDateLastHeartTime();
            IMPP.Message serverMessage = IMPP.Message.parseFrom(bytes);
            if (serverMessage == null) {
                return;
            }

            IMLog.d("收到的消息", serverMessage.toString() + "host:" + host + "port:" + port);

            // A server id already seen is recorded again and answered again but not dispatched, so
            // each server message reaches the app at most once.
            if (QoSReceiverDaemon.getInstance().hasReceived(serverMessage.getServerMessageId())) {
                IMLog.d("【IMCORE】【QoS机制】" + serverMessage.getServerMessageId() + "已经存在于发送列表中，这是重复包，通知应用层收到该包罗！");
                QoSReceiverDaemon.getInstance().addReceived(serverMessage.getServerMessageId());
                sendReceivedBack(serverMessage);
                return;
            }
            IMLog.d("【IMCORE】【QoS机制】添加到Qos队列中" + serverMessage.getServerMessageId() + "通知应用层收到该包罗！");
            // New ids are recorded and answered before dispatch.
            QoSReceiverDaemon.getInstance().addReceived(serverMessage.getServerMessageId());

            sendReceivedBack(serverMessage);

            switch (serverMessage.getMessageType()) {
                case ONLINE:
                    QoSReceiverDaemon.getInstance().start(true);
                    break;
                case SINGLE_CHAT:
                case GROUP_CHAT:
                    // RESPONSE messages are the server's replies to messages this client sent.
                    if (serverMessage.getContentType() == IMPP.ContentType.RESPONSE) {
                        boolean sessionIsChange = false;
                        // Empty content leaves sessionIsChange false, so the stored message is
                        // still updated; non-empty content is parsed as a ChatSystemInfoBean and
                        // also posted to the app as a ReceiverMsgEvent.
                        if (!TextUtils.isEmpty(serverMessage.getContent())) {
                            ChatSystemInfoBean chatSystemInfoBean = new Gson().fromJson(serverMessage.getContent(), ChatSystemInfoBean.class);

                            ReceiverMsgEvent receiverMsgBean = new ReceiverMsgEvent();

                            MessageBean messageBean =
                                    new MessageBean.Builder().message(serverMessage.getContent()).messageType(serverMessage.getContentTypeValue()).messageid(System.currentTimeMillis()).sessionid(serverMessage.getSessionId()).time(System.currentTimeMillis()).build();
                            receiverMsgBean.mMessageBean = messageBean;
                            EventBus.getDefault().post(receiverMsgBean);
                            // 只有错误码 49 和 54 继续更新本地消息和会话
                            if (chatSystemInfoBean.errorCode != 49 &&
                                    chatSystemInfoBean.errorCode != 54) {

                                sessionIsChange = true;
                            }
                        }

                        if (!sessionIsChange) {
                            // The acknowledged client id is dropped from HandlerSendMsgThread's
                            // list, and the local row with that client id takes the server id and
                            // state.
                            if (HandlerSendMsgThread.getInstance().isHave(serverMessage.getClientMessageId())) {
                                HandlerSendMsgThread.getInstance().removeMsg(serverMessage.getClientMessageId());
                            }

                            SendMsgSuccessBean sendMsgSuccessBean = new SendMsgSuccessBean();
                            MessageBean messageBean =
                                    IMDbHelper.getInstance().getMessageByClientMessageId(serverMessage.getClientMessageId());
                            if (messageBean != null) {
                                messageBean.messageid = serverMessage.getServerMessageId();
                                messageBean.state = serverMessage.getState();
                                IMDbHelper.getInstance().upDateMessage(messageBean);
                            }
                            EventBus.getDefault().post(sendMsgSuccessBean);
                            updateSessionOrAddSession(serverMessage);
                        }
                    } else {
                        IMPP.Message myMsg =
                                com.obvadex.renren.android.lib.im.proto.IMPP.Message.newBuilder().mergeFrom(serverMessage).build();
                        // A copy made through newBuilder().mergeFrom is queued for chat handling.
                        HandlerMsgThread.getInstance().putMsg(myMsg);
                    }
                    break;
                case PUSH:
                    IMPP.Message myMsg =
                            com.obvadex.renren.android.lib.im.proto.IMPP.Message.newBuilder().mergeFrom(serverMessage).build();
                    // Push messages go to the notice queue instead; other types such as HEARTBEAT
                    // only get the QoS bookkeeping above.
                    HandlerNoticeMsgThread.getInstance().putMsg(myMsg);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For single chat the session is the sessionId of a RESPONSE or otherwise the sending user;
     * group chat uses sessionId with type 2; other message types keep session 0 and type 1.
     */
    private void updateSessionOrAddSession(IMPP.Message serverMessage) {
        long sessionid = 0;
        int type = 1;
        if (serverMessage.getMessageType() == IMPP.MessageType.SINGLE_CHAT) {
            if (serverMessage.getContentType() == IMPP.ContentType.RESPONSE) {
                sessionid = serverMessage.getSessionId();
            } else {
                sessionid = serverMessage.getSrcUser();
            }
            type = 1;
        } else if (serverMessage.getMessageType() == IMPP.MessageType.GROUP_CHAT) {
            sessionid = serverMessage.getSessionId();
            type = 2;
        }
        String message = serverMessage.getContent();
        long time = System.currentTimeMillis();
        long messageid = serverMessage.getServerMessageId();
        // Only non-RESPONSE messages touch the session, using the current time and the server
        // message id.
        if (serverMessage.getContentType() != IMPP.ContentType.RESPONSE) {
            ImMessageUtils.getInstance().updateSessionAndPostEvent(sessionid, message, time,
                    type, messageid, serverMessage.getContentTypeValue());
        }
    }

    public void start(String host, int port) {
        // Both overloads pass the singleton, so the receiver thread delivers to the shared
        // instance.
        start(mImCoreUtils, host, port);
    }

    public void start() {
        start(mImCoreUtils, host, port);
    }

    public int sendMsg(IMPP.Message message) {
        return 0;
    }


    public void sendMsg(byte[] message) {
        // The 0 or -1 result from send is discarded here.
        send(message);

    }

    /**
     * 0 means no user is logged in; sendHeartBeatMessage checks this.
     */
    private long userId;

    public int login(long userid) {
        // The id is stored first so the online message, later heartbeats and getUserId all use it.
        userId = userid;
        return sendMsg(IMMessageFactory.getInstance().getOnlineMessage(userId));
    }

    public int autoLogin() {
        // 重新登录
        return sendMsg(IMMessageFactory.getInstance().getOnlineMessage(userId));
    }

    /**
     * 退出登录 清空用户信息
     */
    public void loginOut() {
        // 清空用户信息
        userId = 0;
        // 停止自动登录
        AutoLoginDaemon.getInstance().stop();
        // 停止队列
        QoSReceiverDaemon.getInstance().stop();
        HandlerMsgThread.getInstance().stopHandle();

        HandlerSendMsgThread.getInstance().stopHandle();

        HandlerNoticeMsgThread.getInstance().stopHandle();

        // Drops the cached unread counts; ImMessageUtils.updateUnreadCount fills the cache again.
        IMDbHelper.getInstance().unReadCountS = null;
        // 断开连接
        ImCoreUtils.getInstance().stopUdpSocket();

        // Both logout callbacks are empty, so the result is ignored.
        TIMLoginManager.logout(new TIMLoginManager.TIMLoginCallBack() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(String s, int i, String s1) {
            }
        });
    }

    /**
     * 发送心跳消息
     *
     * @return 是否发送成功
     */
    public int sendHeartBeatMessage() {
        // With no logged-in user no heartbeat is built and 0 is returned.
        if (userId == 0) {
            return 0;
        }
        return sendMsg(IMMessageFactory.getInstance().getHeartBeatMessage(userId));
    }

    public long getUserId() {
        return userId;
    }

    public static void setHost(String host) {
        // Takes effect at the next start; an open socket keeps its address.
        ImCoreUtils.host = host;
    }

    public static void setPort(int port) {
        ImCoreUtils.port = port;
    }
}
