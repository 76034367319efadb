/*
 * Encodes each part into one in-memory buffer as soon as it is added, so the entity can be read or
 * written any number of times. Callers add text and file parts, then call Add_Over last, since any
 * later add is written after the closing boundary. Length, content and writeTo all read the same
 * buffer, so they agree until the next add.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A multipart/form-data request body built in memory: text fields (Add_Data), files
 * (Add_FileData) and the closing boundary (Add_Over). It is the entity of the upload request;
 * a form with no part at all is sent as a GET.
 */
public class Multipart_Form extends AbstractHttpEntity {

    /**
     * Multipart syntax requires CRLF line endings rather than the platform newline.
     */
    private static final String CRLF = "\r\n";

    private final String mCharset;
    private final String mBoundary;
    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();
    /**
     * Counts only fully written parts; the closing boundary does not count, so a form holding just
     * Add_Over still reports a GET.
     */
    private int mParts;
    private boolean mOver;

    public static Multipart_Form GetInstance(String charset, Context context) {
        return new Multipart_Form(charset);
    }

    private Multipart_Form(String charset) {
        mCharset = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
        // Time and random bits in hex make the boundary unlikely to occur inside field or file
        // data.
        mBoundary = "----RenrenFormBoundary" + Long.toHexString(System.currentTimeMillis())
                + Long.toHexString(Double.doubleToLongBits(Math.random()));
        setContentType("multipart/form-data; boundary=" + mBoundary);
    }

    public String Get_Boundary() {
        return mBoundary;
    }

    public boolean isRequestGetMethod() {
        return mParts == 0;
    }

    public void Add_Data(String name, String value) {
        write("--" + mBoundary + CRLF);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF);
        write("Content-Type: text/plain; charset=" + mCharset + CRLF + CRLF);
        // A null value is sent as an empty field rather than the text null.
        write(value == null ? "" : value);
        write(CRLF);
        mParts++;
    }

    /**
     * Adds the file as a part named name; the file name sent is the file's own, with fileExt
     * added when it does not end with it. A missing file adds nothing.
     */
    public void Add_FileData(String name, String filePath, String contentType, String fileExt) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return;
        }
        String fileName = file.getName();
        // For file voice.amr with fileExt .amr the name stays voice.amr; with .mp3 it becomes
        // voice.amr.mp3.
        if (!TextUtils.isEmpty(fileExt) && !fileName.endsWith(fileExt)) {
            fileName += fileExt;
        }
        // Buffer size before this part's headers, so a read failure can cut the half-written part
        // off again.
        int start = mBody.size();
        write("--" + mBoundary + CRLF);
        write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + CRLF);
        write("Content-Type: " + (TextUtils.isEmpty(contentType) ? "application/octet-stream" : contentType) + CRLF);
        write("Content-Transfer-Encoding: binary" + CRLF + CRLF);
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                mBody.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Copies the buffer, empties it and rewrites only the first start bytes; mParts is not
            // incremented, so the failed file leaves no trace.
            byte[] kept = mBody.toByteArray();
            mBody.reset();
            mBody.write(kept, 0, start);
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        write(CRLF);
        mParts++;
    }

    public void Add_Over() {
        // Repeated calls write the terminator only once.
        if (!mOver) {
            write("--" + mBoundary + "--" + CRLF);
            mOver = true;
        }
    }

    private void write(String s) {
        try {
            mBody.write(s.getBytes(mCharset));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default encoding.
            mBody.write(s.getBytes(), 0, s.getBytes().length);
        } catch (IOException e) {
            // Writing to a byte-array stream is not expected to fail; the checked exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public byte[] toByteArray() {
        return mBody.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // Every read copies or writes from the kept buffer, so the body can be sent again on
        // retry.
        return true;
    }

    @Override
    public long getContentLength() {
        // The current buffer size, so it should be read only after all parts and Add_Over.
        return mBody.size();
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(mBody.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        mBody.writeTo(out);
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
