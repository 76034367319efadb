/*
 * Reads a whole response body into a byte array and reports progress after each chunk, stopping
 * early if the request is cancelled. It overrides only parseResponse; the other callbacks come
 * from HttpResponseHandler.
 */
package com.meltavex.newnet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

/**
 * 把响应体读成字节数组，读取时发送进度（总长度，已读长度）
 */
public abstract class BinaryHttpResponseHandler extends HttpResponseHandler<byte[]> {

    @Override
    protected byte[] parseResponse(int statusCode, HttpEntity entity) {
        if (entity == null) {
            return null;
        }
        InputStream input = null;
        try {
            input = entity.getContent();
            if (input == null) {
                return null;
            }
            long totalLength = entity.getContentLength();
            // The buffer is presized to the declared length only when that length is positive and
            // fits in an int; an unknown length, which is negative, falls back to 4096.
            ByteArrayOutputStream output = new ByteArrayOutputStream(
                    totalLength > 0 && totalLength < Integer.MAX_VALUE ? (int) totalLength : 4096);
            byte[] buffer = new byte[4096];
            int length;
            int current = 0;
            while ((length = input.read(buffer)) != -1) {
                // Cancellation is checked after every read, so a cancelled download sends the
                // cancel message and returns null instead of the bytes read so far.
                if (isCancelled()) {
                    sendCancelMessage();
                    return null;
                }
                output.write(buffer, 0, length);
                current += length;
                // When the server sends no length, the total passed here stays negative while
                // current grows.
                sendProgressMessage((int) totalLength, current);
            }
            return output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
