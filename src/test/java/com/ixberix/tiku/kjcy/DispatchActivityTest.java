package com.ixberix.tiku.kjcy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belrefen.tiku.adapter.ExamState;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Deep link: a kjcy: link sent with the DISPATCH action reaches DispatchActivity (manifest filter),
 * which sets the mode that its path names and closes.
 */
public class DispatchActivityTest extends AppTestBase {

    @Before
    public void resetMode() {
        ExamState.getInstance().mode = 0;
    }

    /** Opens a link as the system would: resolved through the manifest, then started. */
    private DispatchActivity open(Intent link) {
        ResolveInfo target = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(DispatchActivity.class.getName(), target.activityInfo.name);
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, link).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void customPushLinkSetsTheExamMode() {
        PushAgent.getInstance(app).enable();
        UMessage msg = new UMessage();
        msg.after_open = "go_custom";
        msg.custom = "kjcy://app/tiku?key=3";
        shadowOf(app).clearNextStartedActivities();
        PushAgent.getInstance(app).deliverMessage(msg);

        open(shadowOf(app).getNextStartedActivity());
        assertEquals(3, ExamState.getInstance().mode);
    }

    @Test
    public void onlyQuestionBankLinksWithAModeKeyChangeIt() {
        String action = "com.ixberix.tiku.kjcy.DISPATCH";
        open(new Intent(action, Uri.parse("kjcy://app/tiku?key=4")));
        assertEquals(4, ExamState.getInstance().mode);

        open(new Intent(action, Uri.parse("kjcy://app/tiku?key=5")));
        open(new Intent(action, Uri.parse("kjcy://app/tiku?key=abc")));
        open(new Intent(action, Uri.parse("kjcy://app/tiku")));
        open(new Intent(action, Uri.parse("kjcy://app/zhibo?key=3")));
        open(new Intent(action, Uri.parse("kjcy://app/index?key=3")));
        open(new Intent(action, Uri.parse("kjcy://app")));
        assertEquals(4, ExamState.getInstance().mode);
    }
}
