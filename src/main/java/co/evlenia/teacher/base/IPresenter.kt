/*
 * Generic presenter contract: a view of type T is attached, held, then detached.
 */
package co.evlenia.teacher.base

interface IPresenter<T> {
    var view: T
    fun attach(view: T)
    fun detach()
}
