/*
 * Gives the intent for the update service and the widget provider class.
 */
package com.draderio.widgets;

import android.content.Context;
import android.content.Intent;

public interface ProviderFactory {
    Intent getService(Context context);
    Class<?> getWidgetClass();
}
