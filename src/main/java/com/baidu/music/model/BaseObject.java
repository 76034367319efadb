/*
 * Base type for server response models: parse(String) turns JSON text into an object. It records
 * the numeric code and message found under error_code and error_msg, keeps a weak handle on the
 * raw text and calls HttpHelper.parseSeverError on itself. It then hands the parsed JSONObject to
 * the protected parse(JSONObject) hook, which subclasses override to fill their own fields. The
 * same raw text serves as the cache payload: buildCacheData returns it and parseCacheData replays
 * it through parse(String), so a cached object is rebuilt along the path a network response takes.
 * isCacheable ties caching to a successful state and a still-reachable JSON string.
 */
package com.baidu.music.model;

import com.baidu.cache.Cacheable;
import com.baidu.music.net.HttpHelper;
import com.baidu.utils.TextUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object corresponding to official server response BaseObject provides parsing
 * method, public error code and error description method
 */
public class BaseObject implements Serializable, Cloneable, Cacheable {
    /** 无可用数据 */
    public static final int NO_DATA = -800;
    
    /** ErrorCode定义规范：ERROR_<ERROR_TITILE>_<DESCRIPTION> */
    /** 公共部分错误码定义 */
    public static final int ERROR_NETWORK_UNAVAILABLE = -900;
    
    /** 网络超时 */
    public static final int ERROR_NETWORK_TIMEOUT = -901;
    
    /** 返回数据格式无效 */
    public static final int ERROR_INVALID_DATA_FORMAT = -902;
    
    /** 返回错误状态，如没有返回数据。 */
    public static final int ERROR_INVALID_SERVER_STATE = -903;
    
    /** 无认证信息错误码 */
    public static final int ERROR_AUTHORIZATION_FAIL = -905;
    
    /** 未知服务器错误 */
    public static final int ERROR_UNKNOWN_SERVER_ERROR = -906;
    
    /** HTTP 请求错误 */
    public static final int ERROR_HTTP_REQUEST_ERROR = -907;
    
    /** 未知错误*/
    public static final int ERROR_UNKNOWN_ERROR = -908;
    
    /** OAUTH ERROR*/
    public static final int ERROR_OAUTH_ERROR = -909;
    
    /** 参数无效 */
    public static final int ERROR_INVALID_PARAMETER = -904;
    
    /** 用户未登录 */
    public static final int ERROR_NOT_LOGIN = -1000;
    
    /** 忽略oauth错误的起始错误码 */
    public static final int ERROR_OAUTH_ERROR_THRESHOLD = 1000;
    
    
    
    /** 收藏部分错误定义 */
    /** 收藏失败请重试 */
    public static final int ERROR_FAV_FAILED = 22001;

    /** 参数错误 */
    public static final int ERROR_PARAM = 22005;

    /** 超过收藏用户上限 */
    public static final int ERROR_FAV_USER_LIMIT = 22331;

    /** 重复收藏 */
    public static final int ERROR_FAV_REPEAT = 22322;
    
    /** 收藏太频繁 */
    public static final int ERROR_FAV_FREQUENTLY = 22011;

    /** TOKEN部分错误定义 */
    /** 无Token */
    public static final int ERROR_NO_TOKEN = 100;
    
    public static final int ERROR_API_KEY_UNUSEFUL = 101;
    
    public static final int ERROR_SESSION_KEY_NOT_VALID = 102;
    
    public static final int ERROR_INCORRECT_SIGN = 104;
    
    /** Token无效 */
    public static final int ERROR_INVALID_TOKEN = 110;

    /** Access Token无效 */
    public static final int ERROR_ACCESS_TOKEN_INVALIDE = 111;

    /** 会话Key无效 */
    public static final int ERROR_SESSION_KEY_INVALIDE = 112;

    
    /** User部分错误定义 */
    // 非支付用户，无权使用下载功能
    public static final int ERROR_NON_PAYMENT_ACCOUNT = 22465;

    // 用户权限受限
    public static final int ERROR_MUSIC_PESSMISSION_DENY = 22467;

    // 权限不足
    public static final int ERROR_INSUFFICIENT_PERMISSIONS = 22466;

    public static final int INVALIDE_FACTORY_FOR_LOSSLESS = 22009;
    public static final int ERROR_SONG_NO_LOSSLESS = 23300;
    
    
    /** AFP 错误报错 */
    public static final int ERROR_AFP_DATA_INVALID = 22900;
    public static final int ERROR_AFP_SYS_BUSY = 22901;
    public static final int ERROR_AFP_SERVICE_CLOSED = 22902;
    public static final int ERROR_AFP_MATCH_FAIL = 22903;
    public static final int ERROR_AFP_PSVR_NORESULT = 22904;
    public static final int ERROR_AFP_OTHER_ERR = 22905;
    
    /* cache错误码*/
    public static final int ERROR_CACHE_TIMEOUT = 30000;
    public static final int ERROR_CACHE_UNCACHED = 30001;
    
    /** 请求返回状态成功 */
    public static final int OK = 50000;
    
    /** 返回数据成功 */
    public static final int SERVER_SUCCESS = 22000;

    /** 错误码名 */
    public static final String ERROR_TAG = "error_code";
    
    /** 错误描述 */
    public static final String ERROR_DESP = "error_msg";
    
    
    /** 错误码 */
    protected int mErrorCode = NO_DATA;
    
    /** 错误描述 */
    protected String mErrorDescription;
    
    /** JSON 缓存，用于构建缓存数据 */
    private transient WeakReference<String> mJsonReference;
    
    /**
     * Starts as NO_DATA (-800); parse(String) writes it when the text is empty or not a JSON
     * object (ERROR_INVALID_DATA_FORMAT) or when the text carries an error_code field, so a
     * response without that field leaves the earlier value in place.
     */
    public int getErrorCode() {
        return mErrorCode;
    }
    
    public void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }
    
    /**
     * Success is the single value OK (50000); SERVER_SUCCESS (22000) is a separate constant, so an
     * object whose code is 22000 reports unavailable here.
     */
    public boolean isAvailable() {
        return mErrorCode == OK;
    }
    
    /**
     * Restores only the code to NO_DATA; the error description and the JSON reference keep their
     * values.
     */
    public void resetState() {
        mErrorCode = NO_DATA;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
    
    public void setErrorDescription(String errorDescription) {
        this.mErrorDescription = errorDescription;
    }

    /**
     * Returns the text from the last parse(String) that got past JSON construction, while the weak
     * reference still reaches it; it gives null before any such parse, after garbage collection,
     * or after deserialization because the field is transient.
     */
    public String getJSON() {
        return mJsonReference != null ? mJsonReference.get() : null;
    }
    
    /**
     * 解析返回数据中的Error信息，再交给子类解析。
     * 
     * @param jsonData
     *            返回数据
     */
    public final void parse(String jsonData) {
        // Input that TextUtil.isEmpty treats as empty is marked ERROR_INVALID_DATA_FORMAT and
        // returns before the subclass hook, so subclass fields keep whatever they held.
        if (TextUtil.isEmpty(jsonData)) {
            setErrorCode(ERROR_INVALID_DATA_FORMAT);
            return;
        }
        
        JSONObject json = null;
        // Text that is not a JSON object, e.g. a bare array "[1,2]", also ends as
        // ERROR_INVALID_DATA_FORMAT; in both failure cases the JSON reference is not updated, so
        // getJSON may still return text from an earlier parse.
        try {
            json = new JSONObject(jsonData);
        } catch (JSONException e) {
            setErrorCode(ERROR_INVALID_DATA_FORMAT);
            return;
        }
        // Held weakly so this object does not keep the raw response reachable by itself;
        // buildCacheData can only return it while something else still does.
        mJsonReference = new WeakReference<String>(jsonData);

        // optInt yields 0 when error_code holds a non-numeric value, so a malformed code becomes 0
        // instead of failing the parse.
        if (json.has(ERROR_TAG)) {
            setErrorCode(json.optInt(ERROR_TAG));
        }

        if (json.has(ERROR_DESP)) {
            setErrorDescription(json.optString(ERROR_DESP));
        }

        // 服务器内部出现错误
        HttpHelper.parseSeverError(this);
        
        // The server error call comes before the subclass hook, so parse(JSONObject) overrides see
        // the error code as it stands after that call, as FirmProductList relies on when it tests
        // for OK; json is always non-null here because a failed construction returned earlier.
        if (json != null) {
            parse(json);
        }
     
    }

    /**
     * 解析供本次的内部实现
     * 
     * @param json
     *            解析用的Json Object
     */
    protected void parse(JSONObject json) {
        // sub class should implement this.
    }

    @Override
    public String toString() {
        return "BaseObject [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + "]";
    }

	/* (non-Javadoc)
	 * @see com.baidu.cache.Cacheable#buildCacheData()
	 */
	@Override
	public String buildCacheData() {
		// Returns null once the weak reference is cleared; isCacheable requires non-empty text so
		// this is only asked for when there is something to store.
		return getJSON();
	}

	/* (non-Javadoc)
	 * @see com.baidu.cache.Cacheable#parseCacheData(java.lang.String)
	 */
	@Override
	public BaseObject parseCacheData(String cacheData) {
		// Replays the text through the full parse(String) path on this same instance, overwriting
		// its fields, and returns this rather than a new object.
		parse(cacheData);
		return this;
	}

	/* (non-Javadoc)
	 * @see com.baidu.cache.Cacheable#isCacheable()
	 */
	@Override
	public boolean isCacheable() {
	    // Both conditions are needed: an object parsed with code OK whose raw text has since been
	    // collected is not cacheable, because buildCacheData would have nothing to give back.
	    return isAvailable()
	            && !TextUtil.isEmpty(getJSON());
	}

    @Override
    public BaseObject clone() {
        BaseObject baseObject = null;
        try {
            // Object.clone makes a shallow copy, so lists and other references, including the weak
            // JSON reference, are shared with the original.
            baseObject = (BaseObject) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return baseObject;
    }

    @Override
    public long calculateMemSize() {
        
        return 0;
    }
}
