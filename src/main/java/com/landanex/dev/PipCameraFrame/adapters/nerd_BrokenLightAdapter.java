/*
 * Binds a list of effect models to rows that show either a "no effect" label or a Glide-loaded
 * thumbnail, plus a marker on rows whose model is flagged as selected. The constructor keeps the
 * caller's list itself, so the row count and the flags come from that list at each bind.
 */
package com.landanex.dev.PipCameraFrame.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.model.nerd_BrokenLightModel;

import java.util.ArrayList;

public class nerd_BrokenLightAdapter extends RecyclerView.Adapter<nerd_BrokenLightAdapter.Light_Viewholder> {

    Activity context;
    /**
     * The empty list is only a placeholder; the constructor replaces it with the list it is given.
     */
    ArrayList<nerd_BrokenLightModel> light_arraylist = new ArrayList<>();


    public nerd_BrokenLightAdapter(Activity context, ArrayList<nerd_BrokenLightModel> light_arraylist) {
        this.context = context;
        this.light_arraylist = light_arraylist;


    }


    /**
     * Looks up the three child views once per inflated row so later binds can reuse them.
     */
    public class Light_Viewholder extends RecyclerView.ViewHolder {
        ImageView iv_effects, iv_selected;
        TextView tv_noeffect;

        public Light_Viewholder(View view) {
            super(view);
            iv_effects = view.findViewById(R.id.iv_effects);
            iv_selected = view.findViewById(R.id.iv_selected);
            tv_noeffect = view.findViewById(R.id.tv_noeffect);


        }
    }

    @Override
    public Light_Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nerd_brokenlightrow, parent, false);


        return new Light_Viewholder(view);


    }

    @Override
    public void onBindViewHolder(nerd_BrokenLightAdapter.Light_Viewholder viewholder, final int position) {

        // The marker is set in both branches because a recycled holder keeps the visibility from
        // the row it showed before.
        if (light_arraylist.get(position).get_is_selcted()) {
            viewholder.iv_selected.setVisibility(View.VISIBLE);

        } else {
            viewholder.iv_selected.setVisibility(View.GONE);

        }

        // The first entry stands for "no effect" and shows a label instead of a thumbnail
        if (position == 0) {
            viewholder.iv_effects.setVisibility(View.GONE);
            viewholder.tv_noeffect.setVisibility(View.VISIBLE);

        } else {
            // Both views are reset here as well, since this holder may have last shown row 0 with
            // the label visible.
            viewholder.iv_effects.setVisibility(View.VISIBLE);
            viewholder.tv_noeffect.setVisibility(View.GONE);

            // Glide decodes the thumbnail at a 100 by 100 pixel target, so each row holds a small
            // bitmap whatever the source size.
            Glide.with(context)
                    .load(light_arraylist.get(position).getThumbnail())
                    .apply(new RequestOptions().override(100, 100)).into(viewholder.iv_effects);

        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list.
        return light_arraylist.size();
    }

}
