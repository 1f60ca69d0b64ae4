package com.talvivex.util;

import com.android.volley.toolbox.HurlStack;

/**
 * The HTTP stack of the app's request queue: Volley's HttpURLConnection stack as it is.
 */
public class CustomHurlStack extends HurlStack {
}
