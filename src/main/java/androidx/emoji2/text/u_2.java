package androidx.emoji2.text;

/**
 * The state of one emoji match handed to n_2.e (emoji2's own is not public, R8 renamed it): c
 * holds its flag bits.
 */
public class u_2 {
    public int c;
}
