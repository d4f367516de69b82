/*
 * Lets code in the helper package reach ToastUtils under the ToastHelper name.
 */
package com.garrilix.common.helper

typealias ToastHelper = com.garrilix.common.utils.ToastUtils
