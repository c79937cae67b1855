/*
 * Logs users in through UserControler and then clears MainApp's in-memory user, so
 * UserControler.getUser must load the stored user from user.db, as it would after a restart. Each
 * login replaces the stored user, and logout removes it. UserDatabaseAgent.updateUser rewrites the
 * stored user.
 */
package com.prirevan.gooddriver.sqlite.user;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The logged-in user survives the in-memory copy through user.db, as at the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseAgentTest {

    private static USER user(int U_ID, String account) {
        USER user = new USER();
        user.setU_ID(U_ID);
        user.setU_ACCOUNT(account);
        return user;
    }

    @Test
    public void lastLoginIsTheStoredUserUntilLogout() {
        UserControler.loginOrLogout(user(7601, "first"));
        UserControler.loginOrLogout(user(7602, "second"));
        // Clearing the in-memory user forces the next getUser to read user.db.
        MainApp.mApp.setUser(null);

        USER stored = UserControler.getUser();
        // The second login replaced the first.
        assertEquals(7602, stored.getU_ID());
        assertEquals("second", stored.getU_ACCOUNT());

        UserControler.loginOrLogout(null);
        MainApp.mApp.setUser(null);
        assertNull(UserControler.getUser());
    }

    @Test
    public void updateChangesTheStoredCopyOfTheUser() {
        UserControler.loginOrLogout(user(7603, "before"));
        // Exactly one stored row is changed.
        assertEquals(1, UserDatabaseAgent.updateUser(user(7603, "after")));
        assertEquals("after", UserDatabaseAgent.getLoginUser().getU_ACCOUNT());
    }
}
