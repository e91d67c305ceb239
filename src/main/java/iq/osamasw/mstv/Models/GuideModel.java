/*
 * An immutable pair of strings set in the constructor, which GuideAdapter reads to show a
 * programme beside its time.
 */
package iq.osamasw.mstv.Models;

/**
 * One row of the programme guide: a programme's name and its time.
 */
public class GuideModel {

    private String name;
    private String time;

    public GuideModel(String name, String time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
