package unnamed

import android.content.Context
import android.util.Log

/** Local event log: keeps the tracked event ids in [events] and logs them; nothing is sent anywhere. */
object Tracker {
    val events = mutableListOf<String>()

    @JvmStatic fun instance() = this

    fun trackEvent(context: Any?, eventId: String) {
        events += eventId
        Log.d("Tracker", eventId)
    }

    fun trackPageStart(context: Any?, page: String) = trackEvent(context, page)
    fun trackPageEnd(context: Any?, page: String) = trackEvent(context, page + "_end")
}

typealias TrackHelper = Tracker
typealias StatisticsHelper = StatisticsManager

object StatisticsManager {
    @JvmStatic fun getInstance() = this

    fun onEvent(context: Context, eventId: String) = Tracker.trackEvent(context, eventId)
}
