package pro.lanrorio.shiftschedule.promotion.ui.screenflow

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Does nothing on every callback; listeners delegate to it and override only what they need.
 */
class EmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
  override fun onActivityStarted(activity: Activity) {}
  override fun onActivityResumed(activity: Activity) {}
  override fun onActivityPaused(activity: Activity) {}
  override fun onActivityStopped(activity: Activity) {}
  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
  override fun onActivityDestroyed(activity: Activity) {}
}
