package com.dalvoza.androidsdk.listeners;

/** Whether a cached template was removed. */
public interface DSRemoveTemplateListener {
    void onTemplateRemoved(boolean removed);
}
