/*
 * Gson target for the server's envelope: status and message as strings, and the "data" array as
 * app catalogues. Because the list starts empty, a response without a "data" key yields an empty
 * list.
 */
package com.landanex.dev.PipCameraFrame.nerd_response;

import com.google.gson.annotations.SerializedName;
import com.landanex.dev.PipCameraFrame.model.nerd_AppDetails;

import java.util.ArrayList;

public class nerd_getFramesByPackageResponse {
    String status, message;
    @SerializedName("data")
    ArrayList<nerd_AppDetails> appDetailModels = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<nerd_AppDetails> getAppDetailModels() {
        return appDetailModels;
    }
}
