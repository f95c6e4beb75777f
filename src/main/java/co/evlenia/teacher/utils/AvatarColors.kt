/*
 * Maps each capital letter to a colour by index: a letter's position in alphabet picks its hex
 * string in colors.
 */
package co.evlenia.teacher.utils

object AvatarColors {

    /**
     * One colour per letter of alphabet, in the same order.
     */
    val colors = arrayOf(
        "#8A2BE2",
        "#A52A2A",
        "#5F9EA0",
        "#8B008B",
        "#6495ED",
        "#4B0082",
        "#9932CC",
        "#CD5C5C",
        "#D2691E",
        "#483D8B",
        "#DC143C",
        "#006400",
        "#00008B",
        "#66CDAA",
        "#9370DB",
        "#191970",
        "#663399",
        "#FF7F50",
        "#DDA0DD",
        "#8B0000",
        "#008B8B",
        "#008080",
        "#9400D3",
        "#2F4F4F",
        "#20B2AA",
        "#B8860B"
    )
    /**
     * Both arrays hold 26 entries, so any index found here is valid in colors. Only uppercase
     * letters are present.
     */
    var alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
}
