package com.garrilix.walk.home.presenter

import android.os.Handler
import android.os.Looper
import com.garrilix.common.bean.walk.ATMTaskInfo
import com.garrilix.common.bean.walk.HomeImageTask
import com.garrilix.common.bean.walk.HomeLotteryTask
import com.garrilix.common.bean.walk.HomeMeDivider
import com.garrilix.common.bean.walk.HomeSingleImageTask
import com.garrilix.common.bean.walk.HomeTask
import com.garrilix.common.bean.walk.HomeTaskCategoryTitle
import com.garrilix.common.bean.walk.HomeToolImageTask
import com.garrilix.common.bean.walk.NewHomeDoubleTask
import com.garrilix.common.bean.walk.NewHomeMainUserInfo
import com.garrilix.common.bean.walk.NewHomeSingleTask
import com.garrilix.common.bean.walk.VideoTaskInfo
import com.garrilix.common.network.Api
import com.garrilix.walk.home.activity.HomeActivity
import com.garrilix.walk.home.view.NewHomeStepView
import com.google.gson.JsonObject
import kotlin.concurrent.thread

/** Loads the home data from the server, off the main thread, and hands it to [view] on it. */
class HomeStepPresenter {
    /** The home view the answers go to; the host hands it over. */
    var view: NewHomeStepView? = null
    private val main = Handler(Looper.getMainLooper())

    /** The answer of walk/home: the header, the rows ({"type", "item"}) and the task list. */
    class HomeData(val header: NewHomeMainUserInfo?, val rows: List<JsonObject>?, val tasks: HomeTask?)

    fun loadHomeData() {
        thread {
            val result = Api.get<HomeData>("walk/home")
            val home = result.data
            main.post {
                if (home?.header == null) {
                    view?.onLoadFailed(result.message ?: "no home data")
                } else {
                    HomeActivity.dataState = 1
                    view?.setData(items(home))
                }
            }
        }
    }

    /** The header first, then each row as its registered class, then the tasks. */
    private fun items(home: HomeData): List<Any> = listOf<Any>(home.header!!) +
        home.rows.orEmpty().mapNotNull { row -> rowTypes[row["type"].asString]?.let { Api.gson.fromJson(row["item"], it) } } +
        home.tasks?.data?.list.orEmpty()

    private val rowTypes = mapOf(
        "single_image" to HomeSingleImageTask::class.java, "single" to NewHomeSingleTask::class.java,
        "double" to NewHomeDoubleTask::class.java, "lottery" to HomeLotteryTask::class.java,
        "image" to HomeImageTask::class.java, "tool" to HomeToolImageTask::class.java,
        "divider" to HomeMeDivider::class.java, "title" to HomeTaskCategoryTitle::class.java,
        "video" to VideoTaskInfo::class.java, "atm" to ATMTaskInfo::class.java
    )
}
