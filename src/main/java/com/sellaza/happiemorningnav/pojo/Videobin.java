/*
 * Plain bean for a video item, made of strings and one int id, that Android can pass between
 * components through a Parcel. writeToParcel writes eleven values in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.sellaza.happiemorningnav.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Videobin implements Parcelable {
    /**
     * Android calls this to rebuild items from a Parcel and to size arrays when a list of them is
     * unparcelled.
     */
    public static final Creator<Videobin> CREATOR = new Creator<Videobin>() {
        @Override
        public Videobin createFromParcel(Parcel in) {
            return new Videobin(in);
        }

        @Override
        public Videobin[] newArray(int size) {
            return new Videobin[size];
        }
    };
    private String Video;
    private String type;
    private String Thumbnail;
    private String caption;
    private String like;
    private String catagory;
    private String share;
    private String flag;
    private String name;
    private String thumbnailPath;
    /**
     * The only int field, written with writeInt between name and metadata.
     */
    private int id;
    private String metadata;


    /**
     * Fills every parcelled field at once, taking its arguments in the same order writeToParcel
     * uses.
     */
    public Videobin(String video, String type, String thumbnail, String caption, String like, String catagory, String share, String flag, String name, int id, String metadata) {
        Video = video;
        this.type = type;
        Thumbnail = thumbnail;
        this.caption = caption;
        this.like = like;
        this.catagory = catagory;
        this.share = share;
        this.flag = flag;
        this.name = name;
        this.id = id;
        this.metadata = metadata;
    }

    /**
     * Leaves every string null and id at 0, to be filled through the setters.
     */
    public Videobin() {

    }

    /**
     * Reads must follow writeToParcel value by value. A field added or moved in one method must go
     * to the same place in the other, or every later value lands in the wrong field. A null string
     * written by writeString comes back as null.
     */
    protected Videobin(Parcel in) {
        Video = in.readString();
        type = in.readString();
        Thumbnail = in.readString();
        caption = in.readString();
        like = in.readString();
        catagory = in.readString();
        share = in.readString();
        flag = in.readString();
        name = in.readString();
        id = in.readInt();
        metadata = in.readString();
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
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

    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // 0 states that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the format the Parcel constructor reads back. The flags argument i is not
        // used.
        parcel.writeString(Video);
        parcel.writeString(type);
        parcel.writeString(Thumbnail);
        parcel.writeString(caption);
        parcel.writeString(like);
        parcel.writeString(catagory);
        parcel.writeString(share);
        parcel.writeString(flag);
        parcel.writeString(name);
        parcel.writeInt(id);
        parcel.writeString(metadata);
    }
}
