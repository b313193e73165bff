/*
 * Holds a latitude and a longitude, open to this package only.
 */
package com.brinetec.android.plugin.c;

/**
 * A position in degrees.
 */
public final class Position {
    double latitude;
    double longitude;
}
