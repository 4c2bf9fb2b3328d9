/*
 * Lists font names and draws each name in its own font, so a row previews its typeface. getView
 * takes the label from the name array and the font asset path from the same index of the font_type
 * string array resource. It loads that path through getTypeface, which keeps typefaces in an LRU
 * cache keyed by path, so scrolling back to a row doesn't read the font file again.
 */
package com.landanex.dev.PipCameraFrame.textclasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.landanex.dev.PipCameraFrame.R;

public class nerd_FontTypefaceAdapter extends BaseAdapter {
    Activity activity;
    LruCache<String, Typeface> mCache;
    String[] fonttypeface_name;
    nerd_TypefaceManager typefaceManager;
    private static LayoutInflater inflater=null;

    public nerd_FontTypefaceAdapter(Activity activity, String[] array) {
        this.activity = activity;
        this.fonttypeface_name = array;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typefaceManager = new nerd_TypefaceManager(activity.getAssets(), activity);
        // LruCache counts each entry as size one by default, so a capacity equal to the number of
        // font_type entries lets every listed font stay cached at once.
        this.mCache = new LruCache<>(activity.getResources().getStringArray(R.array.font_type).length);
    }

    private Typeface getTypeface(String assetPath) {
        Typeface typeface = this.mCache.get(assetPath);
        if (typeface != null) {
            return typeface;
        }
        typeface = Typeface.createFromAsset(this.activity.getAssets(), assetPath);
        this.mCache.put(assetPath, typeface);
        return typeface;
    }

    public int getCount() {
        return this.fonttypeface_name.length;
    }

    public Object getItem(int i) {
        return this.fonttypeface_name[i];
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView = view == null ? inflater.inflate(R.layout.nerd_fonttyppeface, null) : view;
        TextView textView = rowView.findViewById(R.id.fontname);
        textView.setText(this.fonttypeface_name[i]);
        // Position i indexes both arrays, so font_type needs at least as many entries as the name
        // array or this lookup throws.
        textView.setTypeface(getTypeface(this.activity.getResources().getStringArray(R.array.font_type)[i]));
        return rowView;
    }
}
