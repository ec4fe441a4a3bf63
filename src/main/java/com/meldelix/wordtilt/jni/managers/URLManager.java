/*
 * Opens a URL in whichever app handles ACTION_VIEW for it, starting that app from the application
 * context on the UI thread.
 */
package com.meldelix.wordtilt.jni.managers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meldelix.wordtilt.WordTiltApplication;
import com.meldelix.wordtilt.util.Log;
import com.meldelix.wordtilt.util.ThreadUtils;

public class URLManager {

    private static final String TAG = URLManager.class.getSimpleName();

    /**
     * Returns true as soon as a view intent has been built and posted, before the launch happens,
     * so a URL that no app can open still returns true and is only logged; null or empty input
     * returns false.
     */
    public static boolean openURL(final String url) {
        boolean didOpenURL = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = null;
            try {
                // A parse failure leaves uri null, so the method returns false without posting
                // anything.
                uri = Uri.parse(url);
            } catch (Exception e) {
                Log.e(TAG, "Could not parse url=" + url, e);
            }

            if (uri != null) {
                final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // Required if launching the browser from the app context instead of the Activity's.
                ThreadUtils.runOnUiThreadImmediate(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WordTiltApplication.getInstance().getApplicationContext().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "No app can open url=" + url, e);
                        }
                    }
                });
                didOpenURL = true;
            }
        }
        return didOpenURL;
    }
}
