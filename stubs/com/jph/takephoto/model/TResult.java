// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.model;

public class TResult {
    private TImage image;

    public TResult(TImage i) { image = i; }

    public TImage getImage() { return image; }
}
