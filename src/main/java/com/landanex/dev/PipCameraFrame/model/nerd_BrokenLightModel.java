/*
 * The editor creates one instance per row of the light strip. On a tap it sets is_selcted on every
 * row, true only for the tapped one, and reads getThumbnail as the overlay's drawable id.
 */
package com.landanex.dev.PipCameraFrame.model;

/**
 * A light overlay: its drawable (0 for the "no effect" row) and whether its row is selected.
 */
public class nerd_BrokenLightModel {
    int thumbnail;
    boolean is_selcted;

    public nerd_BrokenLightModel(int thumbnail, boolean is_selcted) {
        this.thumbnail = thumbnail;
        this.is_selcted = is_selcted;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public boolean get_is_selcted() {
        return is_selcted;
    }

    public void set_is_selcted(boolean is_selcted) {
        this.is_selcted = is_selcted;
    }
}
