/*
 * Screen contract exposing its presenter plus hooks to show and hide loading.
 */
package co.evlenia.teacher.base

interface IView<out T : IPresenter<*>> {

    val presenter: T

    fun showLoading()
    fun hideLoading()
}
