package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * The Class ItemSchedule.
 */
data class ItemSchedule
/**
 * Instantiates a new item schedule.
 *
 * @param classes        the class
 * @param description    the description
 * @param edit           the edit
 * @param icon           the icon
 * @param id             the schedule id
 * @param note           the note
 * @param scheduleEvent  the schedule event
 * @param source         the source
 * @param time           the time
 * @param title          the title
 */
(
        /** The class.  */
        @field:SerializedName("classes") var classes: String?,

        /** The description.  */
        @field:SerializedName("description") var description: String?,

        /** The edit.  */
        @field:SerializedName("edit") var edit: Boolean?,

        /** The icon.  */
        @field:SerializedName("icon") var icon: Any?,

        /** The schedule id.  */
        @field:SerializedName("id") var id: String?,

        /** The note.  */
        @field:SerializedName("note") var note: String?,

        /** The schedule event.  */
        @field:SerializedName("schedule_event") var scheduleEvent: Any?,

        /** The source.  */
        @field:SerializedName("source") var source: String?,

        /** The time.  */
        @field:SerializedName("time") var time: String?,

        /** The title.  */
        @field:SerializedName("title") var title: String?
)
