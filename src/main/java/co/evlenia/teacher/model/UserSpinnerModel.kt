package co.evlenia.teacher.model

/**
 * A spinner row with a picture: id, photo URL, text and description.
 */
data class UserSpinnerModel(
    var id: String?,
    var photo: String?,
    var text: String?,
    var desc: String?
)
