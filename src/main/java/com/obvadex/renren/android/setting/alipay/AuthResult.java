/*
 * Parses an Alipay authorization result, given either as one semicolon-separated string or as a
 * map, into its status, memo and result fields. It then splits the result on '&' to pull out the
 * open id, auth code, result code and user id. Both constructors fill the three raw fields first
 * and then call spilResult, which needs result to be set. When removeBrackets is true, one pair of
 * surrounding double quotes is stripped from each extracted value.
 */
package com.obvadex.renren.android.setting.alipay;

import android.text.TextUtils;

import java.util.Map;

public class AuthResult {

    private String resultStatus;
    private String memo;
    private String result;

    private String resultCode;
    private String authCode;
    private String alipayOpenId;
    private String user_id;

    public AuthResult(String rawResult, boolean removeBrackets) {
        // An empty input leaves every field null and skips the result split.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (int i = 0; i < resultParams.length; i++) {
            String resultParam = resultParams[i];
            if (resultParam.contains("resultStatus={")) {
                // Each replace strips the key prefix and every closing brace, so a segment like
                // memo={done} becomes done, and a brace inside a value is lost as well.
                this.resultStatus = resultParam.replace("resultStatus={", "").replace("}", "");
            } else if (resultParam.contains("memo={")) {
                this.memo = resultParam.replace("memo={", "").replace("}", "");
            } else if (resultParam.contains("result={")) {
                this.result = resultParam.replace("result={", "").replace("}", "");
            }
        }
        spilResult(removeBrackets);
    }

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        // Keys other than these three are ignored, and an absent key leaves its field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
        spilResult(removeBrackets);
    }


    private void spilResult(boolean removeBrackets) {
        String[] resultParams = result.split("&");
        // Each segment is tested against every key by prefix, and a later segment with the same
        // key overwrites an earlier one. For example, auth_code="abc" with removeBrackets true
        // yields abc.
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("alipay_open_id")) {
                alipayOpenId = removeBrackets(getValue("alipay_open_id=", resultParam), removeBrackets);
            }
            if (resultParam.startsWith("auth_code")) {
                authCode = removeBrackets(getValue("auth_code=", resultParam), removeBrackets);
            }
            if (resultParam.startsWith("result_code")) {
                resultCode = removeBrackets(getValue("result_code=", resultParam), removeBrackets);
            }
            if (resultParam.startsWith("user_id")) {
                user_id = removeBrackets(getValue("user_id=", resultParam), removeBrackets);
            }
        }
    }

    private String removeBrackets(String param, boolean removeBrackets) {
        // A null or empty value, or a false flag, comes back unchanged; otherwise at most one
        // leading and one trailing quote are cut.
        if (!removeBrackets || TextUtils.isEmpty(param)) {
            return param;
        }
        if (param.startsWith("\"")) {
            param = param.replaceFirst("\"", "");
        }
        if (param.endsWith("\"")) {
            param = param.substring(0, param.length() - 1);
        }
        return param;

    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

    /**
     * Returns everything after the header's length, so data must be at least as long as header.
     */
    private String getValue(String header, String data) {
        return data.substring(header.length(), data.length());
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getUserId() {
        return user_id;
    }
}
