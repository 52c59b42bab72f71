/*
 * Starts the web screen with a title extra and a url extra, then checks the title bar and the url
 * handed to the WebView. It then asks the installed WebViewClient about a link. The client claims
 * the link and loads it into the same WebView, so the link becomes the last loaded url instead of
 * leaving the screen.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** J29: a web page opened from the "my" tab keeps its title and its links inside the screen. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends Harness {

    @Test
    public void showsTheTitleLoadsTheUrlAndKeepsLinksInside() {
        Intent i = new Intent().putExtra("title", "投放指南").putExtra("url", "https://www.company.example/ReleaseGuide.html");
        WebViewActivity a = start(WebViewActivity.class, i);
        assertEquals("投放指南", ((TextView) a.findViewById(R.id.titlebar_name)).getText().toString());
        WebView web = a.findViewById(R.id.webview);
        ShadowWebView s = shadowOf(web);
        assertEquals("https://www.company.example/ReleaseGuide.html", s.getLastLoadedUrl());

        // A true result from shouldOverrideUrlLoading means the client handles the link itself.
        assertTrue(s.getWebViewClient().shouldOverrideUrlLoading(web, "http://www.company.example/Index/AboutUs"));
        assertEquals("http://www.company.example/Index/AboutUs", s.getLastLoadedUrl());
    }
}
