/*
 * One subtitle line's text and timing, with the times starting at -1; clone copies the fields into
 * a new object.
 */
package com.obvadex.renren.android.video.entity;

public class SubtitleLine implements Cloneable{

    public String line = "";

    public double  start = -1;

    public double end = -1;

    public double during = -1;

    public String timeSpan = "";
    @Override
    protected SubtitleLine clone() throws CloneNotSupportedException {
        return (SubtitleLine)super.clone();
    }
}
