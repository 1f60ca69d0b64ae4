/*
 * ListView adapter for NewsModel items that picks one of four row layouts from each item's type.
 * Each row shows the title, a time, the category and an image loaded with Picasso. The time is cut
 * down to yyyy-MM-dd HH:mm:ss, turned into milliseconds and shown relative to now. When that
 * relative text names days, it is replaced by an absolute dd-MM-yyyy HH:mm. Tapping a row stores
 * the item's category through Variable and opens ViewFeed with the item's fields as extras. As in
 * AdapterCategory, an empty list yields one hidden row.
 */
package com.talvivex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvivex.R;
import com.talvivex.model.NewsModel;
import com.talvivex.ui.ViewFeed;
import com.talvivex.util.Variable;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AdapterFeed extends BaseAdapter {
    Activity activity;
    /**
     * Static, so each new adapter replaces it with an inflater from its own activity.
     */
    private static LayoutInflater inflater;

    private ArrayList data;

    public AdapterFeed(Activity activity, ArrayList data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The model's type must be 0 to 3 to match getViewTypeCount and the layout switch in getView;
     * any other value leaves the view null there. The empty placeholder uses type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.size() > 0) {
            NewsModel m = (NewsModel) data.get(position);
            return m.getType();
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 4; // one per row layout
    }

    public int getCount() {
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {
        View v = vi;
        final ViewHolder holder;
        // The type is computed before the recycle check; ListView only hands back a convertView of
        // the same type, so a reused holder always matches its layout.
        int type = getItemViewType(position);
        if (v == null) {
            switch (type) {
                case 0:
                    v = inflater.inflate(R.layout.list_berita_atas, null);
                    break;
                case 1:
                    v = inflater.inflate(R.layout.list_berita, null);
                    break;
                case 2:
                    v = inflater.inflate(R.layout.list_berita_atas_ar, null);
                    break;
                case 3:
                    v = inflater.inflate(R.layout.list_berita_ar, null);
                    break;
            }
            holder = new ViewHolder();
            // Every one of the four layouts must define these ids, or the matching holder field
            // stays null and setting it later throws.
            holder.tJudul = (TextView) v.findViewById(R.id.tJudul);
            holder.tTime = (TextView) v.findViewById(R.id.tTime);
            holder.iContent = (ImageView) v.findViewById(R.id.iContent);
            holder.tCategory = (TextView) v.findViewById(R.id.tCategory);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        if (data.size() <= 0) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            final NewsModel m = (NewsModel) data.get(position);
            final String judul = m.getTitle();
            String thumb = m.getImage();
            String thumb2 = m.getThumbnail();
            String full = m.getImgFull();
            // Keeps characters 0 to 9 and 11 to 18, turning yyyy-MM-ddTHH:mm:ss with any fraction
            // or offset into yyyy-MM-dd HH:mm:ss; a string shorter than 19 characters throws here.
            String time = m.getTime().substring(0, 10) + " " + m.getTime().substring(11, 19);

            Calendar c = Calendar.getInstance();
            long now = c.getTimeInMillis();
            long date = now;

            // getDateInMillis catches its own parse errors and returns 0, so this fallback to now
            // only covers exceptions it lets through.
            try {
                date = getDateInMillis(time);
            } catch (Exception e) {
                date = now;
            }
            // A minimum resolution of one minute means the span is reported in minutes or larger
            // units, never seconds.
            holder.tTime.setText(DateUtils.getRelativeTimeSpanString(date,
                    now, DateUtils.MINUTE_IN_MILLIS).toString());

            // The grey placeholder is set first so a recycled row never shows the previous item's
            // image while the new one loads.
            holder.iContent.setImageResource(R.color.material_grey400);
            // The first row loads the full-size image, but only when that URL is longer than 10
            // characters; otherwise it keeps the placeholder. If the Picasso call throws at once,
            // the row retries with the thumbnail and hides the image when that call throws too. A
            // load that fails later only shows a lighter grey.
            if (position == 0) {
                if (full.length() > 10) {
                    try {
                        Picasso.with(activity).load(full)
                                .into(holder.iContent, new Callback() {

                                    @Override
                                    public void onSuccess() {
                                        holder.iContent.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError() {
                                        holder.iContent.setImageResource(R.color.material_grey300);
                                    }
                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            Picasso.with(activity).load(thumb2).into(holder.iContent, new Callback() {
                                @Override
                                public void onSuccess() {
                                    holder.iContent.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    holder.iContent.setImageResource(R.color.material_grey300);
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            holder.iContent.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Every other row loads the image resized to 250 by 130 pixels, and a failure
                // leaves a lighter grey.
                try {
                    Picasso.with(activity).load(thumb).resize(250, 130)
                            .into(holder.iContent, new Callback() {

                                @Override
                                public void onSuccess() {
                                    holder.iContent.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError() {
                                    holder.iContent.setImageResource(R.color.material_grey300);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.iContent.setImageResource(R.color.material_grey300);
                }

            }
            // Titles may contain HTML entities or tags, so they are rendered rather than shown
            // raw.
            holder.tJudul.setText(Html.fromHtml(judul));
            // The relative text just set is read back. A span containing day or hari is at least a
            // day old and becomes an absolute date. For example, yyyy-MM-dd splits into yyyy, MM
            // and dd, which are joined in reverse as dd-MM-yyyy, followed by HH:mm from characters
            // 11 to 15.
            String shownTime = holder.tTime.getText().toString();
            if (shownTime.contains("day") || shownTime.contains("hari")) {
                String s = m.getTime().substring(0, 10);
                String[] separated = s.split("-");
                String date2 = separated[2] + "-" + separated[1] + "-" + separated[0];

                holder.tTime.setText(date2 + " " + m.getTime().substring(11, 16));
            }

            holder.tCategory.setText(m.getCategory());

            // Passes the time text as displayed, relative or absolute, so ViewFeed shows the same
            // value as the row.
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openViewFeed(m, holder.tTime.getText().toString());
                }
            });
        }
        return v;
    }


    /**
     * The extra keys must match those ViewFeed reads; the image passed is getImage, not the
     * full-size URL used for row 0.
     */
    private void openViewFeed(NewsModel m, String time) {
        Intent ob = new Intent(activity, ViewFeed.class);
        ob.putExtra("judul", m.getTitle());
        ob.putExtra("content", m.getContent());
        ob.putExtra("image", m.getImage());
        ob.putExtra("time", time);
        ob.putExtra("category", m.getCategory());
        ob.putExtra("link", m.getLink());
        Variable.setCategory(activity, m.getCategory());
        activity.startActivity(ob);
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone; on failure it logs the error and
     * returns 0.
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
     * Parses a timestamp with milliseconds and a numeric offset and formats it again in the same
     * pattern for the default zone; returns an empty string on a parse error.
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

    /**
     * Caches the views found once for each inflated row, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView tJudul, tContent, tLike, tPublisher, tTime, tCategory;
        ImageView iContent, iPublisher, iShare, iBookmark;
    }

}
