package com.obvadex.renren.android.relation;

import java.io.Serializable;

public enum RelationStatus implements Serializable {
    NO_WATCH, // 0未关注
    SINGLE_WATCH, // 1单向关注
    SINGLE_WATCHED, // 2被单向关注
    APPLY_WATCH, // 3申请关注
    APPLY_WATCHED, // 4被申请关注
    DOUBLE_WATCH, // 5双向关注
}
