package com.zing.zalo.zalosdk.oauth;

/**
 * Stand-in for the Zalo SDK's share content (com.zing.zalo.zalosdk.oauth, not served by any registry): the
 * message and the link with its title, source and thumbnails.
 */
public class FeedData {
    private String msg;
    private String link;
    private String linkTitle;
    private String linkSource;
    private String[] linkThumb;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkSource(String linkSource) {
        this.linkSource = linkSource;
    }

    public void setLinkThumb(String[] linkThumb) {
        this.linkThumb = linkThumb;
    }

    @Override
    public String toString() {
        return "FeedData{msg=" + msg + ", link=" + link + ", title=" + linkTitle + ", source=" + linkSource
                + ", thumbs=" + (linkThumb == null ? 0 : linkThumb.length) + "}";
    }
}
