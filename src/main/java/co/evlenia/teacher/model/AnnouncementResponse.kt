package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * An announcement, read from the inbox detail.
 */
data class AnnouncementResponse(
    @SerializedName("data")
    var `data`: InboxDetailData?
)
