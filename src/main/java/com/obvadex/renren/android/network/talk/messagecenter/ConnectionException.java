/*
 * Checked exception with a public int detail code; the three constants are the codes defined here,
 * and the no-argument constructor leaves the detail at 0, which matches none of them.
 */
package com.obvadex.renren.android.network.talk.messagecenter;

public class ConnectionException extends Exception {
  private static final long serialVersionUID = -3373091015193093620L;
  public static final int GET_ERROR_DATA = 1;
  public static final int GET_TERMINATE_NODE = 2;
  public static final int GET_EMPTY_DATA = 3;

  public int ExceptionDetail;

  public ConnectionException() {
   
  }

  public ConnectionException(int exceptionDetail) {
    ExceptionDetail = exceptionDetail;
  }
}
