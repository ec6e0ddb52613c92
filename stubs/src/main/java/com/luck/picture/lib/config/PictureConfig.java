// Stand-in for PictureSelector (com.luck.picture.lib), written from this app's callers.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** Request code of the picker, as passed to forResult and checked in onActivityResult. */
    public static final int CHOOSE_REQUEST = 0x1bc;
}
