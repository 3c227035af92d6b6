/*
 * Exposes the stream of screen names for collectors to observe.
 */
package pro.lanrorio.shiftschedule.promotion.ui.screenflow

import kotlinx.coroutines.flow.Flow

interface ScreenFlowProvider {
  val screenFlow: Flow<String>
}
