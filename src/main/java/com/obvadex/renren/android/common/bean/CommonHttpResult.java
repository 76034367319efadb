/*
 * Wraps an HTTP response as an error code, message and typed payload, plus list paging fields.
 * errorCode starts at -1, so resultIsOk stays false until a code is set.
 */
package com.obvadex.renren.android.common.bean;

public class CommonHttpResult<T> {

    //response 返回的成功信息码：0
    public static final int RESULT_OK = 0;
    //服务器异常状态码：-200
    public static final int RESULT_FAULT = -200;

    //接口没有更多数据的错误码：xxxx 204
    public static final int RESULT_NO_MORE = 204;

    public long head_id;
    public long tail_id;
    public String cursor;
    public int errorCode = -1;
    public String errorMsg;
    public T data;

    /**
     * http响应成功码判断
     *
     * @return 如果是0 返回true
     */
    public boolean resultIsOk() {
        return errorCode == RESULT_OK;
    }

    /**
     * 列表接口无更多数据错误码判断
     *
     * @return 如果错误码是xxx204 返回true
     */
    public boolean noMore() {
        // Only the last three digits are compared, so both 10204 and 204 mean no more data; a
        // negative code such as -204 leaves -204 and does not match.
        return errorCode % 1000 == RESULT_NO_MORE;
    }
}
