package app.wallet;

/**
 * The format version headers AssetLoader expects on its asset, by SDK level: "010" for API 29-30
 * and "015" for API 31-34, each ending in a zero byte.
 */
public final class DecryptionKeys {
    public static final byte[] forApi29 = {'0', '1', '0', 0};
    public static final byte[] forApi31 = {'0', '1', '5', 0};

    private DecryptionKeys() {
    }
}
