/*
 * Holds a batch response as a list of string key and value pairs, one per item.
 */
package com.obvadex.renren.android.common.bean;

import java.util.List;

public class BatchResultBean {

    public List<BatchItemResult> infoList;


    public static class BatchItemResult {


        public String methodKey;
        public String methodValue;
    }
}
