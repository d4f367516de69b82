package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

// PLACEHOLDER for the walk branch only: the foundation's BaseReplaceFragmentActivity replaces this
// file on merge (same API and Intent form: extras "fragment" = class name, "arguments").
class BaseReplaceFragmentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra("fragment")!!)
        fragment.arguments = intent.getBundleExtra("arguments")
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }

    companion object {
        fun createIntent(fragment: Fragment, activity: Activity?): Intent? = activity?.let {
            Intent(it, BaseReplaceFragmentActivity::class.java)
                .putExtra("fragment", fragment.javaClass.name).putExtra("arguments", fragment.arguments)
        }

        fun start(fragment: Fragment, activity: Activity?) {
            createIntent(fragment, activity)?.let { activity?.startActivity(it) }
        }
    }
}
