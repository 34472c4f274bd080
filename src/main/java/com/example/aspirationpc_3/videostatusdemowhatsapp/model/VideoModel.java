/*
 * Holds a video-list response and its entries. DownloadIntentService relies on both types
 * implementing Serializable: startAction puts a DataBean into an Intent, and onStartCommand reads
 * it back with getSerializableExtra.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.model;

import java.io.Serializable;
import java.util.List;

public class VideoModel implements Serializable {

    private String App_Update;
    private boolean success;
    private String message;
    /**
     * The total count is kept as text, so any numeric use needs parsing.
     */
    private String total_videos;
    private List<DataBean> data;

    public String getApp_Update() {
        return App_Update;
    }

    public void setApp_Update(String App_Update) {
        this.App_Update = App_Update;
    }

    /**
     * The getter is named getSuccess rather than isSuccess, and the flag stays false until it is
     * set.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal_videos() {
        return total_videos;
    }

    public void setTotal_videos(String total_videos) {
        this.total_videos = total_videos;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field here is a String or an int, so Java serialization of a DataBean succeeds.
     * DownloadIntentService uses VideoID as its task key and notification number, and takes the
     * text after the last '/' of VideoPath as the local file name.
     */
    public static class DataBean implements Serializable{

        private String VideoID;
        private String Title;
        private String ThumbImage;
        private String VideoPath;
        private int File_Size;
        private String Tags;
        private String Likes;

        public String getVideoID() {
            return VideoID;
        }

        public void setVideoID(String VideoID) {
            this.VideoID = VideoID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getThumbImage() {
            return ThumbImage;
        }

        public void setThumbImage(String ThumbImage) {
            this.ThumbImage = ThumbImage;
        }

        public String getVideoPath() {
            return VideoPath;
        }

        public void setVideoPath(String VideoPath) {
            this.VideoPath = VideoPath;
        }

        public int getFile_Size() {
            return File_Size;
        }

        public void setFile_Size(int File_Size) {
            this.File_Size = File_Size;
        }

        public String getTags() {
            return Tags;
        }

        public void setTags(String Tags) {
            this.Tags = Tags;
        }

        public String getLikes() {
            return Likes;
        }

        public void setLikes(String Likes) {
            this.Likes = Likes;
        }
    }
}
