/*
 * Intro dialog with one enabled button, Next. It reads a macro id from saved state or the intent
 * and hands it to its presenter. When Next is pressed, the presenter passes the id back, and the
 * dialog opens the macro page and finishes itself.
 */
package com.melravel.gewa.ecs.macro.newmacro;

import android.content.Intent;
import android.os.Bundle;

import com.melravel.gewa.R;
import com.melravel.gewa.base.BaseDialog;
import com.melravel.gewa.base.BaseDialogActivity;
import com.melravel.gewa.ecs.macro.page.MacroPageActivity;

public class NewMacroInfoActivity extends BaseDialogActivity<BaseDialog.Presenter> implements NewMacroInfo.View {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.new_macro_content);
		setTitle(getString(R.string.create_new_macro));
		initButtons();
		initPresenter();
	}

	@Override
	public void onAddNewItem(int macroId) {
		Intent intent = new Intent(this, MacroPageActivity.class);
		intent.putExtra(MacroPageActivity.ITEM_ID, macroId);
		startActivity(intent);
		// Finishing removes this dialog from the back stack, so pressing Back on the macro page
		// does not return here.
		finish();
	}

	private void initButtons() {
		enableButton1(false);
		enableButton2(true);
		setButton2Text(getString(R.string.next));
		setCancelButtonVisibility(true);
	}

	private void initPresenter() {
		// An absent id becomes 0, which the macro page presenter treats as a request to create a
		// new macro.
		final int macroId = hasStateOrValue(MacroPageActivity.ITEM_ID)
				? getStateOrExtra(MacroPageActivity.ITEM_ID, 0)
				: 0;
		setPresenter(new NewMacroInfoPresenter(macroId));
		getPresenter().setView(this);
	}

}
