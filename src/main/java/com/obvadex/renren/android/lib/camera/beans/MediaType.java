/*
 * Two kinds of local media item: IMAGE or VIDEO.
 */
package com.obvadex.renren.android.lib.camera.beans;

/**
 * 本地媒体的类型
 */
public enum MediaType {
    IMAGE,
    VIDEO
}
