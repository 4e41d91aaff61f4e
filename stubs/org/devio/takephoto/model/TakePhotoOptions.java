package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * Stand-in for TakePhoto's pick options (TakePhoto is not served here). withOwnGallery picks
 * several images at once through the system's document picker (TakePhoto's own album screen is
 * not part of this stand-in); without it a pick takes one image from the system gallery.
 */
public class TakePhotoOptions implements Serializable {
    private boolean withOwnGallery;

    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
