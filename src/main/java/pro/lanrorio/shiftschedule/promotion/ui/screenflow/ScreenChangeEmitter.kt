/*
 * Joins the flow of screen names with the calls that update and reset it.
 */
package pro.lanrorio.shiftschedule.promotion.ui.screenflow

interface ScreenChangeEmitter: ScreenFlowProvider, ScreenUpdater
