package com.dalvoza.androidsdk.listeners;

/** Told when logout (and clearing the cached user data) is done. */
public interface DSLogoutListener {
    void onSuccess();
}
