/*
 * Application subclass that, at process start, stores itself as a static singleton, installs a
 * process-wide cookie manager and creates a Handler on the main looper. Requests go through one
 * Volley queue over a CustomHurlStack, created lazily on the first enqueue or getRequestQueue call
 * and then reused. The enqueue helpers tag each request so that cancelPendingRequests can cancel
 * requests by tag.
 */
package com.talvivex;

import android.app.Application;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talvivex.util.CustomHurlStack;

import java.net.CookieHandler;
import java.net.CookieManager;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue mRequestQueue;

    private static AppController mInstance;

    public static volatile Handler applicationHandler = null;


    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        mInstance = this;
        CookieHandler.setDefault(new CookieManager());

        // getInstance() returns the mInstance assigned above, so this line must stay after that
        // assignment or it would dereference null.
        applicationHandler = new Handler(getInstance().getMainLooper());

    }


    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        CustomHurlStack hurlStack = new CustomHurlStack();
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this, hurlStack);
        }

        return mRequestQueue;
    }

    /**
     * An empty or null tag falls back to TAG, so untagged requests can still be cancelled together
     * with cancelPendingRequests(TAG).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing before any request has been queued, since the queue is only created lazily.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

}
