package com.garrilix.answer.mvvm.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The limited challenge's answering page; it is started with nothing, so it shows its title. */
class AnswerQYActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "限时闯关"
            textSize = 20f
            gravity = Gravity.CENTER
        })
    }
}
