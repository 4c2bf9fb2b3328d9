package com.landanex.dev.PipCameraFrame.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class nerd_StickersCategoryModel {
    String id, name, photo, photo_url, dir_name, display_order, is_delete;
    @SerializedName("stickers")
    ArrayList<nerd_StickersModel> stickersModels = new ArrayList<>();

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

    public ArrayList<nerd_StickersModel> getStickersModels() {
        return stickersModels;
    }
}
