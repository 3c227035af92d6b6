/*
 * Builds the settings for one widget by its id, and the settings shared by all widgets.
 */
package com.draderio.widgets;

import android.content.Context;

public interface UpdaterFactory {
    SpecificWidgetSettings getWidgetSettings(Context context, int appWidgetId);
    CommonWidgetSettings getCommonWidgetSettings(Context context);
}
