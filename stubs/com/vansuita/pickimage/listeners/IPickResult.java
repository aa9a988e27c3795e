/*
 * Stand-in for the PickImage library (com.vansuita.pickimage), which no Maven registry serves:
 * only the members this app calls, in own code.
 */
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

/** Receives the picked image. */
public interface IPickResult {
    void onPickResult(PickResult result);
}
