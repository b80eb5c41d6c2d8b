/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia): a playback error of the platform
 * media player.
 */
package com.devbrackets.android.exomedia.core.exception;

public class NativeMediaPlaybackException extends Exception {
}
