package com.melravel.gewa.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.melravel.gewa.App;
import com.melravel.gewa.R;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.preferences.ConfigSettings;
import com.melravel.gewa.whale2.WhaleComponent;
import com.melravel.gewa.whale2.WhaleUserData;
import com.melravel.gewa.whale2.data.license.UserLicenseResponse;
import com.melravel.gewa.whale2.data.login.Credentials;
import com.melravel.gewa.whale2.exceptions.ExpiredLicenseException;
import com.melravel.gewa.whale2.exceptions.NoLicenseException;
import com.melravel.gewa.whale2.push.TokenFetch;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.HttpException;

/**
 * Signs a user in: the token is kept only when the user holds a running licence for this product;
 * then the push token goes to the server and a sync starts. Once signed in, it takes the setup step
 * its intent names (system permissions, default apps, app permissions) and closes.
 */
public class SetupActivity extends AppCompatActivity {

    private static final String EXTRA_STEP = "com.melravel.gewa.setup.STEP";
    private static final int STEP_SYSTEM_PERMISSIONS = 1;
    private static final int STEP_DEFAULT_APPS = 2;
    private static final int STEP_APP_PERMISSIONS = 3;

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final ActivityResultLauncher<String[]> mPermissionsRequest =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> finish());
    private final ActivityResultLauncher<Intent> mDefaultAppRequest =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> finish());
    private TextView mError;

    public static Intent createSystemPermissionsIntent(Context context) {
        return new Intent(context, SetupActivity.class).putExtra(EXTRA_STEP, STEP_SYSTEM_PERMISSIONS);
    }

    public static Intent createDefaultAppsIntent(Context context) {
        return new Intent(context, SetupActivity.class).putExtra(EXTRA_STEP, STEP_DEFAULT_APPS);
    }

    public static Intent createAppPermissionsIntent(Context context) {
        return new Intent(context, SetupActivity.class).putExtra(EXTRA_STEP, STEP_APP_PERMISSIONS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int step = getIntent().getIntExtra(EXTRA_STEP, 0);
        if (step != 0 && WhaleUserData.hasAuthToken()) {
            showStep(step);
            return;
        }
        setContentView(R.layout.activity_setup);
        mError = findViewById(R.id.setup_error);
        findViewById(R.id.setup_sign_in).setOnClickListener(v -> signIn());
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    private void showStep(int step) {
        setContentView(R.layout.setup_step);
        final TextView text = findViewById(R.id.setup_step_text);
        if (step == STEP_SYSTEM_PERMISSIONS) {
            text.setText(R.string.setup_system_permissions_text);
            findViewById(R.id.setup_step_button).setOnClickListener(v ->
                    mPermissionsRequest.launch(SystemPermissionsFragmentKt.getSystemPermissions()));
        } else if (step == STEP_DEFAULT_APPS) {
            text.setText(R.string.setup_default_apps_text);
            findViewById(R.id.setup_step_button).setOnClickListener(v ->
                    mDefaultAppRequest.launch(DefaultsFragmentKt.createDefaultAppRequest(this)));
        } else {
            text.setText(R.string.setup_app_permissions_text);
            findViewById(R.id.setup_step_button).setOnClickListener(v ->
                    mPermissionsRequest.launch(AppPermissionsFragmentKt.getAppPermissions()));
        }
    }

    private void signIn() {
        final WhaleComponent whale = App.getWhaleComponent();
        final Credentials credentials = new Credentials();
        credentials.username = ((EditText) findViewById(R.id.setup_user_name)).getText().toString();
        credentials.password = ((EditText) findViewById(R.id.setup_password)).getText().toString();
        mDisposables.add(whale.loginRequest().getObservable(credentials)
                // The token is stored only once the licence is granted.
                .flatMap(token -> whale.getUserLicenseRequest().getObservable(token)
                        .doOnNext(SetupActivity::checkLicense)
                        .doOnNext(licenses -> {
                            ConfigSettings.WHALE_X_AUTH_TOKEN.set(token);
                            ConfigSettings.WHALE_USER_NAME.set(credentials.username);
                        }))
                .flatMap(licenses -> new TokenFetch().getTokenObservable())
                .flatMapCompletable(pushToken -> {
                    ConfigSettings.WHALE_PUSH_REG_ID.set(pushToken);
                    return whale.updateAddressRequest().getCompletable();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    WhaleSynchronizer.syncAll();
                    App.startAbService();
                    startActivity(new Intent(this, NormalPageActivity.class));
                    finish();
                }, this::showError));
    }

    /**
     * The last licence for this product decides; none, or one that has ended, refuses the user.
     */
    private static void checkLicense(List<UserLicenseResponse> licenses) {
        long endTime = 0;
        for (UserLicenseResponse license : licenses) {
            if (App.getContext().getString(R.string.whale_product).equals(license.getProduct())) {
                endTime = license.getEndTime();
            }
        }
        ConfigSettings.WHALE_LICENSE_END_DATE.set(endTime);
        if (endTime == 0) {
            throw new NoLicenseException("No licence for this product");
        } else if (endTime < System.currentTimeMillis()) {
            throw new ExpiredLicenseException("The licence ended at " + endTime);
        }
    }

    /**
     * A sign-in that did not finish leaves no token behind.
     */
    private void showError(Throwable e) {
        ConfigSettings.WHALE_X_AUTH_TOKEN.set("");
        if (e instanceof NoLicenseException || e instanceof ExpiredLicenseException) {
            mError.setText(R.string.login_error_license_gewa_software);
        } else if (e instanceof HttpException) {
            mError.setText(App.getWhaleComponent().errorsHandler().parseError(((HttpException) e).response()).getMessage());
        } else {
            mError.setText(getString(R.string.login_error, e.getMessage()));
        }
    }
}
