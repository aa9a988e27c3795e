package app.image.options;

/**
 * An enum indicating the preferred format for decoded images.
 *
 * 디코딩된 이미지의 선호 형식을 나타내는 열거형입니다.
 */
public enum DecodeFormat {
    /** Prefer ARGB_8888. ARGB_8888이 선호됨 */
    PREFER_ARGB_8888,
    /** Prefer RGB_565. RGB_565이 선호됨 */
    PREFER_RGB_565;

    /** The default format is {@link #PREFER_ARGB_8888}. */
    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
