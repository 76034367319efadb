/*
 * Serializable holder for one video ad and the app it promotes, which the detail activity passes
 * whole as an Intent extra. serialVersionUID is fixed at 1 so the stream id stays the same when
 * fields change. appImgUrlList starts as an empty list, so its size can be read without a null
 * check.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

import java.io.Serializable;
import java.util.ArrayList;

public class IntegralVideoData implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    public long appGetScore;

    public String integralVideoName;

    public String integralVideoDescription;

    public String videoSourceUrl;

    public String videoThumbnailUrl;

    public String appName;

    public String title;

    public float appRateStar;

    public long appRateCount;

    public String adHeadImgUrl;

    public String adHeadJmpUrl;

    public String adContentImgUrl;

    public String adContentJmpUrl;

    public String apkClickUrl;

    public String mac2sendWithClickUrl;

    public ArrayList<String> appImgUrlList = new ArrayList<String>();
}
