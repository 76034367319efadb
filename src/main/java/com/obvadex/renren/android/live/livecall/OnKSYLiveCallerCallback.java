/*
 * Lists the integer codes this caller reports through onLiveCallerCallback, covering registration,
 * call start, stop, failure, interruption, incoming calls and unregistration.
 */
package com.obvadex.renren.android.live.livecall;

public interface OnKSYLiveCallerCallback extends OnLiveCallerCallBack {
    int CODE_ON_REGISTER_AUTH_FAILED = 0;
    int CODE_ON_REGISTER_SUCCESS = 1;
    int CODE_ON_REGISTER_FAILED = 2;
    int CODE_ON_CALL_FAILED = 3;    //呼叫失败
    int CODE_ON_CALL_START = 4; //呼叫成功
    int CODE_ON_CALL_STOP = 5;  //呼叫停止
    int CODE_ON_CALL_INCOMING = 6;  //接收到通话请求
    int CODE_ON_CALL_BREAK = 7; //呼叫被打断
    int CODE_ON_UNREGISTER_FINISH = 8; //反注册完成
}
