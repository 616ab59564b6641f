// Stand-in written for this project: replaces UMWeb of the Umeng share SDK (com.umeng.socialize),
// a share service that is not rebuilt here. A web link with its title, description and thumbnail.
package com.umeng.socialize.media;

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

    /** For ShareAction: the link. */
    public String getUrl() {
        return url;
    }

    /** For ShareAction: the title. */
    public String getTitle() {
        return title;
    }
}
