/*
 * Abstract Android service base class that declares no members of its own.
 */
package com.draderio.widgets;

import android.app.Service;

public abstract class UpdateService extends Service {
}
