package com.belrefen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.fragment.HomeFragment2;
import com.belrefen.home.fragment.MineFragment;
import com.belrefen.home.fragment.ZixunFragment;
import com.belrefen.util.storage.LocalDataStore;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.CourseActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.OptionActivity;
import com.ixberix.tiku.kjcy.OrderActivity;
import com.ixberix.tiku.kjcy.R;
import com.ixberix.tiku.kjcy.SettingsActivity;
import com.ixberix.tiku.kjcy.TikuActivity;
import com.ixberix.tiku.kjcy.ZhiboActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The main screen's tabs 0, 2 and 3: switching, the consult tab and the mine tab. */
public class MainTabsTest extends HomeTestBase {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMain() {
        controller = startMain();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void tabsSwitchAndTheMineConsultButtonComesBackOnBack() {
        HomeFragment2 home = tab(HomeFragment2.class);
        // the home's own consult button opens the chat
        home.getView().findViewById(R.id.gen_btn_topright).performClick();
        assertTrue(viewed(main).getData().toString().startsWith("mqqwpa://im/chat"));

        main.findViewById(R.id.rl_op_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.currentTab);
        assertTrue(home.isHidden());
        MineFragment mine = tab(MineFragment.class);
        assertFalse(mine.isHidden());

        // the mine tab's consult button switches to the consult tab; Back returns to mine
        mine.getView().findViewById(R.id.gen_btn_topright).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.currentTab);
        assertTrue(mine.isHidden());
        assertFalse(tab(ZixunFragment.class).isHidden());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.currentTab);
        assertFalse(mine.isHidden());
        assertTrue(tab(ZixunFragment.class).isHidden());

        main.findViewById(R.id.rl_op_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.currentTab);
        assertFalse(home.isHidden());
    }

    @Test
    public void aRecreatedMainShowsOneHomeTab() {
        waitFor("the home reply", () -> HomeDataManager.getInstance().getHomeData(main) != null);
        waitFor("the subjects", () -> LocalDataStore.loadSubjects(main) != null);
        // e.g. the phone is turned: the restored home tab is used, not a second one laid over it
        main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int homes = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment2) {
                homes++;
            }
        }
        assertEquals(1, homes);
        assertFalse(tab(HomeFragment2.class).isHidden());
    }

    @Test
    public void consultTabListsTopicsAndOpensTheChat() {
        waitFor("the home reply", () -> HomeDataManager.getInstance().getHomeData(main) != null);
        main.findViewById(R.id.rl_op_zixun).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = tab(ZixunFragment.class).getView();
        ListView list = (ListView) page.findViewById(R.id.udesk_listview);
        assertEquals(main.getResources().getStringArray(R.array.udesk_introduce).length, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // the service QQ of the home reply
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800001000&version=1",
                viewed(main).getData().toString());
        page.findViewById(R.id.udesk_teacher_name).performClick();
        assertTrue(viewed(main).getData().toString().startsWith("mqqwpa://im/chat"));
    }

    @Test
    public void mineTabFollowsLoginAndLogoutAndItsRowsOpenTheirScreens() throws Exception {
        main.findViewById(R.id.rl_op_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = tab(MineFragment.class).getView();
        ListView rows = (ListView) page.findViewById(R.id.slideMenuListView);
        assertEquals(main.getString(R.string.ac_hi_login), text(page, R.id.usernameText));
        page.findViewById(R.id.userInfoLayout).performClick();
        assertEquals(1, key(started(main, AccountActivity.class)));
        rows.performItemClick(null, 4, 4);
        assertEquals(1, key(started(main, AccountActivity.class)));
        rows.performItemClick(null, 6, 6);
        assertEquals(1, key(started(main, SettingsActivity.class)));

        // back from the login screen
        controller.pause();
        login("13800138000");
        controller.resume();
        assertEquals("小明", text(page, R.id.usernameText));
        waitFor("the avatar", () -> backend.requests().toString().contains("img/avatar_default.png"));
        page.findViewById(R.id.userInfoLayout).performClick();
        assertEquals(16, key(started(main, AccountActivity.class)));
        Class<?>[] screens = {TikuActivity.class, TikuActivity.class, CourseActivity.class, ZhiboActivity.class,
                OptionActivity.class, OrderActivity.class, SettingsActivity.class};
        short[] keys = {151, 203, 18, 5, 77, 3, 1};
        for (int i = 0; i < screens.length; i++) {
            rows.performItemClick(null, i, i);
            assertEquals("row " + i, keys[i], key(started(main, screens[i])));
        }

        // back from settings after logging out
        controller.pause();
        com.belrefen.model.User.getInstance().clearUser(app);
        controller.resume();
        assertEquals(main.getString(R.string.ac_hi_login), text(page, R.id.usernameText));
    }
}
