/*
 * Takes each new screen name and can drop what was recorded before.
 */
package pro.lanrorio.shiftschedule.promotion.ui.screenflow

interface ScreenUpdater {
  fun update(screenName: String)

  fun reset()
}
