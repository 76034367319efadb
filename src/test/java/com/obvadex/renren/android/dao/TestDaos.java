package com.obvadex.renren.android.dao;

/**
 * The DAOs made anew, as a fresh start of the program makes them (JobTestSupport.signOut): the account DAO keeps
 * the database helper of the application it first ran in, which in this JVM (one per suite) may be an earlier
 * test's, while its writes go through the current application's provider.
 */
public final class TestDaos {

    private TestDaos() {
    }

    public static void renew() {
        DAOFactory.getInstance().registorDAO();
    }
}
