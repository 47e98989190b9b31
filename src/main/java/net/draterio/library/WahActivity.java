package net.draterio.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/* This is a simple interface for constructing menus and icon menus, etc. but for Activity
 * <p/>
 * Your Activity should implement applyMenuChoice(MenuItem item), a method you call when you choose to
 * process your menus, such as onCreateOptionsMenu(Menu menu), onCreateContextMenu(..), etc. Your
 * initialization routine should call populateMenu(Menu menu) to get the menus set up.
 *
 * @see WahAppCompatActivity
 *
 */
public abstract class WahActivity extends Activity implements ActivityCommon {
	/**
	 * Holds the hidden anchor view so repeated popups reuse it instead of adding a new view each
	 * time.
	 */
	private View mMenuView = null;

	/*
	 * Since this is an object and not a service we make sure we have access to the Activitys methods in several
	 * contexts. Since your activity initializes the class a context should always be available.
	 * 
	 * First, the menus
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The subclass's choice is tried first; unhandled items fall through to the platform
		// handler.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added before the superclass call so that its return value covers the populated
		// menu.
		populateMenu(menu);
		return (super.onCreateOptionsMenu(menu));
	}

	// Return true if device has rounded corners
	protected boolean hasRoundedCorners() {
		return hasRoundedCorners(this);
	}

	// Reset dimensions of mainview and pad screen as necessary
	protected void handleRoundedCorners(View mainView) {
		handleRoundedCorners(this, mainView);
	}

	// Set full screen mode
	protected void setFullScreen() {
		setFullScreen(this);
	}

	// Return an AlertDialog.Builder instance using the default (light) theme.
	protected AlertDialog.Builder getAlert() {
		return getAlert(this);
	}

	// Return an AlertDialog.Builder instance.
	protected AlertDialog.Builder getAlert(int resid) {
		return getAlert(this, resid);
	}

	// Return an AlertDialog.Builder instance from the (material) dark and light theme.
	protected AlertDialog.Builder getAlert(boolean darkTheme) {
		return getAlert(this, darkTheme);
	}

	// Create popup menu button
	protected void createPopupMenu() {
		// On first call the null anchor causes a hidden anchor view to be created and stored here.
		mMenuView = createPopupMenu(this, mMenuView);
	}
}
