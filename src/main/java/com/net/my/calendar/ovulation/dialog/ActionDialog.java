/*
 * Declares one no-argument callback, action, for an implementer to run.
 */
package com.net.my.calendar.ovulation.dialog;

public interface ActionDialog {
    void action();
}
