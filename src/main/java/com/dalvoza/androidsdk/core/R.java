package com.dalvoza.androidsdk.core;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int ds_dialog_message_text = 2131099797;
        public static int ds_dialog_message_title = 2131099798;
        public static int ds_light_blue = 2131099806;
        public static int ds_off_white = 2131099812;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_DocuSign_AlertDialog = 2132017818;
    }
}
