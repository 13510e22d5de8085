package com.belrefen.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.belrefen.common.ui.calendar.CalendarCellView;
import com.belrefen.common.ui.calendar.CalendarView;
import com.belrefen.home.HomeTestBase;
import com.belrefen.home.adapter.HomeDataManager;
import com.belrefen.home.fragment.HomeFragment2;
import com.belrefen.index.model.IndexData;
import com.belrefen.util.GlobalHolder;
import com.belrefen.util.network.AbsNetThread;
import com.ixberix.tiku.kjcy.AccountActivity;
import com.ixberix.tiku.kjcy.IndexActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** IndexActivity's pages, keys 1 to 8, opened the way their callers open them. */
public class IndexPagesTest extends HomeTestBase {

    private MainActivity main;
    private View home;

    private void openHome() {
        main = startMain().get();
        home = ((HomeFragment2) main.getSupportFragmentManager().getFragments().get(0)).getView();
        waitFor("the home reply", () -> HomeDataManager.getInstance().getHomeData(main) != null);
    }

    private static IndexActivity open(int key) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), IndexActivity.class);
        intent.putExtra("KEY", (short) key);
        return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
    }

    private IndexActivity openFrom(int key) {
        return Robolectric.buildActivity(IndexActivity.class, started(main, IndexActivity.class, key)).setup().get();
    }

    private static ListView list(IndexActivity page) {
        return (ListView) page.findViewById(R.id.gen_empty_data_container);
    }

    /** The calendar cell of a day, from the month view that the calendar draws. */
    private static View cell(CalendarView calendar, Date day) {
        String month = new SimpleDateFormat("yyyy年M月").format(day);
        String date = new SimpleDateFormat("d").format(day);
        for (int m = 0; m < calendar.getAdapter().getCount(); m++) {
            View monthView = calendar.getAdapter().getView(m, null, calendar);
            if (!month.equals(text(monthView, R.id.title))) {
                continue;
            }
            ViewGroup grid = (ViewGroup) monthView.findViewById(R.id.calendar_grid);
            for (int w = 1; w < grid.getChildCount(); w++) {
                ViewGroup week = (ViewGroup) grid.getChildAt(w);
                for (int d = 0; d < week.getChildCount(); d++) {
                    TextView cell = (TextView) week.getChildAt(d);
                    if (cell.isEnabled() && date.equals(cell.getText().toString())) {
                        return cell;
                    }
                }
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    @Test
    public void countdownSavesThePickedExamDate() throws Exception {
        openHome();
        home.findViewById(R.id.home_ll_click_date).performClick();
        assertEquals(1, key(started(main, AccountActivity.class)));

        login("13800138000");
        home.findViewById(R.id.home_ll_click_date).performClick();
        IndexActivity page = openFrom(1);
        page.findViewById(R.id.btSaveCountDown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.home_count_down_overflow), ShadowToast.getTextOfLatestToast());

        Date day = new Date(System.currentTimeMillis() + 10 * 86400000L);
        View cell = cell((CalendarView) page.findViewById(R.id.calendar_view), day);
        assertTrue(cell instanceof CalendarCellView);
        cell.performClick();
        page.findViewById(R.id.btSaveCountDown).performClick();
        waitFor("the saved date", page::isFinishing);
        assertEquals("考试倒计时设置成功", ShadowToast.getTextOfLatestToast());
        long saved;
        synchronized (backend) {
            saved = backend.user(Store.DEMO_ID).countdown;
        }
        assertEquals(Store.date(day.getTime() / 1000), Store.date(saved));
        assertEquals(day.getTime() / 1000 / 86400, HomeDataManager.getInstance().getHomeData(main).getCountdown() / 86400);
    }

    @Test
    public void newsListPagesAndOpensTheDetail() {
        IndexActivity page = open(2);
        waitFor("the first page", () -> list(page).getAdapter().getCount() == 5);
        // scrolled to its end, the list is pulled up for the next page
        list(page).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        pullUp(page.findViewById(R.id.gen_empty_refresh_layout));
        waitFor("the second page", () -> list(page).getAdapter().getCount() == 7);

        list(page).performItemClick(null, 1, 1);
        IndexData item = GlobalHolder.indexData;
        assertEquals("会计基础高频考点汇总", item.getTitle());
        IndexActivity detail = Robolectric.buildActivity(IndexActivity.class, started(page, IndexActivity.class, 3)).setup().get();
        assertEquals(item.getTitle(), text(detail.findViewById(android.R.id.content), R.id.detailTitle));
        waitFor("the detail", () -> GlobalHolder.indexData != null && shadowOf((android.webkit.WebView) detail.findViewById(R.id.detail_webview))
                .getLastLoadDataWithBaseURL().data.contains("更多内容"));
        waitFor("the cover", () -> backend.requests().toString().contains("img/news_201.png"));
        detail.findViewById(R.id.zixunHelper).performClick();
        assertTrue(viewed(detail).getData().toString().startsWith("mqqwpa://im/chat"));
    }

    @Test
    public void systemMessagesListMarksReadAndShowTheDetail() throws Exception {
        // logged out: the server refuses and the page says so
        IndexActivity refused = open(4);
        waitFor("the refusal", () -> texts(refused.getWindow().getDecorView()).contains("登录已失效，请重新登录"));

        login("13800138000");
        IndexActivity page = open(4);
        waitFor("the messages", () -> list(page).getAdapter() != null && list(page).getAdapter().getCount() == 3);
        View row = list(page).getAdapter().getView(0, null, list(page));
        assertEquals(View.VISIBLE, row.findViewById(R.id.sysUnread).getVisibility());
        list(page).performItemClick(null, 0, 0);
        waitFor("the read mark", () -> count("accessSysMsg") == 1);
        synchronized (backend) {
            assertEquals(1, backend.settings.unreadMessages(Store.DEMO_ID));
        }
        row = list(page).getAdapter().getView(0, null, list(page));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.sysUnread).getVisibility());
        IndexActivity detail = Robolectric.buildActivity(IndexActivity.class, started(page, IndexActivity.class, 5)).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("直播预告"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("本周五晚8点考点串讲直播，记得预约。"));
    }

    @Test
    public void qrCodePageLoadsTheServedImage() {
        IndexActivity page = open(6);
        waitFor("the QR image", () -> backend.requests().toString().contains("img/qr_code.png"));
        page.findViewById(R.id.btGoDownload).performClick();
        assertEquals("http://www.appdownload.example/dl/app.apk", viewed(page).getData().toString());
    }

    @Test
    public void answersListTeachersAndOpenTheirChat() {
        IndexActivity page = open(7);
        waitFor("the teachers", () -> list(page).getAdapter().getCount() == 3);
        View row = list(page).getAdapter().getView(1, null, list(page));
        assertEquals("李华", text(row, R.id.tv_name));
        assertEquals("法条记忆", text(row, R.id.tv_second_tag));
        list(page).performItemClick(null, 1, 1);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800001002&version=1", viewed(page).getData().toString());
    }

    @Test
    public void rankShowsBothListsAndMyPlace() throws Exception {
        login("13800138000");
        openHome();
        home.findViewById(R.id.home_ll_click_tk).performClick();
        IndexActivity page = openFrom(8);
        ListView questions = (ListView) page.findViewById(R.id.idx_rank_question_listview);
        waitFor("the question rank", () -> questions.getAdapter() != null);
        // the header row is mine, then one row per ranked user
        assertTrue(questions.getAdapter().getCount() >= 2);
        assertTrue(texts(questions.getAdapter().getView(0, null, questions)).contains("小明"));

        page.findViewById(R.id.idx_rank_note).performClick();
        ListView notes = (ListView) page.findViewById(R.id.idx_rank_note_listview);
        waitFor("the note rank", () -> notes.getAdapter() != null);
        assertEquals(1, count("getTopNotes"));
    }

    @Test
    public void rankTabsSwitchedBackBeforeTheReplyShowMyPlaceOnce() throws Exception {
        login("13800138000");
        openHome();
        home.findViewById(R.id.home_ll_click_tk).performClick();
        IndexActivity page = openFrom(8);
        page.findViewById(R.id.idx_rank_note).performClick();
        page.findViewById(R.id.idx_rank_question).performClick(); // back before the first rank came
        for (Thread t : Thread.getAllStackTraces().keySet()) { // the replies come in together
            if (t instanceof AbsNetThread) {
                t.join(10_000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView questions = (ListView) page.findViewById(R.id.idx_rank_question_listview);
        assertEquals(1, questions.getHeaderViewsCount());
    }
}
