package com.garrilix.common.model.callshow

/** The sound categories: Result.data.data.cols; a column without targetid (Gson leaves it null) has no list. */
class SoundTypeBean {
    data class Result(val data: Data)
    data class Data(val data: Cols)
    data class Cols(val cols: List<Col>)
    data class Col(val name: String, val targetid: String)
}
