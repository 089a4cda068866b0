// Stand-in for esafirm ImagePicker (Image): one picked image file; not the real library.
package com.esafirm.imagepicker.model;

public class Image {
    private final long id;
    private final String name, path;

    public Image(long id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    public String getPath() { return path; }
}
