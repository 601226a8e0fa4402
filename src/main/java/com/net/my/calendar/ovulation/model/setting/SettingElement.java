package com.net.my.calendar.ovulation.model.setting;

/**
 * One choice of a setting list. id parses as an int; name is a label, a date pattern or a
 * string-resource name, depending on the list.
 */
public class SettingElement {
    public String id;
    public String name;
}
