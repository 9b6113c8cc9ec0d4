/*
 * Keeps app-wide user settings in one lazily created instance and mirrors most of them into
 * PrefsHelper string entries. init() must run after getIntance() and before any getter is read,
 * because until then every field holds its Java default. Every setter except setCookie writes its
 * value back to preferences at once. Booleans are stored as "0" for true and "1" for false, and
 * numbers are stored as decimal strings.
 */
package com.jalladex.pindown.mymodel;

import prefs.PrefsHelper;

public class UserModel {

    private static UserModel mInstance;
    //是否首次
    private boolean isFirst;
    //是不是需要展示广告
    private boolean isShowAd;
    //是否需要展示评分弹窗
    private boolean isShowRateDialog;
    //分享链接内容
    private String shareUrl;
    //cookie信息
    private String cookie;
    //语言下标
    private int language;
    //下载次数
    private int curCount;
    //下载次数记录日期
    private String curCountDate;

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static UserModel getIntance() {
        if (mInstance == null) {
            synchronized (UserModel.class) {
                if (mInstance == null) {
                    mInstance = new UserModel();
                }
            }
        }
        return mInstance;
    }

    public String getCookie() {
        return cookie;
    }

    public int getCurCount() {
        return curCount;
    }

    public String getCurCountDate() {
        return curCountDate;
    }

    public int getLanguage() {
        return language;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void init() {
        // A missing key falls back to "0", which reads as true, so on a fresh install isFirst,
        // isShowAd and isShowRateDialog all start out true.
        isFirst = "0".equals(PrefsHelper.getInstance().getString("isFirst", "0"));
        isShowAd = "0".equals(PrefsHelper.getInstance().getString("isShowAd", "0"));
        shareUrl = PrefsHelper.getInstance().getString("shareUrl", "");
        // The cookie is never read from or written to preferences, so it is empty after each
        // init() until setCookie is called.
        cookie = "";
        // Integer.parseInt throws NumberFormatException if the stored text is not a decimal int.
        // The setters only ever write String.valueOf(int), so values they stored parse back.
        language = Integer.parseInt(PrefsHelper.getInstance().getString("language", "0"));
        isShowRateDialog = "0".equals(PrefsHelper.getInstance().getString("isShowRateDialog", "0"));
        curCount = Integer.parseInt(PrefsHelper.getInstance().getString("curCount", "0"));
        curCountDate = PrefsHelper.getInstance().getString("curCountDate", "");
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isShowAd() {
        return isShowAd;
    }

    public boolean isShowRatedDialog() {
        return isShowRateDialog;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setCurCount(int count) {
        this.curCount = count;
        PrefsHelper.getInstance().putString("curCount", String.valueOf(count));
    }

    public void setCurCountDate(String curCountDate) {
        this.curCountDate = curCountDate;
        PrefsHelper.getInstance().putString("curCountDate", curCountDate);
    }

    public void setFirst(boolean first) {
        isFirst = first;
        // The inverse of init(): true is written as "0" and false as "1", so a later init() reads
        // the same value back.
        String temp="0";
        if (isFirst){
            temp="0";
        }else{
            temp="1";
        }
        PrefsHelper.getInstance().putString("isFirst",temp);
    }

    public void setLanguage(int language) {
        this.language = language;
        PrefsHelper.getInstance().putString("language", String.valueOf(language));
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        PrefsHelper.getInstance().putString("shareUrl", shareUrl);
    }

    public void setShowAd(boolean showAd) {
        isShowAd = showAd;
        String temp="0";
        if (isShowAd){
            temp="0";
        }else{
            temp="1";
        }
        PrefsHelper.getInstance().putString("isShowAd",temp);
    }

    public void setShowRatedDialog(boolean showRatedDialog) {
        isShowRateDialog = showRatedDialog;
        String temp="0";
        if (isShowRateDialog){
            temp="0";
        }else{
            temp="1";
        }
        PrefsHelper.getInstance().putString("isShowRateDialog",temp);
    }
}
