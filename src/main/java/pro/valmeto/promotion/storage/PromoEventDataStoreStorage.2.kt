package pro.valmeto.promotion.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Top-level delegate keeps a single DataStore instance for this file per process.
 */
val Context.promoEventDataStore: DataStore<Preferences> by preferencesDataStore(name = "promo_events")
