package co.evlenia.teacher.model

/**
 * The homeroom class of the user attributes and profile: the same shape as a class of
 * HomeroomClassResponse.
 */
typealias HomeroomClass = HomeroomClassResponse.Classe
