/*
 * Base of the app's screens. onCreate inflates a shell with a toolbar and a display area and makes
 * the toolbar the action bar, and subclasses add their layout into the display area with
 * setContent. It keeps the state passed to onCreate, so getStateOrExtra can look up a value there
 * first and in the launching intent second. It also holds a disposable container that is cleared
 * on every stop. Subclasses must call super.onCreate before setContent or the toolbar methods,
 * because the binding is created there.
 */
package com.melravel.gewa.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melravel.gewa.control.scan.SoundPlayer;
import com.melravel.gewa.databinding.ActivityBasePageBinding;
import com.melravel.gewa.preferences.GewaSettings;
import com.melravel.gewa.util.FileUtil;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The app's screen shell: its own toolbar, with a title and an icon, over the content area.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Prefix that marks a toolbar icon as a drawable name instead of a file path.
     */
    private static final String RESOURCE_ICON = "resource://";

    /**
     * One container for the activity's whole life: clear disposes the current subscriptions but
     * keeps it usable, so each onStart can add new ones.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private ActivityBasePageBinding mBinding;
    /**
     * Set only in onCreate, so lookups use the state the screen was created with, which is null on
     * a first start.
     */
    private Bundle mSavedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shell's toolbar is the action bar, so the window brings none.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mSavedState = savedInstanceState;
        mBinding = ActivityBasePageBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initToolbar();
    }

    /**
     * Cleared here, so subscriptions made in onStart last while the screen is visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mDisposables.clear();
    }

    protected void initToolbar() {
        setSupportActionBar(mBinding.toolbar);
        // The title is shown in toolbarTitle through setToolbarTitle, so the action bar's own
        // title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation icon acts like the back key.
        mBinding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    protected void setContent(@LayoutRes int layout) {
        // Appends the layout as a child of the display area.
        getLayoutInflater().inflate(layout, mBinding.displayArea);
    }

    /**
     * The value under key in the saved state, else in the intent's extras, else def.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    protected <T> T getStateOrExtra(String key, T def) {
        final Bundle bundle = findBundle(key);
        // The cast is unchecked, so a value of another type fails only where the caller uses it as
        // T. A key present with a null value gives null, not def.
        return bundle == null ? def : (T) bundle.get(key);
    }

    protected boolean hasStateOrValue(String key) {
        return findBundle(key) != null;
    }

    private Bundle findBundle(String key) {
        // The saved state wins over the intent, so a value saved before a recreate is not replaced
        // by the original extra.
        if (mSavedState != null && mSavedState.containsKey(key)) {
            return mSavedState;
        }
        final Bundle extras = getIntent().getExtras();
        return extras != null && extras.containsKey(key) ? extras : null;
    }

    protected CompositeDisposable getDisposables() {
        return mDisposables;
    }

    public Toolbar getToolbar() {
        return mBinding.toolbar;
    }

    public void setToolbarTitle(String title) {
        mBinding.toolbarTitle.setText(title);
    }

    /**
     * Shows a drawable named "resource://name" or an image file (absolute, file URI or relative to
     * the storage); the icon is hidden when there is none.
     */
    public void setToolbarIcon(String logoPath) {
        final ImageView icon = mBinding.toolbarTitleIcon;
        if (TextUtils.isEmpty(logoPath)) {
            // A null or empty path clears the icon, which is then hidden below.
            icon.setImageDrawable(null);
        } else if (logoPath.startsWith(RESOURCE_ICON)) {
            // An unknown name gives id 0 from getIdentifier.
            icon.setImageResource(getResources().getIdentifier(logoPath.substring(RESOURCE_ICON.length()),
                    "drawable", getPackageName()));
        } else {
            // Drawable.createFromPath gives null when the file can't be decoded.
            icon.setImageDrawable(Drawable.createFromPath(FileUtil.relativeOrUriToAbsolute(logoPath)));
        }
        // Visibility follows whatever drawable ended up set, so any branch above that left none
        // hides the icon.
        icon.setVisibility(icon.getDrawable() == null ? View.GONE : View.VISIBLE);
    }

    /**
     * The shared part of a back press on a page: the back button's sound, when sounds are on.
     */
    public void handleOnBackButtonPressed() {
        // Nothing plays while scanning sound is off. When it is on, the back button's own sound is
        // passed only if it is enabled; otherwise null goes to the player.
        if (GewaSettings.SCANNING_SOUND.get()) {
            new SoundPlayer().playSoundOrClickSound(GewaSettings.BACK_BUTTON_HAS_SOUND_FOR_CLICK.get()
                    ? GewaSettings.BACK_BUTTON_SCANNING_SOUND.get() : null);
        }
    }
}
