// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.model;

public class CropOptions {
    public int outputX, outputY, aspectX, aspectY;

    public static class Builder extends CropOptions {
        public Builder setOutputX(int v) { outputX = v; return this; }
        public Builder setOutputY(int v) { outputY = v; return this; }
        public Builder setAspectX(int v) { aspectX = v; return this; }
        public Builder setAspectY(int v) { aspectY = v; return this; }
        /**
         * The argument is ignored here, whereas the library uses it to choose between its own crop
         * tool and another app's.
         */
        public Builder setWithOwnCrop(boolean v) { return this; }
        public CropOptions create() { return this; }
    }
}
