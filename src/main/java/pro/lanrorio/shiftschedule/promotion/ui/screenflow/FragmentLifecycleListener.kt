/*
 * Reports resumed fragments as screens by passing their class names to the ScreenUpdater.
 * Fragments that fail the filter are skipped.
 */
package pro.lanrorio.shiftschedule.promotion.ui.screenflow

import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

class FragmentLifecycleListener(
  private val screenChangeEmitter: ScreenUpdater,
  private val applicationPackageName: String,
) : FragmentManager.FragmentLifecycleCallbacks() {
  override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
    Log.d("FragmentLifecycleListener", "onFragmentResumed: ${f.javaClass.name}")
    if (isEmitAllowed(f)) {
      Log.d("FragmentLifecycleListener", "emit allowed: ${f.javaClass.name}")
      screenChangeEmitter.update(f.javaClass.name)
    }
  }

  // Pager pages and dialogs are not reported as screens
  private fun isEmitAllowed(fragment: Fragment): Boolean {
    // A fragment without an activity has a null package, which never equals the non-null name. A
    // fragment without a view passes the ViewPager check.
    return fragment.activity?.packageName == applicationPackageName
      && fragment.view?.parent !is ViewPager
      && fragment !is DialogFragment
  }
}
