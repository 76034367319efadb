package com.obvadex.renren.android.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.contact.page.NewFriendActivity;
import com.obvadex.renren.android.lib.im.activitys.NotifyMessageListActivity;
import com.obvadex.renren.android.news.MessageListActivity;
import com.obvadex.renren.android.utils.Variables;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on a vendor push (OPPO's push screen, the common push screen) opens the page its
 * type names: a friend request the new friends, a comment notice the messages, a notice type the
 * notice list.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushJobTest {

    /** The program reads the servers' addresses once per run: they are set before anything starts. */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    @After
    public void tokenBack() {
        Variables.Oppo_token = "";
    }

    private static Intent opened(Class<? extends Activity> pushScreen, Intent push) {
        Activity screen = Robolectric.buildActivity(pushScreen, push).setup().get();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void pushTapsOpenTheirPages() {
        Variables.Oppo_token = "oppo-token";
        Intent oppo = new Intent(RuntimeEnvironment.getApplication(), OPPOPushMassageActivity.class);
        assertEquals(NewFriendActivity.class.getName(),
                opened(OPPOPushMassageActivity.class, new Intent(oppo).putExtra("type", "256")).getComponent().getClassName());
        assertEquals(MessageListActivity.class.getName(),
                opened(OPPOPushMassageActivity.class, new Intent(oppo).putExtra("type", "17")).getComponent().getClassName());

        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra(PushActivity.PUSH_START_OTHER_ACTIVITY, "1002");
        assertEquals(NotifyMessageListActivity.class.getName(), opened(PushActivity.class, push).getComponent().getClassName());
    }

    /** A tap on a push that names no page (no skip type) leaves no empty push screen behind. */
    @Test
    public void pushTapsNamingNoPageLeaveNoEmptyScreen() {
        Intent huawei = new Intent(RuntimeEnvironment.getApplication(), HuaWeiPushParsingActivity.class);
        assertTrue(Robolectric.buildActivity(HuaWeiPushParsingActivity.class, huawei).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(HuaWeiPushParsingActivity.class,
                new Intent(huawei).putExtra("msg", "hello")).setup().get().isFinishing());

        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class);
        assertTrue(Robolectric.buildActivity(PushActivity.class, push).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(PushActivity.class,
                new Intent(push).putExtra("msg", "hello")).setup().get().isFinishing());
    }
}
