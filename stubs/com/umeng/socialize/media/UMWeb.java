/* Stand-in for Umeng U-Share / U-App / common (com.umeng), which is not served and needs Umeng's servers and the
 * WeChat, QQ and Weibo apps, none of which are on this device: sign-in and sharing answer "app not installed". */
package com.umeng.socialize.media;

/** A link to share, with its title, description and thumbnail. */
public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
