/*
 * Names the kinds of task list. HOME is the only value.
 */
package com.garrilix.common.event

enum class TaskListType { HOME }
