/*
 * Exposes Android toasts to JavaScript in a WebView, where only methods marked
 * @JavascriptInterface can be called from the page.
 */
package com.dm.apps.textreader.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JsReaderInterface {

    Context mContext = null;

    // Instantiate the interface and set the context
    JsReaderInterface(Context c)    {
        mContext = c;
    }

    // ===========================================
    // Begin Javascript Interfaces.
    // ===========================================
    @JavascriptInterface
    public void showToast(String toastMsg)   {
        Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void onStart(){
        // This goes through showToast, so the page gets the same short toast as a direct call.
        showToast("onStart fired");
    }

}
