package com.dalvoza.androidsdk.connector;

public final class R {
    private R() {
    }
}
