/*
 * Collects AWS access and secret keys, an optional bucket name and a region, checks them against
 * S3, and then either opens the bucket list or hands the single named bucket to the selection
 * listener. Input text flows one way into the activity-scoped AwsCredentialsViewModel through text
 * watchers, and LiveData observers push the model's values back into the fields. A press on the
 * view-buckets button reads those LiveData values, and validateAndConnect launches connectToS3 on
 * a one-thread background scope. connectToS3 returns to the main thread to keep the credentials,
 * move to the bucket list or show field errors. The binding and view model must exist before any
 * view helper runs, so the lifecycle callbacks set them up first.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments

import config.ConfigManager
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import bucketimport.BucketImport.BucketSelectionListener
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.model.Bucket
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import databinding.AwsFragmentBinding
import help.HelpDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import textwatchers.TextWatcherAdapter
import timber.log.Timber
import validation.FieldValidationManager
import java.util.concurrent.Executors

/**
 * The view model is fetched in onCreate and the binding in onCreateView, so every helper below
 * assumes both are set before it is called.
 */
class AwsBucketsFragment : BaseFragment() {
    private lateinit var accessKeyValidationManager: FieldValidationManager
    private lateinit var secretTokenValidationManager: FieldValidationManager
    private lateinit var awsCredentialsViewModel: AwsCredentialsViewModel
    /**
     * A single worker thread runs the S3 calls one after another and keeps network work off the
     * main thread; onDestroy closes it.
     */
    private val dispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    /**
     * A SupervisorJob keeps the scope alive after one connection attempt fails, so the next button
     * press can still launch a new one.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(dispatcher + job)
    /**
     * Set in onCreateView; requireBinding throws while it is still null.
     */
    private var binding: AwsFragmentBinding? = null
    /**
     * Passed on to the bucket list fragment, or called directly when a specific bucket is checked.
     */
    var bucketListener: BucketSelectionListener? = null

    private fun requireBinding(): AwsFragmentBinding {
        return binding
            ?: throw IllegalStateException()
    }

    private fun showHelpDialog() {
        HelpDialog(activity).show()
    }
    /**
     * The switch is hidden once both keys in the model are non-empty, e.g. access "A" and secret
     * "B"; if either key is null or empty it shows again.
     */
    private fun updateSaveSwitchVisibility() {
        val root = requireBinding().root
        val switch = root.findViewById<SwitchMaterial>(R.id.save_credentials_switch)

        val accessKey = awsCredentialsViewModel.accessKeyLiveData.value
        val secretKey = awsCredentialsViewModel.secretKeyLiveData.value

        if (!TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(secretKey)) {
            switch.visibility = View.GONE
        } else {
            switch.visibility = View.VISIBLE
        }
    }

    private fun setupActionButtons() {
        val root = requireBinding().root
        val container = root.findViewById<FrameLayout>(R.id.import_action_container)
        val inflater = LayoutInflater.from(container.context)

        // Clearing the container first stops a repeated call from stacking a second copy of the
        // action layout.
        container.removeAllViews()
        inflater.inflate(R.layout.aws_view_buckets_action_layout, container, true)

        val saveSwitch = root.findViewById<SwitchMaterial>(R.id.save_credentials_switch)
        val viewBucketsButton = root.findViewById<MaterialButton>(R.id.view_buckets_button)

        // The switch starts from the model's flag, so its state survives the view being rebuilt.
        saveSwitch.isChecked = awsCredentialsViewModel.isKeepCredentials
        saveSwitch.setOnCheckedChangeListener { _, isChecked ->
            awsCredentialsViewModel.isKeepCredentials = isChecked
        }

        viewBucketsButton.setOnClickListener {
            validateAndConnect()
        }
    }

    /**
     * Each watcher clears its field's error and writes the text into the model, and the model's
     * observer then calls the matching set*Text method; that method's equality check ends the
     * round trip.
     */
    private fun setupInputListeners() {
        requireBinding().awsAttachingLayout.editForAccessKey.addTextChangedListener(object :
            TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                requireBinding().awsAttachingLayout.accessKeyLayout.error = null
                awsCredentialsViewModel.accessKeyLiveData.value = s.toString()
            }
        })

        requireBinding().awsAttachingLayout.editForSecretKey.addTextChangedListener(object :
            TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                requireBinding().awsAttachingLayout.secretKeyLayout.error = null
                awsCredentialsViewModel.secretKeyLiveData.value = s.toString()
            }
        })

        requireBinding().specificBucketEdit.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                requireBinding().specificBucketLayout.error = null
                awsCredentialsViewModel.specificBucketLiveData.value = s.toString()
            }
        })
    }

    private fun isAccessKeyEdited(enteredAccessKey: String?): Boolean {
        return !TextUtils.isEmpty(enteredAccessKey)
    }

    private fun isSecretKeyEdited(enteredSecretKey: String?): Boolean {
        return !TextUtils.isEmpty(enteredSecretKey)
    }

    /**
     * A null or empty value shows the choose-region placeholder, and any other value replaces the
     * text. In both cases the view is written only when its text differs.
     */
    private fun updateRegionText(selectedPosition: String?) {
        val chooseRegionText = getString(R.string.choose_region)
        if (TextUtils.isEmpty(selectedPosition) && chooseRegionText != requireBinding().regionText.text.toString()) {
            requireBinding().regionText.setText(R.string.choose_region)
        } else if (!TextUtils.isEmpty(selectedPosition)) {
            if (requireBinding().regionText.text.toString() != selectedPosition) {
                requireBinding().regionText.text = selectedPosition
            }
        }
    }

    private fun validateAndConnect() {
        ConfigManager.getInstance().reportS3ConnectStarted()

        // Null LiveData values become empty strings, so the checks below treat a field that was
        // never filled the same as a cleared one.
        val enteredAccessKey = awsCredentialsViewModel.accessKeyLiveData.value ?: ""
        val enteredSecretKey = awsCredentialsViewModel.secretKeyLiveData.value ?: ""
        val enteredBucket = awsCredentialsViewModel.specificBucketLiveData.value ?: ""
        val regionName = awsCredentialsViewModel.regionLiveData.value ?: ""

        // Both keys are required; with either one missing no request is made and only the field
        // errors are shown.
        if (TextUtils.isEmpty(enteredAccessKey) || TextUtils.isEmpty(enteredSecretKey)) {
            showRequiredFieldErrors()
            return
        }

        requireBinding().awsAttachingLayout.accessKeyLayout.error = null
        requireBinding().awsAttachingLayout.secretKeyLayout.error = null

        // An empty region name falls back to Regions.DEFAULT_REGION.
        val region = if (regionName.isNotEmpty()) {
            Region.getRegion(regionName)
        } else {
            Region.getRegion(Regions.DEFAULT_REGION)
        }

        val credentials = BasicAWSCredentials(enteredAccessKey, enteredSecretKey)

        // The values were read on the main thread above; only the network work runs on the single
        // worker thread.
        scope.launch {
            connectToS3(credentials, region, enteredBucket, enteredAccessKey, enteredSecretKey)
        }
    }

    private fun showRequiredFieldErrors() {
        // Each validator gets a predicate that is true for non-empty input, so an empty field gets
        // the required-field error.
        accessKeyValidationManager.validate(R.string.required_field) { isAccessKeyEdited(it) }
        secretTokenValidationManager.validate(R.string.required_field) { isSecretKeyEdited(it) }
        // When the region is also empty a toast is added on top of the field errors.
        if (TextUtils.isEmpty(awsCredentialsViewModel.regionLiveData.value)) {
            Toast.makeText(activity, R.string.incorrect_region, Toast.LENGTH_LONG).show()
        }
    }

    // Without a bucket name all buckets are listed; otherwise access to the given bucket is checked.
    private suspend fun connectToS3(
        credentials: BasicAWSCredentials,
        region: Region,
        enteredBucket: String,
        enteredAccessKey: String,
        enteredSecretKey: String
    ) {
        // The client is built on the worker thread, so this call and the S3 requests below never
        // block the UI.
        val client = AwsCredentialsViewModel.s3Client(credentials, region)

        if (enteredBucket.isEmpty()) {
            try {
                // The returned list is not used here; the call only proves the keys work, and the
                // list fragment shown next does the real listing.
                client.listBuckets()
                // Keeping the credentials and changing fragments touch the view model and fragment
                // manager, so they switch to the main thread.
                withContext(Dispatchers.Main) {
                    keepAwsS3Credentials(enteredAccessKey, enteredSecretKey, enteredBucket, region.name)
                    navigateToBuckets()
                }
                ConfigManager.getInstance().reportS3ConnectSucceeded()
            } catch (e: RuntimeException) {
                ConfigManager.getInstance().reportS3ConnectFailed(e.message)
                withContext(Dispatchers.Main) {
                    Timber.e(e)
                    // Errors are written only while the fragment is resumed, so a reply that
                    // arrives after the user has left does not touch the fields.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        requireBinding().awsAttachingLayout.accessKeyLayout.error =
                            getString(R.string.aws_s3_access_key_invalid)
                        requireBinding().awsAttachingLayout.secretKeyLayout.error =
                            getString(R.string.aws_s3_secret_token_invalid)
                    }
                }
            }
        } else {
            try {
                // Listing objects of the named bucket checks both the keys and access to that
                // bucket in one request.
                client.listObjects(enteredBucket)
                withContext(Dispatchers.Main) {
                    keepAwsS3Credentials(enteredAccessKey, enteredSecretKey, enteredBucket, region.name)
                    ConfigManager.getInstance().reportS3ConnectSucceeded()
                    // On success the bucket is passed straight to the listener as an S3 connection
                    // made from the typed keys, the bucket name and the region, and the list
                    // screen is skipped.
                    bucketListener?.onBucketSelected(
                        HostBucketWrapper(
                            SftpFragment.S3Connection(
                                enteredAccessKey,
                                enteredSecretKey,
                                Bucket(enteredBucket),
                                region.name
                            )
                        )
                    )
                }
            } catch (e: RuntimeException) {
                ConfigManager.getInstance().reportS3ConnectFailed(e.message)
                withContext(Dispatchers.Main) {
                    Timber.e(e)
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        requireBinding().awsAttachingLayout.accessKeyLayout.error =
                            getString(R.string.aws_s3_access_key_invalid)
                        requireBinding().awsAttachingLayout.secretKeyLayout.error =
                            getString(R.string.aws_s3_secret_token_invalid)
                        // In this branch the bucket field is marked as well, since the failure may
                        // come from the bucket name and not the keys.
                        requireBinding().specificBucketLayout.error =
                            getString(R.string.aws_s3_specific_bucket_name_invalid)
                    }
                }
            }
        }
    }

    private fun navigateToBuckets() {
        // The transaction is committed only from STARTED or later, so a reply that arrives while
        // the fragment is in the background does not change fragments.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            activity?.let {
                it.supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container,
                        AwsBucketsListFragment.factory.newInstance(bucketListener)
                    )
                    .commit()
            }
        }
    }

    companion object Factory {
        fun newInstance(listener: BucketSelectionListener?): AwsBucketsFragment {
            val fragment = AwsBucketsFragment()
            // The listener is held in a field; the picker sets it again on a fragment Android made again.
            fragment.bucketListener = listener
            return fragment
        }
    }

    private fun keepAwsS3Credentials(
        enteredAccessKey: String,
        enteredSecretKey: String,
        enteredBucket: String?,
        region: String?
    ) {
        // Credentials are handed to the model only when the save switch is on, so turning it off
        // makes a connection keep nothing.
        if (awsCredentialsViewModel.isKeepCredentials) {
            awsCredentialsViewModel.keepAwsS3Credentials(
                enteredAccessKey,
                enteredSecretKey,
                enteredBucket,
                region
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the binding and view model that the action buttons use
        // already exist.
        setupActionButtons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // Scoping the view model to the activity lets the typed values outlive this fragment
            // when it is replaced or recreated.
            awsCredentialsViewModel = ViewModelProvider(it).get(AwsCredentialsViewModel::class.java)
        }
        val storage = TermiusStorage.getInstance().keyValueStorage

        // A missing entry reads as an empty array, so the forget-credentials menu appears only
        // when at least one of the two stored values is non-empty.
        val isFirstKeyStored = storage.getEncrypted("6177735F6163636573735F6B6579", ByteArray(0))!!.isNotEmpty()
        val isSecondKeyStored = storage.getEncrypted("6177735F7365637265745F6B6579", ByteArray(0))!!.isNotEmpty()
        setHasOptionsMenu(isFirstKeyStored || isSecondKeyStored)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.aws_import_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AwsFragmentBinding.inflate(inflater, container, false)
        // The bound root is wrapped by the base class before it is returned as the fragment's
        // view.
        return requireBinding().root.let { wrapContentView(it) }
    }

    override fun onDestroy() {
        // Cancelling the job stops any pending connection, so its main-thread block will not run
        // against a destroyed fragment.
        job.cancel()
        dispatcher.close()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.forget_aws_credentials) {
            // The credentials are cleared only when the dialog's button is pressed; the item is
            // consumed at once by returning true.
            AwsCredentialsDialogs.showForgetCredentialsDialog(activity,
                DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                awsCredentialsViewModel.clearAwsCredentials()
                // After the model is cleared the save switch becomes visible again, and the forget
                // item is hidden because nothing is stored any more.
                updateSaveSwitchVisibility()
                item.isVisible = false
            })

            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding().helpButton.setOnClickListener {
            showHelpDialog()
        }

        // The fields are filled before the watchers are added, so this first fill does not write
        // the same values back into the model.
        requireBinding().awsAttachingLayout.editForAccessKey.setText(awsCredentialsViewModel.accessKeyLiveData.value)
        requireBinding().awsAttachingLayout.editForSecretKey.setText(awsCredentialsViewModel.secretKeyLiveData.value)
        requireBinding().specificBucketEdit.setText(awsCredentialsViewModel.specificBucketLiveData.value)

        setupInputListeners()
        accessKeyValidationManager = FieldValidationManager(
            requireBinding().awsAttachingLayout.accessKeyLayout,
            requireBinding().awsAttachingLayout.editForAccessKey
        )
        secretTokenValidationManager = FieldValidationManager(
            requireBinding().awsAttachingLayout.secretKeyLayout,
            requireBinding().awsAttachingLayout.editForSecretKey
        )
        // Null values are skipped here, so a cleared model leaves the fields' text as it is.
        awsCredentialsViewModel.accessKeyLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                setAccessKeyText(it)
            }
        }
        awsCredentialsViewModel.secretKeyLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                setSecretKeyText(it)
            }
        }
        awsCredentialsViewModel.regionLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                updateRegionText(it)
            }
        }
        awsCredentialsViewModel.specificBucketLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                setBucketNameText(it)
            }
            // The region can be changed only while no bucket name is set; a null or empty name
            // enables it again.
            requireBinding().regionText.isEnabled = TextUtils.isEmpty(it)
        }
    }

    private fun setAccessKeyText(accessKey: String) {
        // Comparing before setText keeps the cursor in place and stops the watcher-to-observer
        // loop: equal text means nothing is written.
        if (!TextUtils.equals(
                requireBinding().awsAttachingLayout.editForAccessKey.text,
                accessKey
            )
        ) {
            requireBinding().awsAttachingLayout.editForAccessKey.setText(accessKey)
            // Visibility is rechecked only when the key actually changed in the field.
            updateSaveSwitchVisibility()
        }
    }

    private fun setSecretKeyText(secretKey: String) {
        if (!TextUtils.equals(
                requireBinding().awsAttachingLayout.editForSecretKey.text,
                secretKey
            )
        ) {
            requireBinding().awsAttachingLayout.editForSecretKey.setText(secretKey)
            updateSaveSwitchVisibility()
        }
    }

    private fun setBucketNameText(bucketName: String) {
        // The same equality guard as for the keys keeps typing in this field from being
        // overwritten by its own echo.
        if (!TextUtils.equals(requireBinding().specificBucketEdit.text, bucketName)) {
            requireBinding().specificBucketEdit.setText(bucketName)
        }
    }
}
