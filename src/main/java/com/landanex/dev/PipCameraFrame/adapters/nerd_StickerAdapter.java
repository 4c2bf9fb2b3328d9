/*
 * Adapts sticker models to rows for an AdapterView. getView inflates a new row and holder on every
 * call and has Glide load the image at sticker directory / category name / photo into it. The list
 * given to the constructor is used by reference, and it sets the count.
 */
package com.landanex.dev.PipCameraFrame.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.model.nerd_StickerStuffModel;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;

import java.io.File;
import java.util.ArrayList;

public class nerd_StickerAdapter extends BaseAdapter {
    Activity context;
    ArrayList<nerd_StickerStuffModel> sticker_arraylist;
    /**
     * The field is static, so all instances share it; each constructor overwrites it with its own
     * activity's inflater.
     */
    private static LayoutInflater inflater = null;
    nerd_DatabaseHelper framesDbHelper;
    nerd_GlobalFunction globalFunction;


    public nerd_StickerAdapter(Activity context, ArrayList<nerd_StickerStuffModel> sticker_arraylist) {
        this.context = context;
        this.sticker_arraylist = sticker_arraylist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        framesDbHelper = new nerd_DatabaseHelper(context);
        globalFunction = new nerd_GlobalFunction(context);
    }

    public class Holder {

        ImageView img;

    }

    @Override
    public int getCount() {
        return sticker_arraylist.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the model; callers that need the sticker index the list
        // themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // Inflating with a null parent means the root's layout_* attributes from the XML are not
        // applied.
        rowView = inflater.inflate(R.layout.nerd_stickerrow, null);
        holder.img = rowView.findViewById(R.id.thumbnails_imageView);


        // The path is built from the shared sticker category directory, then the sticker's
        // category name, then its photo file name.
        Glide.with(context).load(globalFunction.get_stickercat_dir() + File.separator + sticker_arraylist.get(position).getCategory_name() + File.separator
                + sticker_arraylist.get(position).getPhoto())
                .apply(new RequestOptions())
                .into(holder.img);

        return rowView;
    }


}
