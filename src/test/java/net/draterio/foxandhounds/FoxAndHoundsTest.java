/*
 * Drives the FoxAndHounds activity under Robolectric through the touches and menu choices a player
 * would make, then checks the board's state string, pixels, status text, toasts, dialogs and saved
 * file. Each test calls start first, which builds the activity, finds its CustomDrawView and draws
 * it. touch and play then send events to that view, and draw refreshes mStatus, so any assertion
 * on the status line must come after a draw. Expected states are built by state and cells in the
 * format getState returns, so a test names the hounds, fox, side to move, move count and selection
 * instead of writing a raw string.
 */
package net.draterio.foxandhounds;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode makes drawing really fill the bitmap, so the pixel checks in the tests have
 * something to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoxAndHoundsTest {
    // FoxAndHounds' menu ids
    private static final int RESET = Menu.FIRST + 1, UNDO = Menu.FIRST + 3, REDO = Menu.FIRST + 4;
    /**
     * The state getState reports before any touch: hounds on holes (1, 0), (3, 0), (5, 0) and (7,
     * 0), no fox, and move count 0. It differs from the strings built by state() in its second
     * field, which reads false here.
     */
    private static final String NEW_GAME = "V2;false;true;8;0;" + cells("10 30 50 70", "") + ";false";

    private ActivityController<FoxAndHounds> mController;
    private FoxAndHounds mActivity;
    private CustomDrawView mView;
    /**
     * The last string passed to drawText during the latest draw, which the asserts treat as the
     * status line.
     */
    private String mStatus;

    // Starts the game as the host does, then lays out and draws its board at 480x800
    private void start() {
        // setup() takes the activity through create, start and resume, so a saved game is already
        // loaded when the view is read.
        mController = Robolectric.buildActivity(FoxAndHounds.class).setup();
        mActivity = mController.get();
        // The board view is taken to be the first child of the content frame.
        mView = (CustomDrawView) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        draw();
    }

    // Draws the board, keeping the status line that it writes
    private Bitmap draw() {
        // EXACTLY specs fix the view at 480x800 whatever size it asks for, so the pixel positions
        // used by play and the button touches stay valid.
        mView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Only this four-argument String overload is captured; when several strings are drawn, the
        // last one is kept.
        mView.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                mStatus = text;
                super.drawText(text, x, y, paint);
            }
        });
        return bitmap;
    }

    private void touch(int action, int x, int y) {
        // Both times and the meta state are 0, and the event goes through dispatchTouchEvent as a
        // real touch would.
        mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Running the queued main-thread work lets dialogs, toasts and menus started by the touch
        // appear before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    // Touches each hole "xy" in turn, as a player's finger goes down on it, then draws the board
    private void play(String holes) {
        for (String hole : holes.split(" "))
            touch(MotionEvent.ACTION_DOWN, 54 + 53 * (hole.charAt(0) - '0'), 214 + 53 * (hole.charAt(1) - '0'));
        draw();
    }

    // The cells of getState, column by column, with hounds and a fox at the holes "xy" given
    private static String cells(String hounds, String fox) {
        // The index is x * 8 + y, so each column x is a run of 8 cells. For example, hound "10"
        // sets index 8 and fox "27" sets index 23.
        StringBuilder cells = new StringBuilder("E".repeat(64));
        for (String hound : hounds.split(" "))
            cells.setCharAt((hound.charAt(0) - '0') * 8 + hound.charAt(1) - '0', 'H');
        // An empty fox leaves the grid without any F, as in a new game.
        if (!fox.isEmpty())
            cells.setCharAt((fox.charAt(0) - '0') * 8 + fox.charAt(1) - '0', 'F');
        return cells.toString();
    }

    private String state(boolean foxToMove, int moves, String hounds, String fox, String selected) {
        // selected is either empty or ";x, y" and goes after the last field, matching how getState
        // reports a selected piece.
        return "V2;true;" + foxToMove + ";8;" + moves + ";" + cells(hounds, fox) + ";false" + selected;
    }

    @Test
    public void newGameHasFourHoundsOnTopRowAndNoFox() {
        start();
        assertEquals(NEW_GAME, mView.getState());
        Bitmap screen = draw();
        // Row 0 hole centres at x = 1, 3, 5 and 7 must be opaque black, one for each hound.
        for (int x = 1; x < 8; x += 2)
            assertEquals(0xFF000000, screen.getPixel(54 + 53 * x, 214));
        assertEquals("Move 1: Fox to start on the bottom row", mStatus);
    }

    @Test
    public void foxIsPlacedOnlyOnTheBottomRow() {
        start();
        // (1, 6) and (0, 1) are off the bottom row y = 7, so neither touch changes anything.
        // Touching (2, 7) then places the fox, counts one move, and leaves the fox selected and
        // still to move.
        play("16 01");
        assertEquals(NEW_GAME, mView.getState());
        play("27");
        assertEquals(state(true, 1, "10 30 50 70", "27", ";2, 7"), mView.getState());
    }

    @Test
    public void piecesMoveOneSquareDiagonallyOntoEmptyHoles() {
        start();
        // the fox neither jumps two rows nor moves sideways
        play("27 25 47");
        // (2, 5) is two rows up and (4, 7) is two columns across, so both touches are refused and
        // the fox placed at (2, 7) stays selected.
        assertEquals("2, 7", mView.getSelected());
        assertEquals(1, mView.getMoves());
        // the fox moves; then the fox is not the side to move, a hound is
        play("36 36");
        assertEquals(state(false, 2, "10 30 50 70", "36", ""), mView.getState());
        // the hound at (1, 0) moves down, and the fox is selected
        play("10 01");
        assertEquals(state(true, 3, "01 30 50 70", "36", ";3, 6"), mView.getState());
        // touching the selected fox deselects it; the fox moves down
        play("36");
        assertEquals("", mView.getSelected());
        play("36 27 01");
        // the hound cannot go back up, nor onto the fox
        play("10");
        assertEquals(state(false, 4, "01 30 50 70", "27", ";0, 1"), mView.getState());
        // the fox cannot move onto a hound
        play("12 36 12 23 25 23 14 14");
        assertEquals(state(true, 9, "14 30 50 70", "25", ";2, 5"), mView.getState());
    }

    @Test
    public void theEndNamesTheWinnerAndThenTheBoardIgnoresTouches() {
        start();
        // the fox climbs the left edge while a hound walks down the middle
        play("07 16 30 41 05 41 52 14 52 43 03 43 54 12 54 45 21 45 56 30");
        assertTrue(mView.getSolved());
        assertEquals("Winner: Fox", mStatus);
        String end = mView.getState();
        play("10 01");
        assertEquals(end, mView.getState());

        // the fox is cornered at (0, 7) and cannot move
        shadowOf(mActivity).clickMenuItem(RESET);
        // The fox shuttles between (0, 7) and (1, 6) while hound 10 steps to 21, 32, 23, 34 and
        // 25, then to 16, which takes the only neighbour of (0, 7).
        play("07 16 10 21 07 21 32 16 32 23 07 23 34 16 34 25 07 25 16");
        assertTrue(mView.getSolved());
        assertEquals("Winner: Hounds", mStatus);

        // hounds on the bottom row may not move back up, so the fox wins
        mView.setState(state(false, 9, "07 27 47 67", "34", ""));
        draw();
        assertEquals("Winner: Fox", mStatus);
    }

    @Test
    public void undoAndRedoStepThroughTheMoves() {
        start();
        play("27 36");
        String placed = state(true, 1, "10 30 50 70", "27", ";2, 7"), moved = mView.getState();
        // (384, 752) is the undo button. One undo returns to just after the fox was placed, with
        // the fox selected again.
        touch(MotionEvent.ACTION_UP, 384, 752);
        assertEquals(placed, mView.getState());
        assertEquals(1, mView.getMoves());
        shadowOf(mActivity).clickMenuItem(UNDO);
        assertEquals(NEW_GAME, mView.getState());
        assertEquals(0, mView.getMoves());
        // Undoing at move 0 changes nothing and shows a toast.
        touch(MotionEvent.ACTION_UP, 384, 752);
        assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast());

        // (456, 752) is the redo button.
        touch(MotionEvent.ACTION_UP, 456, 752);
        assertEquals(placed, mView.getState());
        shadowOf(mActivity).clickMenuItem(REDO);
        assertEquals(moved, mView.getState());
        assertEquals(2, mView.getMoves());
        shadowOf(mActivity).clickMenuItem(REDO);
        assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartAsksFirstAndResetStartsANewGameAtOnce() {
        start();
        play("27 36");
        String moved = mView.getState();
        // (456, 24) asks before restarting, and the negative button keeps the game as it was.
        touch(MotionEvent.ACTION_UP, 456, 24);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(moved, mView.getState());
        touch(MotionEvent.ACTION_UP, 456, 24);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start a new game?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(NEW_GAME, mView.getState());

        play("27");
        shadowOf(mActivity).clickMenuItem(RESET);
        assertEquals(NEW_GAME, mView.getState());
    }

    @Test
    public void menuButtonOpensTheOptionsMenu() {
        start();
        // (24, 752) opens the options menu, which appears as a second window.
        touch(MotionEvent.ACTION_UP, 24, 752);
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        assertEquals(2, windows.length);
        View menu = WindowManagerGlobal.getInstance().getRootView(windows[1]);
        // The menu window is measured and laid out within the screen here, before its item views
        // are searched by text.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        ArrayList<View> items = new ArrayList<>();
        // findViewsWithText appends every match, so each label must match exactly one view, and
        // the list is cleared between labels.
        for (String item : new String[]{"Reset", "About", "Undo", "Redo"}) {
            menu.findViewsWithText(items, item, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(item, 1, items.size());
            items.clear();
        }
    }

    @Test
    public void pauseSavesTheGameAndANewActivityRestoresIt() throws Exception {
        start();
        play("27 36 10 01");
        // Undoing the hound's move leaves history on both the undo and redo sides, so both stacks
        // can be compared after the restore.
        mView.undo();
        String state = mView.getState(), undo = mView.getStack(true), redo = mView.getStack(false);
        // Pausing writes the game to Settings.xml in the files directory.
        mController.pause();
        assertTrue(new File(mActivity.getFilesDir(), "Settings.xml").exists());

        // A new activity built by start reads that file back.
        start();
        assertEquals(state(false, 2, "10 30 50 70", "36", ";1, 0"), mView.getState());
        assertEquals(state, mView.getState());
        assertEquals(2, mView.getMoves());
        assertEquals("1, 0", mView.getSelected());
        assertEquals(undo, mView.getStack(true));
        assertEquals(redo, mView.getStack(false));

        // Mode 0 overwrites the file with a state that breaks off after its second field.
        try (FileOutputStream out = mActivity.openFileOutput("Settings.xml", 0)) {
            out.write("<game state=\"V2;true;x\"/>".getBytes(StandardCharsets.UTF_8));
        }
        start();
        // The unreadable state is reported in a toast, and a new game starts in its place.
        assertEquals("'V2;true;x' not in expected format (8)", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_GAME, mView.getState());
    }
}
