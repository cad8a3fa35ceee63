/*
 * Shows one of three add or edit fragments in a single container and chooses it by item type. On
 * first creation it works out the fragment index: with an item id in the saved state or extras, it
 * loads that item from the repository and maps its type; otherwise it uses the plain item
 * fragment. The index and a bundle of ids then go to switchFragment. Attached BaseAddItemFragment
 * instances get this activity as their type listener, so a type chosen inside a fragment swaps
 * fragments by the same path. A flag set in onStop blocks commits after stop, and the
 * subscriptions are cleared on destroy.
 */
package com.melravel.gewa.ecs.newitem;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseActivity;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.newitem.communication.AddCommunicationFragment;
import com.melravel.gewa.ecs.newitem.iritem.AddItemFragment;
import com.melravel.gewa.ecs.newitem.iritem.BaseAddItemFragment;
import com.melravel.gewa.ecs.newitem.pageitem.AddPageFragment;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class AddItemActivity extends BaseActivity implements BaseAddItemFragment.OnItemTypeSelectedListener {

	/*
	* Keys for starting this activity:
	*/
	public static final String BACKGROUND_COLOR = "com.melravel.gewa.ecs.newitem.BACKGROUND_COLOR";
	public static final String FOREGROUND_COLOR = "com.melravel.gewa.ecs.newitem.FOREGROUND_COLOR";

	public static final String PARENT_PAGE_ID = "com.melravel.gewa.ecs.newitem.PARENT_PAGE_ID";
	public static final String ITEM_ID = "com.melravel.gewa.ecs.newitem.ITEM_ID";

	public static final String ITEM_POSITION = "com.melravel.gewa.ecs.newitem.ITEM_POSITION";

	public static final String PAGE_LAYOUT_TYPE = "com.melravel.gewa.ecs.newitem.PAGE_LAYOUT_TYPE";

	public static final String ITEM_ICON = "com.melravel.gewa.ecs.newitem.ITEM_ICON";
	public static final String ITEM_TITLE = "com.melravel.gewa.ecs.newitem.ITEM_TITLE";
	public static final String ITEM_TYPE = "com.melravel.gewa.ecs.newitem.ITEM_TYPE";
	public static final String SCANNING_SOUND = "com.melravel.gewa.ecs.newitem.SCANNING_SOUND";
	public static final String ITEM_PHONE_NUMBER = "com.melravel.gewa.ecs.newitem.ITEM_PHONE_NUMBER";

	public static final int ADD_ITEM_FRAGMENT = 0;
	public static final int ADD_PAGE_FRAGMENT = 1;
	public static final int ADD_COMMUNICATION_FRAGMENT = 2;

	private Repository mRepository;
	private boolean mAfterOnStop;
	private CompositeDisposable mCompositeSubscription;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setTheme(R.style.EditPage);
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_add_item);
		this.mRepository = EcsDataHandlerFactory.getRepository();
		mCompositeSubscription = new CompositeDisposable();
		// Only on first creation; after recreation the fragment manager restores the shown
		// fragment, and the item is not loaded again.
		if (savedInstanceState == null) {
			final Disposable disposable = getFragmentIndex().
					subscribe(integer -> switchFragment(integer, getArgumentsBundle()),
							e -> com.melravel.gewa.Exception.recordException(e, "AddItemActivity: Error when loading the item: "));
			mCompositeSubscription.add(disposable);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mAfterOnStop = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The item load in onCreate is asynchronous and can finish after stop, and a commit at
		// that point throws IllegalStateException, so switchFragment checks this flag first.
		mAfterOnStop = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCompositeSubscription != null) {
			mCompositeSubscription.clear();
			mCompositeSubscription = null;
		}
	}

	@Override
	public void onBackPressed() {
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		// The fragment is told first, and the default back handling still runs afterwards in every
		// case.
		if (fragment instanceof BaseAddItemFragment) {
			((BaseAddItemFragment) fragment).onBackPressed();
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.add_item_menu, menu);
		return true;
	}

	/**
	 * The position comes from getFragmentIdFromType. An empty container gets an add and a
	 * different fragment class gets a replace. With the same class nothing is queued, so the
	 * commit is empty and the new bundle is dropped. For example, type "sms" while
	 * AddCommunicationFragment is shown keeps the current fragment.
	 */
	public void switchFragment(final int position, final Bundle bundle) {
		if(!mAfterOnStop) {
			final Fragment newFragment = createFragment(position, bundle);
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
			if (currentFragment == null) {
				transaction.add(R.id.container, newFragment);
			} else if (!isSameTypeOfFragment(currentFragment, newFragment)) {
				transaction.replace(R.id.container, newFragment);
			}
			transaction.commit();
		} else {
			// A skipped switch is not queued or retried later.
			Log.d("SettingsActivity", "transaction.commit() after onStop() would cause IllegalStateException.");
		}

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// This also covers fragments the framework restores after recreation, so their listener is
		// set again.
		if(fragment instanceof BaseAddItemFragment) {
			((BaseAddItemFragment) fragment).setOnItemTypeSelectedListener(this);
		}
	}

	@Override
	public void OnItemTypeSelected(Bundle intentBundle) {
		// A bundle without a type reads as "", which maps to the plain item fragment.
		int position = getFragmentIdFromType(intentBundle.getString(ITEM_TYPE, ""));
		switchFragment(position, intentBundle);
	}

	@Override
	protected void initToolbar() {
		super.initToolbar();
		setToolbarTitle(getResources().getString(R.string.add_item_title));
	}

	private static boolean isSameTypeOfFragment(final Fragment oldFragment, final Fragment fragment) {
		return fragment.getClass().equals(oldFragment.getClass());
	}

	/**
	 * Any position other than the page or communication constant falls back to AddItemFragment,
	 * and the bundle becomes the fragment's arguments.
	 */
	private Fragment createFragment(int position, Bundle intentBundle) {
		Fragment newFragment;
		switch (position) {
			case ADD_PAGE_FRAGMENT:
				newFragment = new AddPageFragment();
				break;
			case ADD_COMMUNICATION_FRAGMENT:
				newFragment = new AddCommunicationFragment();
				break;
			default:
				newFragment = new AddItemFragment();
		}
		newFragment.setArguments(intentBundle);
		return newFragment;
	}

	/**
	 * Only the keys that hasStateOrValue reports are copied, so a fragment can tell a missing id
	 * from a given one.
	 */
	private Bundle getArgumentsBundle() {
		final Bundle data = new Bundle();
		if (hasStateOrValue(ITEM_ID)) {
			data.putInt(ITEM_ID, getStateOrExtra(ITEM_ID, -1));
		}
		if (hasStateOrValue(PARENT_PAGE_ID)) {
			data.putInt(PARENT_PAGE_ID, getStateOrExtra(PARENT_PAGE_ID, -1));
		}
		if (hasStateOrValue(ITEM_POSITION)) {
			data.putInt(ITEM_POSITION, getStateOrExtra(ITEM_POSITION, 0));
		}
		return data;
	}

	private Single<Integer> getFragmentIndex() {
		if (hasStateOrValue(ITEM_ID)) {
			final int itemId = getStateOrExtra(ITEM_ID, -1);
			// A failed load reaches the error handler in onCreate, and then no fragment is added.
			return mRepository.getItem(itemId).flatMap(ecsItem -> Single.just(getFragmentIdFromType(ecsItem.getType())));
		} else {
			return Single.just(ADD_ITEM_FRAGMENT);
		}
	}

	/**
	 * For example, "start_page" gives 1 and "numpad" gives 2, while null or an unknown type gives
	 * 0.
	 */
	private int getFragmentIdFromType(final String type) {
		if ("page".equals(type)
				|| "shortcut_page".equals(type)
				|| "start_page".equals(type)) {
			return ADD_PAGE_FRAGMENT;
		} else if ("contact".equals(type)
				|| "phone".equals(type)
				|| "sms".equals(type)
				|| "communication".equals(type)
				|| "numpad".equals(type)) {
			return ADD_COMMUNICATION_FRAGMENT;
		}
		return ADD_ITEM_FRAGMENT;
	}


}
