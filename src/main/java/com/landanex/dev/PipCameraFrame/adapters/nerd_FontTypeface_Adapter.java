/*
 * Lists font names, each drawn in its own font. Row n takes its label from fonttypeface_name[n]
 * and its asset path from the font_type string array at the same index, so that array needs at
 * least as many entries as the name array. Typefaces are built from assets once per path and then
 * served from an LruCache.
 */
package com.landanex.dev.PipCameraFrame.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.textclasses.nerd_TypefaceManager;

public class nerd_FontTypeface_Adapter extends RecyclerView.Adapter<nerd_FontTypeface_Adapter.Font_Viewholder> {
    Activity activity;
    private static LayoutInflater inflater = null;
    String[] fonttypeface_name;
    /**
     * The capacity equals the number of font_type entries, and each entry counts as one. Every
     * font therefore fits without eviction.
     */
    LruCache<String, Typeface> mCache;
    nerd_TypefaceManager typefaceManager;

    public nerd_FontTypeface_Adapter(Activity activity, String[] fonttypeface_name) {
        this.activity = activity;
        this.fonttypeface_name = fonttypeface_name;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typefaceManager = new nerd_TypefaceManager(activity.getAssets(),activity);
        mCache = new LruCache<>(activity.getResources().getStringArray(R.array.font_type).length);
    }

    public class Font_Viewholder extends RecyclerView.ViewHolder {
        TextView fontname;
        RelativeLayout rl_fontname;

        public Font_Viewholder(View v) {
            super(v);
            fontname = v.findViewById(R.id.fontname);
            rl_fontname = v.findViewById(R.id.rl_fontname);
        }
    }

    @Override
    public Font_Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nerd_custom_contact_details, parent, false);
        return new Font_Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Font_Viewholder viewholder, int position) {
        viewholder.fontname.setText(fonttypeface_name[position]);

        // The resource array is read again on every bind; the path at this row's index selects the
        // typeface.
        viewholder.fontname.setTypeface(getTypeface(activity.getResources().getStringArray(R.array.font_type)[position]));
    }
    /**
     * On a cache miss the typeface is created from the asset and stored. If the asset is missing,
     * createFromAsset throws and nothing is cached for that path.
     */
    private Typeface getTypeface(String fontPath) {
        Typeface typeface = mCache.get(fontPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
            mCache.put(fontPath, typeface);
        }

        return typeface;
    }

    @Override
    public int getItemCount() {
        // The row count follows the name array, not the resource array.
        return fonttypeface_name.length;
    }
}
