/*
 * Wraps one InboxDetailData read from the data key, null when the key is missing.
 */
package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

data class InboxDetailResponse(
    @SerializedName("data")
    var `data`: InboxDetailData?
)
