/*
 * Mutable holder for one feed entry, filled field by field through its setters. Every String field
 * starts as an empty string, so a reader gets null only if a setter was handed null. excerpt and
 * author can be set but have no getters here, so nothing reads them through this class. type is a
 * plain int with no setter check, so it accepts any value.
 */
package com.talvivex.model;

/**
 * One post of a feed. Every text field starts empty, so a post without an image still has image
 * fields; type picks AdapterFeed's row layout.
 */
public class NewsModel {

    private String title = "";
    private String content = "";
    private String excerpt = "";
    private String link = "";
    private String time = "";
    private String author = "";
    /**
     * image, thumbnail and imgFull are kept apart; no setter fills one from another.
     */
    private String image = "";
    private String thumbnail = "";
    private String imgFull = "";
    private String category = "";
    /**
     * Stays 0 when setType is never called, so an unset entry takes whatever layout 0 selects.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImgFull() {
        return imgFull;
    }

    public void setImgFull(String imgFull) {
        this.imgFull = imgFull;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
