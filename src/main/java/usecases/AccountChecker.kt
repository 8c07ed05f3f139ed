package usecases

import repositories.AccountRepository
import java.io.IOException

/** Gets the one-time nonce that ties a sign-up's Play Integrity token to this request. */
class AccountChecker(private val accountRepository: AccountRepository) {

    sealed class Result {
        class Success(val nonce: String) : Result()
        object Failed : Result()
    }

    suspend fun requestNonce(): Result = try {
        val (code, body) = accountRepository.requestNonce()
        body["nonce"]?.asString?.takeIf { code == 200 && it.isNotEmpty() }?.let { Result.Success(it) } ?: Result.Failed
    } catch (e: IOException) {
        Result.Failed
    }
}
