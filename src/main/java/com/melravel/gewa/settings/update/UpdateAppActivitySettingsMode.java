/*
 * Hosts the update fragment in a dialog-style settings activity. onCreate applies the settings
 * theme, adds the fragment under a tag, sets up the cancel button and attaches a plain
 * BaseDialogPresenter. onStart then finds the fragment by that tag so its view can wrap its
 * content. Cancelling switches off further update notifications.
 */
package com.melravel.gewa.settings.update;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseDialogActivity;
import com.melravel.gewa.base.BaseDialogPresenter;
import com.melravel.gewa.preferences.GewaConfigSettings;
import com.melravel.gewa.whale2.data.update.VersionInfo;

public class UpdateAppActivitySettingsMode extends BaseDialogActivity<BaseDialogPresenter> {
    /**
     * Tag shared by initFragment, which adds the fragment, and onStart, which looks it up again.
     */
    private static final String TAG = "UpdateAppFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate so the theme is in force when the base
        // activity builds its views.
        setTheme(R.style.SettingsTheme);
        super.onCreate(savedInstanceState);
        initFragment();
        initButtons();
        setTitle(getString(R.string.setup_update_title_app_name, getString(R.string.app_name)));
        initPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);

        ViewGroup.LayoutParams layoutParams = fragment.getView().getLayoutParams();
        // Runs on each start and resizes the fragment's view to its content height instead of its
        // layout height.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fragment.getView().setLayoutParams(layoutParams);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every menu item is hidden, so the dialog shows no options.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(false);
        }
        return true;
    }

    @Override
    public void onCancelClicked(View v) {
        // Cancelling means the user declines the update, so the reminder flag is cleared before
        // the base cancel handling runs.
        GewaConfigSettings.NOTIFY_ABOUT_NEW_GEWA_UPDATE.set(false);
        super.onCancelClicked(v);
    }

    private void initFragment() {
        // Null is the default when no version info is found. The fragment then shows no version
        // text and cannot start a download.
        VersionInfo versionInfo = getStateOrExtra(UpdateAppFragment.NEW_VERSION_INFO, null);
        Bundle args = new Bundle();
        args.putSerializable(UpdateAppFragment.NEW_VERSION_INFO, versionInfo);
        Fragment contentFragment = new UpdateAppFragment();
        contentFragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace puts the fragment under TAG so onStart can find it. commit is scheduled, not run
        // at once.
        transaction.replace(R.id.content, contentFragment, TAG);
        transaction.commit();
    }

    private void initPresenter() {
        BaseDialogPresenter presenter = new BaseDialogPresenter();
        presenter.setView(this);
        setPresenter(presenter);
    }

    private void initButtons() {
        // Both dialog buttons are disabled; the fragment's own button handles download and
        // install.
        enableButton1(false);
        enableButton2(false);
        setCancelButtonVisibility(true);
        setCancelButtonText(getString(R.string.cancel));
    }
}
