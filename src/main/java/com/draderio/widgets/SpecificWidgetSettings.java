/*
 * Handles one widget's broadcast action; returning true asks for an immediate refresh.
 */
package com.draderio.widgets;

public interface SpecificWidgetSettings {
    boolean processWidgetAction(String action);
}
