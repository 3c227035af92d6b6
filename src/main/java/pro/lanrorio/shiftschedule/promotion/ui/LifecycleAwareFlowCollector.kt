package pro.lanrorio.shiftschedule.promotion.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

// Collects the latest values of the flow only while the owner is resumed.
fun <T> LifecycleOwner.collectLatestLifecycleAware(flow: Flow<T>, collector: suspend (T) -> Unit): Job = lifecycleScope.launch {
    // Collection is cancelled whenever the owner drops below RESUMED and restarts from the flow's
    // start on the next resume.
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collectLatest(collector)
    }
}
