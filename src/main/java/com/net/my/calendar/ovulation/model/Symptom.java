package com.net.my.calendar.ovulation.model;

/**
 * An entry of the symptom list. name is a string-resource name, image a drawable name; rating
 * is the level chosen on screen.
 */
public class Symptom {
    public String symptom_id;
    public String name;
    public String image;
    public int rating;
}
