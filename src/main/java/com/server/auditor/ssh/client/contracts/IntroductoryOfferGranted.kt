package com.server.auditor.ssh.client.contracts

import java.io.Serializable
import java.util.Calendar

/** What the introductory offer gave the account (a navigation argument). */
sealed class IntroductoryOfferGranted : Serializable {
    data object Education : IntroductoryOfferGranted()
    data object FreeTrial : IntroductoryOfferGranted()
    data class Purchased(val firstPaymentChargeDate: Calendar) : IntroductoryOfferGranted()
}
