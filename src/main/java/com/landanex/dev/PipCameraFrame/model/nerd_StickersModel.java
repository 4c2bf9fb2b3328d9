package com.landanex.dev.PipCameraFrame.model;

/**
 * A sticker as the content server sends it: the same fields as a frame.
 */
public class nerd_StickersModel extends nerd_FramesModel {
}
