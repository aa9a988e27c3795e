/*
 * Decodes a GIF held in a ByteBuffer into a drawable resource. handles() accepts the data only
 * when animation is not disabled in the options and the header parsers identify the bytes as GIF.
 * decode() borrows a GifHeaderParser from a shared pool and points it at a read-only view of the
 * buffer. It parses the header, chooses a power-of-two sample size and bitmap config, and builds a
 * frame decoder. It reads the first frame and wraps everything in a FrameLoader, a
 * WrappedConstantState of kind 0 and a GifDrawable. The parser goes back to the pool in every
 * case.
 */
package app.gif;

import app.cache.ArrayPool;
import app.cache.BitmapPool;
import app.callbacks.Resource;
import app.drawable.DrawableResource;
import app.gifdecoder.GifFrameDecoder;
import app.gifdecoder.GifHeader;
import app.gifdecoder.GifHeaderParser;
import app.image.options.DecodeFormat;
import app.image.options.Options;
import app.image.options.ResourceDecoder;
import app.pooling.ObjectPool;
import app.util.LogTime;
import app.work.CallbackHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

public final class ByteBufferGifDecoder implements ResourceDecoder {

    public static final androidx.emoji2.text.StatelessCallbacks defaultPool;
    public static final ObjectPool defaultParserPool;

    public final Context context;
    public final CallbackHolder decoderFactory;

    public final ArrayList parsers;
    public final androidx.emoji2.text.StatelessCallbacks pool;
    public final ObjectPool parserPool;

    static {
        defaultPool = new androidx.emoji2.text.StatelessCallbacks(13);
        defaultParserPool = new ObjectPool(2);
    }

    /**
     * Only the application context is kept, so the decoder does not hold on to the context passed
     * in.
     */
    public ByteBufferGifDecoder(Context context, ArrayList parsers, BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.context = context.getApplicationContext();
        this.parsers = parsers;
        pool = defaultPool;
        decoderFactory = new CallbackHolder(9, bitmapPool, arrayPool, false);
        parserPool = defaultParserPool;
    }

    @Override
    public boolean handles(Object data, Options options) throws IOException {

        ByteBuffer byteBuffer = (ByteBuffer) data;

        // Both conditions must hold: the disableAnimation option is false and the detected image
        // type is GIF.
        return !(Boolean) options.get(GifOptions.disableAnimation)
                && com.bumptech.glide.load.ImageHeaderParserUtils.getType(parsers, byteBuffer) == ImageHeaderParser$ImageType.GIF;
    }

    @Override
    public Resource decode(Object data, int width, int height, Options options) {

        ByteBuffer byteBuffer = (ByteBuffer) data;

        GifHeaderParser parser;

        ObjectPool pool = parserPool;
        synchronized (pool) {
            parser = (GifHeaderParser) pool.queue.poll();
            if (parser == null) {
                parser = new GifHeaderParser();
            }
            // A pooled parser still holds the previous image's buffer, block bytes, header and
            // block size; each is cleared here before reuse.
            parser.rawData = null;
            Arrays.fill(parser.block, (byte) 0);
            parser.header = new GifHeader();
            parser.blockSize = 0;
            // A read-only duplicate shares the bytes but has its own position. Parsing from
            // position 0 therefore leaves the caller's buffer position alone.
            parser.rawData = byteBuffer.asReadOnlyBuffer();
            ((Buffer) parser.rawData).position(0);
            // GIF stores multi-byte fields little-endian, so the view must use that order before
            // parsing.
            parser.rawData.order(ByteOrder.LITTLE_ENDIAN);
        }

        try {
            return decode(byteBuffer, width, height, parser, options);
        } finally {
            // Runs in finally, so the parser returns to the pool even when decoding throws.
            parserPool.release(parser);
        }

    }

    public DrawableResource decode(ByteBuffer byteBuffer, int width, int height, GifHeaderParser parser, Options options) {

        int startTime = LogTime.precision;
        SystemClock.elapsedRealtimeNanos();

        try {
            GifHeader header = parser.parseHeader();
            // Null means this decoder could not produce a resource: there are no frames, or the
            // parser reported a non-zero status.
            if (header.frameCount <= 0 || header.status != 0) {
                return null;
            }

            Bitmap.Config config = options.get(GifOptions.decodeFormat) == DecodeFormat.PREFER_RGB_565
                    ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

            // Sample size is the smaller of the two downscale ratios. Example: a 400x300 GIF with
            // a 100x100 target gives min(3, 4) = 3.
            int sampleSize = Math.min(header.height / height, header.width / width);

            // 3 rounds down to highestOneBit = 2. A ratio of 0, when the target is larger than the
            // source, stays 0 and is then raised to 1.
            sampleSize = sampleSize == 0 ? 0 : Integer.highestOneBit(sampleSize);
            sampleSize = Math.max(1, sampleSize);

            boolean isLoggable = Log.isLoggable("BufferGifDecoder", Log.VERBOSE);

            CallbackHolder decoderFactory = this.decoderFactory;

            GifFrameDecoder decoder = new GifFrameDecoder(decoderFactory, header, byteBuffer, sampleSize);
            decoder.setDefaultBitmapConfig(config);
            // Advances the frame pointer by one, wrapping at frameCount, before the first frame is
            // read.
            decoder.framePointer = (decoder.framePointer + 1) % decoder.header.frameCount;
            Bitmap firstFrame = decoder.nextFrame();
            // With no first frame there is no drawable, and the method falls through to return
            // null.
            if (firstFrame != null) {
                Context context = this.context;
                com.bumptech.glide.b_2 glideInstance = com.bumptech.glide.b_2.a(context);
                FrameLoader frameLoader = new FrameLoader(glideInstance, decoder, width, height, firstFrame);

                // Kind 0 tells WrappedConstantState that its state is this FrameLoader and that
                // new drawables are GifDrawables.
                WrappedConstantState constantState = new WrappedConstantState(0, frameLoader);
                GifDrawable drawable = new GifDrawable(constantState);

                return new DrawableResource(drawable, 1);
            }

            return null;

        } finally {
            if (Log.isLoggable("BufferGifDecoder", Log.VERBOSE)) {
                SystemClock.elapsedRealtimeNanos();
            }
        }

    }
}
