/*
 * Keeps widgets refreshing by alarm for a subclass that supplies both factories. An update
 * collects every widget id of the factory's class, schedules the next update broadcast at the time
 * the common settings give, then starts the factory's service with those ids. Received broadcasts
 * first go to the addressed widget's settings, which may request an immediate refresh.
 */
package com.draderio.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("WidgetProvider", "onUpdate");

        final ProviderFactory providerFactory = getProviderFactory();

        Intent nextIntent = providerFactory.getService(context);

        final int[] allWidgetIds = getAllWidgetsIds(context, providerFactory);

        final UpdaterFactory updaterFactory = getUpdaterFactory();
        final CommonWidgetSettings commonWidgetSettings = updaterFactory.getCommonWidgetSettings(context);
        long nextUpdateTime = commonWidgetSettings.getNextUpdateTime();

        sendNextUpdateBroadcast(context, allWidgetIds, nextUpdateTime);

        nextIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        context.startService(nextIntent);
    }

    /**
     * Empty when no instances are placed, in which case no alarm is scheduled.
     */
    private int[] getAllWidgetsIds(Context context, ProviderFactory providerFactory) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, providerFactory.getWidgetClass());
        return awm.getAppWidgetIds(thisWidget);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WidgetProvider", "onReceive(), " + intent.getAction());
        String action = intent.getAction();

        final UpdaterFactory updaterFactory = getUpdaterFactory();
        // Defaults to 0, AppWidgetManager's invalid id, when the extra is absent.
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

        final SpecificWidgetSettings widgetSettings = updaterFactory.getWidgetSettings(context, widgetId);
        boolean needUpdate = widgetSettings.processWidgetAction(action);
        if (needUpdate) {
            // Firing now refreshes just this widget; the shared alarm it replaces is scheduled
            // again by the resulting onUpdate.
            sendNextUpdateBroadcast(context, new int[]{widgetId}, System.currentTimeMillis());
        }

        // onUpdate ignores the ids passed here and reloads them itself.
        if (action.equals("com.velrara.shiftschedule.ACTION_PREFERENCES_CHANGED")) {
            AppWidgetManager awm = AppWidgetManager.getInstance(context);
            onUpdate(context, awm, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        }

        // Still lets AppWidgetProvider route the update alarm to onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    private void sendNextUpdateBroadcast(Context context, int[] widgetids, long time) {
        // An empty array leaves any earlier alarm untouched.
        if (widgetids.length > 0) {
            AlarmManager m = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            final ProviderFactory providerFactory = getProviderFactory();
            Intent i = new Intent(context, providerFactory.getWidgetClass());
            i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetids);
            // RTC takes wall-clock milliseconds; the same request code and target with
            // FLAG_CANCEL_CURRENT make each call replace the previous alarm.
            m.set(AlarmManager.RTC, time,
                    PendingIntent.getBroadcast(context, 0, i,
                            PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }

    protected abstract ProviderFactory getProviderFactory();

    protected abstract UpdaterFactory getUpdaterFactory();
}
