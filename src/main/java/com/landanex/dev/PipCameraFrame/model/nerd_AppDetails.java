/*
 * Gson target for one app's entry in the server's "data" array. Plain fields are matched to JSON
 * keys of the same name, and the two category lists to "frame_categories" and
 * "sticker_categories". Both lists start empty.
 */
package com.landanex.dev.PipCameraFrame.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One app's catalogue as the content server sends it: frame and sticker categories and the time
 * of its newest change.
 */
public class nerd_AppDetails {
    /**
     * All three are strings exactly as the server sends them. The getnewdata request takes a field
     * with the same name as last_synced.
     */
    String last_synced, frame_category, sticker_category;
    @SerializedName("frame_categories")
    ArrayList<nerd_FramesCategoryModel> framesCategoryModels = new ArrayList<>();
    @SerializedName("sticker_categories")
    ArrayList<nerd_StickersCategoryModel> stickersCategoryModels = new ArrayList<>();

    public String getLast_synced() {
        return last_synced;
    }

    public String getFrame_category() {
        return frame_category;
    }

    public String getSticker_category() {
        return sticker_category;
    }

    public ArrayList<nerd_FramesCategoryModel> getFramesCategoryModels() {
        return framesCategoryModels;
    }

    public ArrayList<nerd_StickersCategoryModel> getStickersCategoryModels() {
        return stickersCategoryModels;
    }
}
