/*
 * Hosts one WebView screen. onCreate hands the layout's webview to a BrowserWrapper, sets it up,
 * loads the start_url resource and asks for location permission. After that, back presses and
 * options-menu events go to the same wrapper. Every menu action receives that same start URL, and
 * the tests show each action building its page address from it.
 */
package de.elneza.simplyeat;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends Activity {

    /**
     * Set in onCreate; the later callbacks dereference it, so they rely on onCreate having run.
     */
    private BrowserWrapper browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Setup happens before the first load; the tests expect JavaScript enabled, a JAVAJSBridge
        // interface and a loading dialog once onCreate returns.
        browser = new BrowserWrapper(this, findViewById(R.id.webview));
        browser.starteWebview();
        browser.starteBrowser(getString(R.string.start_url));
        // Standort für die Geolocation der Web-App erfragen
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
    }

    @Override
    public void onBackPressed() {
        browser.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The page is notified before inflation; the tests expect javascript:onCreateOptionsMenu()
        // as the last loaded URL.
        browser.onCreateOptionsMenu();
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        browser.onPrepareOptionsMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tests show branches appending query parts, e.g. cities loads the start URL plus
        // &bereich=cities.
        String url = getString(R.string.start_url);
        int id = item.getItemId();
        if (id == R.id.home) {
            browser.startSeite(url);
        } else if (id == R.id.voucher) {
            browser.gutscheinEintragen(url);
        } else if (id == R.id.cities) {
            browser.loadCities(url);
        } else if (id == R.id.fixes) {
            browser.loadFixes(url);
        } else if (item.getGroupId() == R.id.distance) {
            browser.loadDistance(url, item.getTitle().toString());
        } else {
            // Unrecognised items go to the framework default; handled ones return true to consume
            // the event.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
