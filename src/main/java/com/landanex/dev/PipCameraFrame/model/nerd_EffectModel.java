/*
 * The editor creates seventeen of these, all sharing one PhotoFilter, with row 0 selected. On a
 * tap it sets is_selcted true only on the tapped row before refreshing the strip.
 */
package com.landanex.dev.PipCameraFrame.model;

import com.uvstudio.him.photofilterlibrary.PhotoFilter;

/**
 * A row of the effects strip: the filter library and whether the row is selected.
 */
public class nerd_EffectModel {
    PhotoFilter photoFilter;
    boolean is_selcted;

    public nerd_EffectModel(PhotoFilter photoFilter, boolean is_selcted) {
        this.photoFilter = photoFilter;
        this.is_selcted = is_selcted;
    }

    public PhotoFilter getPhotoFilter() {
        return photoFilter;
    }

    public boolean get_is_selcted() {
        return is_selcted;
    }

    public void set_is_selcted(boolean is_selcted) {
        this.is_selcted = is_selcted;
    }
}
