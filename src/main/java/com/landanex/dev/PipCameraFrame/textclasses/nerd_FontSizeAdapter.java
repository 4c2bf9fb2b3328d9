/*
 * Feeds an Android list or spinner one row per integer in the given array, each row showing that
 * integer as text. getView uses the inflater the constructor fetches from the activity to build a
 * row only when no recycled row is passed in.
 */
package com.landanex.dev.PipCameraFrame.textclasses;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landanex.dev.PipCameraFrame.R;

public class nerd_FontSizeAdapter extends BaseAdapter {
    private static LayoutInflater inflater = null;
    Activity activity;
    int[] _fontSize_array;

    public nerd_FontSizeAdapter(Activity activity, int[] array) {
        this.activity = activity;
        this._fontSize_array = array;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this._fontSize_array.length;
    }

    public Object getItem(int i) {
        // The int is autoboxed, so callers get an Integer and must cast it back.
        return this._fontSize_array[i];
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A non-null view is a recycled row of this same layout, so only its text is reset; with
        // {12, 14, 16}, position 2 shows "16".
        View rowView = view == null ? inflater.inflate(R.layout.nerd_fontsize, null) : view;
        ((TextView) rowView.findViewById(R.id.fontsize)).setText(Integer.toString(_fontSize_array[i]));
        return rowView;
    }
}
