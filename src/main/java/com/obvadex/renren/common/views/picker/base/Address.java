/*
 * Root object holding every province, each with its cities and districts.
 */
package com.obvadex.renren.common.views.picker.base;

import java.util.ArrayList;

/**
 * address.json 的根：全部省份
 */
public class Address {
    public ArrayList<AllCity> Items;
}
