/*
 * Starts a fragment of the caller's class in a new activity. startSport puts the fragment's class
 * name and the sport type into the intent. onCreate builds that class through the fragment factory
 * and places it in the content view, with the type as its TYPE argument.
 */
package com.bramelix.zsjbt.tool.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Hosts a sport session page, handing it the sport's name as its "TYPE" argument. */
class SportTypeReplaceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second one.
        if (savedInstanceState != null) return
        // The !! requires an intent built by startSport; an intent without the class name extra
        // throws here.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(FRAGMENT)!!)
        fragment.arguments = bundleOf("TYPE" to intent.getStringExtra("TYPE"))
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    companion object {
        private const val FRAGMENT = "fragment"

        fun startSport(fragment: Fragment, activity: FragmentActivity, sportType: String) {
            // Only the fragment's class name travels in the intent; the passed instance is not
            // reused, and a new one is built from the name.
            activity.startActivity(Intent(activity, SportTypeReplaceActivity::class.java)
                .putExtra(FRAGMENT, fragment.javaClass.name).putExtra("TYPE", sportType))
        }
    }
}
