/*
 * One frame as sent by the server, filled by Gson by field name. category_id links the frame to
 * its category, and every value, whether a number or a flag, is held as a string.
 */
package com.landanex.dev.PipCameraFrame.model;

public class nerd_FramesModel {
    String id, category_id, name, photo, display_order, is_delete;

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDisplay_order() {
        return display_order;
    }

    public String getIs_delete() {
        return is_delete;
    }
}
