/*
 * Publishes screen names through a shared flow that replays only the latest name. Its overflow
 * policy drops the oldest value, so tryEmit never suspends.
 */
package pro.lanrorio.shiftschedule.promotion.ui.screenflow

import android.util.Log
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class DefaultScreenChangeEmitter private constructor() : ScreenChangeEmitter {

  companion object {
    fun create(): ScreenChangeEmitter {
      return DefaultScreenChangeEmitter()
    }
  }

  private val _screenFlow = MutableSharedFlow<String>(1, 1, BufferOverflow.DROP_OLDEST)
  override val screenFlow: Flow<String> = _screenFlow

  override fun update(screenName: String) {
    Log.d("ScreenChangeEmitter", "update: $screenName, result: ${_screenFlow.tryEmit(screenName)}")
  }

  override fun reset() {
    // After this, new collectors get nothing until the next update.
    _screenFlow.resetReplayCache()
  }
}
