/*
 * Fetches the list of promoted apps over HTTP on the IO dispatcher and turns the JSON reply into
 * MoreAppsData. getMoreApps sends a GET and reads the whole body only on a 200 response. It then
 * passes the body to parseResponse, which walks the apps array and builds each entry through
 * parseAppInfo.
 */
package pro.lanrorio.shiftschedule.promotion.storage

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pro.lanrorio.shiftschedule.promotion.domain.AppInfo
import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsData
import pro.lanrorio.shiftschedule.promotion.domain.MoreAppsProvider

internal class MoreAppsProviderImpl(
    private val baseUrl: String,
) : MoreAppsProvider {

    override suspend fun getMoreApps(): MoreAppsData = withContext(Dispatchers.IO) {
        val url = URL(baseUrl)
        val connection = url.openConnection() as HttpURLConnection

        connection.apply {
            requestMethod = "GET"
            // The connect and read phases each time out after 15 seconds, and the timeout reaches
            // the caller as an exception from the suspend call.
            connectTimeout = 15000
            readTimeout = 15000
        }

        try {
            // Reading responseCode sends the request, and any status other than 200, even another
            // 2xx, is thrown as an IOException that carries the code.
            when (connection.responseCode) {

                HttpURLConnection.HTTP_OK -> {
                    val response = connection.inputStream.use { inputStream ->
                        BufferedReader(InputStreamReader(inputStream)).use { reader ->
                            reader.readText()
                        }
                    }
                    return@withContext parseResponse(response)
                }

                else -> {
                    throw IOException("HTTP Error: ${connection.responseCode}")
                }
            }
        } finally {
            // disconnect runs after success and after failure alike, and on success the body has
            // already been read into a string.
            connection.disconnect()
        }
    }

    private fun parseResponse(jsonString: String): MoreAppsData {
        // A missing key or a wrong type makes the org.json getters throw, so one malformed entry
        // fails the whole list instead of being skipped.
        val json = JSONObject(jsonString)
        val appsArray = json.getJSONArray("apps")
        val apps = mutableListOf<AppInfo>()

        for (i in 0 until appsArray.length()) {
            val appJson = appsArray.getJSONObject(i)
            val app = parseAppInfo(appJson)
            apps.add(app)
        }

        return MoreAppsData(apps)
    }

    private fun parseAppInfo(appJson: JSONObject): AppInfo {
        val featuresArray = appJson.getJSONArray("features")
        val features = mutableListOf<String>()

        for (i in 0 until featuresArray.length()) {
            features.add(featuresArray.getString(i))
        }

        // rating is read with getDouble, so a value such as 4.5 gives a Double, while all other
        // fields must be present and are read as strings.
        return AppInfo(
            description = appJson.getString("description"),
            downloads = appJson.getString("downloads"),
            imageUrl = appJson.getString("imageUrl"),
            lastUpdated = appJson.getString("lastUpdated"),
            name = appJson.getString("name"),
            price = appJson.getString("price"),
            rating = appJson.getDouble("rating"),
            reviews = appJson.getString("reviews"),
            size = appJson.getString("size"),
            url = appJson.getString("url"),
            features = features
        )
    }

}
