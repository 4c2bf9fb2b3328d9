/*
 * Set once in the constructor from three columns of the downloaded-sticker-category table. getId
 * keys the sticker lookups, and getDir_name names the folder that holds the files.
 */
package com.landanex.dev.PipCameraFrame.model;

/**
 * A downloaded sticker category: its id, icon file photo and folder dir_name.
 */
public class nerd_StickerStuffCatModel {
    String id, photo, dir_name;

    public nerd_StickerStuffCatModel(String id, String photo, String dir_name) {
        this.id = id;
        this.photo = photo;
        this.dir_name = dir_name;
    }

    public String getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDir_name() {
        return dir_name;
    }
}
