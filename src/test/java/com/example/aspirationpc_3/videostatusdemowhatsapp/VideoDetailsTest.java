/*
 * Covers VideoDetailsActivity: the title and related list for a video, playing it in place,
 * switching to a tapped related video, a playback error, and the time formatter. Playback runs
 * through the exomedia VideoView, whose child 0 is the platform VideoView that Robolectric
 * shadows. No media really plays, so the test sets the duration on the shadow and calls its
 * prepared, completion and error listeners by hand.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.example.aspirationpc_3.videostatusdemowhatsapp.activity.VideoDetailsActivity;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;


public class VideoDetailsTest extends AppTest {

    /** The platform player that the stand-in hands the playing on to, as Robolectric fakes it. */
    static ShadowVideoView platformPlayer(VideoDetailsActivity activity) {
        // Takes child 0 of the exomedia view as the platform VideoView and returns its Robolectric
        // shadow.
        return shadowOf((android.widget.VideoView) ((ViewGroup) activity.findViewById(R.id.videoView)).getChildAt(0));
    }

    @Test
    public void detailsShowTheVideoPlayItInPlaceAndSwitchToATappedRelatedVideo() throws Exception {
        VideoModel.DataBean video = videos("getLatestVideos").get(0);
        // A local file exists, yet playback must still stream from the video path, as the URI
        // check below shows.
        Files.write(localFile(video).toPath(), new byte[]{1});
        VideoDetailsActivity activity = details(video);
        RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        TextView title = activity.findViewById(R.id.txtVideoTitleDetails);
        idleUntil(() -> related.getChildCount() > 0);
        assertEquals(video.getTitle(), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewThumbDetails).getVisibility());
        // The related list never contains the video being shown.
        assertFalse(texts(related, R.id.txtVideoTitleReleased).contains(video.getTitle()));

        activity.findViewById(R.id.imgPlayIco).performClick();
        ShadowVideoView platform = platformPlayer(activity);
        assertEquals(video.getVideoPath(), platform.getVideoURIString());
        // 65000 ms is 65 s, which shows as 1 minute and 05 seconds once the prepared listener
        // runs.
        platform.setDuration(65000);
        platform.getOnPreparedListener().onPrepared(null);
        assertEquals("1:05", ((TextView) activity.findViewById(R.id.tvEndTime)).getText().toString());
        VideoView player = activity.findViewById(R.id.videoView);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutMediaPlayer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewThumbDetails).getVisibility());
        ImageView playPause = activity.findViewById(R.id.ivPlay);
        // While playing the control shows ic_pause; a tap pauses and turns it to ic_play, and
        // another tap resumes.
        assertTrue(DownloadTest.shows(playPause, R.drawable.ic_pause));
        playPause.performClick();
        assertFalse(player.isPlaying());
        assertTrue(DownloadTest.shows(playPause, R.drawable.ic_play));
        playPause.performClick();
        assertTrue(player.isPlaying());
        // Completion brings back the thumbnail and hides the player controls as INVISIBLE, not
        // GONE.
        platform.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewThumbDetails).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutMediaPlayer).getVisibility());

        String relatedTitle = texts(related, R.id.txtVideoTitleReleased).get(0);
        // Tapping a related row switches the screen to that video in place and reloads the related
        // list without it.
        related.getChildAt(0).performClick();
        assertEquals(relatedTitle, title.getText().toString());
        idleUntil(() -> related.getAdapter().getItemCount() > 0 && related.getChildCount() > 0);
        assertFalse(texts(related, R.id.txtVideoTitleReleased).contains(relatedTitle));
    }

    @Test
    public void aNameWithASpaceStreamsEncodedAndAPlaybackErrorGoesBackToTheThumbnail() {
        // An anonymous subclass whose instance initializer sets only the fields this test needs.
        VideoDetailsActivity activity = details(new VideoModel.DataBean() {{
            setVideoID("7");
            setTitle("Unplayable");
            setVideoPath(server.baseUrl() + "missing/my video.mp4");
        }});
        activity.findViewById(R.id.imgPlayIco).performClick();
        // The space in the file name is sent as %20.
        assertEquals(server.baseUrl() + "missing/my%20video.mp4", platformPlayer(activity).getVideoURIString());
        // Any error from the player must toast, restore the thumbnail and play icon, and hide the
        // controls.
        platformPlayer(activity).getOnErrorListener().onError(null, 1, 0);
        assertEquals("Failed to play video", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewThumbDetails).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPlayIco).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutMediaPlayer).getVisibility());
    }

    @Test
    public void milliSecondsToTimerPadsSecondsAndShowsHoursOnlyWhenThereAreAny() {
        VideoDetailsActivity activity = details(new VideoModel.DataBean() {{
            setVideoID("7");
            setVideoPath(server.baseUrl() + "missing/video.mp4");
        }});
        // Seconds are always two digits: 65000 ms gives 1:05, and 659999 ms (659.999 s) is cut to
        // 10:59, not rounded up.
        assertEquals("0:00", activity.milliSecondsToTimer(0));
        assertEquals("1:05", activity.milliSecondsToTimer(65000));
        assertEquals("10:59", activity.milliSecondsToTimer(659999));
        // 3725000 ms is 1 h 2 min 5 s; with hours present the minutes are not padded, so it reads
        // 1:2:05.
        assertEquals("1:2:05", activity.milliSecondsToTimer(3725000));
    }
}
