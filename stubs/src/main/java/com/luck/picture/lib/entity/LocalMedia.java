// Stand-in for PictureSelector (com.luck.picture.lib), written from this app's callers.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** One picked file, by its path on this device. */
public class LocalMedia implements Serializable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
