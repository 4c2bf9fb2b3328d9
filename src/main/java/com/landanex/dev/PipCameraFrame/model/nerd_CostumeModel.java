/*
 * Plain holder whose five values are set once in the constructor. Only the frame file, folder and
 * mask name have getters; category_name and dir_name are stored but have no getter.
 */
package com.landanex.dev.PipCameraFrame.model;

/**
 * A downloaded frame as the frame grid and the editor show it: the frame file photo and its mask
 * mask_photo, both in the folder photo_url.
 */
public class nerd_CostumeModel {
    String category_name, photo, photo_url, mask_photo, dir_name;

    public nerd_CostumeModel(String category_name, String photo, String photo_url, String mask_photo, String dir_name) {
        this.category_name = category_name;
        this.photo = photo;
        this.photo_url = photo_url;
        this.mask_photo = mask_photo;
        this.dir_name = dir_name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public String getMask_photo() {
        return mask_photo;
    }
}
