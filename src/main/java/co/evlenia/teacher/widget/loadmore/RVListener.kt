package co.evlenia.teacher.widget.loadmore

/**
 * A list item was tapped. Contravariant, so a listener of a supertype serves a list of a subtype.
 */
interface RVListener<in T> {
    fun onClick(item: T)
}
