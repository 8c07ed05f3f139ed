/*
 * Shows the day count that CalendarUtils.daysBetween gives between grantedUntilDate and the
 * current time, in Calendar.DATE units, once the first view attaches, then reveals the content.
 * The done button closes the screen inside a presenterScope coroutine; the close handler does
 * nothing.
 */
package com.server.auditor.ssh.client.presenters.trials

import gc.IxteLixStartedView
import java.util.Calendar
import kotlinx.coroutines.launch
import li.CalendarUtils
import moxy.MvpPresenter
import moxy.presenterScope

class EndOfTrialIxteLixStartedScreenPresenter(private val grantedUntilDate: Calendar) :
    MvpPresenter<IxteLixStartedView>() {
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val daysLeft = CalendarUtils.daysBetween(
            grantedUntilDate, Calendar.getInstance(), Calendar.DATE
        )

        viewState.showDaysLeft(daysLeft.toInt())
        viewState.showContent()
    }

    fun onCloseClicked() {

    }

    fun onDoneButtonClicked() {
        presenterScope.launch {
            viewState.closeScreen()
        }
    }
}
