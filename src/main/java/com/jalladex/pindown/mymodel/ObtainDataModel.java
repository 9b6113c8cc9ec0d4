/*
 * Groups the text and address fields that describe one video post: title, topic, poster name and
 * picture, the play or download address, and a thumbnail. Each is exposed through a plain getter
 * and setter.
 */
package com.jalladex.pindown.mymodel;

/**
 * No constructor sets anything, so every field is null until its setter runs, and the getters
 * return that null unchanged.
 */
public class ObtainDataModel {
    //视频标题
    private String desc;
    //话题
    private String topic;
    //用户名
    private String userName;
    //用户头像
    private String userThumb;
    //播放地址或下载地址
    private String videoAddress;
    //视频缩略图
    private String videoThumb;

    public String getDesc() {
        return desc;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserThumb() {
        return userThumb;
    }

    public String getVideoAddress() {
        return videoAddress;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserThumb(String userThumb) {
        this.userThumb = userThumb;
    }

    public void setVideoAddress(String videoAddress) {
        this.videoAddress = videoAddress;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }
}
