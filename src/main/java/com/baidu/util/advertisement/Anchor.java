package com.baidu.util.advertisement;

/**
 * Where in a song a group of ads is inserted: byte position and time (ms); 0 is before the song.
 */
public class Anchor {

    public int anchorPos;
    public int anchorTime;
}
