/*
 * Lets the user choose a pause of 1 to 60 seconds in a dialog and appends it as a new delay entry
 * to a macro. The chosen count lives in mSeconds and reaches the screen only through showSeconds.
 * The Add button reads the macro id, loads that macro, adds the delay at the end of its entry list
 * and stores the macro before the dialog closes.
 */
package com.melravel.gewa.ecs.macro.delaypicker;

import android.os.Bundle;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseDialog;
import com.melravel.gewa.base.BaseDialogActivity;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.databinding.TimeSettingsContentBinding;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.macro.DelayEcsItem;
import com.melravel.gewa.ecs.macro.page.MacroPageActivity;
import com.melravel.gewa.ecs.model.MacroItem;

/**
 * Chooses a delay in whole seconds with minus and plus (time_settings_content); Add puts it at
 * the end of the macro in the extra.
 */
public class DelayPickerActivity extends BaseDialogActivity<BaseDialog.Presenter> {

	private static final int MIN_SECONDS = 1;
	private static final int MAX_SECONDS = 60;

	private TimeSettingsContentBinding mBinding;
	/**
	 * Only showSeconds writes this field and it is never put into instance state, so a recreated
	 * dialog starts again at 1.
	 */
	private int mSeconds = MIN_SECONDS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBinding = TimeSettingsContentBinding.inflate(getLayoutInflater(), getDialogBinding().content, true);
		setTitle(getString(R.string.choose_delay));
		enableButton1(false);
		setButton2Text(getString(R.string.add));
		setCancelButtonVisibility(true);
		setCancelButtonText(getString(R.string.cancel));
		mBinding.sec.setText(R.string.seconds_short);
		// Both buttons clamp the value: at 1 minus keeps 1, and at 60 plus keeps 60.
		mBinding.minusBtn.setOnClickListener(v -> showSeconds(Math.max(MIN_SECONDS, mSeconds - 1)));
		mBinding.plusBtn.setOnClickListener(v -> showSeconds(Math.min(MAX_SECONDS, mSeconds + 1)));
		// Fills the value text before any tap, so the starting 1 is shown.
		showSeconds(mSeconds);
		// The macro id is read when Add is tapped. It comes from saved state or the extra, and is
		// 0 when neither has one.
		getDialogBinding().baseDialogButton2.setOnClickListener(v -> addDelay(getStateOrExtra(MacroPageActivity.ITEM_ID, 0)));
	}

	private void showSeconds(int seconds) {
		mSeconds = seconds;
		mBinding.currentValue.setText(String.valueOf(seconds));
	}

	private void addDelay(int macroId) {
		final Repository repository = EcsDataHandlerFactory.getRepository();
		// The repository builds the item from the type string, and the cast expects it to return a
		// DelayEcsItem for "delay".
		final DelayEcsItem delay = (DelayEcsItem) repository.createItem("delay");
		// The delay is stored in milliseconds, so 5 seconds becomes 5000. The 1000L literal makes
		// the multiplication happen in long arithmetic.
		delay.setDelay(mSeconds * 1000L);
		delay.setTitle(getString(R.string.delay_title, mSeconds));
		// The dialog closes with true only after the macro update succeeds. On failure the error
		// is recorded and the dialog stays open.
		getDisposables().add(repository.getItem(macroId)
				.flatMap(macro -> {
					((MacroItem) macro).getItems().add(delay);
					return repository.update(macro);
				})
				.subscribe(stored -> closeView(true),
						e -> com.melravel.gewa.Exception.recordException(e, "DelayPickerActivity: Error when adding to macro " + macroId + ": ")));
	}
}
