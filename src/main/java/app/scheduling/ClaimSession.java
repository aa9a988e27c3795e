package app.scheduling;

import java.util.ArrayList;

import app.enrollment.ui.EnrollmentQuestionPage;
import app.enrollment.ui.PensionDisclaimerPage;
import app.pages.BasePage;
import app.pension.screens.ProofsPage;
import portal.aqua.entities.Proof;
import portal.aqua.pension.pensionApplication.entities.ClientInfo;
import portal.aqua.pension.pensionApplication.entities.PensionApplication;
import portal.aqua.pension.pensionApplication.entities.RequiredProofs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback chosen by kind, and the pension application session (statics below). Kind 8 takes the reply of the logout call, which needs no handling:
 * the local session is cleared by the caller either way.
 */
public final class ClaimSession implements Callback {
    public final int kind;

    public ClaimSession(int kind) {
        this.kind = kind;
    }

    /*
     * The pension application in progress (A tree), one per PensionApplicationFragment; the pages
     * read and fill it through these statics, reached by any of the names below.
     */
    public static ClaimSession session;
    public static PensionApplication pensionApplication;
    /** Required proofs of the chosen benefit: ids (filter for the proof list) and names (shown). */
    public static RequiredProofs requirement;
    public static RequiredProofs proofRequirement;
    public static ArrayList<Proof> proofs;
    public static ClientInfo penAppClientInfo;

    public static ClaimSession getInstance() {
        if (session == null) {
            session = new ClaimSession(0);
        }
        return session;
    }

    public static ClaimSession current() { return getInstance(); }
    public static ClaimSession prepare() { return getInstance(); }
    public static ClaimSession ensureSession() { return getInstance(); }
    public static ClaimSession ensureLoaded() { return getInstance(); }
    public static ClaimSession reset() { return getInstance(); }

    /**
     * The page after the questions: the proofs when the benefit needs any, else the disclaimer
     * (mode 2 of PensionDisclaimerPage).
     */
    public static BasePage currentPage() {
        return requirement != null && !requirement.getRequiredProofs().isEmpty() ? new ProofsPage() : new PensionDisclaimerPage(2);
    }

    public static BasePage currentClaimPage() { return currentPage(); }

    public BasePage createNextPage() { return new PensionDisclaimerPage(2); }

    /** The page before the proofs (or before the disclaimer when there are none): the last question. */
    public static BasePage nextDefaultPage() { return new EnrollmentQuestionPage(2); }

    public BasePage createPreviousPage() { return nextDefaultPage(); }

    @Override
    public void onResponse(Call call, Response response) {
    }

    @Override
    public void onFailure(Call call, Throwable t) {
    }
}
