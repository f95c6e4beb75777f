package co.evlenia.teacher.model

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * The Class InboxSearchCriteria.
 */
data class InboxSearchCriteria
/**
 * Instantiates a new inbox search criteria.
 *
 * @param recipientuid          the recipientuid
 * @param deleted               the deleted
 * @param serviceType           the service type
 * @param intent                the intent
 * @param orCriterias           the alternative criteria
 */
(
        /** The recipientuid.  */
        @field:SerializedName("recipient.uid")
        var recipientuid: String?,

        /** The deleted.  */
        @field:SerializedName("deleted")
        var deleted: Boolean?,

        /** The service type.  */
        @field:SerializedName("service_type")
        var serviceType: String?,

        /** The intent.  */
        @field:SerializedName("intent") var intent: String?,
        /** for multiple criteria search.  */
        @field:SerializedName("\$or") var orCriterias: JsonArray?
)
