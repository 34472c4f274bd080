/*
 * Holds one video-detail response: status text, an update field, a list of main videos and a list
 * of related videos with a count. Each value is reachable only through a plain getter and setter
 * pair. Nothing is checked or derived, so every value stays as set, and each list stays null until
 * its setter runs.
 */
package com.example.aspirationpc_3.videostatusdemowhatsapp.model;

import java.util.List;

public class VideoDetailModel {

    private String App_Update;
    /**
     * Kept as text here, while VideoModel keeps its success flag as a boolean, so the two
     * responses have to be read differently.
     */
    private String success;
    private String message;
    /**
     * Stored on its own; nothing ties it to the size of related, so the two can disagree.
     */
    private int totalRelatedVideos;
    private List<RelatedBean> related;
    private List<MainVideoBean> main_video;

    public String getApp_Update() {
        return App_Update;
    }

    public void setApp_Update(String App_Update) {
        this.App_Update = App_Update;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotalRelatedVideos() {
        return totalRelatedVideos;
    }

    public void setTotalRelatedVideos(int totalRelatedVideos) {
        this.totalRelatedVideos = totalRelatedVideos;
    }

    public List<MainVideoBean> getMain_video() {
        return main_video;
    }

    public void setMain_video(List<MainVideoBean> main_video) {
        this.main_video = main_video;
    }

    public List<RelatedBean> getRelated() {
        return related;
    }

    public void setRelated(List<RelatedBean> related) {
        this.related = related;
    }

    /**
     * Has the same seven fields as MainVideoBean and VideoModel.DataBean, yet the three types are
     * unrelated, so turning one into another means copying each field.
     */
    public static class RelatedBean {

        private String VideoID;
        private String Title;
        private String ThumbImage;
        private String VideoPath;
        private int File_Size;
        private String Tags;
        /**
         * Likes is held as a String, so counting or sorting by likes needs parsing first.
         */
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

    /**
     * Unlike VideoModel.DataBean, this type is not Serializable, so it cannot go into an Intent
     * extra the way DownloadIntentService.startAction passes a video.
     */
    public static class MainVideoBean {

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
