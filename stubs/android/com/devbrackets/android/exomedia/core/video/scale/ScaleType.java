/* Stand-in for the ExoMedia player library, which is not served here: how the video fills its view. */
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    FIT_CENTER
}
