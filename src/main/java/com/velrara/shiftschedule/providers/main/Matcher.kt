/*
 * Maps content URIs sent to the main provider's authority onto the UriCode enum, so callers can
 * branch on a typed value instead of raw integers. When the class is first loaded, the companion
 * registers each path pattern with one shared UriMatcher, tagging it with its enum's integer code.
 * match() runs the UriMatcher and then turns the returned integer back into an enum. It does that
 * through a SparseArray index that UriCode builds in its own companion.
 */
package com.velrara.shiftschedule.providers.main

import android.content.UriMatcher
import android.net.Uri
import android.util.SparseArray

class Matcher {
    /**
     * Each entry carries the integer registered with the UriMatcher. NO_MATCH uses -1, the same
     * value as UriMatcher.NO_MATCH, so an unmatched URI still maps back to an entry.
     */
    enum class UriCode(val code: Int) {
        NO_MATCH(-1),
        SCHEDULES(1),
        ONE_SCHEDULE(2),
        TEAMS(3),
        ONE_TEAM(4),
        SHIFTS_TABLE(5),
        DB_SHIFTS(6),
        XMLSHIFTS(7),
        ALARM(8),
        SCHEDULE_TEAMS(9),
        PAY_DAYS(10),
        ONE_PAY_DAY(11),
        PAY_DAY_INSTANCES(12),
        JOINED_PAY_DAY_INSTANCES(13),
        SHIFTS_DATA(14),
        MAIN_SHIFTS_DATA(15),
        PATTERN(16),
        TEAM_START_DATE(17),
        ;

        companion object {
            /**
             * Reverse index from integer code to entry, filled once by the init block below and
             * read by fromIntCode.
             */
            private val codes = SparseArray<UriCode>()

            init {
                for (code in entries) {
                    val intCode = code.code

                    // Rejects a code shared by two entries, because put would otherwise replace
                    // the first one without notice. The exception surfaces when the companion is
                    // first initialized.
                    if (codes.indexOfKey(intCode) >= 0) {
                        throw IllegalArgumentException("Uri code is duplicated: $intCode")
                    }

                    codes.put(intCode, code)
                }
            }

            fun fromIntCode(codeInt: Int): UriCode {
                return codes[codeInt]
            }
        }
    }

    companion object {
        private val matcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
        /**
         * In UriMatcher patterns, '#' matches one segment made only of digits, while '*' matches
         * one segment of any text.
         */
        private const val ANY_NUMBER = '#'

        init {
            matcher.addURI("com.velrara.shiftschedule.providers.MAIN_PROVIDER", "schedules", UriCode.SCHEDULES.code)
            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "schedules/$ANY_NUMBER",
                UriCode.ONE_SCHEDULE.code
            )
            matcher.addURI("com.velrara.shiftschedule.providers.MAIN_PROVIDER", "teams", UriCode.TEAMS.code)
            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER", "teams/$ANY_NUMBER",
                UriCode.ONE_TEAM.code
            )
            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER", "teams/schedule/$ANY_NUMBER",
                UriCode.SCHEDULE_TEAMS.code
            )
            matcher.addURI("com.velrara.shiftschedule.providers.MAIN_PROVIDER", "payment_days", UriCode.PAY_DAYS.code)
            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "payment_days/$ANY_NUMBER", UriCode.ONE_PAY_DAY.code
            )
            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "payment_days_instances", UriCode.PAY_DAY_INSTANCES.code
            )
            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "joined_pay_day_instances",
                UriCode.JOINED_PAY_DAY_INSTANCES.code
            )

            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "alarm/teamId/*/from_ms/$ANY_NUMBER",
                UriCode.ALARM.code
            )

            // teamId and IndicationMode accept any text, but both dates must be all digits. For
            // example, shifts_data/teamId/3/begin_date/1000/end_date/2000/IndicationMode/x yields
            // SHIFTS_DATA, while a date segment with letters yields NO_MATCH.
            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "shifts_data/teamId/*/begin_date/$ANY_NUMBER/end_date/$ANY_NUMBER/IndicationMode/*",
                UriCode.SHIFTS_DATA.code
            )
            matcher.addURI("com.velrara.shiftschedule.providers.MAIN_PROVIDER", "shifts", UriCode.SHIFTS_TABLE.code)


            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "main_shifts_data/begin_date/$ANY_NUMBER/end_date/$ANY_NUMBER/IndicationMode/*",
                UriCode.MAIN_SHIFTS_DATA.code
            )

            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "pattern/$ANY_NUMBER", UriCode.PATTERN.code
            )

            matcher.addURI(
                "com.velrara.shiftschedule.providers.MAIN_PROVIDER",
                "TEAM_START_DATE/$ANY_NUMBER", UriCode.TEAM_START_DATE.code
            )
        }

    }

    /**
     * Example: the path schedules/42 makes the UriMatcher return 2, which fromIntCode turns into
     * ONE_SCHEDULE. An unregistered path returns -1 and becomes NO_MATCH.
     */
    fun match(uri: Uri): UriCode {
        return UriCode.fromIntCode(matcher.match(uri))
    }
}
