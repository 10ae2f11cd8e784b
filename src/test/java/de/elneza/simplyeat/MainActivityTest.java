/*
 * Robolectric tests that create MainActivity before each test and inspect its WebView through the
 * shadow: last loaded URL, clients, the JavaScript interface and the go-back count. They check the
 * start load and its loading dialog, which links stay in the WebView and which open an external
 * VIEW intent, and the progress value that dismisses the dialog. They also check that geolocation
 * is granted only to the start origin, that bridge values outlive the activity, and that back and
 * menu events reach the page.
 */
package de.elneza.simplyeat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import com.android.internal.view.menu.MenuBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Matches what onCreate loads from start_url; the menu test appends query parts to it.
     */
    static final String START = "http://localhost:8080/index.html?app=android";
    MainActivity activity;
    WebView web;

    /**
     * Also called directly in bridgeKeepsItemsAndStatus to build a second activity that must see
     * the first one's stored values.
     */
    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        web = activity.findViewById(R.id.webview);
    }

    /**
     * Uses the most recently created dialog, so it reflects whichever load opened one last.
     */
    static boolean loading() {
        return ShadowProgressDialog.getLatestDialog().isShowing();
    }

    JavaJSBridge bridge() {
        // Looked up by name on each call, so after start() it returns the new activity's bridge.
        return (JavaJSBridge) shadowOf(web).getJavascriptInterface("JAVAJSBridge");
    }

    @Test
    public void startLoadsStartPage() {
        assertEquals(START, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge());
        assertEquals("Please wait Loading...",
                shadowOf((ProgressDialog) ShadowProgressDialog.getLatestDialog()).getMessage());
        assertTrue(loading());
    }

    @Test
    public void linksUnderStartFolderStayOthersOpenBrowser() {
        String inside = "http://localhost:8080/karte.html";
        // Dismissed first so the next asserts prove the inner link loads in place and reopens the
        // dialog.
        ShadowProgressDialog.getLatestDialog().dismiss();
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, inside));
        assertEquals(inside, shadowOf(web).getLastLoadedUrl());
        assertTrue(loading());

        // An outside address leaves the last loaded URL unchanged and instead starts an
        // ACTION_VIEW intent.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/");
        assertEquals(inside, shadowOf(web).getLastLoadedUrl());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/", intent.getDataString());
        // With checking on, starting an unresolvable activity throws; the unknown scheme must
        // still return true without throwing.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "unbekannt:x"));
    }

    @Test
    public void progressDismissesDialogAndGeolocationOnlyForStartOrigin() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // 84 keeps the dialog showing and 85 dismisses it, pinning the threshold at 85.
        chrome.onProgressChanged(web, 84);
        assertTrue(loading());
        chrome.onProgressChanged(web, 85);
        assertFalse(loading());

        // Each callback writes its own slot, so the two origins' answers are checked separately.
        boolean[] allowed = new boolean[2];
        chrome.onGeolocationPermissionsShowPrompt("http://localhost:8080", (o, allow, r) -> allowed[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("http://example.org", (o, allow, r) -> allowed[1] = allow);
        assertTrue(allowed[0]);
        assertFalse(allowed[1]);
    }

    @Test
    public void bridgeKeepsItemsAndStatus() {
        bridge().setItem("stadt", "Berlin");
        bridge().setStatus(2);
        assertEquals(2, bridge().status);
        // An unknown key reads as an empty string, not null.
        assertEquals("", bridge().getItem("unbekannt"));
        // The rebuilt activity has a fresh bridge; reading Berlin there and in MyDataSaving shows
        // setItem persists to SharedPreferences.
        start();
        assertEquals("Berlin", bridge().getItem("stadt"));
        assertEquals("Berlin", activity.getSharedPreferences("MyDataSaving", 0).getString("stadt", null));
    }

    @Test
    public void backAndMenuReachThePage() {
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // A real MenuBuilder lets the inflated items be fetched by position.
        Menu menu = new MenuBuilder(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("javascript:onCreateOptionsMenu()", shadowOf(web).getLastLoadedUrl());
        activity.onPrepareOptionsMenu(menu);
        assertEquals("javascript:onPrepareOptionsMenu()", shadowOf(web).getLastLoadedUrl());

        // Menu positions 0 to 3 are expected to load these URLs in order.
        String[] urls = {START, START + "&bereich=registration", START + "&bereich=cities", START + "&fixes"};
        for (int i = 0; i < urls.length; i++) {
            assertTrue(activity.onOptionsItemSelected(menu.getItem(i)));
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
        // Position 4 holds the distance submenu; its second entry should load &sek=30.
        assertTrue(activity.onOptionsItemSelected(menu.getItem(4).getSubMenu().getItem(1)));
        assertEquals(START + "&sek=30", shadowOf(web).getLastLoadedUrl());
    }
}
