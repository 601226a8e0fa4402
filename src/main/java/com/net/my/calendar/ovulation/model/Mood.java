package com.net.my.calendar.ovulation.model;

/**
 * An entry of the mood list. name is a string-resource name, image and image_hl are drawable
 * names; status is the selection state (0/1) on screen.
 */
public class Mood {
    public String mood_id;
    public String name;
    public String image;
    public String image_hl;
    public int status;
}
