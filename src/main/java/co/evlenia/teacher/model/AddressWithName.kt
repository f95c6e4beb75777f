/*
 * Holds the same address fields as AddressResponse.Address, plus a name, without JSON key
 * annotations.
 */
package co.evlenia.teacher.model

data class AddressWithName(
    var id: String?,
    var latitude: Double?,
    var longitude: Double?,
    var placeId: String?,
    var name: String?,
    var street: String?,
    var postalCode: String?
)
