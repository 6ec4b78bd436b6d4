/*
 * The static factories fill the fields through create, with the type set to "image" or "link";
 * thumbnail and content are never set there. A factory given image bytes also gets the file name
 * share.jpg. The sharing service needs that name before it uploads the bytes, then sets picture
 * and thumbnail and empties the bytes before the share is serialized.
 */
package com.selrovel.opensdk.model;

import java.io.Serializable;

/**
 * A share posted to the feed or sent to a friend: an online image, a local image (uploaded before
 * posting) or a link. It is sent as its JSON form.
 */
public class Share implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private String picture;
    private String thumbnail;
    private byte[] imageData;
    private String fileName;
    private String url;
    private String text;
    private String extraMsg;
    private String title;
    private String content;

    private static Share create(String type, String picture, byte[] imageData, String url, String text,
            String extraMsg, String title) {
        Share share = new Share();
        share.type = type;
        share.picture = picture;
        share.imageData = imageData;
        // The name is set only when bytes are given, so a share built from a URL is never
        // uploaded.
        share.fileName = imageData != null ? "share.jpg" : null;
        share.url = url;
        share.text = text;
        share.extraMsg = extraMsg;
        share.title = title;
        return share;
    }

    public static Share createImageToFriend(String imgUrl, String text, String extraMsg) {
        return create("image", imgUrl, null, null, text, extraMsg, null);
    }

    public static Share createImageToFeed(String imgUrl, String text) {
        return create("image", imgUrl, null, null, text, null, null);
    }

    public static Share createLocalImageToFeed(byte[] image, String text) {
        return create("image", null, image, null, text, null, null);
    }

    /**
     * The argument order differs from createLocalImageToFeed: here the text comes before the
     * image.
     */
    public static Share createLocalImageToFriend(String text, byte[] image, String extraMsg) {
        return create("image", null, image, null, text, extraMsg, null);
    }

    /**
     * The image URL goes into picture and the target into url, so getMediaData on this share
     * returns the target.
     */
    public static Share createLinkToFriend(String imgUrl, String targetUrl, String text, String extraMsg, String title) {
        return create("link", imgUrl, null, targetUrl, text, extraMsg, title);
    }

    public static Share createLinkToFeed(String imgUrl, String targetUrl, String text, String title) {
        return create("link", imgUrl, null, targetUrl, text, null, title);
    }

    /**
     * What the share shows: the link for a link share, else the picture.
     */
    public String getMediaData() {
        // Any type other than "link", including the null type of a share made with the no-argument
        // constructor, yields the picture.
        return "link".equals(type) ? url : picture;
    }

    public String getType() {
        return type;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    /**
     * Has no setter, so only a factory given image bytes ever fills it.
     */
    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
