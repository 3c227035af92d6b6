/*
 * Builds content URIs on the main provider authority: fixed table URIs, single-row URIs made by
 * appending an id segment, and query URIs that encode their arguments as alternating key and value
 * path segments. The loaders here use schedulesTableUri and teamsTableUri.
 */
package com.velrara.shiftschedulelib.db;

import android.net.Uri;

import com.velrara.shiftschedulelib.IndicationMode;

abstract public class UriCreator
{
    public static final Uri BASE_URI = Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER");

    /**
     * Each argument follows its own key segment, so teamId 3 with months 12 and 14 gives
     * .../shifts_data/teamId/3/begin_date/12/end_date/14/IndicationMode/ followed by the text of
     * indicationMode (its toString, or "null"). Code that parses this URI must read the segments
     * in this fixed order.
     */
    public static Uri shiftsUri(long teamId, int numberOfBeginMonth, int numberOfEndMonth, IndicationMode indicationMode)
    {
        return Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER" +
                         "/shifts_data" +
                         "/teamId/" + teamId +
                         "/begin_date/" + numberOfBeginMonth +
                         "/end_date/" + numberOfEndMonth +
                         "/IndicationMode/"+indicationMode);
    }
    
    public static Uri teamsTableUri()
    {
        return Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER/teams");
    }

    public static Uri schedulesTableUri()
    {
        return Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER/schedules");
    }
    
    /**
     * Appends the id as the last path segment, so teamId 7 gives .../teams/7.
     */
    public static Uri oneTeamUri(long teamId)
    {
        return Uri.withAppendedPath(teamsTableUri(), String.valueOf(teamId));
    }
    
    public static Uri oneScheduleUri(long scheduleId)
    {
        return Uri.withAppendedPath(schedulesTableUri(), String.valueOf(scheduleId));
    }

    public static Uri payDaysTableUri()
    {
        return Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER/payment_days");
    }

    public static Uri onePayDayUri(long id)
    {
        return Uri.withAppendedPath(payDaysTableUri(), String.valueOf(id));
    }

    public static Uri payDayInstancesTableUri()
    {
        return Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER/payment_days_instances");
    }

    public static Uri joinedPaymentInstacesUri()
    {
        return Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER/joined_pay_day_instances");
    }

    public static Uri shiftsTableUri()
    {
        return Uri.parse("content://com.velrara.shiftschedule.providers.MAIN_PROVIDER/shifts");
    }

    /**
     * calendarFromMs is written as its decimal millisecond value, so a negative value puts a minus
     * sign in that segment.
     */
    public static Uri alarmUri(long teamId, long calendarFromMs)
    {
        return Uri.parse(
                        "content://com.velrara.shiftschedule.providers.MAIN_PROVIDER"+
                        "/alarm" +
                        "/teamId/" + teamId +
                        "/from_ms/" + calendarFromMs);
    }
}
