package com.obvadex.renren.android.camera.entity;

import com.obvadex.renren.android.R;

import java.util.ArrayList;

/**
 * The camera's face effects. The app ships no effect packages, so the only entry is "none",
 * listed under every kind.
 */
public enum EffectEnum {
    EFFECT_NONE("none", R.drawable.icon_filter_default, "", 1, Effect.EFFECT_TYPE_NONE, R.string.diy_camera_effect_none);

    private final String bundleName;
    private final int resId;
    private final String path;
    private final int maxFace;
    private final int effectType;
    private final int description;

    EffectEnum(String bundleName, int resId, String path, int maxFace, int effectType, int description) {
        this.bundleName = bundleName;
        this.resId = resId;
        this.path = path;
        this.maxFace = maxFace;
        this.effectType = effectType;
        this.description = description;
    }

    public Effect effect() {
        return new Effect(bundleName, resId, path, maxFace, effectType, description);
    }

    /** The effects of the kind; "none" comes first in every list. */
    public static ArrayList<Effect> getEffectsByEffectType(int effectType) {
        ArrayList<Effect> effects = new ArrayList<>();
        for (EffectEnum e : values()) {
            if (e.effectType == effectType || e.effectType == Effect.EFFECT_TYPE_NONE) {
                effects.add(e.effect());
            }
        }
        return effects;
    }
}
