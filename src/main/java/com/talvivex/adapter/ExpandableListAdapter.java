package com.talvivex.adapter;

import android.widget.BaseExpandableListAdapter;

/**
 * Type of NavigationDrawerFragment's listAdapter field, which nothing creates yet.
 */
public abstract class ExpandableListAdapter extends BaseExpandableListAdapter {
}
