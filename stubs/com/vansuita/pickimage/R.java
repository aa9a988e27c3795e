/*
 * Stand-in for the PickImage library (com.vansuita.pickimage), which no Maven registry serves:
 * its resource class, with the one entry this app reads (the camera label, an app string).
 */
package com.vansuita.pickimage;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int camera = portal.aqua.portal.R.string.claims_pick_camera;
    }
}
