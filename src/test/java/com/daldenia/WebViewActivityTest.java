/*
 * Starts WebViewActivity with a title and URL as the menu would. It then checks the title bar, the
 * URL handed to the WebView, the progress bar driven through the activity's WebChromeClient, and
 * that find_map_1 finishes the activity.
 */
package com.daldenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class WebViewActivityTest extends AppTestBase {

    @Test
    public void showsTitleProgressAndGoesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "Track query").putExtra("url", "http://127.0.0.1:1/page");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Track query", ((TextView) web.findViewById(R.id.Title_Content)).getText().toString());
        WebView view = web.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:1/page", shadowOf(view).getLastLoadedUrl());

        WmProgress bar = web.findViewById(R.id.myProgressBar);
        // Robolectric loads no page, so progress is fed by hand to the client that the activity
        // set on the view.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(40, bar.getProgress());
        Field text = WmProgress.class.getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("loading(40%)", text.get(bar));
        // At 100 the bar is hidden, not merely full.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, bar.getVisibility());

        web.findViewById(R.id.find_map_1).performClick();
        assertTrue(web.isFinishing());
    }
}
