/*
 * Checks the account store behind the common provider and the user service lookup. Two tests save
 * account JSON through AccountDAO and read it back. One reads a single account's fields and
 * default flag, and the other checks which of two saved accounts becomes the default after
 * repeated saves. A third test sets the static Variables fields and reads them back through the
 * service that ServiceUtils hands out. Signing out before and after each test starts every test
 * with an empty store.
 */
package com.obvadex.renren.android.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvadex.renren.android.JobTestSupport;
import com.obvadex.renren.android.common.services.UserServiceImpl;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.lib.base.utils.ServiceUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The internal APIs. The account store behind the common provider (account.db, authority
 * com.obvadex.renren.common) keeps the signed-in account for the next start; the lib modules find
 * the main program's services by type (ARouter's provider index).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonProviderJobTest {

    /** The program reads the servers' addresses once per run: they are set before anything starts. */
    @BeforeClass
    public static void servers() throws Exception {
        JobTestSupport.servers();
    }

    /** A start opens the account store anew, signed out (JobTestSupport.signOut); so does the next test's. */
    @Before
    @After
    public void freshStart() {
        // Runs both before and after each test, so a test's accounts never reach the next one.
        JobTestSupport.signOut();
    }

    @Test
    public void accountSavedThroughTheProviderIsReadBackAtTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The DAO comes from the factory singleton, which the sign-out before this test has just
        // set up again.
        AccountDAO accounts = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
        JsonObject info = new JsonObject();
        info.put("uid", 2127001L);
        info.put("account", "13800127001");
        info.put("name", "褚");
        info.put("sessionkey", "sk-2127001");
        // saveUserInfo returns true once the account row is written.
        assertTrue(accounts.saveUserInfo(info, context));

        // getUserInfo returns every stored account, keyed by the "account" string.
        JsonObject read = accounts.getUserInfo(context).getJsonObject("13800127001");
        assertEquals(2127001L, read.getNum("uid"));
        assertEquals("sk-2127001", read.getString("sessionkey"));
        // last_login is 1 for the default account, the one read back at the next start.
        assertEquals(1, read.getNum("last_login"));
        assertEquals("褚", accounts.getName(context));
    }

    @Test
    public void reLoginWithAStoredAccountMakesItTheOnlyDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountDAO accounts = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
        JsonObject a = new JsonObject();
        a.put("uid", 2127003L);
        a.put("account", "13800127003");
        a.put("name", "甲");
        JsonObject b = new JsonObject();
        b.put("uid", 2127004L);
        b.put("account", "13800127004");
        b.put("name", "乙");
        accounts.saveUserInfo(a, context);
        accounts.saveUserInfo(b, context);
        // The order is a, b, a, b: each account is saved twice, and b is saved last.
        accounts.saveUserInfo(a, context);
        accounts.saveUserInfo(b, context);

        // Only b, the account saved last, stays the default, so getName returns its name. Saving a
        // again did not leave two defaults.
        assertEquals("乙", accounts.getName(context));
    }

    @Test
    public void libModulesGetTheProgramsUserService() {
        // The service reads these static fields, so they are set before it is queried.
        Variables.user_id = 2127002;
        Variables.user_name = "卫";
        assertTrue(ServiceUtils.getInstance().mUserService instanceof UserServiceImpl);
        assertEquals(2127002L, ServiceUtils.getInstance().mUserService.getUserId());
        assertEquals("卫", ServiceUtils.getInstance().mUserService.getUserName());
    }
}
