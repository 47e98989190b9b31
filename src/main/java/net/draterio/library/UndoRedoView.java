package net.draterio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Stack;
import java.util.StringTokenizer;

/* View that remembers it's current state, allowing for operations such as undo and redo.
 * <p/>
 * Classes that extend this view must implement setState and should keep setCurrentState up to date with the state of the app object itself.
 * <p/>
 * Logs an Android error message if mMoves would be decremented below zero.
 *
 */

public abstract class UndoRedoView extends View {
	private static final String TAG = "net.draterio.library";
	protected static final String DELIMITER = "#";
	private final Stack<String> mUndoStack = new Stack<>();
	private final Stack<String> mRedoStack = new Stack<>();
	/**
	 * Null until a subclass calls setCurrentState; pushing it onto a stack before then stores
	 * null, which getStack would write out as "null".
	 */
	private String mCurrentState; // current state, always kept as a separate field
	private int mMoves; // counts successful moves

	public UndoRedoView(@NonNull Context context) {
		super(context);
		init();
	}

	public UndoRedoView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UndoRedoView(@NonNull Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	// Reset some values; the stacks are cleared only in initUndoRedo
	private void init() {
		mCurrentState = null;
		mMoves = 0;
	}

	// reset our undo/redo stack
	protected void initUndoRedo() {
		// mCurrentState is left as is, so the next move records it as the first undo entry.
		mMoves = 0; // no moves
		mUndoStack.clear(); // clear undo stack
		mRedoStack.clear(); // clear redo stack
	}

	// Return move count
	public int getMoves() {
		return mMoves;
	}

	// allow callers to reset/set move count if they wish
	public void setMoves(int moves) {
		mMoves = moves;
	}

	// Call this with the derived classes toString value, for example, bag of tiles (Scrabble), or grid values, etc.
	public void setCurrentState(String state) {
		mCurrentState = state;
	}

	// Retrieve current state, derived classes should implement setState()
	public String getCurrentState() {
		return (mCurrentState);
	}

	// Pop a state off the redo stack, push the current state on the undo stack, set the new state, and increment moves
	public boolean redoStateChange() {
		if (mRedoStack.empty()) return false;

		// Redo re-counts the move that undo subtracted, keeping mMoves equal to the undo stack's
		// effective depth.
		mMoves++;
		// Save current state and revert to redo state
		mUndoStack.push(mCurrentState);

		// Revert to the redo state
		setState(mRedoStack.pop());
		return true;
	}

	// Use the undo and redo stacks to revert to an earlier gamestate
	public boolean undoStateChange() {
		if (mUndoStack.empty()) return false;

		// Moves restored from settings can be lower than the undo stack depth; the count is
		// clamped at zero instead of going negative.
		if (mMoves > 0) {
			mMoves--;
		} else {
			Log.e(TAG, "decrementing moves below zero");
		}
		// Save current state and revert to undo state
		mRedoStack.push(mCurrentState); // save current state as redo state

		// Revert to the undo state
		setState(mUndoStack.pop());
		return true;
	}

	public boolean hasUndo() {
		return (!mUndoStack.empty());
	}

	// Peek at top of undo stack
	public String peekUndo() {
		// Throws EmptyStackException when nothing can be undone; check hasUndo first.
		return mUndoStack.peek();
	}

	// Pop the top of the undo stack
	public String popUndo() {
		return mUndoStack.pop();
	}

	// Rebuild the undo or redo stack from a delimited input string; an empty string leaves the stack untouched
	public void setStack(String states, boolean undo) {
		// An empty string keeps the existing stack, since a tokenizer over it would otherwise
		// clear everything.
		if (states.isEmpty()) return;
		final StringTokenizer st = new StringTokenizer(states, DELIMITER);
		final Stack<String> stack = undo ? mUndoStack : mRedoStack;

		// Empty the current stack, if tokens are found, populate the stack
		stack.clear();

		// The tokenizer drops empty tokens, so an empty saved state between two "#" is lost on
		// reload.
		while (st.hasMoreTokens()) {
			stack.push(st.nextToken());
		}
	}

	// Return undo or redo stack as a string (to be stored of course)
	public String getStack(boolean undo) {
		final StringBuilder result = new StringBuilder();
		final Stack<String> stack = undo ? mUndoStack : mRedoStack;

		// Place contents of stack into the stringbuilder
		for (final String e : stack) {
			if (result.length() > 0) {
				// Join each token with a “#”
				result.append(DELIMITER);
			}
			result.append(e);
		}
		return result.toString();
	}

	// Reports true if there is something on the redo stack
	public boolean hasRedo() {
		return (!mRedoStack.empty());
	}

	// increment our move count, and save state
	public void makeMove() {
		mMoves++;

		newState();
	}

	// Save current state and clear the redo stack
	public void newState() {
		// Any new move discards the redo history, since those states no longer follow from the
		// current one.
		mUndoStack.push(mCurrentState);
		mRedoStack.clear();
	}

	// Update internal state to the given state
	public abstract void setState(String state);
}
