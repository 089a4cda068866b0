// Stand-in for esafirm ImagePicker (ReturnMode): whether a pick returns at once; not the real library.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    NONE, ALL, CAMERA_ONLY, GALLERY_ONLY
}
