/* Stand-in for the ExoMedia player library: told when the video can't be played. */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
