/*
 * JSON-mapped envelope reference that carries either an envelope id or a signing URL. The private
 * constructor means code outside the class can create instances only through the two factories,
 * and each factory leaves the other field null.
 */
package portal.aqua.utils.signing;

import com.google.gson.annotations.SerializedName;

public class SigningEnvelope {

    //Fields.
    @SerializedName("envelopeId")
    private String envelopeId;
    @SerializedName("signingUrl")
    private String signingUrl;

    //Constructor.
    private SigningEnvelope(String envelopeId, String signingUrl) {
        this.envelopeId = envelopeId;
        this.signingUrl = signingUrl;
    }

    public static SigningEnvelope initWithEnvelope(String envelopeId) {
        return new SigningEnvelope(envelopeId, null);
    }

    public static SigningEnvelope initWithUrl(String signingUrl) {
        return new SigningEnvelope(null, signingUrl);
    }

    //Getters.
    public String getEnvelopeId() {
        // Both getters turn a null field into an empty string, so callers cannot tell an unset
        // value from an empty one.
        return envelopeId == null ? "" : envelopeId;
    }

    public String getSigningUrl() {
        return signingUrl == null ? "" : signingUrl;
    }
}
