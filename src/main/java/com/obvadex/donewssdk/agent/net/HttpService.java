/*
 * Static request helpers that return the response body as one string: sendGet over a plain
 * URLConnection, and sendHTTPSGet and sendHTTPSPost over HttpsURLConnection with
 * DiySSLSocketFactory's key and trust setup. Each method reads the response line by line and joins
 * the lines with no separator, so line breaks in the body are lost. Each method catches its own
 * failures. The GET methods return whatever was read so far, while the POST returns a JSON-shaped
 * error string. No state is kept between calls.
 */
package com.obvadex.donewssdk.agent.net;

import android.content.Context;
import android.util.Log;

import com.obvadex.donewssdk.utils.AUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpService
{

    public static String sendGet(String url)
    {
        // Stays empty if the connection fails before any line is read, so callers get "" rather
        // than null.
        String result = "";
        BufferedReader in = null;
        try
        {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection connection = realUrl.openConnection();
            // Connecting and reading are each limited to ten seconds; a timeout ends up in the
            // catch below.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            // 建立实际的连接
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null)
            {
                // Lines are joined with no separator; a body of "a", newline, "b" comes back as
                // "ab".
                result += line;
            }
        } catch (Exception e)
        {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        } finally
        {
            try
            {
                // The reader is null when the failure happened before the response stream was
                // opened.
                if (in != null)
                {
                    in.close();
                }
            } catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
        return result;
    }

    public static String sendHTTPSGet(Context context, String url)
    {
        String result = "";
        BufferedReader in = null;
        try
        {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpsURLConnection connection = (HttpsURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            // Builds a fresh SSL context from native key material on every request; an error while
            // loading keys also lands in the catch and returns "".
            connection.setSSLSocketFactory(DiySSLSocketFactory.getInstance().getSSLSocketFactory(context));
            connection.setHostnameVerifier(DiySSLSocketFactory.getInstance().getHostnameVerifier());
            // 建立实际的连接
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = in.readLine()) != null)
            {
                result += line;
            }
        } catch (Exception e)
        {
            System.out.println("发送GET请求出现异常！" + e);
            e.printStackTrace();
        } finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            } catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Sends a JSON body and returns the raw response. Any failure, including a null params map at
     * containsKey, becomes an error string instead of an exception.
     */
    public static String sendHTTPSPost(Context context, String ip,
                                       Map<String, String> params) throws Exception
    {
        String result = "";
        HttpsURLConnection connection = null;
        OutputStreamWriter outputStream = null;
        BufferedReader reader = null;
        try
        {
            // 创建一个url 对象
            URL url = new URL(ip);

            // 获取连接
            connection = (HttpsURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-Agent", "KeyApp" + "/");
            connection.setRequestProperty("Content-Type", "application/json");

            String paramters;
            // A "requestEvent" entry is sent verbatim as the whole body, and the other entries are
            // ignored. Otherwise the entire map is converted by AUtils.map2json3.
            if (params.containsKey("requestEvent"))
            {
                paramters = params.get("requestEvent");
            } else
            {
                paramters = AUtils.map2json3(params);
            }
            // Puts adjacent objects on separate lines. For example, [{"a":1}, {"b":2}] becomes
            // [{"a":1} then newline then {"b":2}]; the form "},{" with no space is left unchanged.
            if (paramters.indexOf("}, {") != -1)
            {
                paramters = paramters.replace("}, {", "}\n{");
            }
            Log.e("doeventresult", "入参：-- " + paramters + "--地址：" + ip);
            // The length is counted in UTF-8 bytes, matching the writer's encoding below. A
            // two-character Chinese string therefore gives 6, not 2.
            byte[] bytes = paramters.getBytes("UTF-8");
            connection.setRequestProperty("Content-Length", bytes.length + "");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.connect();
            outputStream = new OutputStreamWriter(connection.getOutputStream(),
                    "UTF-8");

            outputStream.write(paramters);
            // Closing the writer flushes the body before the response is requested.
            outputStream.close();

            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(
                    new InputStreamReader(inputStream));
            String tempLine;
            while ((tempLine = reader.readLine()) != null)
            {
                result += tempLine;
            }

            reader.close();
        } catch (Exception e)
        {
            e.printStackTrace();
            Log.i("doeventresult", String.valueOf(e.getMessage()));
            // Replaces any partial response, so the caller gets code -1 and the exception message
            // instead of server output.
            result = "{\"code\":-1,\"msg\":\"" + e.getMessage() + "\"}";
        } finally
        {
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
                if (reader != null)
                {
                    reader.close();
                }
            } catch (Exception e2)
            {
                e2.printStackTrace();
            }
            // Disconnecting in finally releases the connection on both the success and the failure
            // path.
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        Log.e("doeventresult", "出参：---" + result);

        return result;
    }

}
