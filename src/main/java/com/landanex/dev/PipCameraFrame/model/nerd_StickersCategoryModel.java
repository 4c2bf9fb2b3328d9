/*
 * Inherits every category field, including the "frames" list, and adds the category's stickers,
 * which Gson reads from the JSON key "stickers".
 */
package com.landanex.dev.PipCameraFrame.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A sticker category: the same fields as a frame category, with its stickers.
 */
public class nerd_StickersCategoryModel extends nerd_FramesCategoryModel {
    @SerializedName("stickers")
    ArrayList<nerd_StickersModel> stickersModels = new ArrayList<>();

    public ArrayList<nerd_StickersModel> getStickersModels() {
        return stickersModels;
    }
}
