package net.draterio.library;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/* This is a simple interface for constructing menus and icon menus, etc. but uses AppCompatActivity. Android Studio will
 * allow you to create either Activity or AppCompatActivity as your base class, which is nice.
 * <p/>
 * Your Activity should implement applyMenuChoice(MenuItem item), a method you call when you choose to
 * process your menus, such as onCreateOptionsMenu(Menu menu), onCreateContextMenu(..), etc. Your
 * initialization routine should call populateMenu(Menu menu) to get the menus set up.
 *
 * @see WahActivity
 *
 */
public abstract class WahAppCompatActivity extends AppCompatActivity implements ActivityCommon {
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
		// The subclass's choice is tried first; unhandled items fall through to AppCompatActivity,
		// which handles items such as home navigation.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added before the superclass call so that its return value covers the populated
		// menu.
		populateMenu(menu);
		return super.onCreateOptionsMenu(menu);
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

	// Create popup menu button, i.e., not an Actionbar one
	protected void createPopupMenu() {
		// On first call the null anchor causes a hidden anchor view to be created and stored here.
		mMenuView = createPopupMenu(this, mMenuView);
	}
}
