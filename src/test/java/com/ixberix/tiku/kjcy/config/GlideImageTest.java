package com.ixberix.tiku.kjcy.config;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belrefen.common.util.FileUtils;
import com.belrefen.home.HomeTestBase;
import com.belrefen.model.User;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixberix.tiku.kjcy.MainActivity;
import com.ixberix.tiku.kjcy.R;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Images: Glide, set up from the manifest's BelrefenGlideModule, loads the home banners' pictures
 * that the backend replacement serves into the banner items and keeps them in cache/glide.
 */
public class GlideImageTest extends HomeTestBase {

    @Before
    public void newGlide() throws Exception {
        // Glide is a process-wide singleton: set it up again for this test's application
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @Test
    public void bannerPicturesLoadFromTheBackendIntoTheAppsGlideCache() {
        User.getInstance().setProjectId("5");
        User.getInstance().setSubjectId("28");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewGroup banners = (ViewGroup) main.findViewById(R.id.home_ad_secend);

        waitFor("a banner picture shown", () -> shown(banners));
        assertTrue(backend.requests().toString().contains("GET static.edu-app.example/img/banner_"));
        final File cache = FileUtils.getCacheDir(app, "glide");
        waitFor("pictures cached", () -> cache.list().length > 1);
    }

    private static boolean shown(View v) {
        if (v.getId() == R.id.ad_item_img) {
            // Glide's own drawable, not the placeholder resource
            return ((ImageView) v).getDrawable() instanceof GlideBitmapDrawable;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shown(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
