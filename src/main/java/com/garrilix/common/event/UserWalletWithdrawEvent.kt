package com.garrilix.common.event

/** A reward video started for [position] has ended. */
class UserWalletWithdrawEvent(val position: Int?)
