package net.draterio.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/* A common interface for both Activity and AppCompatActivity, all methods are provided.
 *
 */
public interface ActivityCommon {
	// resid is the popup menu button view, pass null for a hidden menu (on a long press, say)
	@SuppressWarnings("static-method")
	default View createPopupMenu(Activity activity, View resid) {
		// With no anchor, an invisible zero-height view offset 60px from the top left is added to
		// the content as the anchor; the caller keeps it for reuse.
		if (resid == null) {
			activity.setTheme(android.R.style.Theme_Material);
			resid = new View(activity);
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			params.setMargins(60, 60, 0, 0);
			activity.addContentView(resid, params);
		}

		final PopupMenu popupMenu = new PopupMenu(activity, resid, Gravity.BOTTOM);
		populateMenu(popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(item -> {
			applyMenuChoice(item);
			return true;
		});

		popupMenu.show();
		return resid;
	}

	// Return largest inset for rounded corners, returns 0 if no rounded corners
	private int maxInset(Activity activity) {
		// getRootWindowInsets returns null before the decor view is attached, so this must only
		// run once the window is attached.
		final DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();

		if (displayCutout == null) return (0);

		// Uses the largest safe inset on any side, for example top 80 and bottom 0 gives 80, which
		// is then applied symmetrically.
		return Math.max(Math.max(displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom()),
				Math.max(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight()));
	}

	// Return true if device has rounded corners
	default boolean hasRoundedCorners(Activity activity) {
		return (maxInset(activity) != 0);
	}

	// Reset dimensions of mainview and pad screen as necessary
	default void handleRoundedCorners(Activity activity, View mainview) {
		// Deferred to attach time so that the window insets used by maxInset exist.
		mainview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(@NonNull View v) {
				if (hasRoundedCorners(activity)) {
					final int maxInset = maxInset(activity);
					// Landscape pads left and right, portrait pads top and bottom, both with the
					// same maximum inset.
					if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						activity.getWindow().getDecorView().setPadding(maxInset, 0, maxInset, 0);
					} else {
						activity.getWindow().getDecorView().setPadding(0, maxInset, 0, maxInset);
					}
				}
			}

			@Override
			public void onViewDetachedFromWindow(@NonNull View v) {
			}
		});
	}

	// Set full screen mode
	default void setFullScreen(Activity activity) {
		// Hide the status bar
		final WindowInsetsControllerCompat windowInsetsController =
				WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
		windowInsetsController.hide(WindowInsetsCompat.Type.statusBars());

		// When the user swipes, show the hidden bars transiently
		windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
	}

	// Rotate a bitmap
	default Bitmap rotateBitmap(Bitmap original, float degrees) {
		final Matrix matrix = new Matrix();
		matrix.preRotate(degrees);
		// Filter true smooths the result; for angles other than multiples of 90 the returned
		// bitmap is larger than the original to hold the rotated corners.
		return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
	}

	// Return an AlertDialog.Builder instance.
	default AlertDialog.Builder getAlert(Activity activity, int resid) {
		return new AlertDialog.Builder(activity, resid);
	}

	// Return an AlertDialog.Builder instance from the (material) dark and light theme.
	default AlertDialog.Builder getAlert(Activity activity, boolean darkTheme) {
		// Dark chooses the Material dark alert theme, otherwise the light one, matching the
		// no-argument default.
		return getAlert(activity, darkTheme ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_Material_Light_Dialog_Alert);
	}

	// Return an AlertDialog.Builder instance using the default (light) theme.
	default AlertDialog.Builder getAlert(Activity activity) {
		return getAlert(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
	}

	// Applied by extending activity as well... populateMenu adds to a menu
	boolean applyMenuChoice(MenuItem item);

	void populateMenu(Menu menu);
}
