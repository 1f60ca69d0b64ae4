package com.talvivex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's choices, kept in the app's SharedPreferences so they survive a restart: the
 * language (0 Indonesian, 1 Arabic, 2 English), the feed URL and the category title. Also builds
 * the category feed URL of each language's site.
 */
public class Variable {

    private static final String BASE = "newsportal.example/wp-json/wp/v2/posts?_embed=true&per_page=20&categories=";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("variable", Context.MODE_PRIVATE);
    }

    public static int getBahasa(Context context) {
        return preferences(context).getInt("bahasa", 0);
    }

    public static void setBahasa(Context context, int bahasa) {
        preferences(context).edit().putInt("bahasa", bahasa).apply();
    }

    public static String getURL(Context context) {
        return preferences(context).getString("url", "");
    }

    public static void setURL(Context context, String url) {
        preferences(context).edit().putString("url", url).apply();
    }

    public static String getCategory(Context context) {
        return preferences(context).getString("category", "");
    }

    public static void setCategory(Context context, String category) {
        preferences(context).edit().putString("category", category).apply();
    }

    /** Posts of a category on the Indonesian site (language 0). */
    public static String URL_CATEGORY(String id) {
        return "https://" + BASE + id;
    }

    /** Posts of a category on the Arabic site (language 1). */
    public static String URL_CATEGORY2(String id) {
        return "https://ar." + BASE + id;
    }

    /** Posts of a category on the English site (language 2). */
    public static String URL_CATEGORY3(String id) {
        return "https://en." + BASE + id;
    }
}
