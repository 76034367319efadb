package com.obvadex.renren.android.network.talk;

public final class R {
  public static final class string {
    public static final int appmsg_push_hint = 2131755386;
    public static final int big_emj = 2131755413;
    public static final int cancel_activity = 2131755482;
    public static final int create_activity = 2131755630;
    public static final int group_feed_publish_pushtxt = 2131755827;
    public static final int group_feed_comment = 2131755823;
    public static final int group_vote = 2131755834;
    public static final int image = 2131755973;
    public static final int invitation = 2131756005;
    public static final int poi_recv = 2131756612;
    public static final int poi_send = 2131756613;
    public static final int secret_image = 2131757053;
    public static final int session_secret_gift = 2131757085;
    public static final int unknown_message = 2131757341;
    public static final int unknown_room = 2131757342;
    public static final int upload_photos = 2131757347;
    public static final int video = 2131757522;
    public static final int voice = 2131757556;
    public static final int group_system_message = 2131755833;
    public static final int live_giftmsg = 2131756251;
    public static final int feed_shared = 2131755756;
    public static final int business_card = 2131755464;
    public static final int business_card_new_join = 2131755465;
    public static final int business_card_recv = 2131755467;
    public static final int business_card_send = 2131755468;


    public static final int business_card_new_join_push = 2131755466;
    public static final int business_card_send_1 = 2131755469;
    public static final int group_feed_comment_1 = 2131755824;
    public static final int group_feed_publish_pushtxt_1 = 2131755828;
    public static final int group_feed_publish_photo = 2131755826;
    public static final int group_feed_publish_status = 2131755829;

  }
}
