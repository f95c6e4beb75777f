/*
 * Collects RxJava subscriptions in one CompositeDisposable, created on the first add, so that one
 * dispose call ends them all.
 */
package co.evlenia.teacher.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class DisposableManager {

    private var compositeDisposable: CompositeDisposable? = null

    fun add(disposable: Disposable) {
        if (compositeDisposable == null)
            compositeDisposable = CompositeDisposable()

        compositeDisposable?.add(disposable)
    }

    /**
     * Setting the field to null after dispose lets a later add start a fresh container. A disposed
     * CompositeDisposable would dispose anything added to it at once.
     */
    fun dispose() {
        compositeDisposable?.dispose()
        compositeDisposable = null
    }

}
