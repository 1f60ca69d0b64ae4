/*
 * RecyclerView adapter that shows one row per CatModel with its name. Tapping a row stores a posts
 * URL through Variable.setURL and then asks the hosting MainActivity to reload its list. Row 0
 * always stores a fixed URL for 20 embedded posts from the ar site. Every other row stores a
 * category URL that Variable builds from the model's id.
 */
package com.talvivex.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvivex.R;
import com.talvivex.model.CatModel;
import com.talvivex.ui.MainActivity;
import com.talvivex.util.Variable;

import java.util.ArrayList;

public class AdapterCat extends RecyclerView.Adapter<AdapterCat.MyViewHolder> {

    /**
     * Kept by reference, so items added to this list by the caller appear after the adapter is
     * notified.
     */
    private ArrayList<CatModel> CatModelsList;


    private Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tName;
        private View parent;

        public MyViewHolder(View view) {
            super(view);
            tName = (TextView) view.findViewById(R.id.tName);
            parent = view.findViewById(R.id.rootParent);
        }
    }


    public AdapterCat(Activity activity, ArrayList<CatModel> CatModelsList) {
        this.CatModelsList = CatModelsList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_category, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int pos) {
        // The id is captured at bind time so the click listener uses this row's category even
        // after the holder is reused.
        final CatModel m = CatModelsList.get(pos);
        holder.tName.setText(m.getName());
        final String id = m.getId();

        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos is the position the row was bound at; position 0 is treated as the all-posts
                // entry whatever its model id is.
                if (pos == 0) {
                    Variable.setURL(activity, "https://ar.newsportal.example/wp-json/wp/v2/posts?_embed=true&per_page=20");
                } else {
                    Variable.setURL(activity, Variable.URL_CATEGORY2(id));
                }
                showList();
            }
        });

    }

    @Override
    public int getItemCount() {
        return CatModelsList.size();
    }

    /**
     * Casts the host, so the adapter must live in a MainActivity or a tap throws
     * ClassCastException.
     */
    private void showList() {
        ((MainActivity) activity).getList();
    }

}
