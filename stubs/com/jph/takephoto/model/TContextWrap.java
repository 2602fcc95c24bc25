// Small take-photo lib stand-in, written for this app.
package com.jph.takephoto.model;

import android.app.Activity;

public class TContextWrap {
    private Activity a;

    private TContextWrap(Activity a) { this.a = a; }

    public static TContextWrap of(Activity a) { return new TContextWrap(a); }

    public Activity getActivity() { return a; }
}
