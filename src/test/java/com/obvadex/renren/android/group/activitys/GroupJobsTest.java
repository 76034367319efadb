/*
 * Drives the interest-group screens against a server stub that is set up once for the class. Each
 * test adds its own users, groups and posts to the stub and signs in. It starts a screen by
 * calling that screen's show on a plain Activity and building the Intent that next picks up. It
 * then waits with await until the screen or the stub shows the result. Groups and posts stay on
 * the stub from test to test, which is why removedVideoIsNotPosted marks its post deleted. The
 * helpers rows, posts, light, frames and liked read what the screens show by scrolling, laying out
 * and drawing their views; the last two tests use no screen.
 */
package com.obvadex.renren.android.group.activitys;

import static com.obvadex.renren.android.JobTestSupport.drag;
import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.layout;
import static com.obvadex.renren.android.friends.SocialJobs.next;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.texts;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.videoaudio.sdk.FFmpegProgram;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.bean.EssayBody;
import com.obvadex.renren.android.group.db.EssayDbUtils;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.renren.android.lib.camera.activitys.ImageBrowseActivity;
import com.obvadex.renren.android.lib.camera.activitys.ImageEditActivity;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.views.ImageEditView;
import com.obvadex.stub.LocalServers;
import com.obvadex.stub.api.GroupApi;
import com.obvadex.stub.api.SocialApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Interest groups 小组: the groups home lists the user's groups, hot posts and the
 * posts of their groups; a search finds groups and posts; a group's page joins and quits; a member posts; a reader
 * comments on a post and likes it; the leader pins one.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * The stub from servers(). Tests write users, groups, members, posts and likes into it, and
     * read them back to check what a screen sent.
     */
    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @Test
    public void homeListsMyGroupsHotPostsAndPostsOfMyGroups() throws Exception {
        user(55001, "Xu");
        user(55002, "Yan");
        SocialApi.Group photo = server.addGroup("摄影小组", 55002);
        SocialApi.Group books = server.addGroup("读书会", 55002);
        photo.members.put(55001L, 1);
        // Only 摄影小组 has the user as a member; its post gets 3 likes.
        server.addEssay(photo.id, 55002, "周末外拍", "去江边").likes = 3;
        server.addEssay(books.id, 55002, "本月书单", "三本小说");
        signIn(55001);

        Activity find = Robolectric.buildActivity(Activity.class).setup().get();
        GroupHomeActivity.show(find);
        GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class, next(find, GroupHomeActivity.class)).setup().get();
        // The photo group's post must show twice, once in each of the two lists that hold posts.
        // The books post, whose group the user has not joined, must show only once.
        await(() -> Collections.frequency(rows(home.findViewById(R.id.rv_group_home)), "周末外拍") == 2);
        List<String> shown = rows(home.findViewById(R.id.rv_group_home));
        assertTrue(shown.toString(), shown.contains("摄影小组"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "本月书单"));
    }

    @Test
    public void myGroupsPulledLeftEaseBackWhenLetGo() throws Exception {
        user(55031, "Ou");
        user(55032, "Pan");
        server.addGroup("夜跑团", 55032).members.put(55031L, 1);
        signIn(55031);

        Activity find = Robolectric.buildActivity(Activity.class).setup().get();
        GroupHomeActivity.show(find);
        GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class, next(find, GroupHomeActivity.class)).setup().get();
        RecyclerView lists = home.findViewById(R.id.rv_group_home);
        await(() -> rows(lists).contains("夜跑团"));
        // Back at the top, so the strip of the user's groups is on screen when it is laid out.
        lists.scrollToPosition(0);
        layout(lists);
        View strip = home.findViewById(R.id.group_anim_layout);
        View list = strip.findViewById(R.id.rv_my_group);
        // Mid-height of the strip, so the drag runs through the list of groups.
        int y = strip.getHeight() / 2;
        // Frames come only as the clock is moved on, so the spring-back (500 ms) can be seen part way.
        ShadowChoreographer.setPaused(true);
        // A 60 px drag to the left, from x 200 to x 140, pulls the list out of place.
        drag(strip, 200, y, 140, y);
        float pulled = list.getX();
        assertTrue("pulled " + pulled, pulled < 0);
        // 60 frames of 16 ms make 960 ms, well past the 500 ms spring-back; frame 18 comes at 288
        // ms, about 300 ms in.
        for (int frame = 1; frame <= 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (frame == 18) {
                // Part way back: to the right of the pulled position, but not yet at 0.
                assertTrue("after 300 ms " + list.getX() + " of " + pulled, list.getX() > pulled && list.getX() < 0);
            }
        }
        // Exactly 0 once the animation has ended.
        assertEquals(0f, list.getX(), 0f);
    }

    @Test
    public void searchFindsGroupsByName() throws Exception {
        user(55011, "Gu");
        user(55012, "He");
        server.addGroup("城南登山队", 55012);
        SocialApi.Group calligraphy = server.addGroup("城北书法社", 55012);
        // A post with 登山 in its title, in a group whose name lacks it, so the post must be found
        // by its own title.
        server.addEssay(calligraphy.id, 55012, "周末登山后练字", "写了一页楷书");
        // A group without 登山, which the search must leave out.
        server.addGroup("城东棋社", 55012);
        signIn(55011);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GroupHomeSearchActivity.show(home);
        GroupHomeSearchActivity search = Robolectric.buildActivity(GroupHomeSearchActivity.class,
                next(home, GroupHomeSearchActivity.class)).setup().get();
        EditText key = search.findViewById(R.id.et_group_search);
        key.setText("登山");
        // Sends the keyboard's search action to the field, as a tap on the keyboard's search key
        // does.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_group_search_result);
        await(() -> rows(results).contains("城南登山队") && rows(results).contains("周末登山后练字"));
        assertFalse(rows(results).contains("城东棋社"));
    }

    @Test
    public void searchScrolledDownAddsTheNextPostsOnce() throws Exception {
        user(55021, "Lu");
        user(55022, "Mo");
        SocialApi.Group group = server.addGroup("晨练会", 55022);
        // 25 posts, more than the 20 that the first page holds.
        for (int i = 1; i <= 25; i++) {
            server.addEssay(group.id, 55022, "晨跑打卡第" + i + "天", "五公里");
        }
        signIn(55021);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GroupHomeSearchActivity.show(home);
        GroupHomeSearchActivity search = Robolectric.buildActivity(GroupHomeSearchActivity.class,
                next(home, GroupHomeSearchActivity.class)).setup().get();
        EditText key = search.findViewById(R.id.et_group_search);
        key.setText("晨跑打卡");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_group_search_result);
        // Waits for the full first page of 20 before asking for more.
        await(() -> posts(rows(results)).size() == 20);
        // As the list does when scrolled to its end.
        search.onLoadMore();
        // The wait ends as soon as any of the next page has arrived; all 25 must then show.
        await(() -> posts(rows(results)).size() > 20);
        List<String> shown = posts(rows(results));
        assertEquals(shown.toString(), 25, shown.size());
        // A set of the titles also has 25 entries, so no post of the first page was added again.
        assertEquals(shown.toString(), 25, new java.util.HashSet<>(shown).size());
    }

    private static List<String> posts(List<String> rows) {
        List<String> posts = new ArrayList<>();
        for (String row : rows) {
            // Only the test's own post titles pass; group names, headers and the rows' other texts
            // do not.
            if (row.startsWith("晨跑打卡第")) {
                posts.add(row);
            }
        }
        return posts;
    }

    /**
     * The texts of every row of a list (headers and footer too), each row scrolled into view in turn, as the rows are
     * taller than one screen.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; ; i++) {
            // Scrolling to the row before laying the list out brings the row into view, so it has
            // a holder.
            list.scrollToPosition(i);
            layout(list);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // No holder means position i is past the last row, which ends the walk.
            if (row == null) {
                return shown;
            }
            shown.addAll(texts(row.itemView));
        }
    }

    @Test
    public void groupPageJoinsAndQuits() throws Exception {
        user(56001, "Zha");
        user(56002, "Qiu");
        SocialApi.Group group = server.addGroup("跑步团", 56002);
        signIn(56001);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GroupDetailActivity.show(home, group.id);
        GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, next(home, GroupDetailActivity.class)).setup().get();
        TextView event = page.findViewById(R.id.tv_group_detail_event);
        // "加入" shows once the page has loaded the group with the user outside it.
        await(() -> "加入".equals(event.getText().toString()));
        assertEquals("跑步团", ((TextView) page.findViewById(R.id.tv_group_detail_name)).getText().toString());

        event.performClick();
        // The stub records the join as 1 in the members map.
        await(() -> "已加入".equals(event.getText().toString()));
        assertEquals(Integer.valueOf(1), group.members.get(56001L));

        event.performClick();
        // Quitting asks first; tv_submit confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_submit).performClick();
        await(() -> "加入".equals(event.getText().toString()));
        // The quit removes the user from the stub's members.
        assertFalse(group.members.containsKey(56001L));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 预览's picture is drawn as a phone draws it
    @Config(qualifiers = "w360dp-h640dp") // where the picture is as wide as 预览's window
    public void memberPublishesATextPost() throws Exception {
        user(57001, "Bai");
        SocialApi.Group group = server.addGroup("美食组", 57001);
        signIn(57001);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // show is given the group's id and name.
        GroupPublishActivity.show(page, group.id, "", group.name, 2);
        GroupPublishActivity publish = Robolectric.buildActivity(GroupPublishActivity.class, next(page, GroupPublishActivity.class)).setup().get();
        ((EditText) publish.findViewById(R.id.exContent)).setText("楼下新开的面馆不错");
        // The album hands back a photo; it is uploaded and the post carries the address that serves it.
        File photo = new File(publish.getFilesDir(), "noodles.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40×30 red picture; light later counts on its green being 0.
            Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMediaInfoBean picked = new LocalMediaInfoBean();
        picked.path = photo.getPath();
        picked.mMediaType = MediaType.IMAGE;
        // The album's result as it comes back to request 202: the picked items under "ResultData".
        publish.onActivityResult(202, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData",
                new ArrayList<>(Collections.singletonList(picked))));
        publish.findViewById(R.id.txSave).performClick();
        // The page finishing marks the post as sent.
        await(publish::isFinishing);
        List<SocialApi.Essay> posts = server.essaysOf(group.id);
        assertEquals(1, posts.size());
        assertEquals("楼下新开的面馆不错", posts.get(0).title);
        assertEquals(57001, posts.get(0).uid);
        // large_url holds the stub's upload path, so the photo was uploaded before the post was
        // made.
        assertTrue(posts.get(0).images.toString(), posts.get(0).images.getJSONObject(0).getString("large_url").contains("/upload/v1/file/"));

        // Two pictures with no words are a post too (发布 is on with pictures alone).
        GroupPublishActivity.show(page, group.id, "", group.name, 2);
        GroupPublishActivity pictures = Robolectric.buildActivity(GroupPublishActivity.class, next(page, GroupPublishActivity.class)).setup().get();
        // The same pick twice gives two pictures.
        pictures.onActivityResult(202, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData",
                new ArrayList<>(Arrays.asList(picked, picked))));
        pictures.findViewById(R.id.txSave).performClick();
        await(pictures::isFinishing);
        // The post at index 0, the one just made, carries two images.
        assertEquals(2, server.essaysOf(group.id).get(0).images.length());

        // Three pictures; a tap on the first opens 预览: its tick taken off and put back, the second's taken off; 完成(2) posts two.
        GroupPublishActivity.show(page, group.id, "", group.name, 2);
        // A third publish page, for the preview steps.
        GroupPublishActivity three = Robolectric.buildActivity(GroupPublishActivity.class, next(page, GroupPublishActivity.class)).setup().get();
        ArrayList<LocalMediaInfoBean> chosen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            LocalMediaInfoBean bean = new LocalMediaInfoBean();
            // Three files, 0.png, 1.png and 2.png, copied from the red photo, so each pick has its
            // own path.
            bean.path = new File(photo.getParent(), i + ".png").getPath();
            java.nio.file.Files.copy(photo.toPath(), new File(bean.path).toPath());
            bean.mMediaType = MediaType.IMAGE;
            chosen.add(bean);
        }
        three.onActivityResult(202, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", chosen));
        RecyclerView grid = three.findViewById(R.id.mImageListView);
        layout(grid);
        // Tapping the first tile's image starts 预览 with the three picks.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent preview = next(three, ImageBrowseActivity.class);
        ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, preview).setup().get();
        TextView tick = browse.findViewById(R.id.iv_image_browse_is_check);
        tick.performClick();
        // With the first picture off, its tick's number is cleared and no strip thumbnail is
        // framed.
        await(() -> tick.length() == 0 && frames(browse) == 0);
        tick.performClick();
        // Put back, the first picture is now the third checked: the other two count 1 and 2, so
        // its tick reads "3".
        await(() -> "3".equals(tick.getText().toString()) && frames(browse) == 1);
        View window = browse.getWindow().getDecorView();
        int y = window.getHeight() / 2; // through the pictures
        drag(window, 300, y, 240, y); // a finger's swipe to the second, which is taken off too
        // One second lets the pager settle on the second picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tick.performClick();
        // The second is off too; only the third and the first are still checked.
        await(() -> tick.length() == 0 && frames(browse) == 0);
        drag(window, 20, y, 80, y); // and back to the first, which is in its place: no band at its right
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView done = browse.findViewById(R.id.tv_image_browse_bottom_to_finish);
        // Back on the first, its tick reads "2" (the third picture is 1), and 完成 counts the two
        // that are checked.
        await(() -> "2".equals(tick.getText().toString()) && "完成(2)".equals(done.getText().toString()));
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        // The window's rightmost pixel at the pictures' height is the picture's red, so the
        // picture fills the width.
        assertEquals(Color.RED, shown.getPixel(window.getWidth() - 1, y));
        done.performClick();
        await(browse::isFinishing);
        // Robolectric does not hand a finished activity's result back on its own; this passes 预览's
        // result to the publish page.
        shadowOf(three).receiveResult(preview, shadowOf(browse).getResultCode(), shadowOf(browse).getResultIntent());
        // The first picture opens 预览 again; 编辑 writes 好天气 on it and 完成 hands it back: its tile shows the words, the
        // other tile its picture as before.
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Intent again = next(three, ImageBrowseActivity.class);
        ImageBrowseActivity browseAgain = Robolectric.buildActivity(ImageBrowseActivity.class, again).setup().get();
        TextView toEdit = browseAgain.findViewById(R.id.tv_image_browse_bottom_to_edit);
        assertTrue(toEdit.isEnabled());
        toEdit.performClick();
        Intent editing = next(browseAgain, ImageEditActivity.class);
        ImageEditActivity edit = Robolectric.buildActivity(ImageEditActivity.class, editing).setup().get();
        // Editing waits until the picture is loaded into the edit view.
        await(() -> ((ImageEditView) edit.findViewById(R.id.iev_image_edit_preview)).getSourceBitmap() != null);
        edit.findViewById(R.id.tv_image_edit_bottom_common_text).performClick();
        // Lets the text dialog show before getLatestDialog reads it.
        SocialJobs.idle();
        Dialog words = ShadowDialog.getLatestDialog();
        ((EditText) words.findViewById(R.id.et_dialog_image_edit_add_sticker_text)).setText("好天气");
        words.findViewById(R.id.iv_dialog_image_edit_add_sticker_text_save).performClick();
        SocialJobs.idle();
        edit.findViewById(R.id.iv_image_edit_save).performClick();
        await(edit::isFinishing);
        // Results go back along the chain: 编辑 to 预览, then 预览 to the publish page.
        shadowOf(browseAgain).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        await(browseAgain::isFinishing);
        shadowOf(three).receiveResult(again, shadowOf(browseAgain).getResultCode(), shadowOf(browseAgain).getResultIntent());
        // Both tiles have pictures; -1 would mean a tile is still loading.
        await(() -> light(grid, 0) >= 0 && light(grid, 1) >= 0);
        assertTrue(light(grid, 0) > 0);
        // The second tile is pure red, so none of its pixels passes the green threshold.
        assertEquals(0, light(grid, 1));
        three.findViewById(R.id.txSave).performClick();
        await(three::isFinishing);
        // Only the two pictures still checked are posted.
        assertEquals(2, server.essaysOf(group.id).get(0).images.length());
    }

    /** How many light pixels (words written on the red picture) the grid's tile draws; -1 while its picture loads. */
    private static int light(RecyclerView grid, int position) {
        layout(grid);
        ImageView tile = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
        if (tile.getDrawable() == null) {
            return -1;
        }
        // Draws the tile into a bitmap of its own size so its pixels can be read.
        Bitmap drawn = Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.ARGB_8888);
        tile.draw(new Canvas(drawn));
        int light = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Green above 100 marks a light pixel; the red picture has green 0, so only the
                // written words count.
                light += Color.green(drawn.getPixel(x, y)) > 100 ? 1 : 0;
            }
        }
        return light;
    }

    /** How many thumbnails of 预览's strip are framed. */
    private static int frames(Activity browse) {
        RecyclerView strip = browse.findViewById(R.id.rcv_image_browse_check_list);
        layout(strip);
        int framed = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Counts one for each strip child whose check background is shown.
            framed += strip.getChildAt(i).findViewById(R.id.v_item_image_preview_check_image_item_content_check_bg).isShown() ? 1 : 0;
        }
        return framed;
    }

    @Test
    public void memberPublishesAVideo() throws Exception {
        user(57101, "Bo");
        SocialApi.Group group = server.addGroup("短片组", 57101);
        signIn(57101);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        GroupPublishActivity.show(page, group.id, "", group.name, 2);
        GroupPublishActivity publish = Robolectric.buildActivity(GroupPublishActivity.class, next(page, GroupPublishActivity.class)).setup().get();
        // The album hands back a 6 s video of the phone and no words: it is compressed, uploaded with its first
        // picture as cover, and posted.
        File video = new File(publish.getFilesDir(), "river.mp4");
        // A 6 s, 320×240 test-pattern clip with no sound; exit code 0 means it was written.
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15:duration=6", "-c:v", "libopenh264", video.getPath())));
        LocalMediaInfoBean picked = new LocalMediaInfoBean();
        picked.path = video.getPath();
        picked.mMediaType = MediaType.VIDEO;
        // Fills in the pick's size from the file, as the album does for a video.
        picked.initMediaSize();
        publish.onActivityResult(202, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData",
                new ArrayList<>(Collections.singletonList(picked))));
        publish.findViewById(R.id.txSave).performClick();
        await(publish::isFinishing);
        SocialApi.Essay posted = server.essaysOf(group.id).get(0);
        String address = posted.video.getString("play_url");
        // Both the video and its cover went through the stub's upload path.
        assertTrue(posted.video.toString(), address.contains("/upload/v1/file/")
                && posted.video.getString("cover_url").contains("/upload/v1/file/"));

        // The groups home lists it with its length, its cover as wide as the screen; a tap plays it from its address.
        Activity find = Robolectric.buildActivity(Activity.class).setup().get();
        GroupHomeActivity.show(find);
        GroupHomeActivity home = Robolectric.buildActivity(GroupHomeActivity.class, next(find, GroupHomeActivity.class)).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_group_home);
        // The length 00:06 shows once the post is listed.
        await(() -> rows(list).contains("00:06"));
        View cover = null;
        // Walks the rows until one has a video cover; this test adds only the one video post.
        for (int i = 0; cover == null; i++) {
            list.scrollToPosition(i);
            layout(list);
            cover = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_essay_item_video_cover);
        }
        View frame = (View) cover.getParent(); // shows the whole cover
        assertEquals(home.getResources().getDisplayMetrics().widthPixels, cover.getWidth());
        // The frame and the cover have the same size, so none of the cover is cut off.
        assertEquals(cover.getWidth() + "x" + cover.getHeight(), frame.getWidth() + "x" + frame.getHeight());
        cover.performClick();
        Intent play = next(home, EssayVideoPlayActivity.class);
        // The player gets the post's play_url.
        assertEquals(address, play.getStringExtra(EssayVideoPlayActivity.PARAM_VIDEO_URL));
        // The player reads its length in seconds. While it plays its progress posts itself again at once, so the page is
        // only created (each later step would idle the looper) and the looper is run task by task; then 播放 pauses it.
        EssayVideoPlayActivity player = Robolectric.buildActivity(EssayVideoPlayActivity.class, play).create().get();
        TextView total = player.findViewById(R.id.video_total_time);
        // Runs one main-looper task per pass, sleeping 5 ms between passes, until the total time
        // shows or 30 s have passed.
        for (long end = System.currentTimeMillis() + 30000; total.length() == 0 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // 6 s, shown as minutes and seconds.
        assertEquals("00:06", total.getText().toString());
        player.findViewById(R.id.video_play_btn).performClick();
    }

    @Test
    public void removedVideoIsNotPosted() throws Exception {
        user(57201, "Cen");
        SocialApi.Group group = server.addGroup("删片组", 57201);
        signIn(57201);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        GroupPublishActivity.show(page, group.id, "", group.name, 2);
        GroupPublishActivity publish = Robolectric.buildActivity(GroupPublishActivity.class, next(page, GroupPublishActivity.class)).setup().get();
        // A video is picked, then taken off with the preview's delete icon: only the words are posted.
        File video = new File(publish.getFilesDir(), "lake.mp4");
        assertEquals(0, FFmpegProgram.ffmpeg(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15:duration=2", "-c:v", "libopenh264", video.getPath())));
        LocalMediaInfoBean picked = new LocalMediaInfoBean();
        picked.path = video.getPath();
        picked.mMediaType = MediaType.VIDEO;
        picked.initMediaSize();
        publish.onActivityResult(202, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData",
                new ArrayList<>(Collections.singletonList(picked))));
        // The delete icon of the picked video's preview takes the video off.
        publish.findViewById(R.id.deleteImg).performClick();
        SocialJobs.idle(); // the next click is taken once the looper has run
        ((EditText) publish.findViewById(R.id.exContent)).setText("片子不发了");
        publish.findViewById(R.id.txSave).performClick();
        await(publish::isFinishing);
        SocialApi.Essay posted = server.essaysOf(group.id).get(0);
        posted.deleted = true; // no post left for other tests' lists
        assertEquals("片子不发了", posted.title);
        // The post carries no video.
        assertEquals(null, posted.video);
    }

    @Test
    public void topicPickedAfterHashIsAttached() throws Exception {
        user(57301, "Dou");
        SocialApi.Group group = server.addGroup("话题组", 57301);
        signIn(57301);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        GroupPublishActivity.show(page, group.id, "", group.name, 2);
        GroupPublishActivity publish = Robolectric.buildActivity(GroupPublishActivity.class, next(page, GroupPublishActivity.class)).setup().get();
        // Typing # opens the topic list (request 313); the topic picked there is attached like one from 话题.
        com.obvadex.renren.android.publisher.bean.TopicBean topic = new com.obvadex.renren.android.publisher.bean.TopicBean();
        topic.topic_id = 57302;
        topic.name = "夜宵";
        // Request 313 hands the picked topic back under "topic".
        publish.onActivityResult(313, Activity.RESULT_OK, new Intent().putExtra("topic", topic));
        RecyclerView tags = publish.findViewById(R.id.tagContainer);
        // One tag: the picked topic.
        assertEquals(1, tags.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tags.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the like icon is drawn as a phone draws it
    public void readerCommentsOnAPost() throws Exception {
        user(58001, "Cao");
        user(58002, "Dai");
        SocialApi.Group group = server.addGroup("摄影二组", 58002);
        group.members.put(58001L, 1);
        SocialApi.Essay essay = server.addEssay(group.id, 58002, "夜景怎么拍", "求教三脚架");
        signIn(58001);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        EssayDetailActivity.show(list, group.id, essay.id);
        EssayDetailActivity detail = Robolectric.buildActivity(EssayDetailActivity.class, next(list, EssayDetailActivity.class)).setup().get();
        await(() -> "摄影二组".equals(((TextView) detail.findViewById(R.id.tv_essay_detail_group_name)).getText().toString()));
        // Tapping the settled input opens the input view for a comment.
        detail.findViewById(R.id.tv_essay_detail_settled_input).performClick();
        ((EditText) detail.findViewById(R.id.et_input_view)).setText("用长曝光");
        detail.findViewById(R.id.tv_input_view_send).performClick();
        // The stub records the comment on the post.
        await(() -> essay.comments.size() == 1);
        assertEquals("用长曝光", essay.comments.get(0).getJSONObject("content").getString("text"));
        assertEquals(58001, essay.comments.get(0).getInt("uid"));

        // The reader likes the post (group like/send); the comments tab lists the comment (comment/queryList).
        detail.findViewById(R.id.essay_detail_like_view).performClick();
        // GroupApi over the same stub keys the post's likes by user id.
        await(() -> GroupApi.of(LocalServers.safe()).likesOf(essay.id).containsKey(58001L));
        // The like icon (a heart) of the page's bar turns the liked colour.
        await(() -> liked(detail.findViewById(R.id.essay_detail_like_view)) || liked(detail.findViewById(R.id.like_view_essay_detail_settled)));

        // Reopened, the group's list shows the post liked, with its count; a tap takes the like back.
        GroupDetailActivity.show(list, group.id);
        GroupDetailActivity page = Robolectric.buildActivity(GroupDetailActivity.class, next(list, GroupDetailActivity.class)).setup().get();
        // Polls until the group page's list has a post whose like view is drawn in the liked
        // colour.
        await(() -> page.findViewById(R.id.like_essay_item) != null && liked(page.findViewById(R.id.like_essay_item)));
        TextView count = page.findViewById(R.id.like_essay_item).findViewById(R.id.tv_like_view_count);
        // The count is 1, this reader's like.
        assertEquals("1", count.getText().toString());
        page.findViewById(R.id.like_essay_item).performClick();
        // The tap takes the like back on the stub.
        await(() -> GroupApi.of(LocalServers.safe()).likesOf(essay.id).isEmpty());
        assertFalse(liked(page.findViewById(R.id.like_essay_item)));
        assertEquals("", count.getText().toString()); // a count of 0 shows no number
    }

    /** Whether a shown like view draws its icon in the liked colour (#fe3359) at the icon's centre. */
    private static boolean liked(View likeView) {
        View heart = likeView.findViewById(R.id.lottie_anim_like_view);
        // A hidden heart, or one not yet laid out, answers false, so the awaits keep polling.
        if (!likeView.isShown() || heart.getWidth() == 0) {
            return false;
        }
        Bitmap drawn = Bitmap.createBitmap(heart.getWidth(), heart.getHeight(), Bitmap.Config.ARGB_8888);
        heart.draw(new Canvas(drawn));
        int centre = drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
        // #fe3359 has red 0xfe and green 0x33; red above 0xe0 and green below 0x80 accept it with
        // room for antialiasing.
        return Color.red(centre) > 0xe0 && Color.green(centre) < 0x80;
    }

    @Test
    public void searchFindsTheGroupAndItsPost() throws Exception {
        user(55101, "Gao");
        user(55102, "Hou");
        SocialApi.Group group = server.addGroup("天文观测组", 55102);
        // The group's name and the post's title both contain 观测.
        server.addEssay(group.id, 55102, "今晚观测木星", "带上望远镜");
        signIn(55101);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GroupHomeSearchActivity.show(home);
        GroupHomeSearchActivity search = Robolectric.buildActivity(GroupHomeSearchActivity.class, next(home, GroupHomeSearchActivity.class)).setup().get();
        EditText words = search.findViewById(R.id.et_group_search);
        words.setText("观测");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> {
            List<String> shown = rows(search.findViewById(R.id.rv_group_search_result));
            return shown.contains("天文观测组") && shown.contains("今晚观测木星");
        });
    }

    @Test
    public void leaderPinsAPostWithATitle() throws Exception {
        user(59001, "Fan");
        SocialApi.Group group = server.addGroup("骑行社", 59001);
        SocialApi.Essay essay = server.addEssay(group.id, 59001, "周日路线", "环湖");
        signIn(59001);

        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // The leader's id, 59001, is passed along with the group and the post.
        EssayTopSettingActivity.show(detail, group.id, essay.id, 59001);
        EssayTopSettingActivity pin = Robolectric.buildActivity(EssayTopSettingActivity.class, next(detail, EssayTopSettingActivity.class)).setup().get();
        ((EditText) pin.findViewById(R.id.et_essay_top_title)).setText("本周活动");
        pin.findViewById(R.id.tv_essay_top_submit).performClick();
        await(pin::isFinishing);
        // The stub's post is pinned, with the title that was typed.
        assertTrue(essay.top);
        assertEquals("本周活动", essay.topTitle);
    }

    /** A post's rich text (its content list) survives the Parcel an Intent or saved state carries it in. */
    @Test
    public void essayBodyKeepsItsTextThroughAParcel() {
        // Parsed with the app's Gson from JSON with a title and one content item of type 1.
        EssayBody body = GsonUtils.getInstance().fromJson(
                "{\"title\":\"周日路线\",\"content\":[{\"type\":1,\"text\":\"环湖一圈\"}]}", EssayBody.class);
        Parcel parcel = Parcel.obtain();
        try {
            body.writeToParcel(parcel, 0);
            // Reading starts from the parcel's beginning, where the write began.
            parcel.setDataPosition(0);
            EssayBody read = EssayBody.CREATOR.createFromParcel(parcel);
            assertEquals("周日路线", read.title);
            assertEquals("环湖一圈", read.getContent().get(0).text);
        } finally {
            // Returns the parcel to its pool whether or not the asserts pass.
            parcel.recycle();
        }
    }

    /** The cache of opened posts keeps the 50 newest: a 51st drops the oldest, not the one just before it. */
    @Test
    public void essayCacheDropsTheOldestWhenFull() {
        EssayDbUtils cache = EssayDbUtils.getInstance();
        // Cleared before and after the test, so no other posts fill the cache.
        cache.clear();
        try {
            // 51 saves, ids 58001 to 58051, one more than the cache holds.
            for (long id = 58001; id <= 58051; id++) {
                EssayBean essay = new EssayBean();
                essay.id = id;
                cache.saveOrReplace(essay);
            }
            List<Long> kept = new ArrayList<>();
            for (EssayBean essay : cache.getEssays()) {
                kept.add(essay.id);
            }
            assertEquals(50, kept.size());
            // The two newest stay; 58050 being kept shows that the post saved just before the 51st
            // was not the one dropped.
            assertTrue(kept.toString(), kept.contains(58050L) && kept.contains(58051L));
            // The first one saved, 58001, is the one dropped.
            assertFalse(kept.toString(), kept.contains(58001L));
        } finally {
            cache.clear();
        }
    }
}
