// Stands in for MultiType 3.x (me.drakeet.multitype): its names hand on to the served com.drakeet.multitype 4.x.
package me.drakeet.multitype

typealias MultiTypeAdapter = com.drakeet.multitype.MultiTypeAdapter
typealias ItemViewBinder<T, VH> = com.drakeet.multitype.ItemViewBinder<T, VH>
