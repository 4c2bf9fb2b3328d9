/*
 * Shows sticker category icons in items a quarter of the screen wide. Each bind sets the item
 * container's width from the current display width and has Glide load the category icon from the
 * sticker category directory. The list passed in is used by reference, and it sets the item count.
 */
package com.landanex.dev.PipCameraFrame.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.model.nerd_StickerStuffCatModel;
import com.landanex.dev.PipCameraFrame.utility.nerd_ConnectionDetector;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.landanex.dev.PipCameraFrame.utility.nerd_SharedPreferenceManager;

import java.io.File;
import java.util.ArrayList;

public class nerd_StickerCategoryAdapter extends RecyclerView.Adapter<nerd_StickerCategoryAdapter.Category_Sticker_Viewholder> {

    Activity context;
    nerd_GlobalFunction globalFunction;

    /**
     * Shared with the caller; each position's model supplies the icon file name.
     */
    ArrayList<nerd_StickerStuffCatModel> category_sticker_arraylist;
    LayoutInflater inflater;
    nerd_SharedPreferenceManager sharedPreferenceManager;
    nerd_DatabaseHelper framesDbHelper;


    nerd_ConnectionDetector connectionDetector;

    public nerd_StickerCategoryAdapter(Activity context, ArrayList<nerd_StickerStuffCatModel> category_sticker_arraylist) {

        this.context = context;
        this.category_sticker_arraylist = category_sticker_arraylist;
        globalFunction = new nerd_GlobalFunction(context);
        // The layout inflater is fetched here, but onCreateViewHolder inflates rows through the
        // parent's context instead.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferenceManager = new nerd_SharedPreferenceManager(context);
        framesDbHelper = new nerd_DatabaseHelper(context);
    }

    public class Category_Sticker_Viewholder extends RecyclerView.ViewHolder {

        LinearLayout ll_emoji;
        ImageView iv_emoji;

        public Category_Sticker_Viewholder(View v) {
            super(v);
            ll_emoji = v.findViewById(R.id.ll_emoji);
            iv_emoji = v.findViewById(R.id.iv_emoji);

        }
    }

    @Override
    public Category_Sticker_Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nerd_stickercatrow, parent, false);

        return new Category_Sticker_Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Category_Sticker_Viewholder holder, final int position) {

        // The width is read on every bind, so it follows the current display width. For example,
        // 1080 px gives items 270 px wide, four across.
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width_item = maxWidth / 4;

        holder.ll_emoji.getLayoutParams().width = width_item;
        // Needed so the new width applies to a view that may already be laid out.
        holder.ll_emoji.requestLayout();

        // The icon path is the category directory followed by the model's photo file name.
        Glide.with(context).load(globalFunction.get_stickercat_dir() + File.separator
                + category_sticker_arraylist.get(position).getPhoto()).apply(new RequestOptions()).into(holder.iv_emoji);

    }

    /**
     * Multiplies by the system display density and truncates; for example, 10dp at density 1.5
     * gives 15 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    @Override
    public int getItemCount() {
        // The count is the size of the shared category list.
        return category_sticker_arraylist.size();
    }
}
