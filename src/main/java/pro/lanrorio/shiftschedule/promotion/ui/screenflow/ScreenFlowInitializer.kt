/*
 * Wires screen tracking into an application. The short form creates a DefaultScreenChangeEmitter,
 * wires it in and returns it. The long form builds a fragment listener and an activity listener
 * around the given updater.
 */
package pro.lanrorio.shiftschedule.promotion.ui.screenflow

import android.app.Activity
import android.app.Application

fun initScreenChangeFlow(
  application: Application,
  prohibitedActivities: List<Class<out Activity>>,
): ScreenChangeEmitter {
  val screenChangeEmitter = DefaultScreenChangeEmitter.create()

  initScreenChangeFlow(
    application,
    prohibitedActivities,
    screenChangeEmitter,
  )

  return screenChangeEmitter
}

fun initScreenChangeFlow(
  application: Application,
  prohibitedActivities: List<Class<out Activity>>,
  screenUpdater: ScreenUpdater,
  fragmentListener: FragmentLifecycleListener = FragmentLifecycleListener(
    screenChangeEmitter = screenUpdater,
    applicationPackageName = application.packageName,
  ),
  activityListener: ActivityLifecycleListener = ActivityLifecycleListener(
    applicationContext = application,
    screenUpdater = screenUpdater,
    prohibitedActivities = prohibitedActivities,
    fragmentLifecycleListener = fragmentListener,
  ),
) {
  // Only the activity listener is registered. It attaches the fragment listener itself on each
  // allowed resume.
  application.registerActivityLifecycleCallbacks(activityListener)
}
