package com.garlanex.lastsevendays;

final class RewardSession {
    String id; boolean shown, verified;
    /**
     * Accepts only when idle and the id matches "ad-" plus 5–100 lowercase letters, digits or
     * hyphens, e.g. "ad-abc12".
     */
    boolean begin(String value) { if (!(id == null && value != null && value.matches("ad-[a-z0-9-]{5,100}"))) return false; id = value; shown = false; verified = false; return true; }
    boolean owns(String value) { return id != null && id.equals(value); }
    void verify(String value, boolean value2) { if (owns(value) && shown && value2) verified = true; }
    String finish(String value) { if (!owns(value)) return null; String result = verified ? "rewarded" : "cancelled"; id = null; shown = false; verified = false; return result; }
    void cancel() { id = null; shown = false; verified = false; }
}
