/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia): a playback error of the platform
 * media player, with its "what" and "extra" codes.
 */
package com.devbrackets.android.exomedia.core.exception;

public class NativeMediaPlaybackException extends Exception {
    public NativeMediaPlaybackException(int what, int extra) {
        super("Media playback error what=" + what + " extra=" + extra);
    }
}
