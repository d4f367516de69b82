/*
 * Gives ToastUtils the ToastHelper name inside the utils package.
 */
package com.garrilix.common.utils

typealias ToastHelper = ToastUtils
