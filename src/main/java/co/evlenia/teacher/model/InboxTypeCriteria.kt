package co.evlenia.teacher.model

import com.google.gson.annotations.SerializedName

/**
 * The Class InboxTypeCriteria.
 */
data class InboxTypeCriteria
/**
 * Instantiates a new inbox type criteria.
 *
 * @param recipientuid          the recipientuid
 * @param deleted               the deleted
 * @param intent                the intent
 * @param serviceType           the service type
 */
(
        /** The recipientuid.  */
        @field:SerializedName("recipient.uid")
        var recipientuid: String?,

        /** The deleted.  */
        @field:SerializedName("deleted")
        var deleted: Boolean?,

        /** The intent.  */
        @field:SerializedName("intent") var intent: String?,

        /** The service type.  */
        @field:SerializedName("service_type")
        var serviceType: String?
)
