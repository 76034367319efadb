/*
 * Lists the sticker kinds and maps a control string to one of them, accepting either a single
 * letter or the full constant name.
 */
package com.meltavex.filter.gpuimage;

import android.text.TextUtils;

public enum DynamicStickersType {
    NO_STICKER,MERRY,CHRISTMAS,MERRY1,RED_ENVELOPE,TEARS,FACE_NOSE_A,EYEBROWS_B,EYES_C,EARS_D,CHEEK_E,MOUTH_F,CHIN_G,HAIR_H,HEAD_J,UNDER_CHIN_K,LEFT_CHEEK_L,RIGHT_CHEEK_M,BACK_GROUND_N;

    /**
     * Null or empty input gives NO_STICKER. Each line below tests a different pair of strings, so
     * at most one matches and its value passes unchanged through the later lines. Any other input,
     * including lowercase letters, keeps NO_STICKER: "C" and "EYES_C" both give EYES_C, while "c"
     * gives NO_STICKER.
     */
    public static DynamicStickersType getType(String controlType) {
        DynamicStickersType types = NO_STICKER;
        if (TextUtils.isEmpty(controlType)) {
            return types;
        }

        types = controlType.equals("A") || controlType.equals("FACE_NOSE_A") ? DynamicStickersType.FACE_NOSE_A : types;
        types = controlType.equals("B") || controlType.equals("EYEBROWS_B") ? DynamicStickersType.EYEBROWS_B : types;
        types = controlType.equals("C") || controlType.equals("EYES_C") ? DynamicStickersType.EYES_C : types;
        types = controlType.equals("D") || controlType.equals("EARS_D") ? DynamicStickersType.EARS_D : types;
        types = controlType.equals("E") || controlType.equals("CHEEK_E") ? DynamicStickersType.CHEEK_E : types;
        types = controlType.equals("F") || controlType.equals("MOUTH_F") ? DynamicStickersType.MOUTH_F : types;
        types = controlType.equals("G") || controlType.equals("CHIN_G") ? DynamicStickersType.CHIN_G : types;
        types = controlType.equals("H") || controlType.equals("HAIR_H") ? DynamicStickersType.HAIR_H : types;
        types = controlType.equals("J") || controlType.equals("HEAD_J") ? DynamicStickersType.HEAD_J : types;
        types = controlType.equals("K") || controlType.equals("UNDER_CHIN_K") ? DynamicStickersType.UNDER_CHIN_K : types;
        types = controlType.equals("L") || controlType.equals("LEFT_CHEEK_L") ? DynamicStickersType.LEFT_CHEEK_L : types;
        types = controlType.equals("M") || controlType.equals("RIGHT_CHEEK_M") ? DynamicStickersType.RIGHT_CHEEK_M : types;
        types = controlType.equals("N") || controlType.equals("BACK_GROUND_N") ? DynamicStickersType.BACK_GROUND_N : types;

        return types;
    }
}
