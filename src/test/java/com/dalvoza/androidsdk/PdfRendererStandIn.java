/*
 * Replaces PdfRenderer's native calls under Robolectric with a plain-text scan of the file: the
 * constructor counts page objects and reads one page size, and every page opened afterwards
 * reports that size and draws nothing. The size is kept in static fields, so the renderer
 * constructed most recently sets the width and height that every Page reports, whichever renderer
 * opened it.
 */
package com.dalvoza.androidsdk;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the platform's native PDF engine (pdfium behind android.graphics.pdf.PdfRenderer),
 * which Robolectric does not run: it reads the page count and the first MediaBox from the file and
 * renders blank pages.
 */
@Implements(PdfRenderer.class)
public class PdfRendererStandIn {
    @RealObject PdfRenderer real;
    private int pages;
    static int width, height;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf;
        try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
            // ISO-8859-1 maps each byte to exactly one char, so binary streams decode without
            // errors and the regexes can scan the raw text.
            pdf = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        if (!pdf.startsWith("%PDF")) throw new IOException("not a PDF");
        // [^s] skips the page-tree node: "/Type /Page /Parent" counts one page, "/Type /Pages"
        // counts none.
        Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(pdf);
        while (page.find()) pages++;
        // Matches only boxes that start at 0 0 and have whole-number sizes; "[0 0 252 144]" gives
        // 252 by 144, and any other box falls back to 612 by 792.
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0 0 (\\d+) (\\d+)").matcher(pdf);
        boolean found = box.find();
        width = found ? Integer.parseInt(box.group(1)) : 612;
        height = found ? Integer.parseInt(box.group(2)) : 792;
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Runs the real Page constructor, which the nested shadow turns into a no-op, so no native
        // page handle is created.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {}

    @Implements(className = "android.graphics.pdf.PdfRenderer$Page")
    public static class Page {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {}

        @Implementation
        protected int getWidth() { return width; }

        @Implementation
        protected int getHeight() { return height; }

        /**
         * Does nothing, so the destination bitmap keeps the pixels it already had.
         */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) {}

        @Implementation
        protected void close() {}
    }
}
