package com.server.auditor.ssh.client.keymanager

import android.os.Bundle
import android.util.Base64
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.security.KeyPairGenerator
import java.security.interfaces.RSAPublicKey

/** Generates an RSA key pair under the label typed, and stores it as a new key. */
class SshKeyGenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ssh_key_generator)
        val label = findViewById<EditText>(R.id.key_label_field)
        findViewById<android.view.View>(R.id.generate_key).setOnClickListener {
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
            val key = SshKeyDBModel().apply {
                setLabel(label.text.toString().trim())
                privateKey = "-----BEGIN PRIVATE KEY-----\n" +
                    Base64.encodeToString(pair.private.encoded, Base64.DEFAULT) + "-----END PRIVATE KEY-----\n"
                publicKey = "ssh-rsa " + Base64.encodeToString(openSshBlob(pair.public as RSAPublicKey), Base64.NO_WRAP)
            }
            AppComponents.getInstance().sshKeyDBAdapter.putItem(key)
            finish()
        }
    }

    /** The public key in the OpenSSH wire form: the type, the exponent and the modulus. */
    private fun openSshBlob(key: RSAPublicKey): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            fun write(data: ByteArray) {
                out.writeInt(data.size)
                out.write(data)
            }
            write("ssh-rsa".toByteArray())
            write(key.publicExponent.toByteArray())
            write(key.modulus.toByteArray())
        }
        return bytes.toByteArray()
    }
}
