package com.garrilix.common.bean.walk

/** WeChat sign-in answered: its [code], for the page at [position]. */
class BindWXEvent(val code: String?, val position: String?)
