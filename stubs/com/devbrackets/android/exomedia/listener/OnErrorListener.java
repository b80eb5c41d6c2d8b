/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia): called when playback fails.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    /** Returns true when the error was handled. */
    boolean onError(Exception e);
}
