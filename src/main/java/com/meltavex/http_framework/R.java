package com.meltavex.http_framework;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131820562;
        public static final int AppTheme = 2131820563;
    }
}
