package com.obvadex.renren.android.friends;

import static com.obvadex.renren.android.friends.SocialJobs.await;
import static com.obvadex.renren.android.friends.SocialJobs.signIn;
import static com.obvadex.renren.android.friends.SocialJobs.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.stub.api.SocialApi;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The fans count on the user's page opens the fans tab, which lists who follows the user; another
 * user's 粉丝 tab lists his fans without a toast, and his 关注 tab marks each row with the viewer's own relation. */
@RunWith(RobolectricTestRunner.class)
public class FocusAndFansFragmentTest {

    private static SocialApi server;

    @BeforeClass
    public static void servers() throws Exception {
        server = SocialJobs.servers();
    }

    @After
    public void signOut() {
        SocialJobs.signOut();
    }

    @Test
    public void fansTabListsTheFollowers() throws Exception {
        user(45201, "Tao");
        user(45202, "Wen");
        user(45203, "Xia");
        server.follow(45202, 45201);
        Thread.sleep(5);
        server.follow(45203, 45201);
        server.follow(45201, 45203);
        server.follow(45203, 45202);
        signIn(45201);

        // what the user's page pushes for a tap on its fans count (PersonalScrollFragment)
        ProfileModel model = new ProfileModel();
        model.uid = 45201;
        Bundle fans = new Bundle();
        fans.putSerializable("model", model);
        fans.putInt("tabIndex", 1);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), FocusAndFansFragment.class, fans);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalIAcitvity page = Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get();
        View screen = page.getWindow().getDecorView();
        Map<String, String> rows = new LinkedHashMap<>();
        await(() -> {
            SocialJobs.layout(screen);
            rows.clear();
            rows(screen, rows);
            return rows.size() == 2;
        });
        // latest fan first; Xia is followed back (mutual), Wen is offered the follow back
        assertEquals(Arrays.asList("Xia", "Wen"), new ArrayList<>(rows.keySet()));
        assertEquals("互相关注", rows.get("Xia"));
        assertEquals("关注", rows.get("Wen"));

        // Xia's 粉丝 tab lists her fan (the viewer) without a toast: her visitors are not his to see
        int toasts = ShadowToast.shownToastCount();
        model.uid = 45203;
        Bundle xiasFans = new Bundle();
        xiasFans.putSerializable("model", model);
        xiasFans.putInt("tabIndex", 1);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), FocusAndFansFragment.class, xiasFans);
        TerminalIAcitvity xiaFans = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Map<String, String> fanRows = new LinkedHashMap<>();
        await(() -> {
            SocialJobs.layout(xiaFans.getWindow().getDecorView());
            fanRows.clear();
            rows(xiaFans.getWindow().getDecorView(), fanRows);
            return fanRows.containsKey("Tao");
        });

        // Xia's 关注 tab: Wen, whom Xia follows and the viewer does not, is offered the follow
        Bundle focus = new Bundle();
        focus.putSerializable("model", model);
        TerminalIAcitvity.show(RuntimeEnvironment.getApplication(), FocusAndFansFragment.class, focus);
        TerminalIAcitvity xia = Robolectric.buildActivity(TerminalIAcitvity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Map<String, String> focusRows = new LinkedHashMap<>();
        await(() -> {
            SocialJobs.layout(xia.getWindow().getDecorView());
            focusRows.clear();
            rows(xia.getWindow().getDecorView(), focusRows);
            return focusRows.containsKey("Wen");
        });
        assertEquals("关注", focusRows.get("Wen"));
        assertEquals(toasts, ShadowToast.shownToastCount()); // the 粉丝 tab's answers came before the 关注 tab's
    }

    /** The fan rows shown under view: name -> the relation button's word. */
    private static void rows(View view, Map<String, String> rows) {
        if (view.getTag() instanceof PageContentFragment.FocusMembersItemHolder && view.isShown()) {
            PageContentFragment.FocusMembersItemHolder row = (PageContentFragment.FocusMembersItemHolder) view.getTag();
            rows.put(row.name.getText().toString(), row.tv_action.getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }
}
