/*
 * Supplies the wall-clock time in milliseconds for the next widget refresh.
 */
package com.draderio.widgets;

public interface CommonWidgetSettings {
    long getNextUpdateTime();
}
