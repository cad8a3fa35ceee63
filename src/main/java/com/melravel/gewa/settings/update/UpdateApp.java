/*
 * Contract between the update screen and its presenter. The presenter takes version info and
 * button clicks, and drives the view through button text, progress, error, completion and install
 * calls.
 */
package com.melravel.gewa.settings.update;

import com.melravel.gewa.whale2.data.update.VersionInfo;

public interface UpdateApp {
    interface View {
        void setButtonText(int stringId);

        void startInstallationOfApk();

        void showDownloadStarted();

        void setUpdateProgress(int progress);

        void showError(int stringId);

        void showDownloadCompleted(int stringId);
    }

    interface Presenter {
        void setView(View view);

        void onUpdateButtonClicked();

        void setVersionInfo(VersionInfo versionInfo);

        void close();
    }
}
