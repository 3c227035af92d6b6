/*
 * A fake storage lets the test change the days since install and the last rate-us time between
 * calls. Its saveEventShown does nothing, so only the test marks a showing. The rate-us rule is
 * expected to wait until the day count exceeds rateAfterDays, with equal not enough, to stop once
 * shown, and to carry the config's capping seconds.
 */
package pro.lanrorio.shiftschedule.promotion.domain

import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The app's default rules: rate us and share come only after their days since install and only once.
 */
class PromoEventRulesTest {

    private class Storage(var days: Int, var rateUsShown: Instant? = null) : PromoEventStorage {
        override suspend fun getLastTimeShown(event: PromoEvent) = if (event == PromoEvent.RateUs) rateUsShown else null
        override suspend fun saveEventShown(event: PromoEvent, time: Instant) {}
        override suspend fun daysSinceInstall() = days
    }

    @Test
    fun rateUsOnlyAfterMoreThanRateAfterDaysAndNeverTwice() = runBlocking {
        // An empty object, so every setting keeps the interface default.
        val config = object : PromoConfig {}
        val storage = Storage(days = config.rateAfterDays)
        val rules = buildRules(false, storage = storage, config = config)
        val rateUs = rules.single { it.event == PromoEvent.RateUs }
        assertEquals(config.rateUsCappingSeconds, rateUs.cappingSeconds)

        assertFalse(rateUs.isAvailableToShow())
        storage.days = config.rateAfterDays + 1
        assertTrue(rateUs.isAvailableToShow())
        storage.rateUsShown = Instant.now()
        assertFalse(rateUs.isAvailableToShow())
        // the default ShowAd and MoreApps rules never offer themselves
        assertFalse(rules.single { it.event == PromoEvent.ShowAd }.isAvailableToShow())
    }
}
