/*
 * Stand-in for the PickImage library (com.vansuita.pickimage), which no Maven registry serves:
 * only the members this app calls, in own code.
 */
package com.vansuita.pickimage.listeners;

/** Told when the source dialog is cancelled. */
public interface IPickCancel {
    void onCancelClick();
}
