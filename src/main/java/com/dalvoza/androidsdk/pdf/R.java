package com.dalvoza.androidsdk.pdf;

public final class R {
  private R() {}

  public static final class drawable {
    public static int drop_down_arrow=0x7f0800d2;

    private drawable() {}
  }

  public static final class id {
    public static int ds_pdf_image_document_drag=0x7f0a0227;

    public static int ds_pdf_progress_bar=0x7f0a0228;

    public static int ds_pdf_recycler_view=0x7f0a0229;

    public static int pdf_page_container=0x7f0a0497;

    public static int pdf_page_image_container=0x7f0a0498;

    public static int pdf_page_tiling_image_view=0x7f0a0499;

    public static int widget_container=0x7f0a0673;

    private id() {}
  }

  public static final class layout {
    public static int pdf_item_view=0x7f0d012e;

    public static int pdf_view_fragment=0x7f0d012f;

    private layout() {}
  }
}
