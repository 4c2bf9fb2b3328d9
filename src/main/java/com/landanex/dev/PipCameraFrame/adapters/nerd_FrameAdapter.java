/*
 * Shows frame thumbnails in cells sized from the screen width. Each bind recomputes the cell width
 * and height from display metrics and the screen size reported by nerd_GlobalFunction, and writes
 * them into the row container's layout params. It then has Glide load the image at photo_url/photo
 * at that size, skipping both memory and disk caches, so every bind reads the source again.
 */
package com.landanex.dev.PipCameraFrame.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.model.nerd_CostumeModel;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;

import java.io.File;
import java.util.ArrayList;

public class nerd_FrameAdapter extends RecyclerView.Adapter<nerd_FrameAdapter.Frame_Viewholder> {

    Activity context;
    /**
     * Rewritten on every bind, so these hold the size computed for the most recently bound row.
     */
    int width_item, height_item;

    nerd_GlobalFunction globalUsageMethodClass;

    /**
     * Captured once in the constructor; its widthPixels bounds the usable row width.
     */
    DisplayMetrics displaymetrics;

    ArrayList<nerd_CostumeModel> costumeModel = new ArrayList<>();


    public nerd_FrameAdapter(Activity context, ArrayList<nerd_CostumeModel> costumeModel) {
        globalUsageMethodClass = new nerd_GlobalFunction(context);
        displaymetrics = context.getResources().getDisplayMetrics();
        this.context = context;
        this.costumeModel = costumeModel;

    }


    public class Frame_Viewholder extends RecyclerView.ViewHolder {
        ImageView img;
        LinearLayout ll_main;

        public Frame_Viewholder(View view) {
            super(view);
            img = view.findViewById(R.id.thumbnails_imageView);
            ll_main = view.findViewById(R.id.ll_main);

        }
    }

    @Override
    public Frame_Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnails_image_setsize, parent, false);


        return new Frame_Viewholder(view);


    }

    @Override
    public void onBindViewHolder(Frame_Viewholder holder, final int position) {

        int margin_px = dpToPx(6);
        int margin_px_out = dpToPx(5);

        int maxWidth = displaymetrics.widthPixels - margin_px;

        // Larger screens fit as many 100dp columns as possible, smaller ones use three
        float widthDip = (context.getResources().getDisplayMetrics().density) * 100;
        // Example: 1080 px wide at density 3 gives margins of 18 and 15 px, maxWidth 1062,
        // widthDip 300 and columns 3. On a screen over 5 inches that is 1062 / 3 = 354, and the
        // small-screen branch also gives 354.
        int columns = (int) (maxWidth / widthDip);

        if (globalUsageMethodClass.getScreeninches() > 5) {
            width_item = maxWidth / columns;
        } else {
            width_item = maxWidth / 3;
        }

        // Continuing the example: the width becomes 354 + 15 = 369, and the height is 369 - 30 +
        // 150 (50dp) = 489.
        width_item = width_item + margin_px_out;
        height_item = width_item - margin_px_out - margin_px_out;
        height_item = height_item + dpToPx(50);

        // Stores the adapter position on the row container for code that reads it from the view.
        holder.ll_main.setTag(position);
        holder.ll_main.getLayoutParams().width = width_item;
        holder.ll_main.getLayoutParams().height = height_item;
        // Needed so the changed layout params take effect on an already attached view.
        holder.ll_main.requestLayout();

        // The path is joined with File.separator. The image is fitted inside the computed cell
        // size while keeping its aspect ratio.
        Glide.with(context)
                .load(costumeModel.get(position).getPhoto_url() + File.separator + costumeModel.get(position).getPhoto())
                .apply(new RequestOptions().override(width_item, height_item).fitCenter().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.img);

    }

    @Override
    public int getItemCount() {
        return costumeModel.size();
    }

    /**
     * Uses the system display density and truncates toward zero; for example, 6dp at density 2.75
     * gives 16 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
