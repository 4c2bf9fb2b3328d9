/*
 * Set once in the constructor. The editor joins the sticker folder, the category folder and photo
 * to find the file it decodes.
 */
package com.landanex.dev.PipCameraFrame.model;

/**
 * A downloaded sticker: its file photo in the category folder category_name.
 */
public class nerd_StickerStuffModel {
    String category_name, photo;

    public nerd_StickerStuffModel(String category_name, String photo) {
        this.category_name = category_name;
        this.photo = photo;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getPhoto() {
        return photo;
    }
}
