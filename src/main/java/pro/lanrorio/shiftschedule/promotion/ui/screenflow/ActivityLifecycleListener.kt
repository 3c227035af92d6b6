/*
 * Tracks which activities of the app come to the foreground and sends each allowed activity's
 * class name to the ScreenUpdater, while keeping a stack of those names. When an activity pauses
 * while finishing, its name is recorded, and the next resume uses it to pop the stack instead of
 * emitting. Fragment callbacks are attached on each allowed resume and detached on every pause.
 */
package pro.lanrorio.shiftschedule.promotion.ui.screenflow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog.PromoEventDialogActivity
import pro.lanrorio.shiftschedule.promotion.ui.processor.compose.fullscreen.PromoEventFullScreenActivity

class ActivityLifecycleListener(
  applicationContext: Context,
  private val screenUpdater: ScreenUpdater,
  private val prohibitedActivities: List<Class<*>>,
  private val fragmentLifecycleListener: FragmentManager.FragmentLifecycleCallbacks,
) : Application.ActivityLifecycleCallbacks by EmptyActivityLifecycleCallbacks() {
  /**
   * Prefix built from the first three package segments: a.b.c.d gives a.b.c, and a shorter package
   * is kept whole.
   */
  private val nameFilter: String
  private val activityStack: MutableList<String> = mutableListOf<String>()
  /**
   * Class name of the last activity that paused while finishing; only removePreviousScreen clears
   * it.
   */
  private var finishing: String?

  init {
    // Only activities whose class name starts with the first three package segments are tracked
    this.nameFilter = applicationContext.packageName.split(".").take(3).joinToString(".")
    this.finishing = null
  }

  public override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    Log.d("ActivityLifecycleListener", "class name: " + activity.javaClass.name)
    // Creating a disallowed activity asks the updater to reset rather than emit.
    if (!this.isEmitAllowed(activity)) {
      this.screenUpdater.reset()
    }

  }

  public override fun onActivityResumed(activity: Activity) {
    Log.d("ActivityLifecycleListener", "stack before check: $activityStack")
    val emitAllowed = this.isEmitAllowed(activity)
    Log.d("ActivityLifecycleListener", "isEmitAllowed: $emitAllowed")
    if (emitAllowed) {
      val name = activity.javaClass.name
      screenUpdater.update(name)
      // A name already deeper in the stack restarts it: with [A, B, C], resuming B clears the list
      // and then adds B, giving [B].
      if (name in activityStack && activityStack.lastOrNull() != name) {
        activityStack.clear()
      }

      // Stops a duplicate entry when the same activity resumes twice in a row.
      if (activityStack.lastOrNull() != name) {
        activityStack.add(name)
      }

      Log.d("ActivityLifecycleListener", "register callback for: $name")
      this.registerFragmentCallbacks(activity)
    } else {
      removePreviousScreen()
    }

    Log.d("ActivityLifecycleListener", "stack after resume: $activityStack")
  }

  // Drops the top of the stack when it is the activity that was finishing
  private fun removePreviousScreen() {
    // With an empty stack and a null finishing, both indexes are -1, so the emptiness check keeps
    // removeAt from running. Example: B pauses while finishing over [A, B], A resumes and is
    // refused, and the stack becomes [A].
    if (
      activityStack.lastIndexOf(finishing) == activityStack.lastIndex
      &&
      activityStack.isNotEmpty()
    ) {
      activityStack.removeAt(activityStack.size - 1)
    }

    finishing = null
  }

  public override fun onActivityPaused(activity: Activity) {
    Log.d("ActivityLifecycleListener", "unregister callback for: " + activity.javaClass.name)
    if (activity.isFinishing) {
      finishing = activity.javaClass.name
    }

    this.unregisterFragmentCallbacks(activity)
  }

  private fun isEmitAllowed(activity: Activity): Boolean {
    return !prohibitedActivities.contains(activity::class.java)
            &&
            activity.javaClass.name.startsWith(this.nameFilter)
            &&
            activity !is PromoEventDialogActivity
            &&
            activity !is PromoEventFullScreenActivity
            &&
            (finishing == null || activityStack.lastOrNull() != finishing)
  }

  private fun registerFragmentCallbacks(activity: Activity) {
    if (activity is FragmentActivity) {
      activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleListener, true)
    }
  }

  private fun unregisterFragmentCallbacks(activity: Activity) {
    if (activity is FragmentActivity) {
      activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleListener)
    }
  }
}
