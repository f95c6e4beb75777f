package co.evlenia.teacher.widget.loadmore

/**
 * The list was scrolled to its last item while no page was loading.
 */
interface OnLoadMoreListener {
    fun onLoadMore()
}
