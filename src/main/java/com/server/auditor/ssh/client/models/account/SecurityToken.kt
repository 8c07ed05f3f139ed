package com.server.auditor.ssh.client.models.account

import java.io.Serializable

/** What an email sign-up shows the cloud API it is not automated: a Play Integrity or reCAPTCHA token. */
sealed class SecurityToken(val token: String) : Serializable {
    class PlayIntegrityToken(token: String) : SecurityToken(token)
    class ReCaptchaToken(token: String) : SecurityToken(token)
}
