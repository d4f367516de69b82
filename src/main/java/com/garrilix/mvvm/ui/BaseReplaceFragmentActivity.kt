/*
 * Opens a fragment in its own activity. createIntent stores the fragment's class name and
 * arguments, and onCreate rebuilds the fragment from them.
 */
package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Hosts one page. A fragment can't travel in an Intent, so its class and arguments do, and the
 * page is made anew here.
 */
class BaseReplaceFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, and adding another
        // would stack a second copy.
        if (savedInstanceState != null) return
        // Fails when started without the extra, so the intent must come from createIntent. The
        // fragment class needs a no-argument constructor.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(FRAGMENT)!!)
        fragment.arguments = intent.getBundleExtra(ARGUMENTS)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    companion object {
        private const val FRAGMENT = "fragment"
        private const val ARGUMENTS = "arguments"

        /**
         * Returns null when there is no activity, so start then does nothing.
         */
        fun createIntent(fragment: Fragment, activity: Activity?): Intent? = activity?.let {
            Intent(it, BaseReplaceFragmentActivity::class.java)
                .putExtra(FRAGMENT, fragment.javaClass.name)
                .putExtra(ARGUMENTS, fragment.arguments)
        }

        fun start(fragment: Fragment, activity: Activity?) {
            createIntent(fragment, activity)?.let { activity?.startActivity(it) }
        }

        fun startWithBundle(fragment: Fragment, activity: Activity?, bundle: Bundle) {
            // The bundle is set first so that it travels in the intent.
            fragment.arguments = bundle
            start(fragment, activity)
        }

        fun startFragment(fragment: Fragment, activity: Activity?) = start(fragment, activity)
    }
}
