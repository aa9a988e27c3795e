/*
 * Configures an Android ImageDecoder once the image header is known. The constructor captures the
 * requested size and the decode options. onHeaderDecoded then picks a hardware or software
 * allocator, lowers memory use for RGB_565 requests, scales the target size with the downsample
 * strategy and, when a color space mode was given, chooses sRGB or Display P3.
 */
package app.image.decode;

import app.image.options.ColorSpaceMode;
import app.image.options.DecodeFormat;
import app.image.options.Option;
import app.image.options.Options;

import app.image.bitmap.DecoderOptions;
import app.image.bitmap.DownsampleStrategy;
import app.image.bitmap.HardwareConfigState;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Log;
import android.util.Size;

public final class ImageDecoderHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

    public final int requestedHeight;
    public final int requestedWidth;
    public final DownsampleStrategy downsampleStrategy;
    public final DecodeFormat preferredFormat;
    public final boolean allowHardware;
    public final ColorSpaceMode colorSpace;
    public final HardwareConfigState cacheFlags;

    public ImageDecoderHeaderListener(int width, int height, Options options) {
        HardwareConfigState state = HardwareConfigState.get();
        this.cacheFlags = state;
        this.requestedWidth = width;
        this.requestedHeight = height;
        this.preferredFormat = (DecodeFormat) options.get(DecoderOptions.DECODE_FORMAT);
        this.downsampleStrategy = (DownsampleStrategy) options.get(DownsampleStrategy.OPTION);
        Option hwOpt = DecoderOptions.ALLOW_HARDWARE_CONFIG;
        // A missing hardware option counts as false instead of failing when it is unboxed.
        this.allowHardware = options.get(hwOpt) != null && (Boolean) options.get(hwOpt);
        Object csValue = options.get(DecoderOptions.COLOR_SPACE);
        this.colorSpace = (ColorSpaceMode) csValue;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        HardwareConfigState state = this.cacheFlags;
        int width = this.requestedWidth;
        int height = this.requestedHeight;
        boolean allowHw = this.allowHardware;
        boolean isArrivalTime = false;

        boolean allowed = state.isHardwareAllowed(width, height, allowHw, isArrivalTime);
        if (allowed) {
            decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
        } else {
            decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
        }
        if (this.preferredFormat == DecodeFormat.PREFER_RGB_565) {
            // 0 is ImageDecoder's low-RAM memory policy, which lets the decoder pick a smaller
            // pixel format.
            decoder.setMemorySizePolicy(0);
        }
        decoder.setOnPartialImageListener(new PartialImageListener());
        Size size = info.getSize();
        int requestedWidth = width;
        // Integer.MIN_VALUE on either side means "use the source size", so the scale factor for
        // that side is computed against the image's own dimension.
        if (width == Integer.MIN_VALUE) {
            requestedWidth = size.getWidth();
        }
        int requestedHeight = height;
        if (height == Integer.MIN_VALUE) {
            requestedHeight = size.getHeight();
        }
        int sourceWidth = size.getWidth();
        int sourceHeight = size.getHeight();
        // downsampleStrategy must be non-null here, because it is taken from the options without a
        // check.
        float scale = this.downsampleStrategy.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
        // Example: a 4000x3000 source with a scale of 0.25 gives a 1000x750 target, and Math.round
        // rounds fractional results to the nearest pixel instead of truncating them.
        int targetWidth = Math.round(size.getWidth() * scale);
        int targetHeight = Math.round(scale * size.getHeight());
        if (Log.isLoggable("ImageDecoder", 2)) {
            size.getWidth();
            size.getHeight();
        }
        decoder.setTargetSize(targetWidth, targetHeight);
        ColorSpaceMode mode = this.colorSpace;
        if (mode != null) {
            boolean useDisplayP3 = false;
            if (mode == ColorSpaceMode.DISPLAY_P3) {
                ColorSpace targetColorSpace = info.getColorSpace();
                // Display P3 is used only when it was requested and the source reports a
                // wide-gamut color space; a null or narrow source color space falls back to sRGB.
                if (targetColorSpace != null && targetColorSpace.isWideGamut()) {
                    useDisplayP3 = true;
                }
            }
            ColorSpace.Named named = ColorSpace.Named.SRGB;
            if (useDisplayP3) {
                named = ColorSpace.Named.DISPLAY_P3;
            }
            decoder.setTargetColorSpace(ColorSpace.get(named));
        }
    }
}
