package app.wallet;

/** Receives an AssetLoader result: a result code and its value. */
public interface AssetListener {
    void onResult(int code, Object value);
}
