package com.baidu.util.advertisement;

import java.util.List;

/**
 * A song (source and length in ms) with the groups of ads to insert into it.
 */
public class AdvertiseMentMultiListInfo {

    public String mediaUrl;
    public int mediaDuration;
    public List<AdvertiseMentMulti> adListAdvertiseMentMulti;
}
