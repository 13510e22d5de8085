package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belrefen.zhibo.adapter.LiveSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * In-app browser: open, open with a title, and the live mode without title bar.
 */
public class WebViewActivityTest extends AppTestBase {

    private Activity caller;

    @Before
    public void openCaller() {
        LiveSession.getInstance().ready = false;
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.web_view);
    }

    @Test
    public void openWithTitleShowsThePageUnderItsTitle() {
        WebViewActivity.openWithTitle("static.edu-app.example/page/news/1", "考试公告", caller);
        WebViewActivity page = next(caller, WebViewActivity.class);

        assertEquals(View.VISIBLE, page.findViewById(R.id.web_titlebar).getVisibility());
        assertEquals("考试公告", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        assertEquals("http://static.edu-app.example/page/news/1", shadowOf(web(page)).getLastLoadedUrl());

        page.findViewById(R.id.gen_btn_topleft).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void openWithoutUrlShowsTheDefaultSiteAndLinksStayInside() {
        WebViewActivity.open(null, caller);
        WebViewActivity page = next(caller, WebViewActivity.class);
        WebView web = web(page);
        assertEquals("http://www.exam-portal.example", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.exam-portal.example/a.html"));
        assertEquals("http://www.exam-portal.example/a.html", shadowOf(web).getLastLoadedUrl());
        // package and archive links are not loaded, phone links open the dialer
        assertTrue(client.shouldOverrideUrlLoading(web, "http://x.example/app.apk"));
        assertEquals("http://www.exam-portal.example/a.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }

    @Test
    public void liveModeHidesTheTitleBarUntilClosed() {
        WebViewActivity.openLive("http://live.edu-app.example/room/3", caller);
        assertTrue(LiveSession.getInstance().ready);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<WebViewActivity> live = Robolectric.buildActivity(WebViewActivity.class, intent).setup();

        assertEquals(View.GONE, live.get().findViewById(R.id.web_titlebar).getVisibility());
        WebView web = web(live.get());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://live.edu-app.example/next"));
        assertNull(shadowOf(live.get()).getNextStartedActivity());

        live.pause().stop().destroy();
        assertFalse(LiveSession.getInstance().ready);
    }
}
