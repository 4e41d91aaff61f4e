package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * Stand-in for TakePhoto's crop options (TakePhoto is not served here): the aspect ratio the
 * crop frame keeps (aspectX:aspectY, when both are set) and the largest result size (outputX by
 * outputY, when both are set). Every crop type is served by the app's own crop screen.
 */
public class CropOptions implements Serializable {
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private int cropType;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public int getCropType() {
        return cropType;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public Builder setCropType(int cropType) {
            options.cropType = cropType;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
