/*
 * Maps integer share-type codes from app messages to dialog types. Code 4 and any unlisted value
 * give OTHERS, so MULTI_PHOTO_TEXT is never returned here; a null argument throws
 * NullPointerException when the switch unboxes it.
 */
package com.obvadex.renren.android.chat;

public enum CommonShareDialogType {
    OTHERS,ONLY_TEXT,ONLY_PHOTO,PHOTO_TEXT,MULTI_PHOTO_TEXT,APPGAME,NEWAPPGAME,VOICE,VIDEO,INSETAPPGAME,FEEDTOTALK,NEWINSETAPPGAME;
    public static CommonShareDialogType getShareDialogType(Integer i){
        switch (i) {
            case 0:
                return OTHERS;
            case 1:
                return ONLY_TEXT;
            case 2:
                return ONLY_PHOTO;
            case 3:
                return PHOTO_TEXT;
            case 5:
                return APPGAME;
            case 6:
                return NEWAPPGAME;
            case 7:
                return VOICE;
            case 8:
                return VIDEO;
            case 9:
                return INSETAPPGAME;
            case 10:
                return FEEDTOTALK;
            case 11:
                return NEWINSETAPPGAME;
            default:
                return OTHERS;
        }
    }
}
