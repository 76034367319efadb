package com.obvadex.renren.android.profile.personal;

import static com.obvadex.renren.android.JobTestSupport.await;
import static com.obvadex.renren.android.JobTestSupport.click;
import static com.obvadex.renren.android.JobTestSupport.next;
import static com.obvadex.renren.android.JobTestSupport.text;
import static com.obvadex.renren.android.JobTestSupport.type;
import static com.obvadex.renren.android.JobTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentActivity;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.feed.FeedJobs;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.image.activity.ClipImageActivity;
import com.obvadex.renren.android.lib.camera.activitys.ImageAlbumActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.profile.CommonPubsFragment;
import com.obvadex.renren.android.profile.ProfileEmptyView;
import com.obvadex.renren.android.profile.ProfileHeaderLayout;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.profile.ProfileLiveFragment;
import com.obvadex.renren.android.profile.ProfileNameChangeFragment;
import com.obvadex.renren.android.profile.ProfileNewAlbumPagerFragment;
import com.obvadex.renren.android.profile.info.InterestDataHelper;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.info.ProfileInfo2016Fragment;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.profile.personal.activity.CardPackageActivity;
import com.obvadex.renren.android.profile.personal.activity.AddPersonalDataActivity;
import com.obvadex.renren.android.profile.personal.activity.EditEducationalDetailsActivity;
import com.obvadex.renren.android.profile.personal.activity.EditAndAddPosition;
import com.obvadex.renren.android.profile.personal.activity.EditEducationalExperienceActivity;
import com.obvadex.renren.android.profile.personal.activity.EditWorkExperienceActivity;
import com.obvadex.renren.android.profile.personal.activity.EditWorkExperienceDetails;
import com.obvadex.renren.android.profile.personal.activity.HomeTownActivity;
import com.obvadex.renren.android.profile.personal.activity.EditPersonalActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalEditUserInfoActivity;
import com.obvadex.renren.android.profile.personal.bean.AlbumInfoBean;
import com.obvadex.renren.android.profile.personal.realname.AddJobActivity;
import com.obvadex.renren.android.profile.personal.realname.JobCardRealActivity;
import com.obvadex.renren.android.profile.personal.realname.AddSchoolActivity;
import com.obvadex.renren.android.profile.personal.realname.IdentityCardRealActivity;
import com.obvadex.renren.android.profile.personal.realname.IdentityRealSureActivity;
import com.obvadex.renren.android.profile.personal.realname.RealNameActivity;
import com.obvadex.renren.android.profile.personal.realname.RealNameStudentActivity;
import com.obvadex.renren.android.setting.activitys.SettingActivity;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.datepicker.PickerView;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.FeedApi;
import com.obvadex.stub.api.MeApi;
import com.obvadex.stub.api.SocialApi;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;


/** The "Me" tab, a user's profile, editing one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @AfterClass
    public static void stop() throws Exception {
        LocalServers.stop();
    }

    /** Another user's profile shows the name, friend count and the three tabs; the info
     * page of one without jobs offers no 添加工作. */
    @Test
    public void profileOfAnotherUserShowsTheServersInfo() throws Exception {
        LocalServers.safe().addAccount(304701, "看客", "pw304701", "13900004701", null);
        signIn("13900004701", "pw304701");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra(PersonalActivity.PARAM_UID, 200001L);
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        CollapsingToolbarLayout title = profile.findViewById(R.id.collapsingToolbar);
        await(() -> "林晓".contentEquals(String.valueOf(title.getTitle())));
        assertEquals("1", ((TextView) profile.findViewById(R.id.tv_user_friend_count)).getText().toString());
        LocalServers.safe().addAccount(304704, "远方", "pw304704", "13900004704", null).city = "深圳"; // no jobs
        PersonalActivity other = infoPage(304704);
        await(() -> !text(other, R.id.tv_location).isEmpty());
        assertEquals(View.GONE, other.findViewById(R.id.ll_work_experience_note_data_layout).getVisibility());
        noLoneSchoolIcon(other);
    }

    /** A friend's profile (a photo tile's tap) asks for no overlay and leaves the viewer's footprint without
     * an error toast; its more-popup shields her posts and unshields them. Her 粉丝/关注 count the people her 粉丝 and
     * 关注 pages list. */
    @Test
    public void friendShieldedAndUnshieldedThroughTheProfileMenu() throws Exception {
        LocalServers.safe().addAccount(305211, "看新鲜事", "pw305211", "13900005211", null);
        LocalServers.safe().addAccount(305212, "小芳", "pw305212", "13900005212", null);
        LocalServers.safe().befriend(305211, 305212);
        SocialApi.of(LocalServers.safe()).follow(305212, 200001); // 关注: her friend and 林晓; 粉丝: her friend
        signIn("13900005211", "pw305211");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileFragment2016.show(from, "小芳", 305212L, "", 1);
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, next(from, TerminalIAcitvity.class)).setup().get();
        FeedJobs.draw(page);
        await(() -> "2".equals(text(page, R.id.header_focus_count)));
        assertEquals("1", text(page, R.id.header_fans));
        for (String item : new String[]{"屏蔽新鲜事", "取消屏蔽"}) {
            await(() -> page.findViewById(R.id.profile_more).hasOnClickListeners());
            click(page, R.id.profile_more);
            FeedJobs.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
            if (item.equals("屏蔽新鲜事")) {
                ShadowDialog.getLatestDialog().findViewById(R.id.renren_dialog_ok_btn).performClick();
            }
            String done = item.equals("屏蔽新鲜事") ? "已屏蔽小芳的新鲜事" : "已取消屏蔽";
            await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(item.equals("屏蔽新鲜事"), FeedApi.of(LocalServers.safe()).shields(305211, 305212));
        }
        // The footprint the profile left (visitors.setFootPrint) toasted nothing: the two toasts are the items'.
        assertTrue(LocalServers.legacy().calls().contains("visitors.setFootPrint"));
        assertEquals(2, ShadowToast.shownToastCount());
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());
        }
    }

    /** 江晚 follows 宁远 on his profile, he follows her back on hers: both profiles, reopened, show 互相关注
     * and 聊天 opens the chat; her 互相关注 → 确认 ends it without a toast: he still follows her, as her profile shows. */
    @Test
    public void followBackThenEndTheMutualFollow() throws Exception {
        LocalServers.safe().addAccount(304711, "江晚", "pw304711", "13900004711", null);
        LocalServers.safe().addAccount(304712, "宁远", "pw304712", "13900004712", null);
        signIn("13900004711", "pw304711");
        PersonalActivity his = profileOf(304712);
        click(his, R.id.tv_personal_attention);
        await(() -> "已关注".equals(text(his, R.id.tv_personal_attention)));
        signIn("13900004712", "pw304712");
        PersonalActivity hers = profileOf(304711);
        assertEquals("关注", text(hers, R.id.tv_personal_attention));
        click(hers, R.id.tv_personal_attention);
        await(() -> "互相关注".equals(text(hers, R.id.tv_personal_attention)));
        chatOpens(profileOf(304711));
        signIn("13900004711", "pw304711");
        PersonalActivity mutual = profileOf(304712);
        chatOpens(mutual);

        click(mutual, R.id.tv_personal_attention);
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        await(() -> "关注".equals(text(mutual, R.id.tv_personal_attention))); // he still follows her
        assertFalse(ShadowToast.showedToast("暂不支持此操作"));
        assertEquals("关注", text(profileOf(304712), R.id.tv_personal_attention));
        signIn("13900004712", "pw304712");
        assertEquals("已关注", text(profileOf(304711), R.id.tv_personal_attention));
    }

    /** A profile list with nothing to show pairs its 暂无内容 text with the empty picture, not the no-network one. */
    @Test
    public void emptyProfileListShowsTheEmptyPicture() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ProfileEmptyView empty = new ProfileEmptyView(RuntimeEnvironment.getApplication(), parent, null);
        empty.show(ProfileEmptyView.EmptyType.EMPTY);
        ImageView icon = empty.getmEmptyView().findViewById(R.id.icon);
        assertEquals(R.drawable.v5_0_1_abslistview_empty, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** A wealth level above the eleven badges (12) shows the top badge with its number instead of crashing. */
    @Test
    public void wealthLevelAboveTheTopBadgeShowsTheTopBadge() {
        TextView badge = new TextView(RuntimeEnvironment.getApplication());
        ProfileIconUtils.getInstance().setRankListWealthLevelBackupBackground(12, 12, badge);
        assertEquals("12", badge.getText().toString());
        assertEquals(R.drawable.wealth_level_fifth_five, shadowOf(badge.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** 我关注的人也关注了ta: a refresh answered on the network thread while the list lays out changes its rows only
     * with the list's notice, so the layout does not crash and the new rows show. */
    @Test
    public void commonFollowsRefreshedOnTheNetworkThreadKeepTheListWhole() throws Exception {
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), CommonPubsFragment.class, new Bundle());
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        java.lang.reflect.Field field = CommonPubsFragment.class.getDeclaredField("commonPubsResponse");
        field.setAccessible(true);
        INetResponse answer = (INetResponse) field.get(page.getTopFragment());
        ListView list = page.findViewById(R.id.common_pubs_list);
        answer.response(null, JsonParser.parse("{\"commonPublisherList\":[{\"userId\":304901,\"name\":\"甲\"}]}"));
        await(() -> FeedJobs.texts(list).contains("甲"));
        Thread network = new Thread(() -> answer.response(null, JsonParser.parse(
                "{\"commonPublisherList\":[{\"userId\":304901,\"name\":\"甲\"},{\"userId\":304902,\"name\":\"乙\"}]}")));
        network.start();
        network.join();
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1); // laid out anew meanwhile
        await(() -> FeedJobs.texts(list).contains("乙"));
    }

    /** A profile's 爱车 row tapped before the profile has loaded does nothing, and the page does not crash. */
    @Test
    public void carRowTappedBeforeTheProfileLoadsDoesNotCrash() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View header = LayoutInflater.from(page).inflate(R.layout.profile_header_cells, null);
        new ProfileHeaderLayout(2, header, page, null);
        header.findViewById(R.id.profile_cell_car_Layout).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** A user's profile once it shows the viewer's relation to him (its follow/chat bar). */
    private static PersonalActivity profileOf(long uid) throws Exception {
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PersonalActivity.class).putExtra(PersonalActivity.PARAM_UID, uid)).setup().get();
        await(() -> profile.findViewById(R.id.personal_bottom_layout).isShown());
        return profile;
    }

    /** The profile, showing 互相关注, opens the chat with him on 聊天. */
    private static void chatOpens(PersonalActivity profile) throws Exception {
        assertEquals("互相关注", text(profile, R.id.tv_personal_attention));
        click(profile, R.id.tv_personal_chat);
        next(profile, ChatContentActivity.class);
    }

    /** The 资料 tab's school sections: each section's icon shows only with its heading. */
    private static void noLoneSchoolIcon(PersonalActivity page) {
        int[][] sections = {{R.id.iv_university_school, R.id.tv_university_school}, {R.id.iv_high_school, R.id.tv_high_school},
                {R.id.iv_junior_school, R.id.tv_junior_school}, {R.id.iv_primary_school, R.id.tv_primary_school}};
        for (int[] section : sections) {
            assertFalse(page.findViewById(section[0]).isShown() && !page.findViewById(section[1]).isShown());
        }
    }

    /** One's own page's 动态 tab lists one's own posts, not the friends' ones of the HOME feed. */
    @Test
    public void ownPagesPostsTabListsOwnPosts() throws Exception {
        LocalServers.safe().addAccount(304702, "晒日常", "pw304702", "13900004702", null);
        LocalServers.safe().addAccount(304703, "常点赞", "pw304703", "13900004703", null);
        LocalServers.safe().befriend(304702, 304703);
        FeedApi.of(LocalServers.safe()).addPost(304702, "我自己发的动态", true);
        FeedApi.of(LocalServers.safe()).addPost(304703, "好友发的动态", true);
        signIn("13900004702", "pw304702");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra(PersonalActivity.PARAM_UID, 304702L);
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        await(() -> profile.findViewById(R.id.rb_personal_dynamic).isShown());
        click(profile, R.id.rb_personal_dynamic);
        await(() -> FeedJobs.texts(profile.findViewById(R.id.viewpager)).contains("我自己发的动态"));
        assertFalse(FeedJobs.texts(profile.findViewById(R.id.viewpager)).contains("好友发的动态"));
    }

    /** A user's albums (the profile's 相册 tab) and photos (照片 of 浏览更多 相册) load three pages, in order. */
    @Test
    public void albumsAndPhotosLoadPageAfterPage() throws Exception {
        LocalServers.safe().addAccount(304704, "晒相册", "pw304704", "13900004704", null);
        List<String> albums = new ArrayList<>(), photos = new ArrayList<>();
        for (int i = 1; i <= 23; i++) {
            String picture = LocalServers.legacy().baseUrl() + "/photo/" + i + ".jpg";
            LocalServers.legacy().media().addAlbum(304704, "相册" + i, 0).photos.add(picture);
            FeedApi.Post post = FeedApi.of(LocalServers.safe()).addPost(304704, "照片" + i, false);
            post.type = 701;
            post.time = System.currentTimeMillis() - (24 - i) * 60000L;
            post.pictures.add(new FeedApi.Picture(picture, 0, 0, 0));
            albums.add(0, "相册" + i);
            photos.add(0, "照片" + i);
        }
        signIn("13900004704", "pw304704");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra(PersonalActivity.PARAM_UID, 304704L);
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        await(() -> profile.findViewById(R.id.rb_personal_album).isShown());
        click(profile, R.id.rb_personal_album);
        RecyclerView[] list = new RecyclerView[1]; // the album tab's page is made after the click
        await(() -> (list[0] = profile.findViewById(R.id.rv_personal_album)) != null && list[0].getAdapter() != null);
        RecyclerView grid = list[0];
        List<?> shown = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        for (int page = 1; page <= 3; page++) {
            if (page > 1) {
                grid.scrollToPosition(grid.getAdapter().getItemCount() - 1); // the load-more row shows
            }
            final int count = Math.min(23, page * 10);
            await(() -> shown.size() == count);
        }
        List<String> titles = new ArrayList<>();
        for (Object album : shown) {
            titles.add(((AlbumInfoBean) album).title);
        }
        assertEquals(albums, titles);

        // The same user's 浏览更多 相册: its 照片 tab, then its 相册 tab, each paged with the list's footer.
        ProfileNewAlbumPagerFragment.show(RuntimeEnvironment.getApplication(), 304704L, "晒相册");
        TerminalIAcitvity more = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        FeedJobs.draw(more);
        assertEquals(photos, pageThrough(more, 0));
        FeedJobs.clickText(more.getWindow().getDecorView(), "相册");
        FeedJobs.draw(more);
        assertEquals(albums, pageThrough(more, 1));
    }

    /** The titles of the 23 rows of the pager's list at index, loaded three pages of ten by taps on its footer. */
    private static List<String> pageThrough(TerminalIAcitvity page, int index) throws Exception {
        ListView list = (ListView) ((ViewGroup) ((ViewPager) page.findViewById(R.id.profile_album_view_pager))
                .getChildAt(index)).findViewById(R.id.profile_album_list_view);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        for (int n = 1; n <= 3; n++) {
            if (n > 1) {
                rows.getView(rows.getCount() - 1, null, list).performClick(); // the footer
            }
            final int count = Math.min(23, n * 10);
            await(() -> rows.getWrappedAdapter().getCount() == count);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getWrappedAdapter().getCount(); i++) {
            for (String text : FeedJobs.texts(rows.getView(rows.getHeadersCount() + i, null, list))) {
                if (text.matches("(照片|相册)\\d+")) {
                    titles.add(text);
                }
            }
        }
        return titles;
    }

    /** One's 直播回放 page whose list the server refuses stops loading and shows its empty page. */
    @Test
    public void liveReplaysPageWhoseListFailsShowsItsEmptyPage() throws Exception {
        LocalServers.safe().addAccount(304721, "看回放", "pw304721", "13900004721", null);
        signIn("13900004721", "pw304721");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileLiveFragment.show(from, 304721L, null);
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, next(from, TerminalIAcitvity.class)).setup().get();
        FeedJobs.draw(page);
        await(() -> FeedJobs.texts(page.getWindow().getDecorView()).contains("还没有内容呢，赶快开启第一次直播吧!"));
    }

    /** A name of spaces only, saved on the name page, is refused with the empty-name toast. */
    @Test
    public void nameOfSpacesOnlyIsRefusedWithAToast() throws Exception {
        LocalServers.safe().addAccount(304811, "改名前", "pw304811", "13900004811", null);
        signIn("13900004811", "pw304811");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("name", "改名前");
        TerminalIAcitvity.show(from, ProfileNameChangeFragment.class, args);
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, next(from, TerminalIAcitvity.class)).setup().get();
        FeedJobs.draw(page);
        type(page, R.id.name_edittext, "   ");
        FeedJobs.clickText(page.getWindow().getDecorView(), "保存");
        await(() -> "名字不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * One's own info page (ProfileInfo2016Fragment) opens; its 家乡 row offers the provinces and cities of the
     * city database (asset cities_db.zip) and shows the one picked.
     */
    @Test
    public void ownInfoPageOffersHomeTownsFromTheCityDatabase() throws Exception {
        LocalServers.safe().addAccount(304821, "家乡", "pw304821", "13900004821", null);
        signIn("13900004821", "pw304821");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileInfo2016Fragment.show(from, 304821L, "", "家乡", null, "prof");
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, next(from, TerminalIAcitvity.class)).setup().get();
        FeedJobs.draw(page);
        await(() -> page.findViewById(R.id.homecell) != null && page.findViewById(R.id.homecell).hasOnClickListeners());
        click(page, R.id.homecell);
        View home = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView provinces = home.findViewById(R.id.provincelist);
        ListView cities = home.findViewById(R.id.citylist);
        assertEquals(Arrays.asList("北京", "上海", "广东", "江苏", "四川"), FeedJobs.texts(provinces));
        provinces.performItemClick(null, 2, 0); // 广东
        assertEquals(Arrays.asList("广州", "深圳", "珠海", "汕头"), FeedJobs.texts(cities));
        cities.performItemClick(null, 1, 0); // 深圳
        assertEquals("广东 深圳", text(page, R.id.homeview));
    }

    /** The "Me" tab shows the signed-in user and its menu opens the chosen screen. */
    @Test
    public void meTabMenuOpensSettings() throws Exception {
        LocalServers.safe().addAccount(304601, "我自己", "pw304601", "13900004601", null);
        signIn("13900004601", "pw304601");

        int calls = LocalServers.legacy().calls().size();
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent().putExtra(NewDesktopActivity.EXTRA_SHOW_TAB_TYPE, 3)).setup().get();
        assertEquals("我自己", text(desktop, R.id.tv_personal_name));
        // The tab's profile call is answered without an error toast (no call went out without its method).
        await(() -> LocalServers.legacy().calls().subList(calls, LocalServers.legacy().calls().size())
                .containsAll(java.util.Arrays.asList("batch.run", "profile.getInfo")));
        JobTestSupport.idle();
        assertFalse(LocalServers.legacy().calls().subList(calls, LocalServers.legacy().calls().size()).contains("null"));
        assertNotEquals(desktop.getString(R.string.Methods_java_6), ShadowToast.getTextOfLatestToast());
        click(desktop, R.id.personal_menu_setting);
        next(desktop, SettingActivity.class);
    }

    /** The edit page shows the server's profile; a new birthday is saved through the edit screen. */
    @Test
    public void editBirthdayIsSaved() throws Exception {
        LocalServers.safe().addAccount(304801, "改资料", "pw304801", "13900004801", null);
        signIn("13900004801", "pw304801");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalEditUserInfoActivity.class)
                .putExtra("userid", (long) Variables.user_id);
        PersonalEditUserInfoActivity edit = Robolectric.buildActivity(PersonalEditUserInfoActivity.class, intent).setup().get();
        await(() -> "改资料".equals(text(edit, R.id.tv_user_name)));
        click(edit, R.id.ll_birthday_layout);
        Intent editBirthday = next(edit, HomeTownActivity.class);

        HomeTownActivity birthday = Robolectric.buildActivity(HomeTownActivity.class, editBirthday).setup().get();
        ((TextView) birthday.findViewById(R.id.tv_birthday)).setText("1996-5-20"); // as the date picker sets it
        click(birthday, R.id.tv_save_info);
        await(birthday::isFinishing);
        assertEquals("1996-5-20", shadowOf(birthday).getResultIntent().getStringExtra("birthday"));
        shadowOf(edit).receiveResult(editBirthday, shadowOf(birthday).getResultCode(), shadowOf(birthday).getResultIntent());
        assertEquals("1996年5月20日", text(edit, R.id.tv_user_birthday)); // on its row at once
        assertEquals("1996", new JSONObject(MeApi.of(LocalServers.safe()).profileValues(304801).getString("update_birthday")).getString("year"));
        assertEquals("1996年5月20日", text(editScreen(), R.id.tv_user_birthday)); // a fresh edit screen
    }

    /**
     * The own info page shows the birthday the server keeps, and coming back from the edit screen keeps it;
     * the home town and the region picked there show when the page is opened again, and on fresh edit screens.
     */
    @Test
    public void backFromTheEditScreenKeepsTheBirthday() throws Exception {
        LocalServers.safe().addAccount(304803, "生日", "pw304803", "13900004803", null).headUrl = HEAD;
        com.obvadex.stub.api.FeedApi.of(LocalServers.safe()).setBirthday(304803, 5, 20);
        signIn("13900004803", "pw304803");

        PersonalActivity profile = ownInfoPage();
        await(() -> "5月20".equals(text(profile, R.id.tv_birthday)));
        click(profile, R.id.iv_edit_user_info);
        Intent toEdit = next(profile, EditPersonalActivity.class);
        EditPersonalActivity edit = Robolectric.buildActivity(EditPersonalActivity.class, toEdit).setup().get();
        click(edit, R.id.et_home_town);
        pickPlace(next(edit, HomeTownActivity.class));
        click(edit, R.id.et_location);
        pickPlace(next(edit, HomeTownActivity.class));
        edit.onBackPressed();
        shadowOf(profile).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("5月20", text(profile, R.id.tv_birthday));

        PersonalActivity again = ownInfoPage();
        await(() -> "北京 北京".equals(text(again, R.id.tv_hometown)) && "北京".equals(text(again, R.id.tv_location)));
        click(again, R.id.iv_edit_user_info);
        EditPersonalActivity fresh = Robolectric.buildActivity(EditPersonalActivity.class,
                next(again, EditPersonalActivity.class)).setup().get();
        assertEquals("北京 北京", text(fresh, R.id.et_home_town));
        assertEquals("北京", text(fresh, R.id.et_location));
        PersonalEditUserInfoActivity info = Robolectric.buildActivity(PersonalEditUserInfoActivity.class, new Intent()
                .putExtra("userid", (long) Variables.user_id)).setup().get();
        await(() -> "北京北京".equals(text(info, R.id.tv_add_hometown)) && "北京北京".equals(text(info, R.id.tv_add_address)));
    }

    /** On the home town or region screen: the first province, then its first city (offered once it is picked), saved. */
    private static void pickPlace(Intent toPlace) throws Exception {
        HomeTownActivity place = Robolectric.buildActivity(HomeTownActivity.class, toPlace).setup().get();
        assertFalse(place.findViewById(R.id.rl_birthday_layout).isShown() || place.findViewById(R.id.rl_edit_name_layout).isShown());
        for (int wheel = 0; wheel < 2; wheel++) {
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
        click(place, R.id.tv_save_info);
        await(place::isFinishing);
    }

    /**
     * On 编辑资料, the nickname (offered as it is), two introductions one after the other, the gender and the
     * real name are saved, each shown on its row at once, on a fresh edit screen and (the nickname) on the info page;
     * back from the birthday screen changes nothing.
     */
    @Test
    public void basicFieldsAreSaved() throws Exception {
        LocalServers.safe().addAccount(304802, "旧名字", "pw304802", "13900004802", null).headUrl = HEAD;
        signIn("13900004802", "pw304802");

        PersonalEditUserInfoActivity edit = editScreen();
        HomeTownActivity name = save(edit, R.id.rl_user_name_layout, page -> {
            assertEquals("旧名字", text(page, R.id.tv_name));
            type(page, R.id.tv_name, "新名字");
        });
        assertEquals("新名字", shadowOf(name).getResultIntent().getStringExtra("name"));
        assertEquals("新名字", LocalServers.safe().account(304802).name);
        save(edit, R.id.ll_introduction_layout, page -> type(page, R.id.tv_name, "第一段简介"));
        save(edit, R.id.ll_introduction_layout, page -> {
            assertEquals("第一段简介", text(page, R.id.tv_name));
            type(page, R.id.tv_name, "第二段简介");
        });
        save(edit, R.id.ll_gender_layout, page -> {
            click(page, R.id.iv_birthday);
            wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setSelected("女");
            FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        });
        save(edit, R.id.ll_actual_name_layout, page -> type(page, R.id.tv_name, "王小明"));
        click(edit, R.id.ll_birthday_layout);
        Intent toBirthday = next(edit, HomeTownActivity.class);
        HomeTownActivity birthday = Robolectric.buildActivity(HomeTownActivity.class, toBirthday).setup().get();
        birthday.onBackPressed();
        shadowOf(edit).receiveResult(toBirthday, shadowOf(birthday).getResultCode(), shadowOf(birthday).getResultIntent());
        int[] rows = {R.id.tv_user_name, R.id.tv_user_Introduction, R.id.tv_user_gender, R.id.tv_user_actual_name, R.id.tv_user_birthday};
        List<String> saved = Arrays.asList("新名字", "第二段简介", "女", "王小明", "添加生日");
        for (PersonalEditUserInfoActivity page : Arrays.asList(edit, editScreen())) {
            for (int i = 0; i < rows.length; i++) {
                assertEquals(saved.get(i), text(page, rows[i]));
            }
        }
        assertEquals("新名字", String.valueOf(((CollapsingToolbarLayout) ownInfoPage().findViewById(R.id.collapsingToolbar)).getTitle()));
    }

    /** Opens a row of the edit screen on HomeTownActivity, fills it in there, saves, and hands the result back. */
    private static HomeTownActivity save(PersonalEditUserInfoActivity edit, int row, java.util.function.Consumer<HomeTownActivity> input)
            throws Exception {
        click(edit, row);
        Intent toPage = next(edit, HomeTownActivity.class);
        HomeTownActivity page = Robolectric.buildActivity(HomeTownActivity.class, toPage).setup().get();
        input.accept(page);
        click(page, R.id.tv_save_info);
        await(page::isFinishing);
        shadowOf(edit).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return page;
    }

    /** A first workplace added from the user's own info page is saved with the user's work entries. */
    @Test
    public void firstWorkplaceIsSaved() throws Exception {
        // With a head picture: a resumed screen of a user without one reloads the first stored account as the user.
        LocalServers.safe().addAccount(304901, "上班族", "pw304901", "13900004901", null).headUrl = HEAD;
        signIn("13900004901", "pw304901");

        PersonalActivity profile = ownInfoPage();
        click(profile, R.id.iv_edit_work_experience);
        EditWorkExperienceActivity works = Robolectric.buildActivity(EditWorkExperienceActivity.class,
                next(profile, EditWorkExperienceActivity.class)).setup().get();
        click(works, R.id.ll_work_experience_note_data_layout);
        EditWorkExperienceDetails work = Robolectric.buildActivity(EditWorkExperienceDetails.class,
                next(works, EditWorkExperienceDetails.class)).setup().get();
        click(work, R.id.iv_start_time);
        SocialJobs.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // the start month picked
        await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())); // its save answered, as the user waits for it
        click(work, R.id.et_the_company);
        HomeTownActivity company = Robolectric.buildActivity(HomeTownActivity.class, next(work, HomeTownActivity.class)).setup().get();
        assertFalse(company.findViewById(R.id.rl_birthday_layout).isShown()); // only its name row
        type(company, R.id.tv_name, "星辰科技");
        click(company, R.id.tv_save_info);
        await(company::isFinishing);
        assertEquals("星辰科技", shadowOf(company).getResultIntent().getStringExtra("companyName"));
        assertTrue(MeApi.of(LocalServers.safe()).profileValues(304901).getString("save_workplace_info").contains("星辰科技"));
        assertTrue(infoPageTexts(ownInfoPage(), R.id.rcv_renrenwang_work_experience).contains("星辰科技")); // opened again
        PersonalEditUserInfoActivity edit = editScreen();
        await(() -> FeedJobs.texts(edit.findViewById(R.id.rl_real_job_info_list)).contains(sinceThisMonth()));
    }

    /**
     * On the edit screen, a job added on 添加工作 (company, start, then position) and a graduated student's
     * school with its major are saved; a fresh edit screen shows the job's dates and the school's major, the school
     * reopens as 已毕业, and the info page shows the job's company.
     */
    @Test
    public void jobAndSchoolAddedOnTheEditScreen() throws Exception {
        LocalServers.safe().addAccount(304904, "新职员", "pw304904", "13900004904", null).headUrl = HEAD;
        LocalServers.rest().profile().addWorkplace(104904, "云杉网络");
        LocalServers.rest().profile().addSchool(16, 10049, "南岭师范大学");
        LocalServers.legacy().media().addMajor(10049, 4, "汉语言文学", "文学");
        signIn("13900004904", "pw304904");

        PersonalEditUserInfoActivity edit = editScreen();
        click(edit, R.id.tv_add_jobs);
        AddJobActivity job = Robolectric.buildActivity(AddJobActivity.class, next(edit, AddJobActivity.class)).setup().get();
        AutoCompleteTextView company = job.findViewById(R.id.tv_company_name);
        company.setText("云杉网络");
        await(() -> company.getAdapter().getCount() == 1);
        company.getOnItemClickListener().onItemClick(null, null, 0, 0); // the workplace picked from the list
        pick(job, R.id.tv_add_job_conmany_start); // this month
        assertFalse(job.findViewById(R.id.rl_update_real_obj_save).isClickable()); // no position yet
        pick(job, R.id.rl_add_job_position); // the first class
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // its first title
        click(job, R.id.rl_update_real_obj_save);
        await(job::isFinishing);

        click(edit, R.id.tv_add_education);
        AddSchoolActivity form = Robolectric.buildActivity(AddSchoolActivity.class, next(edit, AddSchoolActivity.class)).setup().get();
        pick(form, R.id.rl_add_school_type); // 大学
        AutoCompleteTextView school = form.findViewById(R.id.tv_school_name);
        school.setText("南岭");
        await(() -> school.getAdapter() != null && school.getAdapter().getCount() == 1);
        school.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AutoCompleteTextView major = form.findViewById(R.id.tv_school_major);
        major.setText("汉语");
        await(() -> major.getAdapter() != null && major.getAdapter().getCount() == 1);
        major.getOnItemClickListener().onItemClick(null, null, 0, 0);
        pick(form, R.id.rl_add_school_time);
        click(form, R.id.rl_add_school_state);
        wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setSelected("已毕业");
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        pick(form, R.id.rl_add_school_graduation);
        click(form, R.id.tv_add_school_save);
        await(form::isFinishing);

        PersonalEditUserInfoActivity fresh = editScreen();
        await(() -> FeedJobs.texts(fresh.findViewById(R.id.rl_real_job_info_list)).contains(sinceThisMonth())
                && FeedJobs.texts(fresh.findViewById(R.id.rl_real_school_info_list)).contains("汉语言文学"));
        click(fresh, R.id.iv_school_list_item_dian);
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑学校");
        AddSchoolActivity again = Robolectric.buildActivity(AddSchoolActivity.class, next(fresh, AddSchoolActivity.class)).setup().get();
        assertEquals("已毕业", text(again, R.id.tv_school_state));
        click(again, R.id.tv_add_school_save); // saved again as it reopened
        await(again::isFinishing);
        assertEquals(2, LocalServers.rest().profile().schools(304904, 16).getJSONObject(0).getInt("universityStatus"));
        assertTrue(infoPageTexts(ownInfoPage(), R.id.rcv_renrenwang_work_experience).contains("云杉网络 | 软件工程师"));
    }

    /** On 添加工作, the job verification row offers the ways to verify the job. */
    @Test
    public void jobVerificationRowOffersTheWaysToVerify() throws Exception {
        LocalServers.safe().addAccount(304907, "认证人", "pw304907", "13900004907", null).headUrl = HEAD;
        signIn("13900004907", "pw304907");

        PersonalEditUserInfoActivity edit = editScreen();
        click(edit, R.id.tv_add_jobs);
        AddJobActivity job = Robolectric.buildActivity(AddJobActivity.class, next(edit, AddJobActivity.class)).setup().get();
        click(job, R.id.rl_add_job_card_real);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        SocialJobs.layout(menu.getWindow().getDecorView());
        assertTrue(FeedJobs.texts(menu.getWindow().getDecorView()).containsAll(Arrays.asList("工牌", "邮箱验证")));
        // 在职证明 opens the card page for that kind of proof
        FeedJobs.clickText(menu.getWindow().getDecorView(), "在职证明");
        JobCardRealActivity card = Robolectric.buildActivity(JobCardRealActivity.class, next(job, JobCardRealActivity.class)).setup().get();
        assertEquals("在职证明", ((TextView) card.findViewById(R.id.tv_job_card_text)).getText().toString());
    }

    /**
     * On 添加工作, a class picked again but left without a title keeps the title picked before: editing the
     * name next neither crashes nor changes the entry's title.
     */
    @Test
    public void classPickedAgainWithoutATitleKeepsTheTitle() throws Exception {
        LocalServers.safe().addAccount(304908, "换岗人", "pw304908", "13900004908", null).headUrl = HEAD;
        signIn("13900004908", "pw304908");

        PersonalEditUserInfoActivity edit = editScreen();
        click(edit, R.id.tv_add_jobs);
        AddJobActivity job = Robolectric.buildActivity(AddJobActivity.class, next(edit, AddJobActivity.class)).setup().get();
        ((AutoCompleteTextView) job.findViewById(R.id.tv_company_name)).setText("晨光软件");
        pick(job, R.id.tv_add_job_conmany_start); // this month
        pick(job, R.id.rl_add_job_position); // 技术
        wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setSelected("运维工程师");
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("运维工程师", text(job, R.id.tv_add_job_position_name));
        click(job, R.id.rl_add_job_position);
        wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setSelected("产品与设计");
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"); // no title picked
        type(job, R.id.tv_job_name, "换岗人");
        assertEquals("运维工程师", text(job, R.id.tv_add_job_position_name));
        assertEquals(103L, job.getJob().positionId);
    }

    /** A fresh edit screen of the signed-in user, once it shows the server's profile. */
    private static PersonalEditUserInfoActivity editScreen() throws Exception {
        PersonalEditUserInfoActivity edit = Robolectric.buildActivity(PersonalEditUserInfoActivity.class, new Intent()
                .putExtra("userid", (long) Variables.user_id)).setup().get();
        await(() -> !text(edit, R.id.tv_user_id).isEmpty());
        return edit;
    }

    /** A job's dates on the edit screen when it started this month and is still held. */
    private static String sinceThisMonth() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月-至今";
    }

    /** The wheel of a picker dialog. */
    private static PickerView wheel(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            PickerView found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof PickerView ? (PickerView) view : null;
    }

    /** The texts of a list of the info page, once it shows any. */
    private static List<String> infoPageTexts(PersonalActivity page, int list) throws Exception {
        await(() -> {
            SocialJobs.layout(page.getWindow().getDecorView());
            return !FeedJobs.texts(page.findViewById(list)).isEmpty();
        });
        return FeedJobs.texts(page.findViewById(list));
    }

    /** A job title picked from the position list (its class, then the title) is saved with the work entry;
     * a second and a third job added (添加) keep it. */
    @Test
    public void jobTitlePicked() throws Exception {
        LocalServers.safe().addAccount(304903, "职场人", "pw304903", "13900004903", null).headUrl = HEAD;
        signIn("13900004903", "pw304903");

        PersonalActivity profile = ownInfoPage();
        click(profile, R.id.iv_edit_work_experience);
        EditWorkExperienceActivity works = Robolectric.buildActivity(EditWorkExperienceActivity.class,
                next(profile, EditWorkExperienceActivity.class)).setup().get();
        click(works, R.id.ll_work_experience_note_data_layout);
        EditWorkExperienceDetails work = Robolectric.buildActivity(EditWorkExperienceDetails.class,
                next(works, EditWorkExperienceDetails.class)).setup().get();
        click(work, R.id.et_the_company); // the entry's company first: the title goes into that entry
        Intent toCompany = next(work, HomeTownActivity.class);
        HomeTownActivity company = Robolectric.buildActivity(HomeTownActivity.class, toCompany).setup().get();
        type(company, R.id.tv_name, "晨光软件");
        click(company, R.id.tv_save_info);
        await(company::isFinishing);
        shadowOf(work).receiveResult(toCompany, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        click(work, R.id.et_post_name);
        EditAndAddPosition position = Robolectric.buildActivity(EditAndAddPosition.class,
                next(work, EditAndAddPosition.class)).setup().get();
        click(position, R.id.tv_classification);
        SocialJobs.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // the first class picked
        assertEquals("技术", text(position, R.id.tv_classification));
        click(position, R.id.tv_position);
        SocialJobs.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // its first title picked
        assertEquals("软件工程师", text(position, R.id.tv_position));
        click(position, R.id.tv_save_data);
        await(position::isFinishing);
        assertTrue(MeApi.of(LocalServers.safe()).profileValues(304903).getString("save_workplace_info").contains("101"));
        addJob("月湾物流");
        EditWorkExperienceActivity list = addJob("海港传媒"); // a second and a third job keep the first
        List<String> all = Arrays.asList("晨光软件 | 软件工程师", "月湾物流", "海港传媒");
        assertTrue(infoPageTexts(ownInfoPage(), R.id.rcv_renrenwang_work_experience).containsAll(all)); // as saved
        assertTrue(FeedJobs.texts(list.findViewById(R.id.rcv_edit_work_experience)).containsAll(all));
    }

    /** A new job whose start month is picked before its company is saved beside the held job, not over it. */
    @Test
    public void newJobsStartPickedFirstKeepsTheHeldJob() throws Exception {
        LocalServers.safe().addAccount(304905, "老员工", "pw304905", "13900004905", null);
        signIn("13900004905", "pw304905");
        com.obvadex.renren.android.profile.info.NewWork held = new com.obvadex.renren.android.profile.info.NewWork();
        held.company = "旧公司";
        held.joinYear = 2015;
        held.joinMonth = 3;
        ArrayList<com.obvadex.renren.android.profile.info.NewWork> jobs = new ArrayList<>(Arrays.asList(held));
        EditWorkExperienceDetails work = Robolectric.buildActivity(EditWorkExperienceDetails.class, new Intent()
                .putExtra("list", jobs).putExtra("type", 1)).setup().get();
        click(work, R.id.iv_start_time);
        SocialJobs.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // this month
        await(() -> MeApi.of(LocalServers.safe()).profileValues(304905).has("save_workplace_info"));
        org.json.JSONArray saved = new JSONObject(MeApi.of(LocalServers.safe()).profileValues(304905)
                .getString("save_workplace_info")).getJSONArray("workplace_list");
        assertEquals(2, saved.length());
        assertEquals("旧公司", saved.getJSONObject(0).getString("workplace_name"));
        assertEquals(2015, saved.getJSONObject(0).getInt("join_year"));
    }

    /** A school deleted on its edit screen is gone from the list handed back. */
    @Test
    public void deletedSchoolIsNotHandedBack() throws Exception {
        LocalServers.safe().addAccount(304906, "毕业生", "pw304906", "13900004906", null);
        signIn("13900004906", "pw304906");
        com.obvadex.renren.android.profile.info.NewSchool school = new com.obvadex.renren.android.profile.info.NewSchool();
        school.schoolName = "东湖大学";
        school.schoolId = 1;
        ArrayList<com.obvadex.renren.android.profile.info.NewSchool> schools = new ArrayList<>(Arrays.asList(school));
        EditEducationalDetailsActivity details = Robolectric.buildActivity(EditEducationalDetailsActivity.class, new Intent()
                .putExtra("list", schools).putExtra("type", 0).putExtra("index", 0)).setup().get();
        click(details, R.id.tv_del_experience);
        await(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals(0, ((List<?>) shadowOf(details).getResultIntent().getSerializableExtra("list")).size());
    }

    /** 添加大学 on the education list of a user with a high school opens a new entry, not the high school. */
    @Test
    public void addUniversityBesideAHighSchoolOpensANewEntry() throws Exception {
        com.obvadex.renren.android.profile.info.NewSchool high = new com.obvadex.renren.android.profile.info.NewSchool();
        high.schoolName = "一中";
        high.type = 1;
        EditEducationalExperienceActivity schools = Robolectric.buildActivity(EditEducationalExperienceActivity.class,
                new Intent().putExtra("list", new ArrayList<>(Arrays.asList(high)))).setup().get();
        click(schools, R.id.ll_university_school_add_data_layout);
        assertEquals(1, next(schools, EditEducationalDetailsActivity.class).getIntExtra("index", -1));
    }

    /** Adds a job on the own info page's work list (添加: its company, then its start), back on the list. */
    private static EditWorkExperienceActivity addJob(String name) throws Exception {
        PersonalActivity profile = ownInfoPage();
        infoPageTexts(profile, R.id.rcv_renrenwang_work_experience); // the jobs shown
        int toasts = ShadowToast.shownToastCount();
        click(profile, R.id.iv_edit_work_experience);
        EditWorkExperienceActivity works = Robolectric.buildActivity(EditWorkExperienceActivity.class,
                next(profile, EditWorkExperienceActivity.class)).setup().get();
        click(works, R.id.ll_work_experience_note_data_layout);
        Intent toWork = next(works, EditWorkExperienceDetails.class);
        EditWorkExperienceDetails work = Robolectric.buildActivity(EditWorkExperienceDetails.class, toWork)
                .setup().get();
        click(work, R.id.et_the_company);
        Intent toCompany = next(work, HomeTownActivity.class);
        HomeTownActivity company = Robolectric.buildActivity(HomeTownActivity.class, toCompany).setup().get();
        type(company, R.id.tv_name, name);
        click(company, R.id.tv_save_info);
        await(company::isFinishing);
        shadowOf(work).receiveResult(toCompany, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        click(work, R.id.iv_start_time);
        SocialJobs.layout(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> ShadowToast.shownToastCount() >= toasts + 2); // the company's and the month's saves answered (更新成功)
        click(work, R.id.iv_back_view);
        shadowOf(works).receiveResult(toWork, shadowOf(work).getResultCode(), shadowOf(work).getResultIntent());
        SocialJobs.layout(works.getWindow().getDecorView());
        return works;
    }

    /**
     * Leaving the school search without a school keeps the education entry being edited; a school found by
     * the search is saved and shows when the page is opened again.
     */
    @Test
    public void schoolSearchLeftWithoutASchool() throws Exception {
        LocalServers.safe().addAccount(304902, "读书人", "pw304902", "13900004902", null).headUrl = HEAD;
        signIn("13900004902", "pw304902");

        PersonalActivity profile = ownInfoPage();
        click(profile, R.id.iv_edit_edecational_experience);
        EditEducationalExperienceActivity schools = Robolectric.buildActivity(EditEducationalExperienceActivity.class,
                next(profile, EditEducationalExperienceActivity.class)).setup().get();
        click(schools, R.id.ll_university_school_add_data_layout);
        EditEducationalDetailsActivity school = Robolectric.buildActivity(EditEducationalDetailsActivity.class,
                next(schools, EditEducationalDetailsActivity.class)).setup().get();
        click(school, R.id.et_school_name);
        Intent toSearch = next(school, AddPersonalDataActivity.class);
        AddPersonalDataActivity search = Robolectric.buildActivity(AddPersonalDataActivity.class, toSearch).setup().get();
        search.onBackPressed();
        shadowOf(school).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("", text(school, R.id.et_school_name));
        assertFalse(school.isFinishing());

        LocalServers.safe().addSchool("304902,东湖大学,0");
        click(school, R.id.et_school_name);
        Intent toFind = next(school, AddPersonalDataActivity.class);
        AddPersonalDataActivity find = Robolectric.buildActivity(AddPersonalDataActivity.class, toFind).setup().get();
        type(find, R.id.et_search, "东湖");
        RecyclerView found = find.findViewById(R.id.rcv_search_result);
        await(() -> found.getAdapter().getItemCount() == 1); // the first found is picked
        click(find, R.id.tv_save_data);
        shadowOf(school).receiveResult(toFind, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        click(school, R.id.tv_save_data);
        await(() -> LocalServers.rest().profile().schools(304902, 16).length() == 1);
        PersonalActivity again = ownInfoPage();
        assertTrue(infoPageTexts(again, R.id.rcv_university_school).contains("东湖大学"));
        noLoneSchoolIcon(again);
    }

    /** Schools added one by one stay in category order: 大学, 专科, 高中, 初中, 小学 (the order the server is sent). */
    @Test
    public void addedSchoolsKeepTheCategoryOrder() {
        NewSchoolInfo info = new NewSchoolInfo();
        int[] types = {NewSchoolInfo.TYPE_UNIVERSITY, NewSchoolInfo.TYPE_COLLEGE, NewSchoolInfo.TYPE_HIGHSCHOOL,
                NewSchoolInfo.TYPE_JUNIORSCHOOL, NewSchoolInfo.TYPE_PRIMARYSCHOOL};
        for (int type : types) {
            NewSchool school = new NewSchool();
            school.type = type;
            info.addSchool(type, school);
        }
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], info.schools.get(i).type);
        }
    }

    /** A label field: a forbidden 、 typed is refused and the next letter goes in once, without copying the text. */
    @Test
    public void labelFieldRefusesAForbiddenSymbolWithoutCopyingText() {
        EditText label = new EditText(RuntimeEnvironment.getApplication());
        InterestDataHelper.addCheckVaildFilter(RuntimeEnvironment.getApplication(), label);
        label.setText("ab");
        label.getText().append("、");
        label.getText().append("c");
        assertEquals("abc", label.getText().toString());
    }

    /** A page's base row with an empty value ("简介:") gives an empty value, not a crash. */
    @Test
    public void pageBaseRowWithAnEmptyValueGivesAnEmptyItem() {
        com.obvadex.renren.android.profile.info.SectionInterestAdapter rows =
                new com.obvadex.renren.android.profile.info.SectionInterestAdapter(RuntimeEnvironment.getApplication(),
                        com.obvadex.renren.android.profile.info.SectionInterestAdapter.TYPE_PAGE_BASE, true);
        rows.setPageBasePairs(new ArrayList<>(Arrays.asList("简介:")));
        assertEquals("", rows.getItem(0));
    }

    /** The job rows' adapter with two jobs, the second without a start; the first row's view, bound to the first job. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView.ViewHolder jobRow(RecyclerView.Adapter jobs) {
        com.obvadex.renren.android.profile.info.NewWork dated = new com.obvadex.renren.android.profile.info.NewWork();
        dated.company = "晨光软件";
        dated.joinYear = 2018;
        dated.joinMonth = 3;
        com.obvadex.renren.android.profile.info.NewWork undated = new com.obvadex.renren.android.profile.info.NewWork();
        undated.company = "月湾物流";
        ((com.obvadex.renren.android.profile.personal.adapter.WorkExperienceAdapter) jobs)
                .setData(new ArrayList<>(Arrays.asList(dated, undated)));
        RecyclerView.ViewHolder row = jobs.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        jobs.onBindViewHolder(row, 0);
        return row;
    }

    /** A row's view used again for a job without a start shows no date of the job it showed before. */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void jobRowUsedAgainForAJobWithoutAStartShowsNoOldDate() {
        RecyclerView.Adapter jobs = new com.obvadex.renren.android.profile.personal.adapter.WorkExperienceAdapter(
                RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder row = jobRow(jobs);
        TextView date = row.itemView.findViewById(R.id.tv_work_experience_date);
        assertEquals("2018年3月 至今", date.getText().toString());
        jobs.onBindViewHolder(row, 1);
        assertEquals("", date.getText().toString());
    }

    /** A job tapped on the info page, whose job list has no tap listener, leaves the page as it is. */
    @Test
    @SuppressWarnings("rawtypes")
    public void jobTappedOnTheInfoPageKeepsThePage() {
        RecyclerView.ViewHolder row = jobRow(new com.obvadex.renren.android.profile.personal.adapter.WorkExperienceAdapter(
                RuntimeEnvironment.getApplication()));
        assertTrue(row.itemView.performClick());
    }

    private static final String HEAD = "http://127.0.0.1/head.png";

    /** The signed-in user's own profile, on its info page. */
    private static PersonalActivity ownInfoPage() throws Exception {
        return infoPage(Variables.user_id);
    }

    /** A user's profile on its info page (资料). */
    private static PersonalActivity infoPage(long uid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra(PersonalActivity.PARAM_UID, uid);
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        ViewPager pages = profile.findViewById(R.id.viewpager);
        await(() -> pages.getAdapter().getCount() == 3);
        pages.setCurrentItem(0); // a swipe to the info page
        await(() -> {
            SocialJobs.layout(profile.getWindow().getDecorView()); // the pager makes its pages when laid out
            return profile.findViewById(R.id.iv_edit_work_experience) != null;
        });
        return profile;
    }

    /**
     * On the student verification's school form, a picked school's majors are offered as the major is typed,
     * and a student's (在读) form, its rows picked, is saved once and closes; the student page and the own info page
     * list the school.
     */
    @Test
    public void studentsSchoolIsSaved() throws Exception {
        LocalServers.safe().addAccount(305102, "学生", "pw305102", "13900005102", null).headUrl = HEAD;
        LocalServers.rest().profile().addSchool(16, 10051, "西岭理工大学");
        LocalServers.legacy().media().addMajor(10051, 4, "计算机科学与技术", "工学");
        LocalServers.legacy().media().addMajor(10051, 4, "机械工程", "工学");
        signIn("13900005102", "pw305102");

        AddSchoolActivity form = Robolectric.buildActivity(AddSchoolActivity.class,
                new Intent().putExtra("index", 100).putExtra("realname", "学生")).setup().get();
        pick(form, R.id.rl_add_school_type); // 大学, the first
        android.widget.AutoCompleteTextView school = form.findViewById(R.id.tv_school_name);
        school.setText("西岭");
        await(() -> school.getAdapter() != null && school.getAdapter().getCount() == 1);
        school.getOnItemClickListener().onItemClick(null, null, 0, 0); // the school picked from the list
        android.widget.AutoCompleteTextView major = form.findViewById(R.id.tv_school_major);
        major.setText("计算机");
        await(() -> major.getAdapter() != null && major.getAdapter().getCount() == 1
                && "计算机科学与技术".equals(major.getAdapter().getItem(0)));
        major.getOnItemClickListener().onItemClick(null, null, 0, 0); // the major picked from the list
        pick(form, R.id.rl_add_school_time); // this year, the first
        pick(form, R.id.rl_add_school_state); // 在读, the first
        assertEquals("在读", text(form, R.id.tv_school_state));
        click(form, R.id.tv_add_school_save);
        await(form::isFinishing);
        assertEquals(1, LocalServers.rest().profile().schools(305102, 16).length());
        JSONObject saved = LocalServers.rest().profile().schools(305102, 16).getJSONObject(0);
        assertEquals("西岭理工大学", saved.getString("universityName"));
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), saved.getInt("enrollYear"));
        assertEquals(0, saved.getInt("universityStatus"));

        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        await(() -> realName.findViewById(R.id.rl_real_name_stu_real_name).hasOnClickListeners());
        click(realName, R.id.rl_real_name_stu_real_name);
        RealNameStudentActivity student = Robolectric.buildActivity(RealNameStudentActivity.class,
                next(realName, RealNameStudentActivity.class)).setup().get();
        assertTrue(FeedJobs.texts(student.findViewById(R.id.rl_real_school_info_list)).contains("西岭理工大学"));
        assertTrue(infoPageTexts(ownInfoPage(), R.id.rcv_university_school).contains("西岭理工大学"));
    }

    /** Taps the row and confirms its picker's first choice. */
    private static void pick(Activity form, int row) {
        click(form, row);
        FeedJobs.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** A card code typed in the card package adds its card to the list. */
    @Test
    public void cardCodeRedeemed() throws Exception {
        LocalServers.safe().addAccount(305401, "卡包", "pw305401", "13900005401", null);
        MeApi.of(LocalServers.safe()).addCardCode("RR305401", "校园音乐节门票", "周六晚七点");
        signIn("13900005401", "pw305401");

        CardPackageActivity cardPackage = Robolectric.buildActivity(CardPackageActivity.class).setup().get();
        click(cardPackage, R.id.tv_activation);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.et_input_code)).setText("RR305401");
        codeDialog.findViewById(R.id.tv_verify_code).performClick();
        RecyclerView list = cardPackage.findViewById(R.id.rcv_card_package);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("校园音乐节门票", MeApi.of(LocalServers.safe()).cardsOf(305401).getJSONObject(0).getString("title"));
    }

    /**
     * Both sides of the ID card, picked from the album and cropped, are uploaded and sent for verification;
     * the card's holder and number are shown and the ID-card row then opens the verified card.
     */
    @Test
    public void idCardIsVerified() throws Exception {
        LocalServers.safe().addAccount(305101, "实名", "pw305101", "13900005101", null);
        MeApi.of(LocalServers.safe()).registerIdentity(305101, "实名", "110101199003075101");
        signIn("13900005101", "pw305101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        await(() -> realName.findViewById(R.id.rl_real_name_cardid_real_name).hasOnClickListeners());
        click(realName, R.id.rl_real_name_cardid_real_name);
        IdentityCardRealActivity card = Robolectric.buildActivity(IdentityCardRealActivity.class,
                next(realName, IdentityCardRealActivity.class)).setup().get();
        pickCardSide(card, R.id.tv_identity_card_real_just_logo_c, "front");
        pickCardSide(card, R.id.tv_identity_card_real_back_logo_c, "back");
        await(() -> card.findViewById(R.id.rl_update_real_obj_save).isClickable()); // both sides uploaded
        click(card, R.id.rl_update_real_obj_save);
        IdentityRealSureActivity sure = Robolectric.buildActivity(IdentityRealSureActivity.class,
                next(card, IdentityRealSureActivity.class)).setup().get();
        assertEquals("110101199003075101", text(sure, R.id.eit_identity_card_num_sure));

        RealNameActivity again = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        await(() -> again.findViewById(R.id.rl_real_name_cardid_real_name).hasOnClickListeners());
        click(again, R.id.rl_real_name_cardid_real_name);
        next(again, IdentityRealSureActivity.class);
    }

    /** Picks a side of the card from the album (a picture the test writes) and confirms its crop. */
    private static void pickCardSide(IdentityCardRealActivity card, int side, String name) throws Exception {
        click(card, side);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_photo_camera_school).performClick(); // the album
        JobTestSupport.idle();
        Intent album = next(card, ImageAlbumActivity.class);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "id_card_" + name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(350, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMediaInfoBean picked = new LocalMediaInfoBean();
        picked.path = photo.getAbsolutePath();
        ArrayList<LocalMediaInfoBean> list = new ArrayList<>();
        list.add(picked);
        shadowOf(card).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", list));
        Intent clipIntent = next(card, ClipImageActivity.class);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().get();
        click(clip, R.id.lyConfirm);
        shadowOf(card).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }
}
