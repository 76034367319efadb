package com.obvadex.renren.android.network.talk.messagecenter;

/**
 * Timing of a talk connection: for the HTTP connection the long-poll wait, the first pause
 * between polls and the send timeout; for the socket connection the connect and read timeouts.
 */
public class ConnectionArgs {

    public final HttpArgs mHttpArgs = new HttpArgs();

    public final SocketArgs mSocketArgs = new SocketArgs();

    /**
     * Values by index: 0 the server's long-poll wait in seconds, 1 the pause before the next poll
     * in ms, 2 (HttpConnection.CHAT) the request timeout in ms.
     */
    public static class HttpArgs {
        private final int[] mValues = {60, 10000, 70000};

        public int getValue(int index) {
            return mValues[index];
        }

        public HttpArgs setValue(int index, int value) {
            mValues[index] = value;
            return this;
        }
    }

    public static class SocketArgs {
        /**
         * Connect timeout, ms.
         */
        public int connectTimeout = 30000;
        /**
         * Longest silence on the socket before the connection counts as lost, ms (the manager
         * rebuilds a socket that is silent for 325 s).
         */
        public int readTimeout = 330000;
    }
}
