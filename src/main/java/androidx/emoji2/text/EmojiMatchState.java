package androidx.emoji2.text;

/**
 * The state of one emoji match handed to EmojiProcessCallback.handleEmoji (emoji2's own is not
 * public, R8 renamed it): cacheFlags holds its flag bits.
 */
public class EmojiMatchState {
    public int cacheFlags;
}
