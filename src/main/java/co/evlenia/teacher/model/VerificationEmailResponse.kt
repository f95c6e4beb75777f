package co.evlenia.teacher.model

/**
 * The verification mail answers with the user, in the same envelope as the registration details.
 */
typealias VerificationEmailResponse = UserDetailRegistrationResponse
