package com.meltavex.renren_account_manager;

public final class R {

    public static final class layout {
        public static final int ram_add_more_account_reject_activity = 2131428440;
        public static final int ram_auth_activity = 2131428441;
    }

    public static final class id {
        public static final int bottom_bar = 2131296704;
        public static final int bottom_bar_img = 2131296705;
        public static final int prepare_page = 2131300926;
        public static final int web_view = 2131303614;
    }

    public static final class string {

        public static final int ram_app_name = 2131756869;

        public static final int ram_auth_token_label = 2131756872;

        public static final int ram_item_label = 2131756874;

        public static final int ram_item_label_hd = 2131756875;

        public static final int ram_only_one_account_allow_msg = 2131756876;

        public static final int ram_prepare_auth_page = 2131756878;

        public static final int ram_error_dialog_message = 2131756873;

        public static final int ram_only_one_account_allow_title = 2131756877;

        public static final int ram_auth_error_dialog_title = 2131756871;

        public static final int ram_auth_error_dialog_message = 2131756870;
    }

    public static final class drawable {
        public static final int ram_hd_icon = 2131233801;
        public static final int ram_loading_bg = 2131233802;
        public static final int ram_loading_fg = 2131233803;
        public static final int ram_login_content_bg = 2131233804;
        public static final int ram_mobile_icon = 2131233805;
        public static final int ram_prepare_loading = 2131233806;
    }

    public static final class xml {
        public static final int ram_account_authenticator = 2131951620;
    }

    public static final class anim {
        public static final int ram_progress = 2130772045;
    }
}
