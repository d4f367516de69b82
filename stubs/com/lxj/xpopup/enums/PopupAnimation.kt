// Stands in for XPopup's PopupAnimation (com.lxj.xpopup.enums, not served): the stand-in shows popups without animation.
package com.lxj.xpopup.enums

enum class PopupAnimation { TranslateFromBottom }
