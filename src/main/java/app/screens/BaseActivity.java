/*
 * Base Android activity that wires shared services into each screen. onCreate injects fields
 * through the application component, then builds the billing client, error dialog and navigation
 * handler, and watches a connectivity LiveData so it can show an error. Disposables collected in
 * the subscriptions list are disposed on both pause and destroy. Outside StartupActivity, pausing
 * starts the application's inactivity timer, and resuming asks the application to check for a
 * forced upgrade, with this activity as the listener that receives onShowForceUpgrade.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import app.di.factories.ExceptionWrapper;
import app.dialog.UpgradeDialogFragment;
import app.mediapicker.DefaultNavigationHandler;
import app.mediapicker.PermissionRequester;
import app.music.player.ErrorDialog;
import io.reactivex.disposables.Disposable;
import app.subscription.BillingClient;

import billing.BillingRepositoryFactory;

import java.util.ArrayList;
import java.util.List;

import uk.co.valroro.activity.StartupActivity;
import uk.co.valroro.application.DiscipleApplication;
import uk.co.valroro.disciple.core.repository.app.AppRepository;
import uk.co.valroro.disciple.core.repository.app.ForceUpgradeListener;

public class BaseActivity extends FragmentActivity implements ForceUpgradeListener {
    public ExceptionWrapper navigator;
    public AppRepository appRepository;
    public BillingRepositoryFactory deepLinkHelper;

    public BillingClient helper;

    public DiscipleApplication app;
    public ErrorDialog presenter;

    public final List<Disposable> subscriptions = new ArrayList<>();

    public DefaultNavigationHandler navigationHelper;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump routes view inflation in this activity through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the lines below, because navigator, deepLinkHelper and
        // appRepository stay null until the component sets them.
        DiscipleApplication.Companion.getInstance().getComponent().inject(this);

        helper = deepLinkHelper.create(this);
        helper.connect();

        navigationHelper = new DefaultNavigationHandler(this);
        app = ((DiscipleApplication) getApplication());
        this.presenter = new ErrorDialog(this);

        // Each value delivered while the activity is at least started shows the no-internet error.
        // The exception itself is ignored.
        navigator.getLiveData().observe(this, this::handleNoInternet);
    }

    @Override
    public void onDestroy() {
        helper.disconnect();

        for (Disposable subscription : subscriptions) {
            subscription.dispose();
        }

        subscriptions.clear();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Subscriptions are dropped on every pause, so any that are needed again after resuming
        // must be re-created.
        for (Disposable subscription : subscriptions) {
            subscription.dispose();
        }

        subscriptions.clear();

        if (!(this instanceof StartupActivity)) {
            app.startInactivityTimer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to a fresh PermissionRequester, passing null as its first argument.
        new PermissionRequester().onRequestPermissionsResult(null, this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!(this instanceof StartupActivity)) {
            app.checkForceUpgrade(this, this);
        }
    }

    private void handleNoInternet(Exception e) {
        showError("No Internet Connection");
    }

    public void showError(String message) {
        presenter.show(message);
    }

    @Override
    public void onShowForceUpgrade(ForceUpgradeType type) {
        if (!isFinishing()) {
            // Looking the dialog up by tag reuses one that is already present, for example after
            // recreation, instead of stacking a second dialog.
            UpgradeDialogFragment upgradeFragment = (UpgradeDialogFragment) getSupportFragmentManager().findFragmentByTag("forceUpgradeDialog");
            if (upgradeFragment == null) {
                upgradeFragment = UpgradeDialogFragment.Companion.newInstance(appRepository.getEnterpriseDistribution());
            } else {
                upgradeFragment.setArguments(UpgradeDialogFragment.Companion.createArguments(appRepository.getEnterpriseDistribution()));
            }
            // An already added dialog is not shown again; the close listener is set on it too, as
            // one that the fragment manager restored for a recreated activity has none.
            if (!upgradeFragment.isAdded()) {
                upgradeFragment.showNow(getSupportFragmentManager(), "forceUpgradeDialog");
            }
            upgradeFragment.setCloseListener(this::closeApp);
        }
    }

    private void closeApp(View view) {
        finishAffinity();
    }
}
