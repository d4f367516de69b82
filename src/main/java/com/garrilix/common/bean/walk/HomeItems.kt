package com.garrilix.common.bean.walk

// Home list rows, each shown by its binder in com.garrilix.walk.home.view.binder.

class VideoTaskInfo {
    var data = Data()

    class Data {
        var title = ""
        var gold = 0
        var remain_time = 0
    }
}

class HomeSingleImageTask(var title: String = "", var image: String? = null)
class HomeImageTask(var title: String = "", var image: String? = null)
class HomeToolImageTask(var title: String = "", var image: String? = null)
class NewHomeSingleTask(var title: String = "", var gold: Int = 0)
class NewHomeDoubleTask(var left: NewHomeSingleTask = NewHomeSingleTask(), var right: NewHomeSingleTask = NewHomeSingleTask())
class HomeLotteryTask(var title: String = "", var times: Int = 0)
class HomeTaskCategoryTitle(var title: String = "")
class ATMTaskInfo(var title: String = "", var money: String = "")
class HomeMeDivider

// A reward's gold, the user's gold after it and, for the video row, its next countdown.
class SignRewardBean(var gold: Int = 0, var user_gold: Int = 0)
class FlowRewardBean(var gold: Int = 0, var user_gold: Int = 0, var remain_time: Int = 0)
typealias HomeWithdrawMoneyInfo = WithdrawResult
class HomeSignTask
