package com.obvadex.renren.android.live.operateActivity.christmas.model;

/**
 * 真心话model
 */

public class TrueWordsWish extends ChristmasWishModel{
}
