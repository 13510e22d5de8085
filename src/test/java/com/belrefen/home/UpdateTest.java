package com.belrefen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import backend.Assets;

import com.belrefen.common.util.FileUtils;
import com.belrefen.util.AppController;
import com.ixberix.tiku.kjcy.CustomDialogActivity;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The update check at start, the update dialog and the APK download. */
public class UpdateTest extends HomeTestBase {

    private void checkVersion() {
        AppController.getInstance().setContext(app).startDefaultWorker();
        waitFor("the version reply", () -> AppController.getInstance().flags > 0);
    }

    private CustomDialogActivity openUpdateDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = started(main, CustomDialogActivity.class, 18);
        return Robolectric.buildActivity(CustomDialogActivity.class, intent).setup().get();
    }

    @Test
    public void newerVersionOpensTheDialogAndDownloadsTheApk() {
        checkVersion();
        assertTrue(AppController.getInstance().refreshPending);
        CustomDialogActivity dialog = openUpdateDialog();
        View page = dialog.findViewById(R.id.viewFlipper_update);
        assertTrue(texts(page).contains("发现新版本 3.0.0"));
        assertTrue(texts(page).contains(dialog.getString(R.string.UMNotNow)));

        dialog.findViewById(R.id.btn_done).performClick();
        ViewFlipper flipper = (ViewFlipper) page;
        waitFor("the download", () -> flipper.getDisplayedChild() == 3);
        File apk = new File(FileUtils.getCacheDir(dialog, "apk"), "kuaiJi.apk");
        assertTrue(apk.exists());
        assertEquals(Assets.apk(backend.account.latestVersion, backend.account.latestName).length, apk.length());

        flipper.getCurrentView().findViewById(R.id.btn_done).performClick();
        Intent install = viewed(dialog);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("apk/kuaiJi.apk"));
    }

    @Test
    public void versionTypeDecidesWhetherAndHowTheDialogAsks() {
        // up to date (vtype 0): nothing pending
        synchronized (backend) {
            backend.account.latestVersion = 1;
        }
        checkVersion();
        assertEquals(0, AppController.getInstance().sortOrder);
        assertFalse(AppController.getInstance().refreshPending);

        // optional (vtype 1): "not now" closes the dialog
        synchronized (backend) {
            backend.account.latestVersion = 30;
        }
        AppController.getInstance().flags = 0;
        checkVersion();
        CustomDialogActivity dialog = openUpdateDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertTrue(dialog.isFinishing());

        // forced (vtype 2): one button, no way round it
        synchronized (backend) {
            backend.account.minVersion = 5;
        }
        AppController.getInstance().flags = 0;
        checkVersion();
        assertEquals(2, AppController.getInstance().sortOrder);
        dialog = openUpdateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_update).getVisibility());
        assertEquals(dialog.getString(R.string.UMUpdateNow), text(dialog.findViewById(R.id.viewFlipper_update), R.id.btn_confirm));
    }
}
