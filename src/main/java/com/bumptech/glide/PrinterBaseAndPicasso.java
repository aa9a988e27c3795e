package com.bumptech.glide;

import com.squareup.picasso.Picasso;

import portal.aqua.utils.MyPicasso;

/**
 * App code the shrinker merged into this class: the image loader access, and an empty base class
 * (its int argument is unused) whose print(String) prints a message; subclasses give the stream.
 */
public class PrinterBaseAndPicasso {
    public PrinterBaseAndPicasso(int unused) {
    }

    /** Prints one message; this base prints nothing. */
    public void print(String message) {
    }

    /** The Picasso instance that sends the session's token with image requests. */
    public static Picasso picasso() {
        return MyPicasso.getPicasso();
    }
}
