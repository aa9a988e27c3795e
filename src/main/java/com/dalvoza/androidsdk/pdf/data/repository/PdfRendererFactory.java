/*
 * Opens the platform PdfRendererPreV over a file descriptor and lets any constructor failure
 * escape unchanged, even though no throws clause declares it.
 */
package com.dalvoza.androidsdk.pdf.data.repository;

import android.graphics.pdf.PdfRendererPreV;
import android.os.ParcelFileDescriptor;

public abstract class PdfRendererFactory {
  public static PdfRendererPreV createRenderer(ParcelFileDescriptor fileDescriptor) {
    try {
      return new android.graphics.pdf.PdfRendererPreV(fileDescriptor);
    } catch (Throwable thrown) {
      // sneakyThrow never returns; the throw keyword only gives the catch block the exit Java
      // requires.
      throw sneakyThrow(thrown);
    }
  }

  public static void noop() {}

  // Rethrows any throwable, checked or not, without wrapping it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
