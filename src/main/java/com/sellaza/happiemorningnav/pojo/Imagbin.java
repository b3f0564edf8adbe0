/*
 * A mutable holder with no constructor arguments: every String field starts null and both ints
 * start at 0 until their setters run, so a reader must fill it before use. like and share are
 * counts kept as text.
 */
package com.sellaza.happiemorningnav.pojo;

/**
 * Holder for one image entry, filled through the setters.
 */
public class Imagbin {
    private String type;
    /**
     * The field name is capitalised, so setImage assigns it without this; the parameter image
     * differs only in case.
     */
    private String Image;
    private String caption;
    private String like;
    private String share;
    /**
     * flag is stored as a string exactly as given, and nothing here checks or converts it.
     */
    private String flag;
    private String catagory;
    private String metadata;
    private int id;
    private int aId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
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

    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAId() {
        return aId;
    }

    public void setAId(int aId) {
        this.aId = aId;
    }
}
