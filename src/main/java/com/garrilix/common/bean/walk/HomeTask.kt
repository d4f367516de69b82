/*
 * Task list data. The list defaults to empty, so a missing key gives no rows rather than null.
 */
package com.garrilix.common.bean.walk

/** The task list: {"data":{"list":[...]}}. */
class HomeTask {
    var data: DataBean? = null

    class DataBean {
        var list: List<ListBean> = emptyList()

        class ListBean {
            var title = ""
            var gold = 0
            var url = ""
            var countdown = 0
            var need_num = 0
        }
    }
}
