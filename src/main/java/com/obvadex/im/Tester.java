/*
 * Runs a chat load test over NodeServer on one background thread. The thread reads a send interval
 * over HTTP, registers a listener and repeats an ONLINE message until its response arrives. It
 * then queues a new text message each interval and resends every queued message not acknowledged
 * within 600 ms. The listener removes acknowledged ids from the queue and echoes every other
 * incoming message back as a RESPONSE. The queue, sendList, is guarded by its own monitor, which
 * also wakes the loop when a message arrives.
 */
package com.obvadex.im;

import android.util.Log;

import com.obvadex.im.proto.IMPP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Tester {

    private static String TAG = Tester.class.getSimpleName();
    private static Tester self = new Tester();
    public static Tester getInstance() {
        return self;
    }

    private Tester() {
    }

    private long userId;
    private long friendId;

    /**
     * nsend counts every send call, queued or not. nrecv counts every incoming message, and ndump
     * counts messages dropped on a full queue. All three are written into each test message.
     */
    private int nsend;
    private int nrecv;
    private int ndump;

    private OkHttpClient client;
    private boolean isPause = false;
    /**
     * Set by the listener when an ONLINE response addressed to userId arrives; run stays in its
     * ONLINE retry loop until then.
     */
    private boolean online;

    // Fetches the send interval in milliseconds from the server; 0 on failure.
    public int testMillis() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).build();
        }
        Request request = new Request.Builder().url("http://files.example/static/appupgrade/chat_test.txt?t=" + System.currentTimeMillis()).build();
        int millis = 0;
        try {
            // The body must be a bare integer; a non-numeric body or any network error leaves
            // millis at 0.
            millis = Integer.parseInt(client.newCall(request).execute().body().string());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return millis;
    }

    public void start(long userId, long friendId) {

        this.userId = userId;
        this.friendId = friendId;
        this.isPause = false;

        // Only the first call starts a thread; later calls only change the ids and clear pause.
        // run sets xmppSender back to null when it quits, so a later start creates a new thread.
        if (xmppSender == null) {
            xmppSender = new XMPPSender();
            xmppSender.setUserid(this.userId);
            xmppSender.start();
        }
    }

    public void pause(boolean pause) {
        this.isPause = pause;
    }

    private XMPPSender xmppSender;

    class XMPPSender extends Thread {
        long userid;

        class SendBuff {
            public long messageid;
            /**
             * Time of the last transmission; 0 means never sent, so the next pass of run sends it
             * at once.
             */
            public long timetick;
            byte[] buffer;
        }

        /**
         * Unacknowledged messages by id; the map is also the lock and the wait/notify monitor
         * between send and run.
         */
        private HashMap<Long, SendBuff> sendList = new HashMap<>();

        public XMPPSender() {
        }

        public XMPPSender(long userid) {
            this.userid = userid;
        }

        public void setUserid(long userid) {
            this.userid = userid;
        }

        public void Send() {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String s = format.format(date);

            // The current millisecond is the message id, so a second message in the same
            // millisecond gets the same id and replaces the first in sendList.
            long mid = System.currentTimeMillis();
            byte[] data = IMPP.Message.newBuilder()
                    .setMessageType(IMPP.MessageType.SINGLE_CHAT)
                    .setMessageId(mid)
                    .setSrcUser(userId)
                    .setDstUser(friendId)
                    .setContentType(IMPP.ContentType.TEXT)
                    .setContent(s + ", " + nsend + ", " + nrecv + ", " + ndump)
                    .build()
                    .toByteArray();

            Tester.this.xmppSender.send(mid, data);
        }

        public void send(long messageid, byte[] data) {
            synchronized (sendList) {
                // The <= check lets the queue grow to 2049 entries: at 2048 one more is accepted,
                // and at 2049 the message is counted in ndump and discarded.
                if (sendList.size() <= 2048) {
                    SendBuff buff = new SendBuff();
                    buff.messageid = messageid;
                    buff.timetick = 0;
                    buff.buffer = new byte[data.length];
                    System.arraycopy(data, 0, buff.buffer, 0, data.length);
                    sendList.put(messageid, buff);
                    sendList.notify();
                } else {
                    ndump++;
                }
            }
            nsend++;
        }

        public void reached(long messageId) {
            synchronized (sendList) {
                sendList.remove(messageId);
            }
        }

        @Override
        public void run() {
            // A non-positive interval ends the thread before connecting and clears xmppSender.
            int timeout = testMillis();
            if (timeout <= 0) {
                Tester.this.xmppSender = null;
                return;
            }

            NodeServer.getInstance().Start(new NodeServer.OnMessageListener() {
                @Override
                public void onReceived(IMPP.Message message) {
                    nrecv++;
                    Log.i(TAG, "id " + message.getMessageId());
                    // A RESPONSE is either the server's reply to online or an acknowledgement,
                    // which removes that id from the queue; any other message is echoed back.
                    if (message.getContentType() == IMPP.ContentType.RESPONSE) {
                        if (message.getMessageType() == IMPP.MessageType.ONLINE && userId == message.getDstUser()) {
                            online = true;
                        } else {
                            XMPPSender.this.reached(message.getMessageId());
                        }
                    } else {
                        XMPPSender.this.Echo(message.getMessageId(), message.getSrcUser(), message.getMessageType());
                    }
                }
            });

            while (!online) {
                online();
                Sleep(800);
            }

            long last = System.currentTimeMillis();
            while (true) {
                if (isPause) {
                    Sleep(2000);
                    continue;
                }

                long tick = System.currentTimeMillis();
                synchronized (sendList) {
                    if (sendList.size() < 1) {
                        try {
                            // Waits up to 5 s on an empty queue; a call to send wakes it early.
                            sendList.wait(5 * 1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // A full 5 s wait with no new message goes past this limit, so an idle link
                    // sends a heartbeat.
                    if (System.currentTimeMillis() - tick > 5000) {
                        heartbeat();
                    }
                    for (Map.Entry<Long, SendBuff> item : sendList.entrySet()) {
                        // Entries stay until acknowledged and are resent after 600 ms: if one was
                        // sent at 1000, a pass at 1500 skips it and a pass at 1700 resends it and
                        // sets timetick to 1700.
                        if (System.currentTimeMillis() - item.getValue().timetick > 600) {
                            Log.i(TAG, "sending: " + item.getValue().messageid);
                            NodeServer.getInstance().Send(item.getValue().buffer);
                            item.getValue().timetick = System.currentTimeMillis();
                        } else {
                            Log.i(TAG, "skip: " + item.getValue().messageid);
                        }
                    }
                }

                // The new message has timetick 0, so it goes out on the next pass over the queue.
                Send();
                //re-check the send interval periodically
                tick = System.currentTimeMillis();
                // Every 5 minutes (300000 ms) the interval is fetched again; a non-positive value
                // stops the loop.
                if (tick - last > 5 * 60 * 1000) {
                    timeout = testMillis();
                    last = System.currentTimeMillis();
                    Log.i(TAG, "millis " + timeout);
                    if (timeout <= 0) {
                        Tester.this.xmppSender = null;
                        break;
                    }
                }

                Sleep(timeout);
            }
        }

        public void Sleep(int millis) {
            try {
                Thread.sleep(millis);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void online() {
            byte[] data = IMPP.Message.newBuilder()
                    .setMessageType(IMPP.MessageType.ONLINE)
                    .setMessageId(System.currentTimeMillis())
                    .setSrcUser(userId)
                    .setDstUser(0)
                    .setSummary("APP")
                    .build()
                    .toByteArray();
            NodeServer.getInstance().Send(data);
        }

        public void heartbeat() {
            byte[] data = IMPP.Message.newBuilder()
                    .setMessageType(IMPP.MessageType.HEARTBEAT)
                    .setMessageId(System.currentTimeMillis())
                    .setSrcUser(userId)
                    .setDstUser(0)
                    .setSummary("APP")
                    .build()
                    .toByteArray();
            NodeServer.getInstance().Send(data);
        }

        /**
         * The reply keeps the incoming id and type, goes to the original sender, and has content
         * type RESPONSE, which the listener in run treats as an acknowledgement.
         */
        public void Echo(long messageid, long dstuser, IMPP.MessageType messageType) {
            byte[] data = IMPP.Message.newBuilder()
                    .setMessageType(messageType)
                    .setMessageId(messageid)
                    .setSrcUser(userId)
                    .setDstUser(dstuser)
                    .setContentType(IMPP.ContentType.RESPONSE)
                    .build()
                    .toByteArray();
            NodeServer.getInstance().Send(data);
        }
    }
}
