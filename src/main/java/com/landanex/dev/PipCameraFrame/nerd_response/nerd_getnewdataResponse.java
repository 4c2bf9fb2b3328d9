package com.landanex.dev.PipCameraFrame.nerd_response;

/**
 * getnewdata answers in the same shape as getFramesByPackage, with only what changed.
 */
public class nerd_getnewdataResponse extends nerd_getFramesByPackageResponse {
}
