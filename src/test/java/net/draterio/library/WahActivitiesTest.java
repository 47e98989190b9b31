/*
 * Tests the menu plumbing of WahAppCompatActivity and WahActivity through two small subclasses.
 * Each subclass adds one item in populateMenu and records whatever item reaches applyMenuChoice,
 * so a test can see whether choosing that item from the options menu or from a popup menu arrives
 * at that hook. It also checks that rotateBitmap by 90 degrees swaps a bitmap's width and height.
 */
package net.draterio.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WahActivitiesTest {
    /**
     * A single id is shared by both caller activities, so both tests look up the same item.
     */
    private static final int SEVEN = Menu.FIRST + 7;

    // A caller's activities, each with one menu item that it records when chosen
    public static class CallerAppCompatActivity extends WahAppCompatActivity {
        MenuItem mChosen;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate because an AppCompat activity needs
            // one during creation.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void populateMenu(Menu menu) {
            menu.add(Menu.NONE, SEVEN, Menu.NONE, "Seven");
        }

        @Override
        public boolean applyMenuChoice(MenuItem item) {
            mChosen = item;
            // Returning true reports the choice as handled.
            return true;
        }
    }

    public static class CallerActivity extends WahActivity {
        MenuItem mChosen;

        @Override
        public void populateMenu(Menu menu) {
            menu.add(Menu.NONE, SEVEN, Menu.NONE, "Seven");
        }

        @Override
        public boolean applyMenuChoice(MenuItem item) {
            mChosen = item;
            return true;
        }
    }

    @Test
    public void appCompatActivityMenuReachesApplyMenuChoice() {
        CallerAppCompatActivity activity = Robolectric.buildActivity(CallerAppCompatActivity.class).setup().get();
        // Queued main-thread work is run so the options menu is in place before it is read.
        shadowOf(getMainLooper()).idle();
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Seven", menu.findItem(SEVEN).getTitle());
        // performIdentifierAction dispatches the item as a user's choice would, and the choice
        // must arrive at applyMenuChoice.
        menu.performIdentifierAction(SEVEN, 0);
        assertEquals(SEVEN, activity.mChosen.getItemId());
    }

    @Test
    public void popupMenuAndRotateBitmap() {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        activity.createPopupMenu();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        assertEquals("Seven", popup.getMenu().findItem(SEVEN).getTitle());
        popup.getMenu().performIdentifierAction(SEVEN, 0);
        assertEquals(SEVEN, activity.mChosen.getItemId());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // A second popup leaves the content view with the same single child it had after the
        // first.
        activity.createPopupMenu();
        assertEquals(1, content.getChildCount());

        // A 30x20 bitmap turned 90 degrees comes back 20 wide and 30 high.
        Bitmap rotated = activity.rotateBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 90);
        assertEquals(20, rotated.getWidth());
        assertEquals(30, rotated.getHeight());
    }
}
