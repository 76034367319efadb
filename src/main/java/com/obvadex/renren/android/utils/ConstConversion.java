/*
 * Maps numeric feed type codes to another numeric type code through a single switch.
 */
package com.obvadex.renren.android.utils;

public class ConstConversion {

    /**
     * Several feed types share one result: for example, 2012 and 601 both give 2, 2008 gives 25,
     * and 1113 gives 39. Any code not listed, including negatives, falls through the switch and
     * returns 0. No case yields 0 explicitly, so a 0 result always means the type is unknown.
     */
    public static int newsfeedTypeToUgc(int type){
        int ugctype=0;
        switch (type) {
            case 102:
            case 103:
            case 104:
            case 107:
            case 110:
            case 117:
            case 157:
            case 2004:
            case 2005:
            case 2006:
            case 2009:
            case 2032:
            case 2035:
            case 2036:
            case 2055:
            case 2056:
            case 2057:
            case 2058:
            case 2904:
            case 4005:
            case 9003:
            case 9004:
            case 9005:
            case 9006:
            case 9007:
                ugctype=9;break;
            case 4001:
            case 9001:
            case 601:
            case 2061:
            case 2012:
                ugctype = 2;break;
            case 4002:
            case 9002:
            case 502:
            case 2060:
            case 2008:
                ugctype = 25;break;
            case 4003:
            case 9000:
            case 709:
            case 2013:
            case 2062:
                ugctype = 4;break;
            case 4004:
            case 708:
            case 501:
            case 701:
            case 2038:
            case 2063:
                ugctype = 3;break;
            case 1113:
                ugctype = 39;break;
            case 1011:
                ugctype = 32;break;
            case 1620:
                ugctype = 29;break;
            case 1621:
                ugctype = 30;break;
            case 1622:
                ugctype = 31;break;
        }
        return ugctype;
    }

}
