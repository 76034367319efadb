/*
 * Retries BI uploads that were saved as files in ObvaDexGlobal's pathBI directory. excute reads
 * each file whole and posts its text to the uploadBI_behavior URL through AppHttpClient. It passes
 * this as the callback and the text as the only element of the extra array. onSuccess finds the
 * file again by the MD5 of that text and deletes it. A failed upload leaves its file in place for
 * a later run.
 */
package com.obvadex.server;

import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.morethreads.tool.MD5Util;
import com.obvadex.sdkutils.AppHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Description: 用来循环上传没有上传成功的bi数据
 */

public class ObvaDexNextBI_Server extends ObvaDexBaseServer implements IhttpCallBack {
    @Override
    public void excute(String command, Object obj) {
        super.excute(command, obj);
        try {
            //如果有未上传的BI数据，进行循环明文请求，成功的可以删除文件，失败文件不进行操作

            //读取目录下所有明文存在的文件数组
            File file = new File(ObvaDexGlobal.getInstance().pathBI);
            // listFiles returns null when the path is not a readable directory; the exception that
            // follows is caught and nothing is sent. An exception while reading one file likewise
            // skips all the files after it.
            File[] subfile = file.listFiles();
            if (subfile.length > 0) {
                for (int i = 0; i < subfile.length; i++) {
                    //读取文件，循环发送请求
                    FileInputStream fin = new FileInputStream(subfile[i]);
                    byte[] bs = new byte[1024];
                    StringBuilder sb = new StringBuilder("");
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int len;
                    while ((len = fin.read(bs)) > 0) {
                        bos.write(bs, 0, len);
                    }
                    fin.close();
                    sb.append(new String(bos.toByteArray()));
                    Object[] info = new Object[1];
                    info[0] = sb.toString();
                    // The request runs asynchronously, so every file is posted without waiting for
                    // earlier replies.
                    AppHttpClient.sendPost(ObvaDexGlobal.getInstance().uploadBI_behavior, sb.toString() + "", "", this, info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String content, int code, Object[] obj) {
        super.onSuccess(content, code, obj);
        try {
            //成功后进行BI文件删除操作

            String signParams = (String) obj[0];
            // The file name is matched as the MD5 of the content. AppHttpClient hands back the
            // same array, so obj[0] is exactly the posted body, and getBytes uses the same default
            // charset that built the string.
            String name = MD5Util.getFileMD5(signParams.getBytes());
            //删除文件
            File file = new File(ObvaDexGlobal.getInstance().pathBI + name);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String errInfo, int code, int speedTime, Object[] obj) {
        super.onError(errInfo, code, speedTime, obj);
    }
}
