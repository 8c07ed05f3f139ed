/*
 * Gives Moxy the view state for ShareListPresenter: each getViewState call builds a new
 * ShareListViewState.
 */
package elderex

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ShareListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ShareListViewState()
}
