package com.garrilix.common.bean.walk

/** The SMS phone check ended. */
class UserVerityEvent(val isSuccess: Boolean)
