/*
 * Carries one post's author details, a cover image with its w and h, and separate video and audio
 * addresses through plain getters and setters, with no checks or derived values.
 */
package com.jalladex.pindown.mymodel;

public class ObtainBean {

    /**
     * postType is an int that stays 0 until setPostType is called; this class gives its values no
     * meaning.
     */
    private int postType;
    private String author;
    private String authorCover;
    private String videoCover;
    private int w;
    private int h;
    /**
     * videoUrl and audioUrl are held separately, so either may be null while the other is set.
     */
    private String videoUrl;
    private String audioUrl;

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorCover() {
        return authorCover;
    }

    public int getH() {
        return h;
    }

    public int getPostType() {
        return postType;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getW() {
        return w;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorCover(String authorCover) {
        this.authorCover = authorCover;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setW(int w) {
        this.w = w;
    }
}
