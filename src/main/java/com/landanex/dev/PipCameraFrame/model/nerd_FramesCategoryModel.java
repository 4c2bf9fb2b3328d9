/*
 * Gson fills one frame category from the server's JSON, matching fields by name and reading its
 * frames from the key "frames". Every value, including the number display_order and the flag
 * is_delete, is held as a string. nerd_StickersCategoryModel extends this class, so the sticker
 * categories share these fields.
 */
package com.landanex.dev.PipCameraFrame.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class nerd_FramesCategoryModel {
    String id, name, photo, photo_url, dir_name, display_order, is_delete;
    @SerializedName("frames")
    ArrayList<nerd_FramesModel> framesModels = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getDir_name() {
        return dir_name;
    }

    public String getDisplay_order() {
        return display_order;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public ArrayList<nerd_FramesModel> getFramesModels() {
        return framesModels;
    }
}
