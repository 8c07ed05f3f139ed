/*
 * Writes an SSH key, as serialized by the given KeySerializer, into a document at a content URI.
 * Each export starts a new coroutine on the injected dispatcher, catches any failure, and then
 * calls exactly one of the two callback methods on the main thread.
 */
package export

import android.content.ContentResolver
import android.net.Uri
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import serialization.KeySerializer

/** Writes a key's public key to a document the user picked, on [dispatcher]; tells the result on the main thread. */
class KeyFileExporter(
    private val dispatcher: CoroutineDispatcher,
    private val contentResolver: ContentResolver,
    private val serializer: KeySerializer,
) {

    interface Callback {
        fun onFailure()
        fun onSuccess()
    }

    fun exportToFile(key: SshKeyDBModel, uri: Uri, callback: Callback) {
        // A fresh scope per call, tied to no lifecycle, so the write is not cancelled when the
        // calling screen goes away.
        CoroutineScope(dispatcher).launch {
            // Any failure here becomes onFailure: a null stream from openOutputStream throws at
            // !!, and serialization or write errors are caught the same way; use closes the stream
            // either way.
            val written = runCatching {
                contentResolver.openOutputStream(uri)!!.use { it.write(serializer.serialize(key).toByteArray()) }
            }.isSuccess
            // The callback always runs on the main thread, whichever dispatcher did the writing.
            withContext(Dispatchers.Main) {
                if (written) callback.onSuccess() else callback.onFailure()
            }
        }
    }
}
