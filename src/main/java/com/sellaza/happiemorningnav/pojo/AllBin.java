/*
 * A value holder built in one constructor call from twelve arguments. Only like, share and flag
 * have setters, so they are the only values that can change after construction; every other getter
 * returns what was passed in. Counts stay strings as received, so callers parse them for
 * arithmetic and write them back as text.
 */
package com.sellaza.happiemorningnav.pojo;

/**
 * Holder for one entry of any type (IMAGE, VIDEO, GIF, MESSAGE, links), as the server sends it.
 */
public class AllBin {
    private String name;
    private int id;
    private String thumbnail;
    private String caption;
    /**
     * like and share hold counts as text, such as "7". setLike("8") simply replaces the text, and
     * nothing is parsed here.
     */
    private String like;
    private String catagory;
    private String share;
    /**
     * flag is kept as received and changed through setFlag. DetailsActivity reads the same server
     * field, where "1" marks an entry already liked.
     */
    private String flag;
    private String type;
    private String metadata;
    private String thumbnailpath;
    private int aId;


    /**
     * name is the server's "msg", thumbnail its "img", caption its "text" and thumbnailpath its
     * "thumbnail" (the still shown for a video).
     */
    public AllBin(String name, int id, String thumbnail, String caption, String like, String catagory, String share, String flag, String type, String metadata, String thumbnailpath, int aId) {
        this.name = name;
        this.id = id;
        this.thumbnail = thumbnail;
        this.caption = caption;
        this.like = like;
        this.catagory = catagory;
        this.share = share;
        this.flag = flag;
        this.type = type;
        this.metadata = metadata;
        this.thumbnailpath = thumbnailpath;
        this.aId = aId;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCaption() {
        return caption;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getCatagory() {
        return catagory;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getThumbnailpath() {
        return thumbnailpath;
    }

    public int getAId() {
        return aId;
    }
}
