package androidx.emoji2.text;

/**
 * The emoji processor's per-match callback (emoji2 keeps its own one package-private, R8 renamed
 * it): handleEmoji is called for each match of the text between start and end and returns
 * whether to go on; getResult gives the result.
 */
public interface EmojiProcessCallback {
    Object getResult();

    boolean handleEmoji(CharSequence text, int start, int end, EmojiMatchState spanState);
}
