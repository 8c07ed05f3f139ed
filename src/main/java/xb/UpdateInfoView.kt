package xb

import moxy.MvpView

/** The "update the app" screen: Install opens the store page, Log out signs the account out after a confirmation. */
interface UpdateInfoView : MvpView {
    fun showInitialState()
    fun showUpdateScreen()
    fun showPlayServicesError()
    fun logout()
    fun onLogoutConfirmed()
}
