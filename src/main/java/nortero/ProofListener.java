package nortero;

/**
 * ProofListFragment implements this and asks for confirmation before deleting.
 */
public interface ProofListener {

    /**
     * Called when the user requests to delete a proof.
     * @param proofId the ID of the proof to delete.
     */
    void onDeleteRequested(String proofId);
}
