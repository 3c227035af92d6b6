/*
 * Holds the pools of string resource ids used as promotional messages, one list per promo event
 * kind, which the dialog parameters receive as promoMessagesIds.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor.compose.dialog

import pro.lanrorio.shiftschedule.promotion.ui.R

/**
 * Each list holds ten ids in ascending resource number order, so adding a message means adding
 * both its resource and its id here.
 */
val shareMessages = listOf(
    R.string.share_message_1,
    R.string.share_message_2,
    R.string.share_message_3,
    R.string.share_message_4,
    R.string.share_message_5,
    R.string.share_message_6,
    R.string.share_message_7,
    R.string.share_message_8,
    R.string.share_message_9,
    R.string.share_message_10
)

val rateMessages = listOf(
    R.string.rate_message_1,
    R.string.rate_message_2,
    R.string.rate_message_3,
    R.string.rate_message_4,
    R.string.rate_message_5,
    R.string.rate_message_6,
    R.string.rate_message_7,
    R.string.rate_message_8,
    R.string.rate_message_9,
    R.string.rate_message_10
)

val getProMessages = listOf(
    R.string.get_pro_message_1,
    R.string.get_pro_message_2,
    R.string.get_pro_message_3,
    R.string.get_pro_message_4,
    R.string.get_pro_message_5,
    R.string.get_pro_message_6,
    R.string.get_pro_message_7,
    R.string.get_pro_message_8,
    R.string.get_pro_message_9,
    R.string.get_pro_message_10
)
