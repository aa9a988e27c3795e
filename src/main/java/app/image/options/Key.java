package app.image.options;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 *
 * <p><code>Key</code>s identify data by the bytes they write into a {@link MessageDigest},
 * together with their equals and hashCode methods.
 */
public interface Key {

    /** 문자 인코딩 처리를 위한 설정 */
    Charset CHARSET = Charset.forName("UTF-8");

    /**
     * Update the given messageDigest with the internal byte representation of this object.
     *
     * @param messageDigest a MessageDigest which should be updated with the contents of this object.
     * @see #equals(Object)
     * @see #hashCode()
     */
    void updateDiskCacheKey(MessageDigest messageDigest);

    /**
     * equals must agree with the bytes written by updateDiskCacheKey, so that equal keys feed
     * equal bytes into the digest.
     */
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    boolean equals(Object o);

    /**
     * Must stay consistent with equals.
     */
    @Override
    int hashCode();
}
