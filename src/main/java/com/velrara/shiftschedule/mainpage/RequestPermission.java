/*
 * Activity result contract for a single permission that yields a Boolean. It reuses the platform's
 * multiple-permission request with a one-element array.
 */
package com.velrara.shiftschedule.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

public class RequestPermission extends ActivityResultContract<String, Boolean> {

    @Override
    public Intent createIntent(Context context, String input) {
        return new ActivityResultContracts.RequestMultiplePermissions().createIntent(context, new String[] {input});
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // A cancelled request or a missing result intent counts as denied.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            return false;
        }
        int[] grantResults = intent.getIntArrayExtra(
                ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS);
        if (grantResults != null) {
            // Returns true if any result is granted. With one requested permission, that is just
            // its own result.
            for (int granted : grantResults) {
                if (granted == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public @Nullable
    SynchronousResult<Boolean> getSynchronousResult(Context context, String input) {
        // When the permission is already held, the result is delivered at once and no request is
        // launched. Returning null tells the launcher to start the request.
        if (ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED) {
            return new SynchronousResult<>(true);
        }
        return null;
    }

}
