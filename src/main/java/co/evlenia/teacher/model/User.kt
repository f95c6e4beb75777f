package co.evlenia.teacher.model

/**
 * The user as the API and the preferences hold it: the same class as UserProfileResponse.User.
 */
typealias User = UserProfileResponse.User
