/*
 * Checks favourite storage through the shared writable database: listing order, skipped rows and
 * deletion by id.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.aspirationpc_3.videostatusdemowhatsapp.appcontrol.ApplicationController;
import com.example.aspirationpc_3.videostatusdemowhatsapp.database.DatabaseHandler;
import com.example.aspirationpc_3.videostatusdemowhatsapp.model.VideoModel;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.Collectors;

public class DatabaseHandlerTest extends AppTest {

    static VideoModel.DataBean video(String id, String title, String thumb) {
        VideoModel.DataBean video = new VideoModel.DataBean();
        video.setVideoID(id);
        video.setTitle(title);
        video.setThumbImage(thumb);
        video.setVideoPath("http://host/files/" + id + ".mp4");
        return video;
    }

    @Test
    public void favouritesComeNewestFirstWithoutThumbnaillessRowsAndDeleteRemovesEveryRowOfAnId() {
        DatabaseHandler database = ApplicationController.getWritableDatabase();
        database.addToFav(video("1", "first", "t1"));
        database.addToFav(video("2", "no thumbnail", ""));
        database.addToFav(video("4", "null thumbnail", null));
        database.addToFav(video("3", "third", "t3"));
        // Adds a second row for id 1 rather than replacing the first.
        database.addToFav(video("1", "first again", "t1"));
        // Newest first, with ids 2 and 4 left out for their empty and null thumbnails, and both
        // rows of id 1 kept.
        assertEquals(Arrays.asList("first again", "third", "first"),
                database.getAllFav().stream().map(VideoModel.DataBean::getTitle).collect(Collectors.toList()));

        // One call removes both rows of id 1.
        database.deleteFav("1");
        assertFalse(database.checkIsFav("1"));
        assertTrue(database.checkIsFav("2"));
        // The id list still holds 2 and 4, oldest first, so only the full list skips
        // thumbnail-less rows.
        assertEquals(Arrays.asList("2", "4", "3"), database.getAllFavVideoIds());
    }
}
