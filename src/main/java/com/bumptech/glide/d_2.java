package com.bumptech.glide;

import com.squareup.picasso.Picasso;

import portal.aqua.utils.MyPicasso;

/**
 * App code the shrinker merged into this class: the image loader access, and an empty base class
 * (its int argument is unused) whose F(String) prints a message; subclasses give the stream.
 */
public class d_2 {
    public d_2(int unused) {
    }

    /** Prints one message; this base prints nothing. */
    public void F(String message) {
    }

    /** The Picasso instance that sends the session's token with image requests. */
    public static Picasso y() {
        return MyPicasso.getPicasso();
    }
}
