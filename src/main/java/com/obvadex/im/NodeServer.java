/*
 * Wraps the native imcore library, loaded when the class initializes, behind one shared instance.
 * Start stores the listener and starts the native side only once, Send passes raw bytes down, and
 * onData decodes incoming bytes as an IMPP.Message for the listener.
 */
package com.obvadex.im;

import com.obvadex.im.proto.IMPP;

public class NodeServer {

    private static String TAG = NodeServer.class.getSimpleName();
    private static NodeServer self = new NodeServer();
    public static NodeServer getInstance() {
        return self;
    }

    private NodeServer() {}

    public interface OnMessageListener {
        void onReceived(IMPP.Message message);
    }

    private OnMessageListener onMessageListener;

    /**
     * Bytes that fail to parse are printed and dropped, and nothing is delivered until Start has
     * set a listener.
     */
    public void onData(byte[] data) {
        try {
            IMPP.Message message = IMPP.Message.parseFrom(data);
            if (onMessageListener != null && message != null) {
                onMessageListener.onReceived(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static {
        System.loadLibrary("imcore");
    }

    private boolean working;

    public void Start(OnMessageListener listener) {
        onMessageListener = listener;
        if (!working) {
            start(self);
            working = true;
        }
    }

    public void Send(byte[] data) {
        send(data);
    }

    public String getSign(long timestamp, String secretKey) {
        return null;
    }

    private native void start(NodeServer nodeServer);
    private native void stop();
    private native void send(byte[] data);
}
