package app.wallet;

/** One section read from the asset an AssetLoader opens (none is read in this app). */
public final class Segment {
}
