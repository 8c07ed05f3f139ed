/*
 * Shows the premium features list: a grid of feature items fed by ProFeaturesListViewModel, plus
 * either a create-account section or an upgrade section, depending on whether the user is logged
 * in. onCreate inflates the binding, reads the requested feature from the intent and runs
 * setupScreen, which wires up the action bar, the view model observers, the two buttons and the
 * grid. Registering opens LoginActivity through a result launcher and closes this screen on
 * certain result codes. Trying premium opens the end-of-trial screen and finishes with RESULT_OK.
 * The grid component is attached at setup, reattached on each configuration change and released on
 * destroy.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelLazy;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.models.UserType;
import com.server.auditor.ssh.client.viewmodels.ProFeaturesListViewModel;

import analytics.FlowSource;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import databinding.ActivityPremiumFeaturesListBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import java.util.List;

import navargs.LoginFlowArgs;

import kotlin.Lazy;
import kotlin.Unit;

import ui.GridLayoutManagerComponent;

public final class TermiusPremiumFeaturesListActivity extends TransparentStatusBarActivity {

    /**
     * Set once in onCreate. Every other method reads it through a null check that throws
     * UninitializedPropertyAccessException, so none of them may run before onCreate.
     */
    private ActivityPremiumFeaturesListBinding binding;
    /**
     * The view model is built on the first getValue from this activity's ViewModelStore, default
     * factory and default creation extras. Because the store holds it, the same instance comes
     * back after a configuration change recreates the activity.
     */
    private final Lazy<ProFeaturesListViewModel> viewModelDelegate = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(ProFeaturesListViewModel.class),
        new ViewModelStoreProvider(this),
        new ViewModelFactoryProvider(this),
        new CreationExtrasProvider(null, this)
    );
    /**
     * Starts empty; items arrive from the features LiveData observer set up in observeViewModel.
     */
    private final FeaturesAdapter featuresAdapter = new FeaturesAdapter();
    /**
     * Attached in setupPromoGrid and attached again after each release in onConfigurationChanged;
     * onDestroy releases the last attach.
     */
    private final GridLayoutManagerComponent promoColumnDecoration = new GridLayoutManagerComponent();
    private final TermiusStorage appSettings = TermiusStorage.getInstance();

    /**
     * Feature id taken from the launching intent; 0 means no feature was given, which is also the
     * value Launcher.start sends.
     */
    private int requestFeature;

    /**
     * Static entry point for starting this screen from any Context.
     */
    public static final Launcher launcher = new Launcher(null);

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED; each result is routed to handleRegistrationResult.
     */
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
        new StartActivityForResult(),
        result -> onRegistrationResult(this, result)
    );

    private final ProFeaturesListViewModel getViewModel() {
        return viewModelDelegate.getValue();
    }

    private final void setupPromoGrid() {
        ActivityPremiumFeaturesListBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        binding.promoGrid.setAdapter(featuresAdapter);
        GridLayoutManagerComponent promoColumnDecoration = this.promoColumnDecoration;
        ActivityPremiumFeaturesListBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }
        // The column width is read in pixels from a dimension resource for the current
        // configuration; onConfigurationChanged repeats this attach so it picks up a changed
        // value.
        promoColumnDecoration.attach(this, binding2.promoGrid, getResources().getDimensionPixelSize(R.dimen.termius_premium_features_promo_column_width));
    }

    /**
     * Must run after onCreate has set the binding, because every step below reads it.
     */
    private final void setupScreen() {
        boolean isLoggedIn = appSettings.isLoggedIn();
        // Exactly one section is visible: a logged-out user sees create account, a logged-in user
        // sees upgrade. The login state is read only here, so it is not refreshed while the screen
        // stays open.
        setCreateAccountVisible(!isLoggedIn);
        setUpgradeVisible(isLoggedIn);
        // The action bar gets its default title here; the user type observer may later replace it
        // with the expired-trial title.
        setupActionBar();
        observeViewModel();
        setupClickListeners();
        setupPromoGrid();
    }

    private final void setCreateAccountVisible(final boolean visible) {
        ActivityPremiumFeaturesListBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        View createAccountSectionLayout = binding.createAccountSectionLayout;
        Intrinsics.checkNotNullExpressionValue(createAccountSectionLayout, "binding.createAccountSectionLayout");
        // GONE rather than INVISIBLE, so the hidden section takes up no space in the layout.
        createAccountSectionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private final void setUpgradeVisible(final boolean visible) {
        ActivityPremiumFeaturesListBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        View upgradeSectionLayout = binding.upgradeSectionLayout;
        Intrinsics.checkNotNullExpressionValue(upgradeSectionLayout, "binding.upgradeSectionLayout");
        upgradeSectionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both observers are bound to this activity's lifecycle, so LiveData delivers values to them
     * only while the activity is started and removes them when it is destroyed.
     */
    private final void observeViewModel() {
        LiveData userTypeLiveData = getViewModel().getUserTypeLiveData();
        final class UserTypeObserver extends Lambda implements Function1 {

            UserTypeObserver() {
                super(1);
            }

            public final void accept(UserType userType) {
                // Only an expired Pro trial changes the title; any other user type, null included,
                // leaves the current title as it is.
                if (userType instanceof UserType.ProTrial && ((UserType.ProTrial) userType).isExpired()) {
                    ActionBar supportActionBar = TermiusPremiumFeaturesListActivity.this.getSupportActionBar();
                    // With no support action bar set, getSupportActionBar returns null and the
                    // title change is skipped.
                    if (supportActionBar != null) {
                        supportActionBar.setTitle(R.string.termius_premium_features_action_bar_title_expired);
                    }
                }
            }

            @Override
            public Object invoke(Object obj) {
                accept((UserType) obj);
                return Unit.INSTANCE;
            }
        }

        Function1 userTypeCallback = new UserTypeObserver();
        // The Observer lambda forwards each value to the Function1 callback through
        // invokeUserTypeCallback; the features observer below works the same way.
        userTypeLiveData.observe(this, obj -> invokeUserTypeCallback(userTypeCallback, obj));
        LiveData features = getViewModel().getFeatures();
        final class FeaturesObserver extends Lambda implements Function1 {
            FeaturesObserver() {
                super(1);
            }

            public final void accept(List<FeaturesAdapter.FeatureItem> list) {
                // Each emission passes the whole new list to the adapter.
                featuresAdapter.setItems(list);
            }

            @Override
            public Object invoke(Object obj) {
                accept((List) obj);
                return Unit.INSTANCE;
            }
        }

        Function1 featuresCallback = new FeaturesObserver();
        features.observe(this, obj -> invokeFeaturesCallback(featuresCallback, obj));
    }

    private final void setupActionBar() {
        ActivityPremiumFeaturesListBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        // From here on getSupportActionBar returns the layout's toolbar, and the up arrow enabled
        // below leads to onSupportNavigateUp.
        setSupportActionBar(binding.toolbarLayout.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.termius_premium_features_action_bar_title_1);
        }
    }

    private final void setupClickListeners() {
        ActivityPremiumFeaturesListBinding binding = this.binding;
        ActivityPremiumFeaturesListBinding binding2 = null;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        // Register starts the LoginActivity registration flow; try premium opens the end-of-trial
        // screen and finishes.
        binding.registerButton.setOnClickListener(view -> onRegisterClick(this, view));
        ActivityPremiumFeaturesListBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            binding2 = current;
        }
        binding2.tryPremiumButton.setOnClickListener(view -> onTryPremiumClick(this, view));
    }

    private final void startRegistration() {
        Intent $this$apply = new Intent(this, LoginActivity.class);
        $this$apply.setAction("registrationFlowAction");
        LoginFlowArgs.Builder builder = new LoginFlowArgs.Builder(109, true, true);
        int it = this.requestFeature;
        // 0 is the no-feature value from the launching intent, so a request feature is passed on
        // only when one was given.
        if (it != 0) {
            builder.setRequestFeature(it);
        }
        Bundle bundle = builder.build().toBundle();
        Intrinsics.checkNotNullExpressionValue(bundle, "builder\n            .bui\u2026)\n            .toBundle()");
        $this$apply.putExtras(bundle);
        // Launching through the registered launcher sends the result back to
        // handleRegistrationResult.
        resultLauncher.launch($this$apply);
    }

    /**
     * Result code 1 just finishes. Code 2 first sets the just-registered flag in TermiusStorage
     * and then finishes. Any other code, for example from a cancelled flow, leaves this screen
     * open.
     */
    private final void handleRegistrationResult(int resultCode){
        switch (resultCode){
            case 1: finish(); break;
            case 2:
                TermiusStorage.getInstance().setJustRegistered(true);
                finish();
                break;
        }
    }

    private final void tryPremium(){
        openEndOfTrialScreen(FlowSource.EndOfTrialReason.TRY_PREMIUM_SCREEN);
        // RESULT_OK is set before finish, so a caller that started this screen for a result sees
        // it. Launcher itself uses startActivity and gets no result.
        setResult(RESULT_OK);
        finish();
    }

    private final void openEndOfTrialScreen(FlowSource.EndOfTrialReason reason){
        // The end-of-trial type is fixed at Default.END, and the reason comes from the caller.
        EndOfTrialActivity.EndOfTrialType.Default type = EndOfTrialActivity.EndOfTrialType.Default.END;
        EndOfTrialActivity.Companion.start(this, type, reason);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPremiumFeaturesListBinding inflate = ActivityPremiumFeaturesListBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        // The binding is stored before setContentView and setupScreen, which both read it.
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        // A missing extra gives 0, the no-feature value.
        requestFeature = getIntent().getIntExtra("request_feature_key", 0);
        setupScreen();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Releasing before attaching again keeps only one attach active and lets the column width
        // dimension be read again for the new configuration.
        promoColumnDecoration.release();
        GridLayoutManagerComponent gridLayoutManagerComponent = promoColumnDecoration;
        ActivityPremiumFeaturesListBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        gridLayoutManagerComponent.attach(this, binding.promoGrid, getResources().getDimensionPixelSize(R.dimen.termius_premium_features_promo_column_width));
    }

    @Override
    protected void onDestroy() {
        // Releases the grid component before the base destroy, ending its last attach.
        promoColumnDecoration.release();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Bridges a LiveData Observer to a Kotlin Function1 and discards its Unit result; the callback
     * must not be null.
     */
    private static final void invokeUserTypeCallback(final Function1 callback, final Object obj) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(obj);
    }

    private static final void invokeFeaturesCallback(final Function1 callback, final Object obj) {
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(obj);
    }

    private static final void onRegisterClick(final TermiusPremiumFeaturesListActivity this$0,
                                              final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.startRegistration();
    }

    private static final void onTryPremiumClick(final TermiusPremiumFeaturesListActivity this$0,
                                                final View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.tryPremium();
    }

    /**
     * Result callback for resultLauncher; only the result code is used, and any returned data
     * Intent is ignored.
     */
    private static final void onRegistrationResult(final TermiusPremiumFeaturesListActivity termiusPremiumFeaturesListActivity,
                                                   final ActivityResult result){
        Intrinsics.checkNotNullParameter(termiusPremiumFeaturesListActivity, "this$0");
        Intrinsics.checkNotNullParameter(result, "result");
        termiusPremiumFeaturesListActivity.handleRegistrationResult(result.getResultCode());
    }

    public static final FeaturesAdapter getFeaturesAdapter(TermiusPremiumFeaturesListActivity $this) {
        return $this.featuresAdapter;
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * The marker argument is unused; the one shared instance is the static launcher field.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Starts with feature 0, which the activity treats as no requested feature.
            startWithFeature(context, 0);
        }

        public final void startWithFeature(Context context, int featureToAnimate) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent $this$apply = new Intent(context, (Class<?>) TermiusPremiumFeaturesListActivity.class);
            $this$apply.setFlags(67108864);
            // This key must match the one onCreate reads with getIntExtra; with any other key
            // every launch would arrive as feature 0.
            $this$apply.putExtra("request_feature_key", featureToAnimate);
            context.startActivity($this$apply);
        }
    }
}
