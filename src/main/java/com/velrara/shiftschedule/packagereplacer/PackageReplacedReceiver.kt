/*
 * Handles package-replaced broadcasts and runs DatabaseUpdateUtils.updateDatabase only when the
 * replaced package is this app itself.
 */
package com.velrara.shiftschedule.packagereplacer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class PackageReplacedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "package replaced")

        if (intent.action == Intent.ACTION_PACKAGE_REPLACED) {
            val data = intent.data
            // For this action the data is a package: URI, and its scheme-specific part is the
            // package name. The !! operator throws if the intent carries no data.
            val packageName = data!!.schemeSpecificPart
            // Broadcasts about other packages are ignored.
            if (!packageName.equals(context.packageName)) {
                Log.d(TAG, "just return, do nothing")
                return
            }

            DatabaseUpdateUtils.updateDatabase(context)
        }
    }

    companion object {
        private const val TAG = "PackageReplacedReceiver"
    }
}
