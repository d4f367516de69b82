package unnamed

import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.walk.HomeSignTask
import com.garrilix.common.bean.walk.HomeWithdrawMoneyInfo

/** Calls from the home list's rows back to the home view. */
interface HomeStepCallback {
    fun forwardToListener()
    fun onGoldReceived(goldBean: GoldBean, msg: String)
    fun onError(errMsg: String)
}

interface HomeTaskCallback {
    fun onSignTask(task: HomeSignTask?)
}

/** The home page's host (HomeActivity). */
interface HomeStepListener {
    fun onFloatingWidgetClick()
    fun onThousandsPassClick()
    fun onToolClick()
    fun onForward()
    fun showGoldDialog(gold: Int, fromSign: Boolean)
    fun showWithdrawInfo(info: HomeWithdrawMoneyInfo)
    fun updateGold(gold: String)
    fun requestStep()
}
