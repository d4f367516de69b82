/*
 * A holder for a gold count, which defaults to zero when no value is given.
 */
package com.garrilix.common.bean

class GoldBean(var gold: Int = 0)
