package com.baidu.music.net;

/**
 * The server answered with another kind of content than the one asked for.
 */
public class MIMEException extends Exception {

    private static final long serialVersionUID = 1L;

    public MIMEException(String message) {
        super(message);
    }
}
