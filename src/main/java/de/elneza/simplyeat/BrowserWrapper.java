/*
 * Wraps a WebView that hosts the web app. starteWebview turns on JavaScript, zoom, geolocation and
 * DOM storage and attaches a JavaJSBridge as JAVAJSBridge. starteBrowser then loads the start URL
 * behind a progress dialog. Links under the start URL's directory stay in the WebView, and other
 * links go to an external app. The shared field pd holds the current dialog, which
 * MyWebChromeClient dismisses late in loading, and startUrl limits geolocation grants to the start
 * page's origin.
 */
package de.elneza.simplyeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserWrapper {

    private static final String TAG = "BrowserWrapper";
    /**
     * Current loading dialog; each in-app navigation replaces it, and it is set to null once
     * MyWebChromeClient dismisses it.
     */
    ProgressDialog pd;

    private WebView webView = null;
    private JavaJSBridge javabridge; //jsBridge
    private Activity mainApp;
    /**
     * Set by starteBrowser; until then isStartOrigin returns false, so every geolocation request
     * is denied.
     */
    private String startUrl;

    public BrowserWrapper(Activity curActivity, WebView browser) {
        mainApp = curActivity;
        webView = browser;
    }

    //Initialisiere Browser setze Einstellungen
    @SuppressLint("SetJavaScriptEnabled")
    public void starteWebview() {
        javabridge = new JavaJSBridge(mainApp);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearCache(true);
        // Registered before any page loads so the bridge exists when the first page's scripts run,
        // which means starteWebview has to run before starteBrowser.
        webView.addJavascriptInterface(javabridge, "JAVAJSBridge");  //custom bridge
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void starteBrowser(final String url) {
        startUrl = url;
        //Instantiate a ProgressDialog.
        pd = new ProgressDialog(mainApp);
        pd.setMessage("Please wait Loading...");
        pd.show();

        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("LongLogTag")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlView) {
                // Basis-URL der Startseite; Links darunter bleiben in der WebView
                String urlSplit = url.split("index.html")[0];
                // Splitting the start URL, not the clicked one, on index.html keeps what comes
                // before it: a start URL ending in /app/index.html?x=1 gives a prefix ending in
                // /app/, and a URL without index.html stays whole.
                Log.d("BrowserWrapper- urlSplit:", urlSplit);
                if (urlView != null && urlView.startsWith(urlSplit)) {
                    webView.setWebChromeClient(new MyWebChromeClient());
                    // Each in-app link opens a new dialog in pd, which the freshly set chrome
                    // client closes at 85 percent progress.
                    pd = new ProgressDialog(mainApp);
                    pd.setMessage("Please wait Loading...");
                    pd.show();
                    webView.loadUrl(urlView);
                } else{
                    // Den Link mit dem Standartbrowser des Handys öffnen
                    try {
                        // Hands the link to whatever app handles ACTION_VIEW; if none exists the
                        // link is only logged and nothing opens.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlView)));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "Kein Programm für " + urlView);
                    }
                }
                // True in both branches, so the WebView never loads the link on its own: either
                // the loadUrl above or an external app does.
                return true;
            }
        });
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);
    }

    public void onCreateOptionsMenu() {
        // A javascript: URL runs the named function inside the current page instead of navigating
        // away.
        webView.loadUrl("javascript:onCreateOptionsMenu()");
    }

    public void onPrepareOptionsMenu() {
        webView.loadUrl("javascript:onPrepareOptionsMenu()");
    }

    public void startSeite(String url) {
        webView.loadUrl(url);
    }

    public void gutscheinEintragen(String url) {
        // Appends with an ampersand, so the given url must already carry a query string.
        webView.loadUrl(url + "&bereich=registration");
    }

    public void loadDistance(String url, String sek) {
        webView.loadUrl(url + "&sek=" + sek);
    }

    public void loadFixes(String url) {
        webView.loadUrl(url + "&fixes");
    }

    public void loadCities(String url) {
        webView.loadUrl(url + "&bereich=cities");
    }

    public void loadCommand(String url, String cmd) {
        webView.loadUrl(url + cmd);
    }

    public void onBackPressed() {
        webView.goBack();
    }

    public void goBack() {
        webView.goBack();
    }

    private boolean isStartOrigin(String origin) {
        if (startUrl == null || origin == null) {
            return false;
        }
        Uri start = Uri.parse(startUrl);
        Uri requested = Uri.parse(origin);
        String startScheme = start.getScheme() == null ? "" : start.getScheme();
        String requestedScheme = requested.getScheme() == null ? "" : requested.getScheme();
        String startAuthority = start.getAuthority() == null ? "" : start.getAuthority();
        String requestedAuthority = requested.getAuthority() == null ? "" : requested.getAuthority();
        // Scheme and host with port are compared case-insensitively; a start URL without a scheme
        // never matches, and http against https or a different port gives false.
        return !startScheme.isEmpty()
                && startScheme.equalsIgnoreCase(requestedScheme)
                && startAuthority.equalsIgnoreCase(requestedAuthority);
    }

    //Uberpruft Seitenaktualisierung
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Closes the dialog once progress reaches 85 of 100, before the page has fully
            // finished.
            if (progress >= 85) {
                try {
                    pd.dismiss();
                    pd = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onProgressChanged(view, progress);
        }

        // Standortabfrage für die Herkunft der Startseite ohne Nachfrage erlauben
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Passes retain as false, so the WebView does not remember the answer and asks again
            // on later requests.
            callback.invoke(origin, isStartOrigin(origin), false);
        }

    }
}
