/*
 * Gives page JavaScript key/value storage backed by the private SharedPreferences file
 * storageName, which outlives app restarts, plus a status setter. Only the @JavascriptInterface
 * methods are callable from scripts.
 */
package de.elneza.simplyeat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JavaJSBridge {
    private static final String TAG = "JavaJSBridge";
    private Activity parentActivity;
    private SharedPreferences settings;
    private String storageName = "MyDataSaving";
    public int status; // vom JS gesetzter Status

    public JavaJSBridge(Activity parent){
        parentActivity = parent;
        settings = parentActivity.getSharedPreferences(storageName, Context.MODE_PRIVATE);
    }

    @JavascriptInterface
    public String getItem(String name){
        // A missing key yields an empty string, so scripts cannot tell it apart from a stored
        // empty value.
        String data = settings.getString(name, "");
        Log.d("JavaJSBridge- getItem():", "r:" + name);
        return data;
    }

    @JavascriptInterface
    public void setItem(String name, String value){
        // We need an Editor object to make persistence changes
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        // commit writes synchronously, so the value is saved by the time the script call returns.
        editor.commit();
        Log.d("JavaJSBridge- setItem():", "w:" + name);
    }

    @JavascriptInterface
    public void setStatus(int status){
        Log.d("JavaJSBridge- setStatus():","status:" + status);
        // Kept in the public status field for Java code to read.
        this.status = status;
    }
}
