package app.claims2;

/**
 * The screen a ClaimHistoryAdapter reports to (ClaimsHistoryFragment).
 */
public interface ClaimHistoryListener {
}
