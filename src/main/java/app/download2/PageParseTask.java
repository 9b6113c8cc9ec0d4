/*
 * Fetches a web page, pulls the embedded JSON out of a script tag, and turns the post it describes
 * into ObtainBean entries that it reports through PageParseListener. run calls fetchPage, which
 * downloads the HTML and hands it to parseHtml. parseHtml walks the JSON to the post object, reads
 * the creator, and branches to addVideoBeans when a videos object is present or to addImageBeans
 * otherwise. The image path adds one bean per image size; the video path reads the HLS master
 * playlist and adds one bean per variant stream. Beans collect in the public list, and all network
 * calls block, so the listener is called on the thread running the task.
 */
package app.download2;

import android.text.TextUtils;

import com.jalladex.pindown.mymodel.ObtainBean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PageParseTask extends TimerTask {
    /**
     * Shared by both add methods, which append to it and pass this same list object to onSuccess.
     */
    public List<ObtainBean> beans = new ArrayList<>();
    public String pageUrl;

    public PageParseListener callback;

    /**
     * onFailure covers network, HTTP and parse errors; onEmpty means the page was read but held no
     * usable media; onSuccess carries the collected beans.
     */
    public interface PageParseListener {
        void onFailure();

        void onEmpty();

        void onSuccess(List<ObtainBean> beans);
    }

    public PageParseTask(String pageUrl, String cookie, PageParseListener callback) {
        this.pageUrl = pageUrl;
        this.callback = callback;
    }

    /**
     * Runs a synchronous GET with 20-second connect and read timeouts and passes the body text to
     * parseHtml; an empty pageUrl, a status outside 200 to 299, or any exception ends in
     * onFailure.
     */
    public final void fetchPage() {
        try {
            if (!TextUtils.isEmpty(pageUrl)) {
                LogUtil.log(pageUrl);
                // The headers present the request as desktop Chrome on Windows, with the page
                // itself as Referer; OkHttp matches header names case-insensitively, so
                // "User-agent" takes the place of its default agent.
                Request httpRequest = new Request.Builder()
                        .url(pageUrl)
                        .removeHeader("User-Agent")
                        .addHeader("User-agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36")
                        .addHeader("Sec-Ch-Ua-Platform", "Windows")
                        .addHeader("Sec-Ch-Ua-Platform-Version", "7.0.0")
                        .addHeader("Sec-Ch-Ua", "\"Not.A/Brand\";v=\"8\", \"Chromium\";v=\"114\", \"Google Chrome\";v=\"114\"")
                        .addHeader("Sec-Ch-Ua-Full-Version-List", "\"Not.A/Brand\";v=\"8.0.0.0\", \"Chromium\";v=\"114.0.5735.199\", \"Google Chrome\";v=\"114.0.5735.199\"")
                        .addHeader("Sec-Ch-Ua-Mobile", "?0")
                        .addHeader("Sec-Ch-Ua-Model", "")
                        .addHeader("Sec-Fetch-User", "?1")
                        .addHeader("Referer", pageUrl)
                        .build();
                Response response = new OkHttpClient.Builder()
                        .connectTimeout(20L, TimeUnit.SECONDS)
                        .readTimeout(20L, TimeUnit.SECONDS)
                        .build()
                        .newCall(httpRequest)
                        .execute();
                if (response.isSuccessful()) {
                    String html = response.body().string();
                    if (html != null) {
                        parseHtml(html);
                    } else {
                        callback.onFailure();
                    }
                } else {
                    // A failed response is closed here because its body is never read; on success,
                    // string() reads the body and closes it.
                    response.close();
                    callback.onFailure();
                }
            } else {
                callback.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    /**
     * Follows response, data, v3GetPinQuery, data to the post object; a missing post object gives
     * onEmpty, while a missing script tag or any exception along the path gives onFailure.
     */
    public final void parseHtml(String html) {
        String aurhor = "";
        String autherCover = "";
        try {
            // The JSON must sit on one line between the tags, because "." does not match line
            // breaks; only the first matching tag is used.
            Pattern r = Pattern.compile("<script data-relay-response=\"true\" type=\"application/json\">(.*?)</script>");
            Matcher m = r.matcher(html);
            if (m.find()) {
                // group(0) is the whole match, so both tags are stripped as text below, which
                // leaves what group(1) would give.
                String jsonDta = m.group(0);
                String jsonStr = jsonDta.replace("<script data-relay-response=\"true\" type=\"application/json\">", "");
                jsonStr = jsonStr.replace("</script>", "");
                JSONObject result = new JSONObject(jsonStr).optJSONObject("response");
                // optJSONObject returns null for a missing key, so a missing response or data
                // object makes the next call throw, and the catch turns that into onFailure.
                JSONObject v3GetPinQuery = result.optJSONObject("data").optJSONObject("v3GetPinQuery");
                JSONObject data = v3GetPinQuery.optJSONObject("data");
                if (data != null) {
                    // Without a creator, author and cover stay empty strings on every bean.
                    JSONObject creator = data.optJSONObject("nativeCreator");
                    if (creator != null) {
                        aurhor = creator.optString("fullName");
                        autherCover = creator.optString("imageMediumUrl");
                    }

                    // A videos object alone selects the video path, even when image specs are also
                    // present.
                    JSONObject videos = data.optJSONObject("videos");
                    if (videos != null) {
                        addVideoBeans(data, aurhor, autherCover);
                    } else {
                        addImageBeans(data, aurhor, autherCover);
                    }

                } else {
                    callback.onEmpty();
                }
            } else {
                callback.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    /**
     * Adds one image bean (post type 2) for each size key present, in the fixed order 170x, 236x,
     * 474x, 564x, 736x, orig, so the list runs from smallest to original. Each bean uses the
     * spec's url as both download URL and cover, and takes width and height from the spec, or 0
     * when either is missing.
     */
    public final void addImageBeans(JSONObject jsonObject, String aurhor, String autherCover) {
        ObtainBean obtainBean = null;
        if (jsonObject != null && jsonObject.optJSONObject("imageSpec_170x") != null) {
            obtainBean = new ObtainBean();
            obtainBean.setAuthor(aurhor);
            obtainBean.setAuthorCover(autherCover);
            obtainBean.setPostType(2);
            obtainBean.setH(jsonObject.optJSONObject("imageSpec_170x").optInt("height"));
            obtainBean.setW(jsonObject.optJSONObject("imageSpec_170x").optInt("width"));
            obtainBean.setVideoUrl(jsonObject.optJSONObject("imageSpec_170x").optString("url"));
            obtainBean.setVideoCover(jsonObject.optJSONObject("imageSpec_170x").optString("url"));
            beans.add(obtainBean);
        }
        if (jsonObject != null && jsonObject.optJSONObject("imageSpec_236x") != null) {
            obtainBean = new ObtainBean();
            obtainBean.setAuthor(aurhor);
            obtainBean.setAuthorCover(autherCover);
            obtainBean.setPostType(2);
            obtainBean.setH(jsonObject.optJSONObject("imageSpec_236x").optInt("height"));
            obtainBean.setW(jsonObject.optJSONObject("imageSpec_236x").optInt("width"));
            obtainBean.setVideoUrl(jsonObject.optJSONObject("imageSpec_236x").optString("url"));
            obtainBean.setVideoCover(jsonObject.optJSONObject("imageSpec_236x").optString("url"));
            beans.add(obtainBean);
        }
        if (jsonObject != null && jsonObject.optJSONObject("imageSpec_474x") != null) {
            obtainBean = new ObtainBean();
            obtainBean.setAuthor(aurhor);
            obtainBean.setAuthorCover(autherCover);
            obtainBean.setPostType(2);
            obtainBean.setH(jsonObject.optJSONObject("imageSpec_474x").optInt("height"));
            obtainBean.setW(jsonObject.optJSONObject("imageSpec_474x").optInt("width"));
            obtainBean.setVideoUrl(jsonObject.optJSONObject("imageSpec_474x").optString("url"));
            obtainBean.setVideoCover(jsonObject.optJSONObject("imageSpec_474x").optString("url"));
            beans.add(obtainBean);
        }
        if (jsonObject != null && jsonObject.optJSONObject("imageSpec_564x") != null) {
            obtainBean = new ObtainBean();
            obtainBean.setAuthor(aurhor);
            obtainBean.setAuthorCover(autherCover);
            obtainBean.setPostType(2);
            obtainBean.setH(jsonObject.optJSONObject("imageSpec_564x").optInt("height"));
            obtainBean.setW(jsonObject.optJSONObject("imageSpec_564x").optInt("width"));
            obtainBean.setVideoUrl(jsonObject.optJSONObject("imageSpec_564x").optString("url"));
            obtainBean.setVideoCover(jsonObject.optJSONObject("imageSpec_564x").optString("url"));
            beans.add(obtainBean);
        }
        if (jsonObject != null && jsonObject.optJSONObject("imageSpec_736x") != null) {
            obtainBean = new ObtainBean();
            obtainBean.setAuthor(aurhor);
            obtainBean.setAuthorCover(autherCover);
            obtainBean.setPostType(2);
            obtainBean.setH(jsonObject.optJSONObject("imageSpec_736x").optInt("height"));
            obtainBean.setW(jsonObject.optJSONObject("imageSpec_736x").optInt("width"));
            obtainBean.setVideoUrl(jsonObject.optJSONObject("imageSpec_736x").optString("url"));
            obtainBean.setVideoCover(jsonObject.optJSONObject("imageSpec_736x").optString("url"));
            beans.add(obtainBean);
        }
        if (jsonObject != null && jsonObject.optJSONObject("imageSpec_orig") != null) {
            obtainBean = new ObtainBean();
            obtainBean.setAuthor(aurhor);
            obtainBean.setAuthorCover(autherCover);
            obtainBean.setPostType(2);
            obtainBean.setH(jsonObject.optJSONObject("imageSpec_orig").optInt("height"));
            obtainBean.setW(jsonObject.optJSONObject("imageSpec_orig").optInt("width"));
            obtainBean.setVideoUrl(jsonObject.optJSONObject("imageSpec_orig").optString("url"));
            obtainBean.setVideoCover(jsonObject.optJSONObject("imageSpec_orig").optString("url"));
            beans.add(obtainBean);
        }
        // No spec at all means nothing to download.
        if (beans.isEmpty()) {
            callback.onEmpty();
        } else {
            callback.onSuccess(beans);
        }
    }

    /**
     * When vHLSV4 is absent or its url does not end in ".m3u8", there is nothing to download and
     * onEmpty is called.
     */
    public final void addVideoBeans(JSONObject result, String aurhor, String autherCover) {
        // This chain is outside the try below: a missing videoList, or a missing images object at
        // the thumbnail lookup, throws up to parseHtml's catch and ends in onFailure.
        JSONObject vHLSV4 = result.optJSONObject("videos").optJSONObject("videoList").optJSONObject("vHLSV4");
        if (vHLSV4 != null) {
            String url = vHLSV4.optString("url");
            LogUtil.log("doVideos url：" + url);
            String thumb = result.optJSONObject("images").optString("url");
            if (url.endsWith(".m3u8")) {
                BufferedReader br = null;
                InputStream inputStream = null;
                try {
                    String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
                    List<String> list = new ArrayList<>();
                    List<String> qualities = new ArrayList<>();
                    String audioUrl = "";
                    // openStream returns null when the request fails; building the reader then
                    // throws, and the catch reports onFailure.
                    inputStream = HttpUtils.openStream(url);
                    br = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("#")) {
                            LogUtil.log("info：" + line);
                            // Only the URI of an audio media line is kept; if several appear, the
                            // last one wins, and with none audioUrl stays "".
                            if (line.startsWith("#EXT-X-MEDIA:TYPE=AUDIO")) {
                                // Create a Pattern object
                                Pattern r = Pattern.compile("URI=\"(.*?)\"");
                                // Now create matcher object.
                                Matcher m = r.matcher(line);
                                if (m.find()) {
                                    LogUtil.log("audio：" + m.group(1));
                                    audioUrl = baseUrl + m.group(1);
                                }
                            } else {
                                // Other tag lines are scanned for RESOLUTION, so a stream line
                                // ending in RESOLUTION=720x1280 adds "720x1280"; tags without it
                                // add nothing.
                                Pattern p = Pattern.compile(".*RESOLUTION=([\\dx]+).*");
                                Matcher m = p.matcher(line);
                                if (m.find()) {
                                    LogUtil.log("w*h：" + m.group(1));
                                    qualities.add(m.group(1));
                                }
                            }
                        } else {
                            // Each non-tag line ending in .m3u8 is a variant playlist, collected
                            // in file order so that its index lines up with the resolution list.
                            if (line.length() > 0 && line.endsWith(".m3u8")) {
                                LogUtil.log("视频地址：" + baseUrl + line);
                                list.add(baseUrl + line);
                            } else if (line.length() > 0 && line.endsWith(".ts")) {
                            }
                        }
                    }
                    // Variants are paired with resolutions by index, so there must be no more
                    // variant URLs than resolutions; otherwise the result is onFailure.
                    if (list.size() <= qualities.size()) {
                        for (int j = 0; j < list.size(); j++) {
                            ObtainBean obtainBean = new ObtainBean();
                            obtainBean.setAuthor(aurhor);
                            obtainBean.setAuthorCover(autherCover);
                            // "720x1280" splits into width 720 and height 1280; a value without
                            // "x" leaves both unset.
                            if (qualities.get(j).contains("x")) {
                                obtainBean.setW(Integer.parseInt(qualities.get(j).split("x")[0]));
                                obtainBean.setH(Integer.parseInt(qualities.get(j).split("x")[1]));
                            }
                            obtainBean.setVideoUrl(list.get(j));
                            obtainBean.setAudioUrl(audioUrl);
                            obtainBean.setVideoCover(thumb);
                            // Every video bean shares the single audio playlist URL and the post
                            // thumbnail, and type 1 marks it as video for VideoParseTask and
                            // DownloadFileOpener.
                            obtainBean.setPostType(1);
                            beans.add(obtainBean);
                        }
                        callback.onSuccess(beans);
                    } else {
                        callback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                callback.onEmpty();
            }
        } else {
            callback.onEmpty();
        }
    }

    @Override
    public void run() {
        fetchPage();
    }
}
