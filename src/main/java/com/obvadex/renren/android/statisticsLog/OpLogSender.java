/*
 * Turns a batch of log items into one dot-joined string, signs it with an MD5 over the data plus a
 * key from Variables, and passes both to ServiceProvider for upload.
 */
package com.obvadex.renren.android.statisticsLog;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.Md5;

import java.util.Collection;

public class OpLogSender {

    static final int MAX_LOG_COUNT_PER_SEND = 100;

    OpLogSender() {
    }

    void sendLogs(Collection<OpLogItem> logs) {
        String data = logsToDataStr(logs);
        String signature = getSignature(data);
        ServiceProvider.sendOpLog(data, signature);
    }

    private String logsToDataStr(Collection<OpLogItem> logs) {
        StringBuilder sb = new StringBuilder(logs.size() * 25);  // assume that average item size is 25
        for(OpLogItem item : logs) {
            // The separator goes only between items, e.g. "k1|a||" and "k2|||" join into
            // "k1|a||.k2|||".
            if(sb.length() > 0) {
                sb.append(OpLogItem.ITEM_SPLIT_CHAR);
            }
            sb.append(item.toDataStr());
        }
        return sb.toString();
    }

    private String getSignature(String data) {
        return Md5.toMD5(data + Variables.secretkey);
    }
}
