package com.obvadex.renren.android.lbsgroup;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lbsgroup.VoteDetailFragment;
import com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateFragment;
import com.obvadex.renren.android.lbsgroup.neargroup.LbsGroupNearGroupFragment;
import com.obvadex.renren.android.network.talk.db.BaseTalkDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.LbsGroupApi;
import com.obvadex.stub.api.MediaApi;
import com.obvadex.stub.api.PlaceApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Location groups: a signed-in user creates a public group at a chosen place on the creation screen
 * (head picture uploaded, lbsgroup.create), and another user standing nearby sees it in the nearby-group list;
 * the group's page (owner, member, non-member), invites from its settings, its chat and a vote in it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // drawn frames end the pages' enter animations
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class LbsGroupCreateFragmentTest {

    @BeforeClass
    public static void servers() throws Exception {
        SocialJobs.servers();
    }

    @After
    public void noPlace() {
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SocialJobs.signOut();
    }

    @Test
    public void groupCreatedAtAPlaceIsSeenByAUserNearby() throws Exception {
        user(60001, "Ann");
        user(60002, "Ben");
        String name = "Hikers " + Long.toString(System.nanoTime() % 100000);
        signIn(60001);
        TerminalIAcitvity page = open(LbsGroupCreateFragment.class, null);
        LbsGroupCreateFragment create = (LbsGroupCreateFragment) page.getTopFragment();

        File head = File.createTempFile("head", ".jpg");
        Files.write(head.toPath(), new byte[]{1, 2, 3, 4});
        create.onCropFinish(Uri.fromFile(head));
        // The place list near the user (place.getPoiList4Group): the place is picked from it.
        String placeName = "Square " + Long.toString(System.nanoTime() % 100000);
        PlaceApi.Poi place = PlaceApi.of(LocalServers.safe()).addPoi(placeName, "East Chang'an Ave", 39904200L, 116407400L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(39.9050);
        at.setLongitude(116.4070);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
        page.findViewById(R.id.choose_position_layout).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        TerminalIAcitvity places = Robolectric.buildActivity(TerminalIAcitvity.class, pick).setup().get();
        SocialJobs.idle();
        View placeList = places.getWindow().getDecorView();
        await(() -> {
            layout(placeList);
            placeList.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 3000,
                    android.graphics.Bitmap.Config.ARGB_8888))); // frames drawn: the page's enter animation ends
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            return texts(placeList).contains(placeName);
        });
        View row = text(placeList, placeName);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        await(places::isFinishing);
        shadowOf(page).receiveResult(pick, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        ((EditText) page.findViewById(R.id.group_name_create_edit_text)).setText(name);
        ((EditText) page.findViewById(R.id.lbsgroup_create_fill_description_edit)).setText("Walks on the hills each Sunday");
        // The cropped head picture was sent at once: its answer (the toast) comes before the form is.
        await(() -> page.getString(R.string.publisher_upload_headimage_success).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> find(page.getWindow().getDecorView(), page.getString(R.string.v6_0_freshman_group_name_complete_title)).isEnabled());
        find(page.getWindow().getDecorView(), page.getString(R.string.v6_0_freshman_group_name_complete_title)).performClick();
        LbsGroupApi store = LbsGroupApi.of(LocalServers.safe());
        await(() -> group(store, name) != null);
        LbsGroupApi.Group group = group(store, name);
        assertEquals(60001L, group.owner);
        assertEquals(place.pid, group.poiId);
        assertEquals(39.9042, group.lat, 1e-3);
        // The group's head is served where the upload said.
        try (java.io.InputStream served = new java.net.URL(group.imgMain).openStream()) {
            int n = 0;
            while (served.read() >= 0) {
                n++;
            }
            assertEquals(4, n);
        }

        signIn(60002);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9100);
        here.setLongitude(116.4000);
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        TerminalIAcitvity near = open(LbsGroupNearGroupFragment.class, new Bundle());
        View list = near.findViewById(R.id.listview);
        await(() -> {
            layout(list);
            return texts(list).contains(name);
        });

        // Ben, not a member, taps the group's row: its page shows name, place and owner, and offers 申请加入
        LocalServers.safe().befriend(60001, 60002);
        user(60003, "Cat");
        LocalServers.safe().befriend(60001, 60003);
        TerminalIAcitvity info = page(near, name);
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(name, placeName, "Ann",
                info.getString(R.string.v6_0_3_lbsgroup_join_group_btn))));

        // the owner's page offers the chat; in 群设置 she invites friends: nobody picked sends nothing, then Ben and Cat join
        signIn(60001);
        info = page(open(LbsGroupNearGroupFragment.class, new Bundle()), name);
        JobTestSupport.drag(info.getWindow().getDecorView(), 180, 200, 180, 450); // a finger down the cover and off: it springs back
        settle(info);
        assertTrue(texts(info.getWindow().getDecorView()).contains(info.getString(R.string.lbsgroup_sys_msg_item_btn_goto_chat)));
        tap(info.findViewById(R.id.lbsgroup_go_setting_layout));
        TerminalIAcitvity setting = nextPage(info);
        tap(setting.findViewById(R.id.freshman_group_invit_friends_layout));
        TerminalIAcitvity friends = nextPage(setting);
        // 附近的人 lists Ben, who stands nearby, with his photo strip; its fifth tile (the strip dragged left) opens his profile
        SocialJobs.servers().place(60002, 39.9100, 116.4000);
        MediaApi.Album album = LocalServers.legacy().media().addAlbum(60002, "山", 99);
        for (int i = 0; i < 5; i++) {
            album.photos.add(LocalServers.legacy().baseUrl() + "/photo/" + i + ".jpg");
        }
        tap(friends.findViewById(R.id.invite_near_by_people)); // the list is pushed on this page
        settle(friends);
        tap(friends.findViewById(R.id.v5_10_nearby_users_agreement_btn)); // 同意并继续
        await(() -> {
            settle(friends);
            return text(friends.getWindow().getDecorView(), "Ben") != null;
        });
        View benRow = text(friends.getWindow().getDecorView(), "Ben");
        while (benRow.findViewById(R.id.photo_list_view) == null) {
            benRow = (View) benRow.getParent();
        }
        ViewGroup strip = benRow.findViewById(R.id.photo_list_view);
        int[] spot = new int[2];
        strip.getLocationInWindow(spot);
        JobTestSupport.drag(strip.getRootView(), 340, spot[1] + strip.getHeight() / 2f, 10, spot[1] + strip.getHeight() / 2f);
        settle(friends);
        View tile = strip.getChildAt(strip.getChildCount() - 1);
        assertEquals(4, ((android.widget.AdapterView<?>) strip).getPositionForView(tile));
        tap(tile.findViewById(R.id.square_image_view)); // it starts the profile activity, then the profile page over it
        TerminalIAcitvity profile = nextPage(friends);
        assertEquals(PersonalActivity.class.getName(), shadowOf(friends).getNextStartedActivity().getComponent().getClassName());
        await(() -> {
            settle(profile);
            return texts(profile.getWindow().getDecorView()).contains("Ben");
        });
        friends.onBackPressed(); // back on the invite page
        settle(friends);
        tap(friends.findViewById(R.id.invite_friend)); // the friend list is pushed on this page
        View friendList = friends.getWindow().getDecorView();
        await(() -> {
            settle(friends);
            return text(friendList, "Cat") != null;
        });
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tap(friends.findViewById(R.id.select_done_button));
        assertEquals(before, ShadowDialog.getLatestDialog());
        tap(text(friendList, "Ben"));
        tap(text(friendList, "Cat"));
        tap(friends.findViewById(R.id.select_done_button));
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), friends.getString(R.string.lbsgroup_invite_btn_ok)));
        await(() -> group.members.contains(60002L) && group.members.contains(60003L));
        tap(info.findViewById(R.id.group_info_members_grid)); // her members page: Ann under 群主, then Ben and Cat by name, no 管理
        TerminalIAcitvity members = nextPage(info);
        await(() -> {
            settle(members);
            return String.join(",", texts(members.getWindow().getDecorView())).contains("群主,Ann,群成员,Ben,Cat");
        });

        // From her page she enters the group's chat and says a line
        tap(info.findViewById(R.id.lbsgroup_join_group_layout));
        ChatContentActivity chat = nextPage(info, ChatContentActivity.class);
        // over the chat of her group of three the owner's notice asks her to invite; a tap on it opens the invite page
        await(() -> {
            settle(chat);
            TextView notice = chat.findViewById(R.id.chat_news_overload_title);
            return notice != null && notice.isShown() && "群里太冷清啦，快去邀请你的好友加入吧".equals(notice.getText().toString());
        });
        tap(chat.findViewById(R.id.chat_news_overload_title));
        TerminalIAcitvity invite = nextPage(chat);
        assertTrue(texts(invite.getWindow().getDecorView()).contains(invite.getString(R.string.ui_chat_invite_friends)));
        await(() -> { // and takes the notice away
            settle(chat);
            return ((View) chat.findViewById(R.id.chat_news_overload_title).getParent()).getVisibility() == View.GONE;
        });
        ((EditText) chat.findViewById(R.id.message_edit)).setText("周日七点山脚见");
        settle(chat); // the typed line brings up 发送 in place of the + button
        tap(chat.findViewById(R.id.send_button));
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains(group.id + "@") && m.contains("周日七点山脚见")));

        // In the chat's plus panel she starts a vote with three items that members may add to
        tap(chat.findViewById(R.id.plus_button));
        settle(chat);
        tap(((View) text(chat.getWindow().getDecorView(), chat.getString(R.string.ChatContentFragment_publisher_lbsgroup_vote_item))
                .getParent()).findViewById(R.id.chat_publisher_item_view));
        TerminalIAcitvity voteForm = nextPage(chat);
        assertFalse(voteForm.findViewById(R.id.publish_vote).isEnabled()); // empty: no 发布 yet
        ((EditText) voteForm.findViewById(R.id.vote_title)).setText("周日去哪座山");
        ViewGroup choices = voteForm.findViewById(R.id.choice_list);
        tap(choices.getChildAt(choices.getChildCount() - 1));
        settle(voteForm);
        String[] hills = {"香山", "百望山", "凤凰岭"};
        for (int i = 0; i < 3; i++) {
            ((EditText) choices.getChildAt(i).findViewById(R.id.item_content)).setText(hills[i]);
        }
        tap(voteForm.findViewById(R.id.editable_check));
        JobTestSupport.drag(voteForm.getWindow().getDecorView(), 180, 560, 180, 100); // the button lies below the fold
        settle(voteForm);
        tap(voteForm.findViewById(R.id.publish_vote));
        await(() -> !group.votes.isEmpty());
        LbsGroupApi.Vote vote = group.votes.get(0);
        assertEquals(java.util.Arrays.asList(hills), new java.util.ArrayList<>(vote.items.values()));

        // Ben, a member now, finds the chat and no 编辑 on the page; Ben and Cat vote (as the chat's vote item opens it), Cat adds an item
        signIn(60002);
        SocialJobs.desktop(0); // as his sign-in opens it: its resident service connects him to the talk server, which has Ann's line for him
        await(() -> BaseTalkDao.getLastValidMessage(MessageSource.GROUP, String.valueOf(group.id)) != null);
        TerminalIAcitvity benPage = page(open(LbsGroupNearGroupFragment.class, new Bundle()), name);
        assertEquals(View.GONE, benPage.findViewById(R.id.group_info_edit_button).getVisibility());
        assertTrue(texts(benPage.getWindow().getDecorView()).contains(info.getString(R.string.lbsgroup_sys_msg_item_btn_goto_chat)));
        tap(benPage.findViewById(R.id.lbsgroup_join_group_layout)); // the group's chat shows Ann's line
        ChatContentActivity benChat = nextPage(benPage, ChatContentActivity.class);
        await(() -> {
            settle(benChat);
            return texts(benChat.getWindow().getDecorView()).contains("周日七点山脚见");
        });
        assertEquals(View.GONE, benChat.findViewById(R.id.send_button).getVisibility()); // nothing typed: no 发送
        Bundle which = new Bundle();
        which.putLong("vote_id", vote.id);
        which.putLong("group_id", group.id);
        voteFor(which, "百望山");
        signIn(60003);
        TerminalIAcitvity catVote = open(VoteDetailFragment.class, which);
        View catDetail = catVote.getWindow().getDecorView();
        await(() -> {
            settle(catVote);
            return text(catDetail, "百望山") != null;
        });
        tap(row(catDetail, catVote.getString(R.string.ui_chat_add_option)));
        TerminalIAcitvity adding = nextPage(catVote);
        ((EditText) adding.findViewById(R.id.item_content)).setText("妙峰山");
        tap(adding.findViewById(R.id.confirmAdd));
        await(() -> vote.items.containsValue("妙峰山") && adding.isFinishing());
        TerminalIAcitvity counted = voteFor(which, "香山");
        assertTrue(texts(counted.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("妙峰山",
                counted.getString(R.string.tip_vote_user_count, 2), "Ben选了这项", "Cat选了这项")));
        assertEquals(View.GONE, counted.findViewById(R.id.cancel).getVisibility()); // ending is the creator's

        // the owner ends the vote
        signIn(60001);
        TerminalIAcitvity annVote = open(VoteDetailFragment.class, which);
        await(() -> {
            settle(annVote);
            return texts(annVote.getWindow().getDecorView()).contains("妙峰山");
        });
        tap(annVote.findViewById(R.id.cancel));
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                annVote.getString(R.string.lbsgroup_groupprofile_invitefriends_dialogbt_comfirm)));
        await(() -> vote.ended > 0);
        settle(annVote);
        assertTrue(texts(annVote.getWindow().getDecorView()).contains(annVote.getString(R.string.status_group_vote_has_end)));

        // On her members page the owner goes to 群成员管理 and taps 管理 on a row; Cat is removed (移出群), the count drops
        TerminalIAcitvity own = page(open(LbsGroupNearGroupFragment.class, new Bundle()), name);
        TextView count = own.findViewById(R.id.group_info_members_count);
        assertTrue(count.getText().toString().startsWith("3/"));
        tap(own.findViewById(R.id.group_info_members_grid));
        TerminalIAcitvity manage = nextPage(own);
        String manageRow = manage.getString(R.string.lbsgroup_groupprofile_group_manager_title);
        await(() -> {
            settle(manage);
            return text(manage.getWindow().getDecorView(), "Cat") != null && text(manage.getWindow().getDecorView(), manageRow) != null;
        });
        tap(text(manage.getWindow().getDecorView(), manageRow));
        await(() -> {
            settle(manage);
            return manageButton(manage.getWindow().getDecorView(), "Cat") != null;
        });
        // there she first becomes a manager (设置管理员: 已设为管理员, listed under 管理员), then a member again (取消管理员)
        String managers = manage.getString(R.string.news_message_manger_name), memberHead = manage.getString(R.string.lbsgroup_groupprofile_groupmember);
        for (int i = 0; i < 2; i++) {
            tap(manageButton(manage.getWindow().getDecorView(), "Cat"));
            tap(shownInDialog(i == 0 ? "设置管理员" : "取消管理员"));
            String said = manage.getString(i == 0 ? R.string.lbsgroup_groupprofile_set_mamagers_msg : R.string.lbsgroup_groupprofile_remove_mamagers_msg);
            boolean set = i == 0;
            await(() -> {
                settle(manage);
                List<String> shown = texts(manage.getWindow().getDecorView());
                int under = shown.indexOf(managers), cat = shown.indexOf("Cat"), rest = shown.indexOf(memberHead);
                return said.equals(ShadowToast.getTextOfLatestToast()) && manageButton(manage.getWindow().getDecorView(), "Cat") != null
                        && (set ? under >= 0 && under < cat && cat < rest : under < 0 && rest < cat);
            });
        }
        // a manager removes Cat: Ann makes Ben one; on his members page he goes to 群成员管理, 管理 on Cat's row, 移出群, 确定
        tap(manageButton(manage.getWindow().getDecorView(), "Ben"));
        tap(shownInDialog("设置管理员"));
        await(() -> { settle(manage); List<String> shown = texts(manage.getWindow().getDecorView());
            return shown.contains(managers) && shown.indexOf("Ben") < shown.indexOf(memberHead); });
        signIn(60002);
        TerminalIAcitvity byBen = page(open(LbsGroupNearGroupFragment.class, new Bundle()), name);
        tap(byBen.findViewById(R.id.group_info_members_grid));
        TerminalIAcitvity benManage = nextPage(byBen);
        await(() -> { settle(benManage); return text(benManage.getWindow().getDecorView(), manageRow) != null; });
        tap(text(benManage.getWindow().getDecorView(), manageRow));
        await(() -> { settle(benManage); return manageButton(benManage.getWindow().getDecorView(), "Cat") != null; });
        tap(manageButton(benManage.getWindow().getDecorView(), "Cat"));
        tap(shownInDialog("移出群"));
        tap(shownInDialog(manage.getString(R.string.lbsgroup_groupprofile_invitefriends_dialogbt_comfirm)));
        await(() -> { settle(benManage); return !group.members.contains(60003L) && text(benManage.getWindow().getDecorView(), "Cat") == null
                && manage.getString(R.string.lbsgroup_groupprofile_remove_member_msg).equals(ShadowToast.getTextOfLatestToast()); });
        signIn(60001); // Ann takes Ben's post back (取消管理员): her list then shows him under 群成员 and Cat no more
        tap(manageButton(manage.getWindow().getDecorView(), "Ben"));
        tap(shownInDialog("取消管理员"));
        await(() -> {
            settle(manage);
            settle(own);
            return manageButton(manage.getWindow().getDecorView(), "Ben") != null
                    && manageButton(manage.getWindow().getDecorView(), "Cat") == null && count.getText().toString().startsWith("2/");
        });
        // Cat is out of the group's chat too: a line Ann writes there now does not reach her, a line Ann sends her alone does
        tap(own.findViewById(R.id.lbsgroup_join_group_layout));
        ChatContentActivity annChat = nextPage(own, ChatContentActivity.class);
        ((EditText) annChat.findViewById(R.id.message_edit)).setText("改到周六了");
        settle(annChat);
        tap(annChat.findViewById(R.id.send_button));
        await(() -> LocalServers.talk().getMessages().stream().anyMatch(m -> m.contains(group.id + "@") && m.contains("改到周六了")));
        SocialJobs.talkSend(60003, "Cat", "你已不在群里");
        signIn(60003);
        SocialJobs.desktop(0); // her resident service connects her to the talk server: what waits for her comes
        await(() -> !new Select().from(MessageHistory.class).where("data0 = ?", "你已不在群里").execute().isEmpty());
        SocialJobs.idle();
        assertTrue(new Select().from(MessageHistory.class).where("data0 = ?", "改到周六了").execute().isEmpty());
        // Cat, no member now, taps the group page's 成员 row: its members as members see them
        TerminalIAcitvity catPage = page(open(LbsGroupNearGroupFragment.class, new Bundle()), name);
        tap(catPage.findViewById(R.id.group_info_members_grid));
        TerminalIAcitvity catMembers = nextPage(catPage);
        await(() -> {
            settle(catMembers);
            return String.join(",", texts(catMembers.getWindow().getDecorView())).contains("群主,Ann,群成员,Ben");
        });

        // Ben, a member, sees the members but no 群成员管理 on his members page
        signIn(60002);
        TerminalIAcitvity benOwn = page(open(LbsGroupNearGroupFragment.class, new Bundle()), name);
        tap(benOwn.findViewById(R.id.group_info_members_grid));
        TerminalIAcitvity benMembers = nextPage(benOwn);
        await(() -> {
            settle(benMembers);
            return texts(benMembers.getWindow().getDecorView()).contains("Ann");
        });
        assertFalse(texts(benMembers.getWindow().getDecorView()).contains(manageRow));

        // Ben quits in the group page's 群设置 (退出群, 是): the program says 已退出群 and closes it (lbsgroup.leave); Ann's page counts 1, her members page lists him no more
        tap(benOwn.findViewById(R.id.lbsgroup_go_setting_layout));
        TerminalIAcitvity benSetting = nextPage(benOwn);
        tap(benSetting.findViewById(R.id.freshman_group_profile_transfer_btn));
        tap(shownInDialog(benSetting.getString(R.string.yes)));
        await(benSetting::isFinishing);
        assertEquals(benSetting.getString(R.string.lbs_group_exit_success), ShadowToast.getTextOfLatestToast());
        signIn(60001);
        TerminalIAcitvity annPage = page(open(LbsGroupNearGroupFragment.class, new Bundle()), name);
        assertTrue(((TextView) annPage.findViewById(R.id.group_info_members_count)).getText().toString().startsWith("1/"));
        tap(annPage.findViewById(R.id.group_info_members_grid));
        TerminalIAcitvity annMembers = nextPage(annPage);
        await(() -> {
            settle(annMembers);
            return texts(annMembers.getWindow().getDecorView()).contains("Ann");
        });
        assertFalse(texts(annMembers.getWindow().getDecorView()).contains("Ben"));

        // Ann invites Ben back in 群设置, then hands him the group (转让群, Ben, 转让, 确定; lbsgroup.transfer):
        // 转让成功Ben, and her 群设置 turns to a member's (举报这个群, 退出群)
        tap(annPage.findViewById(R.id.lbsgroup_go_setting_layout));
        TerminalIAcitvity annInvites = nextPage(annPage);
        tap(annInvites.findViewById(R.id.freshman_group_invit_friends_layout));
        TerminalIAcitvity again = nextPage(annInvites);
        tap(again.findViewById(R.id.invite_friend));
        await(() -> {
            settle(again);
            return text(again.getWindow().getDecorView(), "Ben") != null;
        });
        tap(text(again.getWindow().getDecorView(), "Ben"));
        tap(again.findViewById(R.id.select_done_button));
        tap(shownInDialog(again.getString(R.string.lbsgroup_invite_btn_ok)));
        await(() -> group.members.contains(60002L));
        tap(annPage.findViewById(R.id.lbsgroup_go_setting_layout));
        TerminalIAcitvity annSetting = nextPage(annPage);
        TextView hand = annSetting.findViewById(R.id.freshman_group_profile_transfer_btn);
        await(() -> {
            settle(annSetting);
            return hand.isShown() && annSetting.getString(R.string.lbsgroup_groupprofile_assigngroup).equals(hand.getText().toString());
        });
        tap(hand);
        TerminalIAcitvity newOwner = nextPage(annSetting);
        await(() -> {
            settle(newOwner);
            return text(newOwner.getWindow().getDecorView(), "Ben") != null;
        });
        tap(text(newOwner.getWindow().getDecorView(), "Ben"));
        settle(newOwner); // the list takes the tap once its frame passes
        tap(find(newOwner.getWindow().getDecorView(), newOwner.getString(R.string.lbsgroup_groupprofile_assigngroup_headbar_bt)));
        tap(shownInDialog(newOwner.getString(R.string.contact_yes)));
        shownInDialog(newOwner.getString(R.string.lbsgroup_groupprofile_invitefriends_dialogtips_assignsuccess) + "Ben");
        assertEquals(60002L, group.owner);
        tap(shownInDialog(newOwner.getString(R.string.contact_yes)));
        await(newOwner::isFinishing);
        settle(annSetting);
        assertEquals(annSetting.getString(R.string.v6_0_freshman_profile_quit_btn_text), hand.getText().toString());
        assertTrue(texts(annSetting.getWindow().getDecorView()).contains(annSetting.getString(R.string.groupchat_setting_report_txt)));

        // Ben's 群设置 offers the owner's 解散群: 是 (lbsgroup.dismiss), 群已解散; the group is gone from Ann's group list
        signIn(60002);
        TerminalIAcitvity benGroup = page(open(LbsGroupNearGroupFragment.class, new Bundle()), name);
        tap(benGroup.findViewById(R.id.lbsgroup_go_setting_layout));
        TerminalIAcitvity ownSetting = nextPage(benGroup);
        await(() -> {
            settle(ownSetting);
            return texts(ownSetting.getWindow().getDecorView()).contains(ownSetting.getString(R.string.lbs_group_dismiss_group));
        });
        tap(ownSetting.findViewById(R.id.freshman_group_profile_report_layout));
        tap(shownInDialog(ownSetting.getString(R.string.yes)));
        await(ownSetting::isFinishing);
        assertEquals(ownSetting.getString(R.string.lbs_group_dismiss_group_success), ShadowToast.getTextOfLatestToast());
        signIn(60001);
        TerminalIAcitvity annGroups = open(com.obvadex.renren.android.friends.MyGroupListFragment.class, new Bundle());
        await(() -> {
            settle(annGroups);
            List<String> shown = texts(annGroups.getWindow().getDecorView());
            return shown.contains(annGroups.getString(R.string.common_no_group)) && !shown.contains(name);
        });
        Bundle gone = new Bundle(); // its page, as a link left from before opens it, says so and closes
        gone.putLong("group_id", group.id);
        TerminalIAcitvity gonePage = open(com.obvadex.renren.android.lbsgroupplugin.groupinfo.LbsGroupInfoFragment.class, gone);
        await(gonePage::isFinishing);
    }

    @Test
    public void remindersOfTwoGroupActivitiesBothStaySet() {
        // Two activities created in a row each set their own reminder alarm
        long at = System.currentTimeMillis() + 3600 * 1000L;
        com.obvadex.renren.android.lbsgroup.activities.RenCalendar calendar =
                com.obvadex.renren.android.lbsgroup.activities.RenCalendar.getInstace();
        com.obvadex.renren.android.lbsgroup.activities.CalendarData first = reminder(60101L, 1L, at);
        com.obvadex.renren.android.lbsgroup.activities.CalendarData second = reminder(60101L, 2L, at + 60000L);
        try {
            assertTrue(calendar.insertEvent(first));
            assertTrue(calendar.insertEvent(second));
            android.app.AlarmManager alarms = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.ALARM_SERVICE);
            assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        } finally {
            calendar.cancelEvent(first);
            calendar.cancelEvent(second);
        }
    }

    private static com.obvadex.renren.android.lbsgroup.activities.CalendarData reminder(long groupId, long activityId, long at) {
        com.obvadex.renren.android.lbsgroup.activities.CalendarData data = new com.obvadex.renren.android.lbsgroup.activities.CalendarData();
        data.groupid = groupId;
        data.activityid = activityId;
        data.starttime = at;
        data.title = "Hike " + activityId;
        data.content = "Foot of the hill";
        data.groupname = "Hikers";
        return data;
    }

    /** A public group is sent at its place to the millionth of a degree, not cut to three decimals. */
    @Test
    public void publicGroupKeepsTheFullDegreesOfItsPlace() throws Exception {
        user(60011, "Dora");
        String name = "Anglers " + Long.toString(System.nanoTime() % 100000);
        signIn(60011);
        TerminalIAcitvity page = open(LbsGroupCreateFragment.class, null);
        LbsGroupCreateFragment create = (LbsGroupCreateFragment) page.getTopFragment();
        File head = File.createTempFile("head", ".jpg");
        Files.write(head.toPath(), new byte[]{1, 2, 3, 4});
        create.onCropFinish(Uri.fromFile(head));
        // a place far from the other groups of this test, picked on the place list
        PlaceApi.Poi place = PlaceApi.of(LocalServers.safe()).addPoi("Pier " + Long.toString(System.nanoTime() % 100000),
                "Bund Rd", 31230416L, 121473701L);
        page.findViewById(R.id.choose_position_layout).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("poiData",
                "{\"lat\":31230416,\"lon\":121473701,\"poi_name\":\"Pier\",\"pid\":\"" + place.pid + "\"}"));
        ((EditText) page.findViewById(R.id.group_name_create_edit_text)).setText(name);
        ((EditText) page.findViewById(R.id.lbsgroup_create_fill_description_edit)).setText("Fishing by the river at dawn");
        await(() -> page.getString(R.string.publisher_upload_headimage_success).equals(ShadowToast.getTextOfLatestToast()));
        await(() -> find(page.getWindow().getDecorView(), page.getString(R.string.v6_0_freshman_group_name_complete_title)).isEnabled());
        find(page.getWindow().getDecorView(), page.getString(R.string.v6_0_freshman_group_name_complete_title)).performClick();
        LbsGroupApi store = LbsGroupApi.of(LocalServers.safe());
        await(() -> group(store, name) != null);
        assertEquals(31.230416, group(store, name).lat, 1e-7);
        assertEquals(121.473701, group(store, name).lon, 1e-7);
    }

    /** A bind code the server turns down keeps the user on the code page; the qualification page does not open. */
    @Test
    public void rejectedBindCodeDoesNotOpenTheQualificationPage() throws Exception {
        user(60012, "Eve");
        signIn(60012);
        Bundle args = new Bundle();
        args.putString(com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateVerifyPhoneFragment.PHONE_NUMBER_ARGUMENT_NAME,
                "13900060012");
        TerminalIAcitvity page = open(com.obvadex.renren.android.lbsgroup.create.LbsGroupCreateVerifyPhoneFragment.class, args);
        ((EditText) page.findViewById(R.id.register_input_verfiycode_code)).setText("12345");
        ShadowToast.reset();
        page.findViewById(R.id.register_input_verfiycode_btn_next).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null); // the server's answer: the code is wrong
        SocialJobs.idle();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The signed-in member votes for an item on the vote's page; answers the page once it shows the counts. */
    private static TerminalIAcitvity voteFor(Bundle which, String item) throws Exception {
        TerminalIAcitvity page = open(VoteDetailFragment.class, which);
        View detail = page.getWindow().getDecorView();
        await(() -> {
            settle(page);
            return text(detail, item) != null;
        });
        tap(row(detail, item));
        tap(page.findViewById(R.id.confirm));
        await(() -> {
            settle(page);
            return texts(detail).contains(page.getString(R.string.status_group_vote_has_voted));
        });
        return page;
    }

    private static void settle(Activity page) {
        for (int i = 0; i < 5; i++) {
            page.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 640,
                    android.graphics.Bitmap.Config.ARGB_8888)));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
    }

    /** A finger's tap on the view, through its window. */
    private static void tap(View v) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap are not its
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        JobTestSupport.drag(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, at[0] + v.getWidth() / 2f,
                at[1] + v.getHeight() / 2f);
    }

    /** The page a tap opened (started from the activity, or from the application context). */
    private static TerminalIAcitvity nextPage(Activity from) throws Exception {
        return nextPage(from, TerminalIAcitvity.class);
    }

    private static <T extends Activity> T nextPage(Activity from, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        T page = Robolectric.buildActivity(type, next[0]).setup().get();
        settle(page);
        return page;
    }

    /** The group's page, opened by a finger on its row in the nearby list. */
    private static TerminalIAcitvity page(TerminalIAcitvity near, String name) throws Exception {
        View list = near.getWindow().getDecorView();
        await(() -> {
            settle(near);
            return text(list, name) != null;
        });
        tap(row(list, name));
        TerminalIAcitvity page = nextPage(near);
        await(() -> {
            settle(page);
            return texts(page.getWindow().getDecorView()).contains(name);
        });
        return page;
    }

    private static TerminalIAcitvity open(Class<?> fragment, Bundle args) {
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), fragment, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        SocialJobs.idle();
        return page;
    }

    private static LbsGroupApi.Group group(LbsGroupApi store, String name) {
        for (LbsGroupApi.Group g : store.groups()) {
            if (name.equals(g.name)) {
                return g;
            }
        }
        return null;
    }

    private static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The clickable row holding the text. */
    private static View row(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v;
                }
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = row(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text in the latest dialog, once it is shown and laid out. */
    private static View shownInDialog(String text) throws Exception {
        await(() -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            View found = dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), text);
            return found != null && found.isShown() && found.getWidth() > 0;
        });
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The shown 管理 button on the member's row. */
    private static View manageButton(View root, String member) {
        if (root.getId() == R.id.v6_0_freshman_member_item_manage_btn && root.isShown() && text((View) root.getParent(), member) != null) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = manageButton(((ViewGroup) root).getChildAt(i), member);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && root.hasOnClickListeners() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
