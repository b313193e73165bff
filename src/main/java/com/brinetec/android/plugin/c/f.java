package com.brinetec.android.plugin.c;

/**
 * A position: a is the latitude, b the longitude.
 */
public final class f {
    double a;
    double b;
}
