/*
 * Reads each indexed chunk back from its own file, whose path is the saveTo pattern with every
 * "%d" replaced by the index.
 */
package com.obvadex.renren.android.shortvideo.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class DummyOptimizer extends IOOptimizer {
    /**
     * 路径需要包含%d表示数字位
     *
     * @param saveTo
     */
    public DummyOptimizer(String saveTo) throws Exception {
        super(saveTo);
        // A pattern without %d would map every index to one file, so it is rejected.
        if (!saveTo.contains("%d")) {
            throw new Exception("DummyOptimizer的路径需要包含%d表示数字位");
        }
    }


    @Override
    public byte[] read(int index) throws Exception {
        byte[] r = null;
        // Example: seg_%d.dat with index 3 reads seg_3.dat; a missing file throws instead of
        // returning null.
        File f = new File(saveTo.replace("%d", index + ""));
        if (!f.exists()) {
            throw new Exception("文件 " + f.getName() + " 不存在");
        } else {
            FileInputStream fis = new FileInputStream(f);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[10240];
                int l = 0;
                // Copies in 10 KB chunks until read reports end of stream; the stream is closed
                // even if copying fails.
                while ((l = fis.read(buffer, 0, buffer.length)) > 0) {
                    baos.write(buffer, 0, l);
                }
                r = baos.toByteArray();
            } finally {
                fis.close();
            }
        }
        return r;
    }


    @Override
    public boolean isCloseWriting() {
        // Returns true unconditionally.
        return true;
    }

}
