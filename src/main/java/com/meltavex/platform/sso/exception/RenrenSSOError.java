/*
 * Unchecked exception carrying the single sign-on service's error code, its description and the
 * failing URL; the description also serves as the exception message.
 */
package com.meltavex.platform.sso.exception;

/**
 * 单点登录服务返回的错误
 */
public class RenrenSSOError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String error;
    private final String errorDescription;
    private final String failingUrl;

    /**
     * The message-only form leaves the error code and failing URL null, and the message becomes
     * both getMessage and getErrorDescription.
     */
    public RenrenSSOError(String message) {
        this(null, message, null);
    }

    /**
     * @param error            错误码
     * @param errorDescription 错误说明
     * @param failingUrl       出错的地址，可以为 null
     */
    public RenrenSSOError(String error, String errorDescription, String failingUrl) {
        super(errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
        this.failingUrl = failingUrl;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public String getFailingUrl() {
        return failingUrl;
    }
}
