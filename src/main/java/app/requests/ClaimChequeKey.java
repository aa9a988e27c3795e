/*
 * Holds the two ids and fetches the PDF body only when responseBody is called.
 */
package app.requests;

import java.io.IOException;

import app.state.AppSession;
import app.util2.ResponseProvider;
import okhttp3.ResponseBody;
import portal.aqua.rest.ContentManager;

/** The explanation-of-benefits PDF of one cheque of a claim, as a download source. */
public final class ClaimChequeKey implements ResponseProvider {
    public final String claimId;
    public final String chequeId;

    public ClaimChequeKey(String claimId, String chequeId) {
        this.claimId = claimId;
        this.chequeId = chequeId;
    }

    @Override
    public ResponseBody responseBody() throws IOException {
        // The member id is read from the session at call time, not at construction; an IOException
        // from the fetch passes to the caller.
        return new ContentManager().getFileResponceBodyForEOBpdf(AppSession.userInfo.getEeClId(), this.claimId, this.chequeId);
    }
}
