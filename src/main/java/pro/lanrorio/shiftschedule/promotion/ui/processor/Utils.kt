/*
 * Helpers that let the user share the app, open its store listing or ask for an in-app review; the
 * review path falls back to the store listing on any failure.
 */
package pro.lanrorio.shiftschedule.promotion.ui.processor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import pro.lanrorio.shiftschedule.promotion.ui.R

fun shareApp(context: Context) {
    val shareIntent = Intent()
    val appName = context.getString(R.string.app_name)
    val description = context.getString(R.string.app_description)
    // The listing URL is built from this app's own package name and inserted, with the app name
    // and description, into the share message resource.
    val playStoreUrl = "https://play.google.com/store/apps/details?id=${context.packageName}"
    val shareText = context.getString(R.string.share_app_message, appName, description, playStoreUrl)
    shareIntent.action = Intent.ACTION_SEND
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
    shareIntent.type = "text/plain"
    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_via_message)))
}

fun openPlayStore(context: Context, appPackageName: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
    } catch (anfe: ActivityNotFoundException) {
        Log.d("RateUs", "openPlayStore error", anfe)
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}

suspend fun rateUs(
    context: Context,
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) = withContext(dispatcher) {
    val manager = ReviewManagerFactory.create(context)
    Log.d("RateUs", "rateUs")
    try {
        val request = manager.requestReviewFlow()
        val reviewInfo = request.await()

        // A context that is not an Activity throws here and, like any failure while requesting or
        // launching the flow, ends in the catch branch.
        val flow = manager.launchReviewFlow(context as Activity, reviewInfo)
        flow.await()
        Log.d("RateUs", "flow launched")
    } catch (e: Exception) {
        Log.d("RateUs", "reviewFlow error", e)
        openPlayStore(context)
    }
}

fun openPlayStore(context: Context) {
    val appPackageName = context.packageName
    openPlayStore(context, appPackageName)
}
