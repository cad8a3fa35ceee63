/*
 * Passes its stored macro id to the view when Next is clicked, so the view can open the macro
 * page.
 */
package com.melravel.gewa.ecs.macro.newmacro;

import com.melravel.gewa.base.BaseDialogPresenter;

public class NewMacroInfoPresenter extends BaseDialogPresenter<NewMacroInfo.View> {
	
	private final int mMacroId;
	
	public NewMacroInfoPresenter(int macroId) {
		super();
		mMacroId = macroId;
	}

	@Override
	public void onButton2Clicked() {
		getView().onAddNewItem(mMacroId);
	}

}
