package com.ixberix.tiku.kjcy.config;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import backend.Store;

import com.belrefen.common.util.FileUtils;
import com.bumptech.glide.Glide;
import com.ixberix.tiku.kjcy.AppTestBase;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Images: Glide, set up from the manifest's BelrefenGlideModule, loads a banner picture that the
 * backend replacement serves into an image view and keeps it in the app's cache/glide directory.
 */
public class GlideImageTest extends AppTestBase {

    @Before
    public void newGlide() throws Exception {
        // Glide is a process-wide singleton: set it up again for this test's application
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    @Test
    public void bannerImageLoadsFromTheBackendIntoTheAppsGlideCache() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageView image = new ImageView(host);
        host.setContentView(image, new ViewGroup.LayoutParams(320, 160));
        final String pic = Store.img("banner_signup");

        // as the list and banner item views load their pictures
        Glide.with(host).load(pic).into(image);
        waitFor("picture shown", () -> image.getDrawable() != null);

        assertTrue(backend.requests().contains("GET static.edu-app.example/img/banner_signup.png -> 200"));
        final File cache = FileUtils.getCacheDir(app, "glide");
        waitFor("picture cached", () -> cache.list().length > 1);
    }
}
