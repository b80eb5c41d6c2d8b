/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia): called when a video is ready to play.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
