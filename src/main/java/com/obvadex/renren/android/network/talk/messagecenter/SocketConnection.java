/*
 * Runs the talk connection over a socket inside Connection's lifecycle. onBeginConnection
 * connects, writes the opening stream element, then blocks in read, which passes each completed
 * top-level child of the server's stream to onStanza until the stream ends or fails. The sign-in
 * answer and queued messages go through the synchronized write on the shared output stream.
 * onDisconnect sets mQuit before closing, so the read failure that follows is not reported as a
 * lost connection. Each parser step refreshes lastRecvTime for the liveness check.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

import android.util.SparseArray;

import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.eventhandler.IMessage;
import com.obvadex.renren.android.network.talk.utils.Config;
import com.obvadex.renren.android.network.talk.utils.Md5;
import com.obvadex.renren.android.network.talk.utils.T;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;

/**
 * The talk connection over one TCP socket (Config.SOCKET_URL : Config.SOCKET_DEFAULT_PORT). The
 * client opens a stream element and the server answers with its own; every element the server
 * then writes inside it is one stanza. Sign-in: the server sends {@code <auth>challenge</auth>},
 * the client answers {@code <response mechanism='SECRET_KEY' login_type='..'>md5(challenge +
 * user secret)</response>}, the server confirms with {@code <success/>}. After that stanzas go
 * both ways; the client closes with {@code </stream>}.
 */
public class SocketConnection extends Connection {
    /**
     * Keys into NODE_STR_MAP, handed to getNodeStr.
     */
    private static final int BUILD_NODE = 1;
    private static final int AUTH_NODE = 2;
    private static final int CLOSE_NODE = 3;

    static final SparseArray<String> NODE_STR_MAP = new SparseArray<String>() {
        {
            // %d takes the user id; getNodeStr inserts sCommonBuildString just before the closing
            // '>'.
            put(BUILD_NODE, "<stream from='%d@talk.example' >");
            put(AUTH_NODE, "<response mechanism='SECRET_KEY' %s >%s</response>");
            // Announces the user as unavailable, then ends the stream.
            put(CLOSE_NODE, "<presence type='unavailable'></presence></stream>");
        }
    };

    /**
     * When the last data came from the server (any connection), for ConnectionManager's
     * liveness check.
     */
    public static volatile long lastRecvTime = System.currentTimeMillis();

    private ConnectionArgs.SocketArgs mSocketArgs;
    /**
     * Volatile because the reading thread sets these fields while the sending and disconnecting
     * threads read them.
     */
    private volatile Socket mSocket;
    private volatile OutputStream mOut;
    /**
     * Set by onDisconnect so the reading thread treats the end of the stream or a socket error as
     * intended.
     */
    private volatile boolean mQuit;

    public SocketConnection(ConnectionArgs connectionArgs) {
        super(connectionArgs);
    }

    @Override
    protected void initConnectionArgs(ConnectionArgs connectionArgs) {
        mType = SOCKET_TYPE;
        mSocketArgs = connectionArgs.mSocketArgs;
    }

    @Override
    protected void onBeginConnection() {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(Config.SOCKET_URL, Config.SOCKET_DEFAULT_PORT),
                    mSocketArgs.connectTimeout);
            // A read blocked longer than this throws, which ends up in onConnectionLost.
            socket.setSoTimeout(mSocketArgs.readTimeout);
            socket.setKeepAlive(true);
            mSocket = socket;
            mOut = socket.getOutputStream();
            // Reset so the liveness check does not see a stale time left by an earlier connection.
            lastRecvTime = System.currentTimeMillis();
            write(getNodeStr(BUILD_NODE, TalkManager.INSTANCE.getUserId()));
            // Blocks until the server's stream ends or an error is thrown.
            read(socket.getInputStream());
            // The server ended the stream without a local disconnect, so the connection is treated
            // as lost with code 2.
            if (!mQuit) {
                throw new ConnectionException(2);
            }
        } catch (Exception e) {
            // After onDisconnect, errors from the closed socket are expected and are not reported.
            if (!mQuit) {
                onConnectionLost(e);
            }
        } finally {
            // Runs on every exit path, so a failed or finished connection never leaves its socket
            // open.
            closeSocket();
        }
    }

    /**
     * Reads the server's stream until it ends, handling each stanza as it completes.
     */
    private void read(InputStream in) throws Exception {
        PullParser<Stream> parser = new PullParser<Stream>(Stream.class) {
            @Override
            protected void onStackSizeChanged(int size) {
                // Any element opening or closing counts as data received.
                lastRecvTime = System.currentTimeMillis();
                Stream root = getRoot();
                // Going by this check, size 1 means only the root stream is open, so a direct
                // child of it has just completed.
                if (size != 1 || root == null || root.mChilds.isEmpty()) {
                    return;
                }
                // The completed stanza is taken off the root, and the root's typed child lists are
                // emptied, so a long-lived stream does not keep every stanza in memory.
                XMPPNode node = root.mChilds.removeLast();
                root.messages.clear();
                root.acks.clear();
                root.bodys.clear();
                root.iqs.clear();
                root.presences.clear();
                try {
                    onStanza(node);
                } catch (Exception e) {
                    // The parser callback cannot throw checked exceptions, so the failure is
                    // wrapped here and unwrapped below, letting onBeginConnection see the
                    // original, such as LoginErrorException.
                    throw new StanzaError(e);
                }
            }
        };
        try {
            parser.parse(in);
        } catch (StanzaError e) {
            throw (Exception) e.getCause();
        }
    }

    private void onStanza(XMPPNode node) throws Exception {
        String name = node.getNodeName();
        if ("auth".equals(name)) {
            // A challenge with no text is treated as empty, so the digest is taken of the user
            // secret alone.
            String challenge = node.getValue() == null ? "" : node.getValue();
            write(getNodeStr(AUTH_NODE, TalkManager.getLoginType(),
                    Md5.toMD5(challenge + TalkManager.INSTANCE.getUserSecret())));
        } else if ("success".equals(name)) {
            // Marks the connection ready; only after this are other stanzas delivered.
            onConnectReady();
        } else if ("failure".equals(name)) {
            throw new LoginErrorException(1, 1);
        } else if (mStatus == CONNECTED) {
            LinkedList<XMPPNode> nodes = new LinkedList<XMPPNode>();
            nodes.add(node);
            onRecvMessage(nodes);
        }
    }

    /**
     * Synchronized so the sign-in answer written by the reading thread and queued messages written
     * by another thread cannot interleave their bytes. mOut is read once, so closeSocket clearing
     * it mid-call only yields the IOException below.
     */
    private synchronized void write(String text) throws IOException {
        OutputStream out = mOut;
        if (out == null) {
            throw new IOException("socket closed");
        }
        T.net("send:|" + text + "|");
        out.write(text.getBytes("UTF-8"));
        out.flush();
    }

    @Override
    protected void onSendMessageToNet(List<IMessage> messageQueue) {
        if (messageQueue == null || messageQueue.isEmpty()) {
            return;
        }
        for (int i = 0; i < messageQueue.size(); i++) {
            IMessage message = messageQueue.get(i);
            try {
                write(message.getContent());
                // Status 4 is set after a successful write. On failure, the failed message and
                // every one after it get status 3, and those that need a retry go back into
                // sMessageTasks.
                message.sendWithStatus(4);
            } catch (IOException e) {
                // Starts at i so the message whose write failed is included.
                for (int j = i; j < messageQueue.size(); j++) {
                    IMessage rest = messageQueue.get(j);
                    rest.sendWithStatus(3);
                    if (rest.needRetry()) {
                        sMessageTasks.add(rest);
                    }
                }
                // Returns at once, so no more writes are tried on the broken stream.
                onConnectionLost(e);
                return;
            }
        }
    }

    @Override
    protected void onDisconnect(boolean isLogout) {
        T.v("===============socket onDisconnect");
        // Set before the close so the reading thread ignores the exception the close will cause.
        mQuit = true;
        try {
            // Fails with an IOException if the socket is already closed, which is ignored.
            write(getNodeStr(CLOSE_NODE));
        } catch (IOException ignored) {
            // already closed
        }
        closeSocket();
    }

    private void closeSocket() {
        Socket socket = mSocket;
        // The fields are cleared before the socket closes, so a concurrent write sees null and
        // throws IOException instead of using a closed stream.
        mSocket = null;
        mOut = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected String getNodeStr(int nodeType, Object... args) {
        // An unknown node type gives an empty format, so an empty string is returned.
        String format = NODE_STR_MAP.get(nodeType, "");
        if (nodeType == BUILD_NODE) {
            format = format.substring(0, format.length() - 1) + sCommonBuildString + ">";
        }
        return String.format(format, args);
    }

    /**
     * Carries a failure out of the parser callback.
     */
    private static final class StanzaError extends RuntimeException {
        StanzaError(Exception cause) {
            super(cause);
        }
    }
}
