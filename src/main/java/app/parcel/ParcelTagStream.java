/*
 * Reads and writes tagged fields in an Android Parcel, each laid out as an int size, an int tag,
 * then its payload. seekTag hops forward by field sizes until it meets or passes the wanted tag.
 * startField writes a zero size and the tag, and fills in the previous field's size once the next
 * field starts. child opens a stream over the current field's payload, sharing the parcel and the
 * caches.
 */
package app.parcel;

import app.common.Position;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelTagStream extends TagStream {
    public final Parcel parcel;
    public int readPosition;
    public int currentTag = -1;
    public final int startPosition;
    public final int endPosition;
    public final SparseIntArray offsets;
    /**
     * Tag of the field last started, -1 before any; its start offset is kept in offsets.
     */
    public int lastFieldStart;
    public final String prefix;

    public ParcelTagStream(Parcel parcel) {
        this(parcel,parcel.dataPosition(),parcel.dataSize(),"",new Position(0),new Position(0),new Position(0));
    }

    public ParcelTagStream(Parcel parcel, int startPosition, int endPosition, String prefix, Position primaryCache, Position secondaryCache, Position tertiaryCache) {
        super(primaryCache, secondaryCache, tertiaryCache);
        this.offsets = new SparseIntArray();
        this.lastFieldStart = -1;
        this.currentTag = -1;
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.readPosition = startPosition;
        this.prefix = prefix;
    }

    @Override
    public final ParcelTagStream child() {
        Parcel par = this.parcel;
        int dataPos = par.dataPosition();
        // After a successful seek, readPosition marks the end of the current field and the parcel
        // sits just past its tag, so the child spans that payload; with no seek yet, it spans to
        // this stream's end.
        int endPos = this.readPosition;
        if(endPos == this.startPosition) {
            endPos = this.endPosition;
        }

        String prefix;
        prefix = com.google.android.gms.internal.measurement.TextHelpers.appendAndBuild(new StringBuilder(),this.prefix,"  ");
        return new ParcelTagStream(par,dataPos,endPos,prefix, primaryCache, secondaryCache, tertiaryCache);
    }

    @Override
    public final boolean seekTag(int tag) {
        while(this.readPosition < this.endPosition) {
            if(this.currentTag == tag) {
                return true;
            }

            // Tags are compared as decimal text, so the start value -1 sorts before any
            // non-negative tag, and 10 sorts before 9.
            if(String.valueOf(this.currentTag).compareTo(String.valueOf(tag)) > 0) {
                return false;
            }

            // Each field starts with its size followed by its tag
            this.parcel.setDataPosition(this.readPosition);
            this.readPosition += this.parcel.readInt();
            this.currentTag = this.parcel.readInt();
        }

        return this.currentTag == tag;
    }

    @Override
    public final void startField(int tag) {
        if(this.lastFieldStart >= 0) {
            int lastFieldOffset = this.offsets.get(this.lastFieldStart);
            int currentPos = this.parcel.dataPosition();
            this.parcel.setDataPosition(lastFieldOffset);
            // The size counts from the field's size int: a field started at 40, with the next one
            // at 60, gets 20, which matches the jump in seekTag.
            this.parcel.writeInt(currentPos - lastFieldOffset);
            this.parcel.setDataPosition(currentPos);
        }

        this.lastFieldStart = tag;
        int currentPos = this.parcel.dataPosition();
        this.offsets.put(tag,currentPos);
        this.parcel.writeInt(0);
        this.parcel.writeInt(tag);
    }
}
