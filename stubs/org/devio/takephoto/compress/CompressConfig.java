package org.devio.takephoto.compress;

import java.io.Serializable;

/**
 * Stand-in for TakePhoto's compress settings (TakePhoto is not served here): an image is scaled
 * so that its longer side is at most maxPixel and re-encoded as JPEG until it is at most maxSize
 * bytes; with reserveRaw false, the uncompressed file is deleted afterwards.
 */
public class CompressConfig implements Serializable {
    private int maxSize = 100 * 1024;
    private int maxPixel = 1200;
    private boolean reserveRaw = true;

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public boolean isReserveRaw() {
        return reserveRaw;
    }

    /**
     * Has no pixel or quality compression switches, unlike TakePhoto's builder.
     */
    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
