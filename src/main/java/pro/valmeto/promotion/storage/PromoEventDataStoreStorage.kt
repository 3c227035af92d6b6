/*
 * Persists, in a Preferences DataStore, when each promotion event was last shown and when the app
 * was first seen, all stored as ISO-8601 instant strings. Construction launches a one-time write
 * of the install timestamp that fills only an empty slot, so the earliest recorded time survives
 * later constructions. saveEventShown and getLastTimeShown map each PromoEvent to the same key.
 * daysSinceInstall turns the stored install time into whole days.
 */
package pro.valmeto.promotion.storage

import android.content.Context
import android.util.Log

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

import java.time.Instant
import java.time.format.DateTimeParseException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

import pro.lanrorio.shiftschedule.promotion.domain.PromoEvent
import pro.lanrorio.shiftschedule.promotion.domain.PromoEventStorage

/**
 * Declared once at top level, so every use from any Context goes through the single store backed
 * by the "promo_events" file.
 */
val Context.promoEventDataStore: DataStore<Preferences> by preferencesDataStore(name = "promo_events")

class PromoEventDataStoreStorage(
    private val context: Context,
    private val initialInstallTime: Instant = Instant.now(),
    private val scope: CoroutineScope
) : PromoEventStorage {

    init {
        // Runs asynchronously: until this write lands, daysSinceInstall finds no timestamp and
        // returns -1.
        scope.launch {
            if (get(PreferencesKeys.INSTALL_TIMESTAMP) == null) {
                set(PreferencesKeys.INSTALL_TIMESTAMP, initialInstallTime.toString())
            }
        }
    }

    private suspend fun get(key: Preferences.Key<String>): String? {
        // Takes one snapshot from the data flow rather than observing it; null results only if the
        // flow ends without emitting.
        return context.promoEventDataStore.data.firstOrNull()?.let { preferences ->
            preferences[key]
        }
    }

    private suspend fun set(key: Preferences.Key<String>, value: String) {
        context.promoEventDataStore.edit { preferences ->
            preferences[key] = value
        }
    }

    override suspend fun saveEventShown(event: PromoEvent, instant: Instant) {
        Log.d("PromoEventDataStoreStorage", "Saving event: $event")
        context.promoEventDataStore.edit { preferences ->
            when (event) {
                is PromoEvent.ShareApp -> preferences[PreferencesKeys.SHARE_APP_LAST_SHOWN] = instant.toString()
                is PromoEvent.RateUs -> preferences[PreferencesKeys.RATE_US_LAST_SHOWN] = instant.toString()
                is PromoEvent.GetPro -> preferences[PreferencesKeys.GET_PRO_LAST_SHOWN] = instant.toString()
                is PromoEvent.MoreApps -> preferences[PreferencesKeys.MORE_APPS_LAST_SHOWN] = instant.toString()
                is PromoEvent.ShowAd -> preferences[PreferencesKeys.SHOW_AD_LAST_SHOWN] = instant.toString()
                is PromoEvent.CustomEvent -> {
                    // The key embeds the custom event's id, so custom events with equal ids
                    // overwrite each other's timestamp.
                    preferences[stringPreferencesKey("custom_event_${event.id}_last_shown")] = instant.toString()
                }
            }
        }
    }

    override suspend fun getLastTimeShown(event: PromoEvent): Instant? {
        val preferences = context.promoEventDataStore.data.firstOrNull() ?: return null
        val lastShown = when (event) {
            is PromoEvent.ShareApp -> preferences[PreferencesKeys.SHARE_APP_LAST_SHOWN]
            is PromoEvent.RateUs -> preferences[PreferencesKeys.RATE_US_LAST_SHOWN]
            is PromoEvent.GetPro -> preferences[PreferencesKeys.GET_PRO_LAST_SHOWN]
            is PromoEvent.MoreApps -> preferences[PreferencesKeys.MORE_APPS_LAST_SHOWN]
            is PromoEvent.ShowAd -> preferences[PreferencesKeys.SHOW_AD_LAST_SHOWN]
            is PromoEvent.CustomEvent -> preferences[stringPreferencesKey("custom_event_${event.id}_last_shown")]
            else -> null
        }
        // If a stored string is not a valid instant, Instant.parse throws DateTimeParseException
        // to the caller; unlike daysSinceInstall, nothing is caught here.
        return lastShown?.let { Instant.parse(it) }
    }

    override suspend fun daysSinceInstall(): Int {
        val installDate = try {
            val installTime = get(PreferencesKeys.INSTALL_TIMESTAMP)
            // When no timestamp is stored, Instant.parse receives null and throws
            // NullPointerException, which the second catch turns into the 0L sentinel.
            Instant.parse(installTime).toEpochMilli()
        } catch (e: DateTimeParseException) {
            0L
        } catch (e: NullPointerException) {
            0L
        }

        return if (installDate == 0L) {
            -1 // Install time not set or invalid
        } else {
            // Whole days are truncated: an install 36 hours ago gives 129,600,000 ms, and toDays
            // returns 1. A clock set before the install time makes the difference negative, giving
            // 0 or a negative count.
            val currentTime = System.currentTimeMillis()
            TimeUnit.MILLISECONDS.toDays(currentTime - installDate).toInt()
        }
    }

    // These strings are the keys on disk, so renaming one orphans values already saved under the
    // old name.
    private object PreferencesKeys {
        val SHARE_APP_LAST_SHOWN = stringPreferencesKey("share_app_last_shown")
        val RATE_US_LAST_SHOWN = stringPreferencesKey("rate_us_last_shown")
        val GET_PRO_LAST_SHOWN = stringPreferencesKey("get_pro_last_shown")
        val MORE_APPS_LAST_SHOWN = stringPreferencesKey("more_apps_last_shown")
        val SHOW_AD_LAST_SHOWN = stringPreferencesKey("show_ad_last_shown")
        val INSTALL_TIMESTAMP = stringPreferencesKey("install_timestamp")
    }
}
