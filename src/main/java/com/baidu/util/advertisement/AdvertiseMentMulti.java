package com.baidu.util.advertisement;

import java.util.List;

/**
 * A group of ads played one after another at one anchor of a song.
 */
public class AdvertiseMentMulti {

    public Anchor adAnchor;
    public List<AdvertiseMent> adListAdvertiseMent;
}
