/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia): called when a video played to its end.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
