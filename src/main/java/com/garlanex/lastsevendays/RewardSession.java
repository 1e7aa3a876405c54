/*
 * Holds the state of the one active reward request: its id, whether its ad was shown and whether
 * the reward was verified.
 */
package com.garlanex.lastsevendays;

final class RewardSession {
    String id; boolean shown, verified;
    /**
     * Refuses while another id is active, or when the id does not match the pattern: "ad-abc12"
     * passes, "ad-ab" is too short.
     */
    boolean begin(String requestId) { if (!(id == null && requestId != null && requestId.matches("ad-[a-z0-9-]{5,100}"))) return false; id = requestId; shown = false; verified = false; return true; }
    boolean owns(String requestId) { return id != null && id.equals(requestId); }
    void verify(String requestId, boolean rewardVerified) { if (owns(requestId) && shown && rewardVerified) verified = true; }
    String finish(String requestId) { if (!owns(requestId)) return null; String result = verified ? "rewarded" : "cancelled"; id = null; shown = false; verified = false; return result; }
    void cancel() { id = null; shown = false; verified = false; }
}
