package unnamed

import java.util.Properties

/**
 * The app's web addresses, settings shipped with the app in app_config.properties (beside this
 * class); they point at this machine for runs.
 */
class WebConfig(settings: Properties) {
    val zs_zixun_url: String = settings.getProperty("zs_zixun_url")
    private val stepRankUrl: String? = settings.getProperty("step_rank_url")
    private val decideUrl: String? = settings.getProperty("decide_url")

    fun getStep_rank_url(): String? = stepRankUrl

    fun getDecide_url(): String? = decideUrl
}

object AppConfig {
    val config: WebConfig by lazy {
        WebConfig(Properties().apply { AppConfig::class.java.getResourceAsStream("app_config.properties")!!.use(::load) })
    }
}

typealias AppConfigHolder = AppConfig
