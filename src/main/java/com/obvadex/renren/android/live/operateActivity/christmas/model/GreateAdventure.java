package com.obvadex.renren.android.live.operateActivity.christmas.model;

/**
 * 大冒险model
 */

public class GreateAdventure extends ChristmasWishModel {
}
