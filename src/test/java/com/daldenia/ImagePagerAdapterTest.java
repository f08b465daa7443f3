/*
 * Checks ImagePagerAdapter with one local PNG and one link. The page view loads the image
 * asynchronously, and tapping it starts WebViewActivity with the link as the url extra. An empty
 * list gives zero pages even with infinite looping on.
 */
package com.daldenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagePagerAdapterTest extends AppTestBase {

    @Test
    public void showsEachImageAndOpensItsLink() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 by 20 image gives a width that identifies this bitmap once it is loaded.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity,
                Arrays.asList("file://" + png.getPath()), Arrays.asList("http://127.0.0.1:1/news"), null);
        assertEquals(1, adapter.getCount());
        ImageView image = (ImageView) adapter.getView(0, null, new FrameLayout(activity));
        // The bitmap arrives off the main thread, so the wait idles the looper until a drawable 40
        // wide is set.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);

        image.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/news", intent.getStringExtra("url"));

        adapter = new ImagePagerAdapter(activity, new ArrayList<String>(), new ArrayList<String>(), null);
        // setInfiniteLoop returns the adapter itself, so the count can be read in the same
        // expression.
        assertEquals(0, adapter.setInfiniteLoop(true).getCount()); // nothing to loop over
    }
}
