package com.obvadex.renren.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseAdapter;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpRequestWrapperTest {

    private static JsonObject params() {
        JsonObject data = new JsonObject();
        data.put("v", "1.0");
        data.put("call_id", 1234L);
        data.put("method", "friends.get");
        data.put("name", "a b&c");
        return data;
    }

    @Test
    public void formBodyIsSignedWithTheSortedParametersAndTheSecret() {
        HttpRequestWrapper request = new HttpRequestWrapper();
        request.setData(params());
        request.setSecretKey("secret");
        String body = new String(request.serialize(), StandardCharsets.UTF_8);
        String sig = Md5.toMD5("call_id=1234method=friends.getname=a b&cv=1.0secret");
        assertEquals("v=1.0&call_id=1234&method=friends.get&name=a+b%26c&sig=" + sig, body);
        assertEquals("friends.get", request.getMethod());
    }

    @Test
    public void multipartBodyCarriesBytesAsFilePartsAndNoSignatureWithoutKey() {
        HttpRequestWrapper request = new HttpRequestWrapper();
        JsonObject data = new JsonObject();
        data.put("caption", "x");
        data.put("data", new byte[]{1, 2, 3});
        request.setData(data);
        request.setType(2);
        String body = new String(request.serialize(), StandardCharsets.ISO_8859_1);
        assertTrue(body.startsWith("--FlPm4LpSXsE\r\nContent-Disposition: form-data; name=\"caption\"\r\n\r\nx\r\n"));
        assertTrue(body.contains("name=\"data\"; filename=\"data\"\r\nContent-Type: application/octet-stream\r\n\r\n\u0001\u0002\u0003\r\n"));
        assertTrue(body.endsWith("--FlPm4LpSXsE--\r\n"));
        assertTrue(!body.contains("sig"));
    }

    @Test
    public void nullResultReachesTheErrorCallback() {
        final List<JsonObject> errors = new ArrayList<>();
        new INetResponseAdapter() {
            @Override
            public void error(INetRequest request, JsonObject result) {
                errors.add(result);
            }

            @Override
            public void success(INetRequest request, JsonObject result) {
            }
        }.response(new HttpRequestWrapper(), null);
        assertEquals(1, errors.size());
        assertNotNull(errors.get(0));
    }
}
