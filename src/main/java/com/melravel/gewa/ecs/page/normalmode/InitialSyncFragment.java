package com.melravel.gewa.ecs.page.normalmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melravel.gewa.R;
import com.melravel.gewa.ecs.model.EcsItem;
import com.melravel.gewa.whale2.sync.WhaleSyncService;
import com.melravel.gewa.whale2.sync.WhaleSyncStatus;
import com.melravel.gewa.whale2.sync.WhaleSyncStatusConnection;

import java.util.List;

/**
 * Shown while the first sync after sign-in runs: which part it is getting. When the sync stops
 * (or had stopped before this showed) it asks for the start page. It has no page and no presenter.
 */
public class InitialSyncFragment extends BasePageFragment<Page.Presenter> implements WhaleSyncService.SyncListener {

    private final WhaleSyncStatusConnection mSyncStatusConn = new WhaleSyncStatusConnection();
    private TextView mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mProgress = new TextView(requireContext());
        mProgress.setText(R.string.initial_sync);
        return mProgress;
    }

    @Override
    public void onStart() {
        super.onStart();
        mSyncStatusConn.registerListener(this);
        if (!WhaleSyncService.isSyncAllLogin()) {
            onStartPage(BasePageActivity.START_PAGE_ID, BasePageActivity.NO_PARENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mSyncStatusConn.unregisterListener();
    }

    /**
     * Nothing to offer while the first sync runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onSyncStarted(WhaleSyncStatus.WhaleSyncClientInfo client) {
        onSyncClientProgressUpdate(client);
    }

    @Override
    public void onSyncClientProgressUpdate(WhaleSyncStatus.WhaleSyncClientInfo currentUpdatedClient) {
        mProgress.setText(getString(R.string.initial_sync_client, currentUpdatedClient));
    }

    @Override
    public void onSyncFailed(WhaleSyncStatus.WhaleSyncClientInfo clientInfo, Throwable exception) {
    }

    @Override
    public void onSyncStopped(WhaleSyncStatus.WhaleSyncClientInfo currentClient) {
    }

    @Override
    public void onSyncStopped(List<WhaleSyncStatus.WhaleSyncClientInfo> allSyncs) {
        onStartPage(BasePageActivity.START_PAGE_ID, BasePageActivity.NO_PARENT);
    }

    @Override
    public void setEcsItems(List<EcsItem> items) {
    }

    @Override
    public void onShowOptionsMenu(View anchorView) {
    }

    @Override
    public void onRecordIr(int itemId, int requestCode) {
    }

    @Override
    public void onRecordZw(int itemId, int requestCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
