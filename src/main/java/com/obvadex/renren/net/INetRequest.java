package com.obvadex.renren.net;

import com.obvadex.renren.utils.json.JsonObject;

import java.lang.reflect.Type;

/**
 * One call to a server: its address, its parameters, the kind of transfer ({@link #getType()},
 * see HttpProviderWrapper) and the response that receives the result.
 */
public interface INetRequest {

    String getUrl();

    void setUrl(String url);

    /**
     * The parameters sent with the request.
     */
    JsonObject getData();

    void setData(JsonObject data);

    /**
     * The legacy API method the parameters name ("method"), or null.
     */
    String getMethod();

    /**
     * The parameters, form-encoded.
     */
    String getParamsString();

    INetResponse getResponse();

    void setResponse(INetResponse response);

    int getType();

    void setType(int type);

    String getSecretKey();

    /**
     * The key that signs the parameters ("sig") when the body is serialized.
     */
    void setSecretKey(String secretKey);

    /**
     * Anything the caller wants to get back with the response (e.g. a Bundle of its arguments,
     * or an ICustomJsonParser that reads the body).
     */
    Object getExtraData();

    void setExtraData(Object extraData);

    /**
     * When not null, the body is read with Gson into this type (a BaseResponseModel).
     */
    Type getRespType();

    void setRespType(Type respType);

    boolean useGzip();

    void setGzip(boolean gzip);

    /**
     * The body that is posted.
     */
    byte[] serialize();

    void setRealHttpRequest(com.meltavex.newnet.HttpRequestWrapper request);

    com.meltavex.newnet.HttpRequestWrapper getRealHttpRequest();
}
