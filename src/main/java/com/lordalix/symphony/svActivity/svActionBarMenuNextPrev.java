/*
 * Adds Previous and Next as always-visible action-bar items and routes their taps to prevPage()
 * and nextPage(), which do nothing until a subclass overrides them.
 */
package com.lordalix.symphony.svActivity;

import android.view.Menu;
import android.view.MenuItem;

/** A screen with Previous / Next in its action bar; they call prevPage() / nextPage(). */
public class svActionBarMenuNextPrev extends svActionBarMenuActivity {

	/**
	 * Item ids matched in onOptionsItemSelected; any other id falls through to the superclass.
	 */
	private static final int MENU_PREV = 1;
	private static final int MENU_NEXT = 2;

	@Override
	public boolean onCreateOptionsMenu(Menu pMenu) {
		pMenu.add(Menu.NONE, MENU_PREV, Menu.NONE, "Previous").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		pMenu.add(Menu.NONE, MENU_NEXT, Menu.NONE, "Next").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem pItem) {
		if (pItem.getItemId() == MENU_PREV) prevPage();
		else if (pItem.getItemId() == MENU_NEXT) nextPage();
		else return super.onOptionsItemSelected(pItem);
		return true;
	}

	protected void prevPage() {
	}

	protected void nextPage() {
	}
}
