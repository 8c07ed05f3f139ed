package com.server.auditor.ssh.client.keymanager

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.SshKeyDBModel

/**
 * The key editor. Action "new": an empty key; "edit": the key of the extra "ssh_key_extra" (local
 * id "idOfKeyOfDataBase"); "import": the key file of the intent's data. Save stores the key.
 */
class SshKeyManagerChangeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_key_editor)
        val label = findViewById<EditText>(R.id.key_label_field)
        val privateKey = findViewById<EditText>(R.id.key_private_field)
        val publicKey = findViewById<EditText>(R.id.key_public_field)
        val key: SshKeyDBModel = when (intent.action) {
            "edit" -> intent.getParcelableExtra<SshKeyDBModel>("ssh_key_extra")!!.apply {
                idInDatabase = intent.getIntExtra("idOfKeyOfDataBase", 0).toLong()
            }
            "import" -> SshKeyDBModel().apply {
                val uri = intent.data!!
                setPrivateKey(contentResolver.openInputStream(uri)!!.use { String(it.readBytes()) })
                setLabel(uri.lastPathSegment)
            }
            else -> SshKeyDBModel()
        }
        label.setText(key.label)
        privateKey.setText(key.privateKey)
        publicKey.setText(key.publicKey)
        findViewById<android.view.View>(R.id.save_key).setOnClickListener {
            if (privateKey.text.isBlank()) {
                privateKey.error = getString(R.string.key_private_required)
                return@setOnClickListener
            }
            key.label = label.text.toString().trim()
            key.privateKey = privateKey.text.toString()
            key.publicKey = publicKey.text.toString().trim()
            AppComponents.getInstance().sshKeyDBAdapter.putItem(key)
            setResult(RESULT_OK)
            finish()
        }
    }
}
