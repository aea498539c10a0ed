/*
 * Gives empty main-layout callbacks, so an instance ignores each layout event and subclasses
 * override only the ones they need.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.observers.IMainLayoutObserver;

public class MainLayoutObserver implements IMainLayoutObserver{

	@Override
	public void IMainLayouOb_NoEnoughSDSpace() {
	}

	@Override
	public void IMainLayoutOb_ChangeFloatState(boolean isFloat) {
	}

	@Override
	public void IMainLayoutOb_HeaderPicClick() {
	}

	/**
	 * Takes a boxed Boolean, unlike the primitive in ChangeFloatState, so a null argument is
	 * possible and is simply ignored.
	 */
	@Override
	public void IMainLayoutOb_PopNowplayFloatView(Boolean floatState) {
	}

	@Override
	public void IMainLayoutOb_TabClick(int containerId, int index) {
	}

	@Override
	public void IMainLayoutOb_HasNoCopyright() {
	}

	@Override
	public void IMainLayoutOb_ListSelect(String listName) {
		
	}

}
