package com.garrilix.common.webview

import android.app.Activity

/** The object page scripts reach as window.android. */
class WebAppInterface(val activity: Activity?)
