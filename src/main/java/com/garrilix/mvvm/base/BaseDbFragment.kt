package com.garrilix.mvvm.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import java.lang.reflect.ParameterizedType

/**
 * A page with a view model (VM, made for this fragment) and a data binding (DB, inflated from
 * layoutId()). Once the view exists: initView → createObserver → initData.
 */
abstract class BaseDbFragment<VM : ViewModel, DB : ViewDataBinding> : Fragment() {

    lateinit var mActivity: AppCompatActivity
    lateinit var mViewModel: VM
    lateinit var mDatabind: DB

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    open fun initData() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AppCompatActivity
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var type = javaClass.genericSuperclass
        while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
        mViewModel = ViewModelProvider(this)[type.actualTypeArguments[0] as Class<VM>]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDatabind.lifecycleOwner = viewLifecycleOwner
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    /** The page can no longer show anything: its view is gone or it is detached. */
    fun isInvalid() = view == null || !isAdded

    fun isFragmentInvalid() = isInvalid()

    /** A popup builder on this page's activity. */
    fun popupBuilder() = XPopup.Builder(mActivity)

    fun createPopupBuilder() = popupBuilder()
}

/** The answer part's name for the same base. */
typealias BaseVmDbFragment<VM, DB> = BaseDbFragment<VM, DB>
