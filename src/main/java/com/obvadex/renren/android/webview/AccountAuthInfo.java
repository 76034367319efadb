/*
 * Holds an account's user id, account name and cookie string, and turns them into a JsonObject
 * with three keys. A CookieStore can be flattened into JSON array text, one object per cookie.
 * That text then goes through the same Methods.encode step as a plain string. So the cookie string
 * read back or written to JSON is always the encoded form.
 */
package com.obvadex.renren.android.webview;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthInfo {
  public static final String TAG = "AccountAuthInfo";

  private static final String PREF_KEY          = "authCookie";
  
  /**
   * These keys name the account fields in toAccountAuthJson and the per-cookie fields written by
   * convertCookieStoreToString.
   */
  private static final String JSON_KEY_USER_ID        = "userId";
  private static final String JSON_KEY_ACCOUNT        = "account";
  private static final String JSON_KEY_COOKIE_STRING  = "cookieString";
  private static final String JSON_KEY_COMMENT        = "comment";
  private static final String JSON_KEY_COMMENT_URL    = "comment_url";
  private static final String JSON_KEY_DOMAIN         = "domain";
  private static final String JSON_KEY_EXPIRY_DATE    = "expiry_date";
  private static final String JSON_KEY_NAME           = "name";
  private static final String JSON_KEY_PATH           = "path";
  private static final String JSON_KEY_VALUE          = "value";
  private static final String JSON_KEY_VERSION        = "version";
  private static final String JSON_KEY_PERSISTENT     = "persistent";
  private static final String JSON_KEY_SECURE         = "secure";
  private static final String JSON_KEY_PORTS          = "ports";       

  private long   userId;
  private String account;
  private String cookieString;

  public long getUserId() {
    return userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public String getCookieString() {
    return cookieString;
  }

  public void setCookieString(String cookieString) {
    // The stored value is the output of Methods.encode, not the argument, so passing a string that
    // was already read from getCookieString would encode it a second time.
    this.cookieString = Methods.encode(cookieString);
  }

  public void setCookieString(CookieStore cookieStore) {
    this.setCookieString(convertCookieStoreToString(cookieStore));
  }
    //将登录用户信息转换为JsonObject
	public JsonObject toAccountAuthJson(){
		 JsonObject jsonObject = new JsonObject();
		 jsonObject.put(JSON_KEY_USER_ID, getUserId());
		 jsonObject.put(JSON_KEY_ACCOUNT, getAccount());
		 // The cookie string is emitted in its encoded form.
		 jsonObject.put(JSON_KEY_COOKIE_STRING, getCookieString());
		 return jsonObject;
	 }
  
  /**
   * Builds one JSONObject per cookie, in the order getCookies returns them. String attributes are
   * added only when non-null, so a missing attribute is an absent key rather than a null. A
   * JSONException on any put is ignored and only that field is skipped. An empty store yields the
   * text "[]".
   */
  private static String convertCookieStoreToString(CookieStore cookieStore) {
    List<JSONObject> jsonCookieList = new ArrayList<JSONObject>();

    for (Cookie cookie : cookieStore.getCookies()) {
      JSONObject jsonCookie = new JSONObject();

      String value = null;
      String key   = null;

      value = cookie.getComment();
      key   = JSON_KEY_COMMENT;
      if (value != null) {
        try {
          jsonCookie.put(key, value);
        } catch (JSONException e) {
        }
      }

      value = cookie.getCommentURL();
      key   = JSON_KEY_COMMENT_URL;
      if (value != null) {
        try {
          jsonCookie.put(key, value);
        } catch (JSONException e) {
        }
      }

      value = cookie.getDomain();
      key   = JSON_KEY_DOMAIN;
      if (value != null) {
        try {
          jsonCookie.put(key, value);
        } catch (JSONException e) {
        }
      }

      long longValue = -1;
      key   = JSON_KEY_EXPIRY_DATE;
      // A null expiry date is mapped to -1 so the check below leaves the key out; otherwise the
      // value is epoch milliseconds, e.g. an expiry of 1000 ms after the epoch gives
      // "expiry_date":1000.
      if (cookie.getExpiryDate() == null) {
        longValue = -1;
      } else {
        longValue = cookie.getExpiryDate().getTime();
      }
      if (longValue >= 0) {
        try {
          jsonCookie.put(key, longValue);
        } catch (JSONException e) {
        }
      }

      value = cookie.getName();
      key   = JSON_KEY_NAME;
      if (value != null) {
        try {
          jsonCookie.put(key, value);
        } catch (JSONException e) {
        }
      }

      value = cookie.getPath();
      key   = JSON_KEY_PATH;
      if (value != null) {
        try {
          jsonCookie.put(key, value);
        } catch (JSONException e) {
        }
      }

      value = cookie.getValue();
      key   = JSON_KEY_VALUE;
      if (value != null) {
        try {
          jsonCookie.put(key, value);
        } catch (JSONException e) {
        }
      }

      int intValue = -1;
      key   = JSON_KEY_VERSION;
      intValue = cookie.getVersion();
      // Only a negative version is dropped; version 0 is still written.
      if (intValue >= 0) {
        try {
          jsonCookie.put(key, intValue);
        } catch (JSONException e) {
        }
      }

      boolean booleanValue = false;
      key   = JSON_KEY_PERSISTENT;
      booleanValue = cookie.isPersistent();
      // The persistent and secure flags are written for every cookie, with no condition.
      try {
        jsonCookie.put(key, booleanValue);
      } catch (JSONException e) {
      }

      key   = JSON_KEY_SECURE;
      booleanValue = cookie.isSecure();
      try {
        jsonCookie.put(key, booleanValue);
      } catch (JSONException e) {
      }

      int[] intValueArr = null;
      key   = JSON_KEY_PORTS;
      intValueArr = cookie.getPorts();
      // Ports are written only when the array is non-empty; for ports {80, 443} the loop boxes
      // each int and the result is "ports":[80,443].
      if (intValueArr != null && intValueArr.length != 0) {
        List<Integer> ports = new ArrayList<Integer>();
        for (int i : intValueArr) {
          ports.add(i);
        }
        try {
          jsonCookie.put(key, new JSONArray(ports));
        } catch (JSONException e) {
        }
      }

      jsonCookieList.add(jsonCookie);
    }

    return (new JSONArray(jsonCookieList)).toString();

  }

}
