// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    public static final int OPERATION_RESULT_FAIL = 0;
    public static final int OPERATION_RESULT_SUCC = 1;
    public static final int OPERATION_RESULT_INVALID = 2;

    String memberID;
    int result;

    public String getMemberID() {
        return memberID;
    }

    public int getResult() {
        return result;
    }
}
