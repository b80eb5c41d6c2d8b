package com.evtetor.lite.listener;

/**
 * Told when the parent has solved the parental-control question.
 */
public interface ParentalControlListener {
    /**
     * Called only after a right answer; giving up never calls it.
     */
    void onAllow();
}
