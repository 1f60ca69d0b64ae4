/*
 * ListView adapter that lists CatModel categories and, on a tap, switches the news list to that
 * category. A tap records the category name and reads the stored language setting. Each of the
 * language values 0, 1 and 2 selects one site, and the tap then asks MainActivity to reload. On
 * that site, row 0 loads the recent-posts URL and every other row loads a category URL built by
 * Variable from the model's id. An empty data list still reports one row, and that row's view is
 * hidden.
 */
package com.talvivex.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvivex.R;
import com.talvivex.model.CatModel;
import com.talvivex.ui.MainActivity;
import com.talvivex.util.Variable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class AdapterCategory extends BaseAdapter {
    /**
     * Static, so each new adapter replaces it with an inflater from its own activity.
     */
    private static LayoutInflater inflater;
    Activity activity;

    private ArrayList data;

    public AdapterCategory(Activity activity, ArrayList data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Reports one row for an empty list so getView still runs and can hide it; 0 items gives 1, 3
     * items gives 3.
     */
    public int getCount() {
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    /**
     * Returns the position as an Integer, not the CatModel; callers must read data themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View vi, ViewGroup parent) {
        View v = vi;
        final ViewHolder holder;
        // A fresh view is inflated and its TextView cached in the tag; a recycled view reuses that
        // holder and skips the lookup.
        if (v == null) {
            v = inflater.inflate(R.layout.list_category, null);
            holder = new ViewHolder();

            holder.tName = (TextView) v.findViewById(R.id.tName);

            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        // Empty list: the single placeholder row is hidden.
        if (data.size() <= 0) {
            v.setVisibility(View.GONE);
        } else {
            // Visibility is reset because a recycled view may have been hidden while the list was
            // empty.
            v.setVisibility(View.VISIBLE);
            final CatModel m = (CatModel) data.get(position);
            final String name = m.getName();
            final String id = m.getId();
            holder.tName.setText(name);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // the selected language decides which site's posts are listed
                    int bahasa = Variable.getBahasa(activity);
                    Variable.setCategory(activity, name);
                    // A language value other than 0, 1 or 2 stores the category name but leaves
                    // the URL unchanged and does not reload.
                    switch (bahasa) {
                        case 0:
                            if (position == 0) {
                                Variable.setURL(activity, "https://newsportal.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                            } else {
                                Variable.setURL(activity, Variable.URL_CATEGORY(id));
                            }
                            showList();
                            break;
                        case 1:
                            if (position == 0) {
                                Variable.setURL(activity, "https://ar.newsportal.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                            } else {
                                Variable.setURL(activity, Variable.URL_CATEGORY2(id));
                            }
                            showList();
                            break;
                        case 2:
                            if (position == 0) {
                                Variable.setURL(activity, "https://en.newsportal.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                            } else {
                                Variable.setURL(activity, Variable.URL_CATEGORY3(id));
                            }
                            showList();
                            break;
                    }
                }
            });


        }
        return v;
    }

    private void showList() {
        ((MainActivity) activity).getList();
    }

    /**
     * Parses a local time such as yyyy-MM-dd HH:mm:ss in the default time zone; on any failure it
     * logs the error and returns 0, the epoch.
     */
    private static long getDateInMillis(String srcDate) {
        SimpleDateFormat desiredFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        long dateInMillis = 0;
        try {
            Date date = desiredFormat.parse(srcDate);
            dateInMillis = date.getTime();
        } catch (Exception e) {
            Log.w("FEED", "error: " + e.getMessage());
            e.printStackTrace();
        }

        return dateInMillis;
    }

    /**
     * Parses a timestamp with milliseconds and a numeric offset, such as
     * yyyy-MM-ddTHH:mm:ss.SSS+0700, and formats it again in the same pattern using the device's
     * default zone; returns an empty string if parsing fails.
     */
    private static String getTanggal(String dateTime) {
        String myFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        String tanggal = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(myFormat);
            dateFormat.setTimeZone(TimeZone.getDefault());
            Date date = dateFormat.parse(dateTime);

            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            tanggal = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tanggal;
    }

    private static class ViewHolder {
        TextView tName;

    }

}
