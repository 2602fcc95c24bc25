// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.compress;

public class CompressConfig {
    public int maxSize = 100 * 1024, maxPixel = 1200;
    public boolean reserveRaw = true;

    public static class Builder extends CompressConfig {
        public Builder setMaxSize(int bytes) { maxSize = bytes; return this; }
        public Builder setMaxPixel(int px) { maxPixel = px; return this; }
        public Builder enableReserveRaw(boolean keep) { reserveRaw = keep; return this; }
        /**
         * create hands back the builder itself, so later setter calls change the returned config,
         * unlike the library's Builder, which keeps a separate config.
         */
        public CompressConfig create() { return this; }
    }
}
