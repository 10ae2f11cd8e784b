package de.elneza.simplyeat;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MainActivity extends Activity {

    private BrowserWrapper browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        browser = new BrowserWrapper(this, (WebView) findViewById(R.id.webview));
        browser.starteWebview();
        browser.starteBrowser(getString(R.string.start_url));
        // Standort für die Geolocation der Web-App erfragen
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
    }
}
