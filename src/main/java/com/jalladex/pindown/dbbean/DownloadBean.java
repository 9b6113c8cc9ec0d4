/*
 * Holds one download record as a mutable, Serializable bean. It records where the media comes
 * from, who posted it, where it is saved locally, and its transfer state, such as the state code,
 * progress, sizes and speeds. Fields are filled either through the 27-argument constructor or one
 * setter at a time after the empty constructor, and are read back through plain getters. No method
 * checks or derives anything, so progress, curSize and totalSize agree with each other only if
 * callers update them together.
 */
package com.jalladex.pindown.dbbean;

import java.io.Serializable;

public class DownloadBean implements Serializable {

    /**
     * Fixed at 1L, so standard Java serialization keeps treating streams of this class as
     * compatible after fields are added or removed. Fields absent from an older stream come back
     * as their defaults: null, 0 or false.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A boxed Long, unlike the other numeric fields, so it can be null. It is null after the empty
     * constructor, while every other number starts at 0 and every boolean at false.
     */
    private Long id;
    //标识ID
    private String downloadId;
    //下载日期
    private long downloadDate;
    //作者名称
    private String author;
    //作者头像
    private String authorCover;
    //封面地址
    private String downloadThumb;
    //下载地址
    private String downloadUrl;
    //文件类型
    private int fileType;
    //封面宽
    private int w;
    //封面高
    private int h;
    //本地保存路径
    private String filePath;
    //文件名称
    private String fileName;
    //是否被选中
    private boolean isSelect;
    //是否显示已下载完成toast
    private boolean showDownFinishToast;
    //下载状态
    private int downloadState;
    //当前进度
    private int progress;
    //下载任务id
    private int downTaskId;
    /**
     * totalSize and curSize are long, so counts past the int limit of about 2.1 billion still fit.
     * Nothing here checks that curSize stays at or below totalSize.
     */
    private long totalSize;
    private long curSize;
    /**
     * Both speed fields are kept as ready-made strings rather than numbers, so the bean does no
     * formatting or arithmetic on them.
     */
    private String aveSpeed;
    private String addSpeed;
    /**
     * Three spare strings and three spare ints have no use inside this class; they only pass
     * through the constructor, getters and setters.
     */
    private String spareStr1;
    private String spareStr2;
    private String spareStr3;
    private int spareInt1;
    private int spareInt2;
    private int spareInt3;
    /**
     * Copies each argument into the field of the same name, in field-declaration order. Several
     * neighbouring parameters share a type, such as w and h, the four download strings and the
     * spare slots. Swapping two of them still compiles but stores the values in the wrong fields.
     */
    public DownloadBean(Long id, String downloadId, long downloadDate,
            String author, String authorCover, String downloadThumb,
            String downloadUrl, int fileType, int w, int h, String filePath,
            String fileName, boolean isSelect, boolean showDownFinishToast,
            int downloadState, int progress, int downTaskId, long totalSize,
            long curSize, String aveSpeed, String addSpeed, String spareStr1,
            String spareStr2, String spareStr3, int spareInt1, int spareInt2,
            int spareInt3) {
        this.id = id;
        this.downloadId = downloadId;
        this.downloadDate = downloadDate;
        this.author = author;
        this.authorCover = authorCover;
        this.downloadThumb = downloadThumb;
        this.downloadUrl = downloadUrl;
        this.fileType = fileType;
        this.w = w;
        this.h = h;
        this.filePath = filePath;
        this.fileName = fileName;
        this.isSelect = isSelect;
        this.showDownFinishToast = showDownFinishToast;
        this.downloadState = downloadState;
        this.progress = progress;
        this.downTaskId = downTaskId;
        this.totalSize = totalSize;
        this.curSize = curSize;
        this.aveSpeed = aveSpeed;
        this.addSpeed = addSpeed;
        this.spareStr1 = spareStr1;
        this.spareStr2 = spareStr2;
        this.spareStr3 = spareStr3;
        this.spareInt1 = spareInt1;
        this.spareInt2 = spareInt2;
        this.spareInt3 = spareInt3;
    }
    /**
     * Leaves every field at its Java default, so id and all strings are null until set.
     */
    public DownloadBean() {
    }
    public String getAddSpeed() {
        return this.addSpeed;
    }
    public String getAuthor() {
        return this.author;
    }
    public String getAuthorCover() {
        return this.authorCover;
    }
    public String getAveSpeed() {
        return this.aveSpeed;
    }
    public long getCurSize() {
        return this.curSize;
    }
    public int getDownTaskId() {
        return this.downTaskId;
    }
    public long getDownloadDate() {
        return this.downloadDate;
    }
    public String getDownloadId() {
        return this.downloadId;
    }
    public int getDownloadState() {
        return this.downloadState;
    }
    public String getDownloadThumb() {
        return this.downloadThumb;
    }
    public String getDownloadUrl() {
        return this.downloadUrl;
    }
    public String getFileName() {
        return this.fileName;
    }
    public String getFilePath() {
        return this.filePath;
    }
    public int getFileType() {
        return this.fileType;
    }
    public int getH() {
        return this.h;
    }
    public Long getId() {
        return this.id;
    }
    /**
     * The boolean accessors keep the field name isSelect, which gives getIsSelect and setIsSelect
     * rather than isSelect() and setSelect().
     */
    public boolean getIsSelect() {
        return this.isSelect;
    }
    public int getProgress() {
        return this.progress;
    }
    public boolean getShowDownFinishToast() {
        return this.showDownFinishToast;
    }
    public int getSpareInt1() {
        return this.spareInt1;
    }
    public int getSpareInt2() {
        return this.spareInt2;
    }
    public int getSpareInt3() {
        return this.spareInt3;
    }
    public String getSpareStr1() {
        return this.spareStr1;
    }
    public String getSpareStr2() {
        return this.spareStr2;
    }
    public String getSpareStr3() {
        return this.spareStr3;
    }
    public long getTotalSize() {
        return this.totalSize;
    }
    public int getW() {
        return this.w;
    }
    public void setAddSpeed(String addSpeed) {
        this.addSpeed = addSpeed;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setAuthorCover(String authorCover) {
        this.authorCover = authorCover;
    }
    public void setAveSpeed(String aveSpeed) {
        this.aveSpeed = aveSpeed;
    }
    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }
    public void setDownTaskId(int downTaskId) {
        this.downTaskId = downTaskId;
    }
    public void setDownloadDate(long downloadDate) {
        this.downloadDate = downloadDate;
    }
    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }
    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
    public void setDownloadThumb(String downloadThumb) {
        this.downloadThumb = downloadThumb;
    }
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
    public void setH(int h) {
        this.h = h;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public void setShowDownFinishToast(boolean showDownFinishToast) {
        this.showDownFinishToast = showDownFinishToast;
    }
    public void setSpareInt1(int spareInt1) {
        this.spareInt1 = spareInt1;
    }
    public void setSpareInt2(int spareInt2) {
        this.spareInt2 = spareInt2;
    }
    public void setSpareInt3(int spareInt3) {
        this.spareInt3 = spareInt3;
    }
    public void setSpareStr1(String spareStr1) {
        this.spareStr1 = spareStr1;
    }
    public void setSpareStr2(String spareStr2) {
        this.spareStr2 = spareStr2;
    }
    public void setSpareStr3(String spareStr3) {
        this.spareStr3 = spareStr3;
    }
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
    public void setW(int w) {
        this.w = w;
    }
}
