/*
 * Picks the data class and the wrapper built for an input object according to kind. Kind 0 takes a
 * ByteBuffer and wraps it in a BufferRewinder. Any kind other than 0 or 1 takes a
 * ParcelFileDescriptor and wraps it in h. Kind 1 wraps any object in h, but a() throws for it.
 */
package app.loader2;

import app.rewind.BufferRewinder;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.f_2;
import com.bumptech.glide.load.data.g_2;
import com.bumptech.glide.load.data.h;

import java.nio.ByteBuffer;

public final class DataFetcherFactory implements f_2 {
    public final int kind;

    public DataFetcherFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Class a() {
        switch (kind) {
            case 0:
                return ByteBuffer.class;
            case 1:
                throw new UnsupportedOperationException("Not implemented");
            default:
                return ParcelFileDescriptor.class;
        }
    }

    @Override
    public final g_2 b(Object obj) {
        switch (kind) {
            case 0:
                ByteBuffer buffer = (ByteBuffer) obj;
                return new BufferRewinder(buffer, 3);
            case 1:
                return new h(obj);
            default:
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) obj;
                return new h(parcelFileDescriptor);
        }
    }
}
