/*
 * Stand-in for the ExoMedia player library's VideoView, which is not served here: a layout that
 * holds the platform's android.widget.VideoView and hands the playing on to it.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Hands playback calls and listeners on to a platform VideoView that fills and centres in this
 * layout. MediaPlayer callbacks are wrapped in the ExoMedia listener interfaces, and an error
 * reaches its listener as an Exception whose message holds MediaPlayer's what and extra codes.
 * reset stops playback through stopPlayback.
 */
public class VideoView extends RelativeLayout {
    private final android.widget.VideoView player;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        addView(player, params);
    }

    /** The platform view keeps the video's aspect ratio, centred, which is FIT_CENTER. */
    public void setScaleType(ScaleType scaleType) {
    }

    /** The platform view always measures by the video's aspect ratio. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return listener.onError(new Exception("Playback failed (" + what + ", " + extra + ")"));
            }
        });
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void reset() {
        player.stopPlayback();
    }

    public void seekTo(long milliSeconds) {
        player.seekTo((int) milliSeconds);
    }

    public void setVideoPath(String path) {
        player.setVideoPath(path);
    }

    public void setVideoURI(Uri uri) {
        player.setVideoURI(uri);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }
}
