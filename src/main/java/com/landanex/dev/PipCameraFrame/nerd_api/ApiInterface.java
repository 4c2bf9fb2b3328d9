/*
 * Declares the two content endpoints as form-encoded POSTs relative to the base URL.
 * getFramesByPackage fetches a package's catalogue for a device type. getnewdata also sends
 * last_synced and is answered in the same response shape.
 */
package com.landanex.dev.PipCameraFrame.nerd_api;

import com.landanex.dev.PipCameraFrame.nerd_response.nerd_getFramesByPackageResponse;
import com.landanex.dev.PipCameraFrame.nerd_response.nerd_getnewdataResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("getFramesByPackage")
    Call<nerd_getFramesByPackageResponse> getFramesByPackage(@Field("package_name") String package_name, @Field("device_type") String device_type);

    @FormUrlEncoded
    @POST("getnewdata")
    Call<nerd_getnewdataResponse> getnewdata(@Field("package_name") String package_name, @Field("last_synced") String last_synced, @Field("device_type") String device_type);
}
