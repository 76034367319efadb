/*
 * Returns a response body as text. Plain bodies go through EntityUtils, and gzip bodies are
 * unzipped here.
 */
package com.baidu.music.util;

import com.baidu.music.Config;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a response body as text, unpacking it when the server sent it gzip-encoded
 * (the SDK asks for "Accept-Encoding: gzip").
 */
public class EntityUtil {

    public static String toString(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        // A missing or non-gzip Content-Encoding takes the plain path; the check ignores case, so
        // "GZIP" is also unzipped.
        if (encoding == null || !"gzip".equalsIgnoreCase(encoding.getValue())) {
            return EntityUtils.toString(entity, Config.ENCODING);
        }
        InputStream in = new GZIPInputStream(entity.getContent());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding once at the end keeps intact any multi-byte characters split across
            // 4096-byte reads.
            return out.toString(Config.ENCODING);
        } finally {
            // Closing the gzip stream also closes the entity's content stream beneath it.
            in.close();
        }
    }
}
