package com.evtenix.webviewplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtenix.MelrivelSDK.UnityActivity_MelrivelSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    @Test
    public void exampleLinksStayAndOthersOpenOutside() {
        UnityActivity_MelrivelSDK activity = Robolectric.buildActivity(UnityActivity_MelrivelSDK.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebViewPlugin.Open("http://www.example.com/notice");
        WebView view = (WebView) content.getChildAt(1);
        assertEquals("http://www.example.com/notice", shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, "http://www.example.com/event"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://shop.example.com/item"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("http://shop.example.com/item", external.getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "game-unknown://item/1"));

        WebViewPlugin.Close();
        assertEquals(1, content.getChildCount());
    }
}
