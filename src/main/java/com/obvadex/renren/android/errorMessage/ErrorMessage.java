/*
 * Holds a private error message text with its numeric code.
 */
package com.obvadex.renren.android.errorMessage;

public class ErrorMessage {

    private String message;
    private long code;

}
