/*
 * Shows a list of photo filters as preview images of one demo picture. The constructor decodes the
 * demo drawable once and runs each filter on it, keeping the plain image and sixteen results in
 * fields. Binding then only chooses the stored bitmap for the row's position and sets the
 * selection marker from the model's flag. The sixteen filter runs happen on the thread that
 * creates the adapter. The model list must have at least 17 entries, or the constructor throws
 * IndexOutOfBoundsException.
 */
package com.landanex.dev.PipCameraFrame.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.model.nerd_EffectModel;

import java.util.ArrayList;

public class nerd_EffectAdapter extends RecyclerView.Adapter<nerd_EffectAdapter.Effect_Viewholder> {

    /**
     * Passed to every filter call in the constructor.
     */
    Activity activity;

    /**
     * bitmap is the unfiltered demo image, and bitmapN is the output of the filter at index N; all
     * of them live as long as the adapter.
     */
    Bitmap bitmap, bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6, bitmap7, bitmap8, bitmap9, bitmap10, bitmap11, bitmap12, bitmap13, bitmap14, bitmap15, bitmap16;

    /**
     * Replaced by the constructor argument; the list is used by reference.
     */
    ArrayList<nerd_EffectModel> effectModels = new ArrayList<>();

    public nerd_EffectAdapter(Activity context, ArrayList<nerd_EffectModel> effectModels) {
        this.activity = context;
        this.effectModels = effectModels;

        // Decoded once and used as the input of every filter call below.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nerd_filter_demo);

        // Pre-render a preview of every filter on the demo image
        bitmap1 = this.effectModels.get(1).getPhotoFilter().one(activity, bitmap);
        // The method called depends on the index, not the model: index 2 calls two, index 3 calls
        // three, and so on. Reordering the list therefore changes which filter object produces
        // each preview.
        bitmap2 = this.effectModels.get(2).getPhotoFilter().two(activity, bitmap);
        bitmap3 = this.effectModels.get(3).getPhotoFilter().three(activity, bitmap);
        bitmap4 = this.effectModels.get(4).getPhotoFilter().four(activity, bitmap);
        bitmap5 = this.effectModels.get(5).getPhotoFilter().five(activity, bitmap);
        bitmap6 = this.effectModels.get(6).getPhotoFilter().six(activity, bitmap);
        bitmap7 = this.effectModels.get(7).getPhotoFilter().seven(activity, bitmap);
        bitmap8 = this.effectModels.get(8).getPhotoFilter().eight(activity, bitmap);
        bitmap9 = this.effectModels.get(9).getPhotoFilter().nine(activity, bitmap);
        bitmap10 = this.effectModels.get(10).getPhotoFilter().ten(activity, bitmap);
        bitmap11 = this.effectModels.get(11).getPhotoFilter().eleven(activity, bitmap);
        bitmap12 = this.effectModels.get(12).getPhotoFilter().twelve(activity, bitmap);
        bitmap13 = this.effectModels.get(13).getPhotoFilter().thirteen(activity, bitmap);
        bitmap14 = this.effectModels.get(14).getPhotoFilter().fourteen(activity, bitmap);
        bitmap15 = this.effectModels.get(15).getPhotoFilter().fifteen(activity, bitmap);
        bitmap16 = this.effectModels.get(16).getPhotoFilter().sixteen(activity, bitmap);
    }


    /**
     * Keeps the preview and marker views of one row.
     */
    public class Effect_Viewholder extends RecyclerView.ViewHolder {
        ImageView iv_effects, iv_selected;

        public Effect_Viewholder(View v) {
            super(v);
            iv_effects = v.findViewById(R.id.iv_effects);
            iv_selected = v.findViewById(R.id.iv_selected);
        }

    }

    @Override
    public nerd_EffectAdapter.Effect_Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nerd_effectsrow, parent, false);
        return new nerd_EffectAdapter.Effect_Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Effect_Viewholder viewholder, int position) {

        // Set both ways because a recycled holder keeps the marker state of its previous row.
        if (effectModels.get(position).get_is_selcted()) {
            viewholder.iv_selected.setVisibility(View.VISIBLE);
        } else {
            viewholder.iv_selected.setVisibility(View.GONE);
        }

        // If the demo decode returned null, this bind sets no image for the row.
        if (bitmap != null) {

            // Position n shows bitmapn, the filter that row applies. A position above 16 gets no
            // image.
            if (position == 0) {

                // Row 0 gets the unfiltered demo, since no preview is computed for the model at
                // index 0.
                viewholder.iv_effects.setImageBitmap(bitmap);

            } else if (position == 1) {

                viewholder.iv_effects.setImageBitmap(bitmap1);
            } else if (position == 3) {

                viewholder.iv_effects.setImageBitmap(bitmap3);
            } else if (position == 5) {

                viewholder.iv_effects.setImageBitmap(bitmap5);
            } else if (position == 7) {

                viewholder.iv_effects.setImageBitmap(bitmap7);
            } else if (position == 9) {

                viewholder.iv_effects.setImageBitmap(bitmap9);
            } else if (position == 11) {

                viewholder.iv_effects.setImageBitmap(bitmap11);
            } else if (position == 13) {

                viewholder.iv_effects.setImageBitmap(bitmap13);
            } else if (position == 15) {

                viewholder.iv_effects.setImageBitmap(bitmap15);
            } else if (position == 2) {

                // Even positions are checked after all odd ones, but the mapping is unchanged; for
                // example, position 6 fails every odd test and reaches the bitmap6 branch.
                viewholder.iv_effects.setImageBitmap(bitmap2);
            } else if (position == 4) {

                viewholder.iv_effects.setImageBitmap(bitmap4);
            } else if (position == 6) {

                viewholder.iv_effects.setImageBitmap(bitmap6);
            } else if (position == 8) {

                viewholder.iv_effects.setImageBitmap(bitmap8);
            } else if (position == 10) {

                viewholder.iv_effects.setImageBitmap(bitmap10);
            } else if (position == 12) {

                viewholder.iv_effects.setImageBitmap(bitmap12);
            } else if (position == 14) {

                viewholder.iv_effects.setImageBitmap(bitmap14);
            } else if (position == 16) {

                viewholder.iv_effects.setImageBitmap(bitmap16);
            }

        }

    }

    @Override
    public int getItemCount() {
        // Follows the model list, which may be longer than the 17 stored bitmaps.
        return effectModels.size();
    }
}
