package com.obvadex.renren.android.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.MediaJobs;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.friends.RecommendFriendActivity;
import com.obvadex.renren.android.friends.SocialJobs;
import com.obvadex.stub.LocalServers;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Find tab shows the server's banners and opens its entries (here the school pages). */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @AfterClass
    public static void stopServers() throws Exception {
        LocalServers.stop();
    }

    @Test
    public void findTabShowsTheBannersAndOpensTheSchoolPages() throws Exception {
        MediaJobs.servers();
        // Signed out: an earlier test's sign-in leaves its secret in a static while the session key (kept in
        // the preferences) is gone, so the banner call would be signed with a secret the server cannot match.
        MediaJobs.signOut();
        LocalServers.rest().addBanner(LocalServers.legacy().baseUrl() + "/banner.png", "http://topic.example/1", "开学季");
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDesktopActivity.class)).setup().get();
        JobTestSupport.click(desktop, R.id.lyFind);
        assertTrue(desktop.getTopFragment() instanceof FindFragment);

        JobTestSupport.await(() -> desktop.findViewById(R.id.lyBanner).getVisibility() == View.VISIBLE);
        assertTrue(LocalServers.rest().paths().contains("/banner/v1/getBannerFromNacos"));
        JobTestSupport.click(desktop, R.id.lySchool);
        JobTestSupport.next(desktop, SchoolPageActivity.class);
    }

    /** The Find tab's recommendations list the friends of the user's friends. */
    @Test
    public void findTabListsThePeopleYouMayKnow() throws Exception {
        MediaJobs.servers();
        LocalServers.safe().addAccount(808001, "发现页甲", "pw808001", "13900808001", null);
        LocalServers.safe().addAccount(808002, "发现页乙", "pw808002", null, null);
        LocalServers.safe().addAccount(808003, "发现页丙", "pw808003", null, null);
        LocalServers.safe().befriend(808001, 808002);
        LocalServers.safe().befriend(808002, 808003);
        try {
            JobTestSupport.signIn("13900808001", "pw808001");
            NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), NewDesktopActivity.class)).setup().get();
            JobTestSupport.click(desktop, R.id.lyFind);
            RecyclerView recommended = desktop.findViewById(R.id.recommendList);
            JobTestSupport.await(() -> {
                SocialJobs.layout(recommended);
                return SocialJobs.texts(recommended).contains("发现页丙");
            });
        } finally {
            MediaJobs.signOut();
        }
    }

    /** 可能认识的人's 查看全部 for a user whom nobody is suggested to: the list ends its load and says it is empty. */
    @Test
    public void recommendedFriendsWithNobodyToSuggestShowTheEmptyList() throws Exception {
        SocialJobs.servers();
        SocialJobs.user(80101, "Wen");
        SocialJobs.signIn(80101);
        NewDesktopActivity desktop = Robolectric.buildActivity(NewDesktopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewDesktopActivity.class)).setup().get();
        JobTestSupport.click(desktop, R.id.lyFind);
        JobTestSupport.click(desktop, R.id.txRecommend);
        RecommendFriendActivity recommend = Robolectric.buildActivity(RecommendFriendActivity.class,
                JobTestSupport.next(desktop, RecommendFriendActivity.class)).setup().get();
        View list = recommend.findViewById(R.id.rv_recommend_friend);
        SocialJobs.await(() -> {
            SocialJobs.layout(list);
            return SocialJobs.texts(list).contains("抱歉,暂时没有内容");
        });
        SocialJobs.signOut();
    }
}
