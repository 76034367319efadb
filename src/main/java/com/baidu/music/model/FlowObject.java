package com.baidu.music.model;

import java.io.Serializable;
import java.util.List;

/**
 * The flow products of the phone numbers seen on this device, as written to the cache file.
 */
public class FlowObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<FlowProduct> mList;

    public FlowObject(List<FlowProduct> list) {
        mList = list;
    }
}
