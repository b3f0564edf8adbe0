/*
 * A mutable holder filled through setters only: its String fields start null and id starts at 0
 * until set. like, share and flag stay as text, and type and catagory are stored unchecked.
 */
package com.sellaza.happiemorningnav.pojo;

/**
 * Holder for one message entry, filled through the setters. name is the message text.
 */
public class Msgbin {
    private String type;
    private String name;
    private String caption;
    /**
     * like and share hold counts as text such as "7", so callers parse them before changing the
     * value.
     */
    private String like;
    private String share;
    private String flag;
    private String catagory;
    /**
     * id is the only numeric field, and a Msgbin whose setId never ran reports 0.
     */
    private int id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
