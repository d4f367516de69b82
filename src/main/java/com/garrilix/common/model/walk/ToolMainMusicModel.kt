package com.garrilix.common.model.walk

/** The meditation music list (the server's "result" is a [Result]). */
class ToolMainMusicModel {
    class Result(val ylist: List<Ylist>?) {
        /** One track: title, audio address, image address and the level it is listed under. */
        data class Ylist(val mb3Txt1: String, val mb3: String, val mb3Img1: String, val level: String)
    }
}
