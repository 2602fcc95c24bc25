// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.model;

public class TImage {
    private String path;

    public TImage(String compressPath) { path = compressPath; }

    public String getCompressPath() { return path; }
}
