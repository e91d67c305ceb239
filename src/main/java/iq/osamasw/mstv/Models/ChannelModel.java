/*
 * Holds one channel's id, name, image URL and two link strings, all set once in the constructor.
 * Only name and image have getters, which ChannelAdapterBig reads to fill a tile.
 */
package iq.osamasw.mstv.Models;

/**
 * One channel of a category, as MainActivity reads it from the tv array.
 */
public class ChannelModel {

    private int id;
    private String name;
    private String image;
    private String link;
    private String link_sd;

    public ChannelModel(int id, String name, String image, String link, String link_sd) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.link = link;
        this.link_sd = link_sd;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
