/*
 * Implements a two-player Fox and Hounds game as an Android view built on the undo/redo base
 * class. Four hounds start on the top row, the fox is placed by tap on the bottom row, and the
 * sides then take turns making diagonal steps. Taps reach touchedAt, which tests the toolbar icons
 * first and otherwise hands the point to checkSelectOrMove. That method selects or moves pieces by
 * changing which bitmap each Hole holds. After each accepted step the game is serialised by
 * getState and passed to setCurrentState, and setState parses that text back, while onDraw lays
 * out, draws, tests for the end and keeps redrawing.
 */
package net.draterio.foxandhounds;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.StringTokenizer;

import net.draterio.library.UndoRedoView;

public class CustomDrawView extends UndoRedoView {

    /**
     * Prefix of every state string; setState drops any string without it and leaves the game
     * unchanged.
     */
    private static final String VERSION = "V2;";

    private FoxAndHounds mContext;
    /**
     * Set until start() or a successful setState has run; onDraw calls start() while it is set, so
     * a restored state is not replaced by the first draw.
     */
    private boolean mNewGame = true;

    private int mDimension = 8;
    /**
     * Layout in pixels, set in drawBackground: mScaleX and mScaleY are the distance between
     * neighbouring cell centres (forced equal), and mStartX, mStartY are the centre of cell (0,
     * 0).
     */
    private int mScaleX, mScaleY, mStartX, mStartY;
    /**
     * Side of a piece and of a toolbar icon in pixels; during layout it becomes the smaller of
     * width and height divided by mDimension + 2.
     */
    private int mPieceSize = 30;

    /**
     * False until the fox stands on the bottom row; until then taps on the board only place it.
     */
    private boolean mFoxPlaced = false;
    /**
     * Side to move; it stays true after the fox is placed, so the fox takes the first step, and it
     * flips after each step.
     */
    private boolean mFoxToMove = true;
    private boolean mSolved;
    /**
     * Hole drawn enlarged; after a hound steps it is set to the fox's hole, so the fox player only
     * has to tap the target.
     */
    private Hole mSelectedPiece;
    /**
     * Keyed by grid point and holding only the dark squares, those where x + y is odd.
     */
    private HashMap<Point, Hole> mHoles;
    private int mWindowColour;
    private Paint mTextPaint;
    private float mTextHeight;
    /**
     * Baseline of the status text; null means the layout is recomputed at the next draw, which
     * start() forces.
     */
    private Point mTextLocation;

    private Bitmap mHound;
    private Bitmap mFox;
    private Bitmap mMenu;
    private Bitmap mRedo;
    private Bitmap mUndo;
    private Bitmap mReset;

    /**
     * Hit areas of the icons, rebuilt on every draw and null until the first one.
     */
    private Rect mMenuRect;
    private Rect mUndoRect;
    private Rect mRedoRect;
    private Rect mResetRect;

    public CustomDrawView(Context context) {
        super(context);
        init(context);
    }

    public CustomDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = (FoxAndHounds) context;

        mTextPaint = new Paint();

        mWindowColour = Color.argb(255, 207, 103, 4);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mHound = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.blackball);
        mFox = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.whiteball);

        mMenu = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.menu);
        mRedo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.redo);
        mUndo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.undo);
        mReset = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.restart);

        setUpHoles();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Must not be called before the first onDraw, because the icon rectangles are created there.
     * Icons act on ACTION_UP but also consume the ACTION_DOWN of the same tap, so the board
     * beneath never sees it. The board reacts only to ACTION_DOWN, and not at all once the game is
     * over.
     */
    public void touchedAt(int action, Point touched) {

        if (mMenuRect.contains(touched.x, touched.y)) {
            if (action == MotionEvent.ACTION_UP) mContext.openOptionsMenu();
            return;
        }

        if (mUndoRect.contains(touched.x, touched.y)) {
            if (action == MotionEvent.ACTION_UP) undo();
            return;
        }

        if (mRedoRect.contains(touched.x, touched.y)) {
            if (action == MotionEvent.ACTION_UP) redo();
            return;
        }

        if (mResetRect.contains(touched.x, touched.y)) {
            if (action == MotionEvent.ACTION_UP) showNewGame();
            return;
        }

        if (mSolved) return;
        if (action != MotionEvent.ACTION_DOWN) return;

        checkSelectOrMove(touched);
    }

    /**
     * Acts on the first hole whose hit box contains the point. Tapping the selected hole clears
     * the selection. With nothing selected, a piece of the side to move becomes selected, and an
     * empty hole or the other side's piece is ignored. With a selection, an empty legal target
     * receives the piece. Each path that changes the game ends by passing the new state to
     * setCurrentState; ignored taps record nothing.
     */
    private void checkSelectOrMove(Point touched) {
        for (Hole hole : mHoles.values()) {
            if (!hole.hit(touched)) continue;

            if (!mFoxPlaced) {
                // The fox may start only on the bottom row, which is empty at the start because
                // the hounds stand on row 0.
                if (!hole.okForFoxToStart()) return;
                mFoxPlaced = true;
                makeMove();
                hole.setContents(mFox);
                mSelectedPiece = hole;
                setCurrentState(getState());
                return;
            }

            if (mSelectedPiece == hole) {
                newState();
                mSelectedPiece = null;
                setCurrentState(getState());
                return;
            }

            if (mSelectedPiece == null) {
                if (hole.isEmpty()) break;

                Bitmap contents = hole.getContents();
                if (contents == mHound && mFoxToMove || contents == mFox && !mFoxToMove) break;
                newState();
                mSelectedPiece = hole;
            } else {
                // Tapping another occupied hole keeps the current selection and does nothing.
                if (!hole.isEmpty()) return;

                if (!mSelectedPiece.canMoveTo(touched, mFoxToMove)) return;
                makeMove();

                hole.setContents(mSelectedPiece.getContents());
                mSelectedPiece.setContents(null);
                // mFoxToMove still names the side that just stepped: after a fox step the
                // selection is cleared, and after a hound step the fox is selected for its reply.
                mSelectedPiece = mFoxToMove ? null : foxAt();
                mFoxToMove = !mFoxToMove;
            }
            setCurrentState(getState());
            break;
        }
    }

    /**
     * Answering yes starts a fresh game through start(); no or cancelling leaves the game as it
     * is.
     */
    private void showNewGame() {
        AlertDialog.Builder alert = mContext.getAlert(mContext, true);

        alert.setTitle(R.string.app_name);
        alert.setMessage(getResources().getString(R.string.newgame));
        alert.setIcon(R.drawable.icon);
        alert.setNegativeButton(R.string.no, null);
        alert.setCancelable(true);
        alert.setPositiveButton(R.string.yes, (di, which) -> start());

        alert.show();
    }

    /**
     * Returns the hole holding the fox, or null before the fox is placed.
     */
    private Hole foxAt() {
        for (Hole hole : mHoles.values()) {
            if (mFox.equals(hole.getContents()))
                return hole;
        }

        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mNewGame)
            start();

        drawBackground(canvas);
        drawPieces(canvas);

        // End test: the fox wins by reaching row 0. Otherwise, once at least one move is counted,
        // the side to move loses if none of its pieces has an empty square it may step to.
        boolean toMove = mFoxToMove;
        if (foxAtTop())
            mSolved = true;
        else if (getMoves() > 0 && !hasMove(toMove))
            mSolved = true;

        String text;
        if (mSolved) {
            // Names the side opposite to the one to move. If the fox has just reached row 0, the
            // hounds are to move and the fox is named; if a stuck fox is to move, the hounds are
            // named.
            text = getResources().getString(R.string.solved, getResources().getString(toMove ? R.string.hound : R.string.fox));
            mSelectedPiece = null;
        } else {
            int stage = (mFoxPlaced ? R.string.move : R.string.starting);
            // Two counted moves make one numbered round, so a getMoves() of 3 shows round 2.
            text = getResources().getString(stage, getMoves() / 2 + 1, getResources().getString(toMove ? R.string.fox : R.string.hound));
        }

        // Shrinks the font in proportion when the text would run past the right edge. For example,
        // a width of 480 and a textLength of 600 scale the height by 0.8, and the smaller size
        // stays until the next layout.
        int textLength = (int) mTextPaint.measureText(text) + mTextLocation.x + 1;
        if (textLength > getWidth())
            mTextPaint.setTextSize(mTextHeight = mTextHeight * getWidth() / textLength);
        // In landscape the text moves to the top-left corner instead of sitting beneath the board.
        if (getWidth() > getHeight()) {
            mTextLocation.x = 10;
            mTextLocation.y = (int) mTextHeight;
        }
        canvas.drawText(text, mTextLocation.x, mTextLocation.y, mTextPaint);

        // The second copy is drawn upside down about the centre, so it reads correctly from the
        // opposite side of the device; the rotation is undone afterwards.
        canvas.rotate(180, getWidth() / 2.0F, getHeight() / 2.0F);
        canvas.drawText(text, mTextLocation.x, mTextLocation.y, mTextPaint);
        canvas.rotate(-180, getWidth() / 2.0F, getHeight() / 2.0F);

        // Requests the next frame at once, so the view redraws continuously.
        invalidate();
    }

    private void drawPieces(Canvas canvas) {
        for (Hole hole : mHoles.values()) {
            hole.drawContents(canvas, mScaleX, mScaleY, mStartX, mStartY);
        }

        // Drawn last and larger, so it covers the normal copy of the same piece.
        if (mSelectedPiece != null)
            mSelectedPiece.drawSelected(canvas, mScaleX, mScaleY, mStartX, mStartY);
    }

    /**
     * Resets the play flags, rebuilds empty holes and puts the hounds on the four dark squares of
     * row 0, then starts a new undo history with this position as its first state. The fixed
     * points need holes at x = 1, 3, 5 and 7 on row 0, so requireNonNull throws if mDimension is
     * below 8.
     */
    public void start() {
        mNewGame = false;
        mSolved = false;
        mSelectedPiece = null;
        mFoxPlaced = false;
        mFoxToMove = true;
        setUpHoles();

        Objects.requireNonNull(mHoles.get(new Point(1, 0))).setContents(mHound);
        Objects.requireNonNull(mHoles.get(new Point(3, 0))).setContents(mHound);
        Objects.requireNonNull(mHoles.get(new Point(5, 0))).setContents(mHound);
        Objects.requireNonNull(mHoles.get(new Point(7, 0))).setContents(mHound);

        mTextLocation = null;
        initUndoRedo();
        setCurrentState(getState());
    }

    /**
     * Creates one Hole per dark square: on even rows x runs 1, 3, 5 and so on, on odd rows 0, 2,
     * 4, giving 32 holes for a size of 8. Each hole keeps up to four diagonal neighbours, in the
     * order up-left, up-right, down-left, down-right, packed to the front with null in unused
     * slots. For example, (1, 0) gets (0, 1) and (2, 1) followed by two nulls. A diagonal
     * neighbour of a dark square is also dark, so every stored point has a hole.
     */
    private void setUpHoles() {
        mHoles = new HashMap<>();

        for (int y = 0; y < mDimension; y++) {
            for (int x = (y % 2 == 0 ? 1 : 0); x < mDimension; x += 2) {
                Point[] neighbours = new Point[4];
                Point myPoint = new Point(x, y);
                int ptr = 0;

                if (x - 1 >= 0 && y - 1 >= 0)
                    neighbours[ptr++] = new Point(x - 1, y - 1);
                if (x + 1 < mDimension && y - 1 >= 0)
                    neighbours[ptr++] = new Point(x + 1, y - 1);
                if (x - 1 >= 0 && y + 1 < mDimension)
                    neighbours[ptr++] = new Point(x - 1, y + 1);
                if (x + 1 < mDimension && y + 1 < mDimension)
                    neighbours[ptr] = new Point(x + 1, y + 1);

                mHoles.put(myPoint, new Hole(myPoint, neighbours));
            }
        }
    }

    private void drawBackground(Canvas canvas) {
        if (mTextLocation == null) {
            int width = getWidth();
            int height = getHeight();

            // Example at 480 by 800 pixels with mDimension 8. xSize 48 and ySize 80 give a piece
            // size of 48 and a border of 52, leaving 376 by 696. Both scales become min(376/7,
            // 696/7) = 53, so mStartX = (376 - 371)/2 + 52 = 54 and mStartY = (696 - 371)/2 + 52 =
            // 214.
            int xSize = width / (mDimension + 2);
            int ySize = height / (mDimension + 2);
            mPieceSize = ySize;
            if (mPieceSize > xSize) mPieceSize = xSize;
            int border = mPieceSize + 4;
            int totalWidth = getWidth() - border * 2;
            int totalHeight = getHeight() - border * 2;

            mScaleX = totalWidth / (mDimension - 1);
            mScaleY = totalHeight / (mDimension - 1);
            if (mScaleX < mScaleY) mScaleY = mScaleX;
            else {
                mScaleX = mScaleY;
            }
            mStartX = (totalWidth - mScaleX * (mDimension - 1)) / 2 + border;
            mStartY = (totalHeight - mScaleY * (mDimension - 1)) / 2 + border;

            // Text is a third of a cell high. If mStartY is at least one text height, the baseline
            // goes one text height below the board (655 in the example above). Otherwise it starts
            // at x = mStartX with y = -1, which onDraw replaces in landscape.
            mTextPaint.setTextSize(mTextHeight = mScaleX / 3.0F);
            if (mStartY < mTextHeight) {
                mTextLocation = new Point(mStartX, -1);
            } else {
                mTextLocation = new Point(1, mStartY + mDimension * mScaleY + (int) mTextHeight);
            }
        }

        Paint paint = new Paint();

        Rect board = new Rect(mStartX, mStartY, mStartX + mScaleX * mDimension, mStartY + mDimension * mScaleY);
        // Shifts by half a cell, so the rectangle spans from the outer edge of the first cell to
        // that of the last, since cell centres lie at mStartX + x * mScaleX.
        board.offset(-mScaleX / 2, -mScaleY / 2);
        paint.setColor(mWindowColour);
        canvas.drawRect(board, paint);

        for (Hole hole : mHoles.values()) {
            hole.draw(canvas, mScaleX, mScaleY, mStartX, mStartY);
        }

        paint = new Paint();
        // Icons are added onto the colours beneath them instead of covering them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        // The menu sits at the bottom-left corner, between 1.5 and 0.5 piece sizes above the
        // bottom. Redo mirrors it at the bottom-right, undo sits 1.5 piece sizes left of redo, and
        // reset sits above redo at the top-right.
        mMenuRect = new Rect(0, (int) (getHeight() - 1.5f * mPieceSize),
                mPieceSize, (int) (getHeight() - 0.5f * mPieceSize));
        canvas.drawBitmap(mMenu, null, mMenuRect, paint);

        mRedoRect = new Rect(getWidth() - mPieceSize, (int) (getHeight() - 1.5f * mPieceSize),
                getWidth(), (int) (getHeight() - 0.5f * mPieceSize));
        canvas.drawBitmap(mRedo, null, mRedoRect, paint);

        mUndoRect = new Rect(mRedoRect);
        mUndoRect.offset((int) (-1.5f * mPieceSize), 0);
        canvas.drawBitmap(mUndo, null, mUndoRect, paint);

        mResetRect = new Rect(mRedoRect);
        mResetRect.offsetTo(mRedoRect.left, 0);
        canvas.drawBitmap(mReset, null, mResetRect, paint);
    }

    /**
     * Serialises the game as the version prefix, then the fox-placed flag, the fox-to-move flag,
     * the dimension and the move count. One letter per square follows (H, F or E, with E also for
     * light squares), in column order with x outer and y inner. The solved flag comes last, then
     * the selection as "x, y" only when a piece is selected. A size of 8 gives 64 letters, the
     * first always E for the light square (0, 0).
     */
    public String getState() {
        StringBuilder state = new StringBuilder(VERSION);
        state.append(mFoxPlaced);
        state.append(';');
        state.append(mFoxToMove);
        state.append(';');
        state.append(String.format(Locale.ENGLISH, "%d;%d;", mDimension, getMoves()));

        for (int x = 0; x < mDimension; ++x) {
            for (int y = 0; y < mDimension; ++y) {
                Point point = new Point(x, y);
                Hole hole = mHoles.get(point);
                if (hole != null) {
                    if (mHound.equals(hole.getContents())) {
                        state.append("H");
                    } else if (mFox.equals(hole.getContents())) {
                        state.append("F");
                    } else {
                        state.append("E");
                    }
                } else {
                    state.append("E");
                }
            }
        }

        state.append(';');
        state.append(mSolved);

        if (mSelectedPiece != null) {
            state.append(';');
            state.append(mSelectedPiece.toString());
        }

        return state.toString();
    }

    @Override
    public void setState(String state) {
        if (!state.startsWith(VERSION)) {
            return;
        }

        int moves = 0;
        int dimension = 0;
        String pieces = null;
        Point selected = null;
        boolean parsed = false;

        // StringTokenizer skips empty fields, so ";;" counts as a single separator.
        StringTokenizer stringTokenizer = new StringTokenizer(state.substring(VERSION.length()), ";");
        try {
            // These fields are written before validation; if parsing fails, start() below
            // overwrites them.
            mFoxPlaced = Boolean.parseBoolean(stringTokenizer.nextToken());

            mFoxToMove = Boolean.parseBoolean(stringTokenizer.nextToken());

            dimension = Integer.parseInt(stringTokenizer.nextToken());

            moves = Integer.parseInt(stringTokenizer.nextToken());

            pieces = stringTokenizer.nextToken();

            // If the solved field is absent, the previous mSolved is kept.
            if (stringTokenizer.hasMoreTokens())
                mSolved = Boolean.parseBoolean(stringTokenizer.nextToken());

            // a selection token must hold exactly "x, y"
            boolean selectionValid = true;
            // Matches the Hole.toString form; spaces around the numbers are trimmed, and a
            // non-number throws and fails the parse.
            if (stringTokenizer.hasMoreTokens()) {
                String selection = stringTokenizer.nextToken();
                stringTokenizer = new StringTokenizer(selection, ",");
                if (stringTokenizer.countTokens() == 2) {
                    int x = Integer.parseInt(stringTokenizer.nextToken().trim());
                    int y = Integer.parseInt(stringTokenizer.nextToken().trim());
                    selected = new Point(x, y);
                } else {
                    selectionValid = false;
                }
            }

            // Accepts only a board of the current dimension with exactly mDimension squared
            // letters; any exception also counts as failure. setMoves runs for every string parsed
            // without exception, even one failing these checks.
            parsed = selectionValid && dimension == mDimension && pieces.length() == mDimension * mDimension;
            setMoves(moves);
        } catch (Exception ignored) {
            parsed = false;
        }

        // A malformed string is shown in a long toast and replaced by a new game.
        if (!parsed) {
            String msg = String.format(Locale.ENGLISH, "'%s' not in expected format (%d)", state, mDimension);
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            start();
            return;
        }

        mNewGame = false;
        // Records the given string itself, not a fresh getState(), as the current state.
        super.setCurrentState(state);

        setUpHoles();
        int ptr = 0;
        // Walks squares in the same column order that getState writes them, so each letter returns
        // to its square.
        for (int x = 0; x < mDimension; ++x) {
            for (int y = 0; y < mDimension; ++y) {
                Point point = new Point(x, y);
                Hole hole = mHoles.get(point);

                switch (pieces.charAt(ptr++)) {
                    case 'H':
                        hole.setContents(mHound);
                        break;
                    case 'F':
                        hole.setContents(mFox);
                        break;
                    case 'E':
                    default:
                        if (hole != null) {
                            hole.setContents(null);
                        }
                        break;
                }
            }
        }
        // With no selection field, selected is null and HashMap.get(null) returns null, so nothing
        // is selected; a point with no hole also yields null.
        mSelectedPiece = mHoles.get(selected);
        invalidate();
    }

    public void redo() {
        // Shows a toast when the history has nothing to step forward to.
        if (!redoStateChange())
            Toast.makeText(mContext, R.string.nothing_to_redo, Toast.LENGTH_LONG).show();
    }

    public void undo() {
        if (!undoStateChange())
            Toast.makeText(mContext, R.string.nothing_to_undo, Toast.LENGTH_LONG).show();
    }

    public int getDimensions() {
        return mDimension;
    }

    public void setDimensions(int dimensions) {
        // Only stores the size; holes are rebuilt by the next start() or setState, and both
        // start() and foxAtTop expect holes at x = 1, 3, 5 and 7 on row 0.
        mDimension = dimensions;
    }

    public boolean getSolved() {
        return mSolved;
    }

    public void setSolved(boolean solved) {
        mSolved = solved;
    }

    public String getSelected() {
        // Returns the selection in the "x, y" form that setSelected and setState read, or an empty
        // string when nothing is selected.
        if (mSelectedPiece == null)
            return "";
        return mSelectedPiece.toString();
    }

    public void setSelected(String string) {
        // Empty or malformed text leaves the selection unchanged, while a well-formed point
        // without a hole clears it.
        if (string.isEmpty())
            return;

        String tokens[] = string.split(",");
        if (tokens.length == 2) {
            try {
                int x = Integer.parseInt(tokens[0].trim());
                int y = Integer.parseInt(tokens[1].trim());
                mSelectedPiece = mHoles.get(new Point(x, y));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public void setTitle(String title) {
        if (mContext != null)
            mContext.setTitle(title);
    }

    public String getTitle() {
        // Falls back to the app name string when there is no activity.
        return mContext != null ? mContext.getTitle().toString() : getResources().getString(R.string.app_name);
    }

    /**
     * True if any piece of that side has an empty diagonal neighbour it may move to: in any
     * direction for the fox, on a lower row for a hound.
     */
    public boolean hasMove(boolean forFox) {
        Bitmap target = forFox ? mFox : mHound;
        for (Hole hole : mHoles.values()) {
            if (target.equals(hole.getContents()) && hole.hasEmptyNeighbour(forFox))
                return true;
        }
        return false;
    }

    private boolean foxAtTop() {
        // These four points are all the dark squares of row 0 when mDimension is 8, so the fox
        // wins on reaching any of them.
        Point[] points = {
                new Point(1, 0),
                new Point(3, 0),
                new Point(5, 0),
                new Point(7, 0)
        };
        for (Point point : points) {
            Hole hole = mHoles.get(point);
            if (hole != null) {
                if (mFox.equals(hole.getContents()))
                    return true;
            }
        }
        return false;
    }

    /**
     * One dark square: its grid point, its diagonal neighbours and the piece bitmap it holds, null
     * when empty. It reads the outer view's layout fields, so positions follow the latest layout.
     */
    private class Hole {
        private final Point mLocation;
        private final Point[] mNeighbours;
        private Bitmap mContents;

        public Hole(Point location, Point[] neighbours) {
            mNeighbours = neighbours;
            mLocation = location;
        }

        public void draw(Canvas canvas, int scaleX, int scaleY, int startX, int startY) {
            Paint paint = new Paint();

            // Scales the canvas so one unit is one cell, then fills a unit square centred on the
            // grid point; save and restore keep the transform from affecting later drawing.
            canvas.save();
            canvas.translate(startX, startY);
            canvas.scale(scaleX, scaleY);

            paint.setARGB(255, 107, 103, 4);
            paint.setStrokeWidth(0);
            RectF square = new RectF(mLocation.x - 0.5F, mLocation.y - 0.5F,
                    mLocation.x + 0.5F, mLocation.y + 0.5F);
            canvas.drawRect(square, paint);
            canvas.restore();
        }

        public String toString() {
            return String.format(Locale.ENGLISH, "%d, %d", mLocation.x, mLocation.y);
        }

        public void setContents(Bitmap contents) {
            mContents = contents;
        }

        public Bitmap getContents() {
            return mContents;
        }

        public void drawContents(Canvas canvas, int scaleX, int scaleY, int startX, int startY) {
            if (mContents == null)
                return;

            canvas.save();
            canvas.translate(startX, startY);
            canvas.scale(scaleX, scaleY);

            // Offsets in cell units that give a square about mPieceSize - 0.5 pixels wide around
            // the point: with a size of 48 and a scale of 53 it runs from -47/106 to 48/106 of a
            // cell.
            float[] points = new float[]{
                    (-mPieceSize + 1) / (2.0F * scaleX), (-mPieceSize + 1) / (2.0F * scaleY),
                    mPieceSize / (2.0F * scaleX), mPieceSize / (2.0F * scaleY)
            };

            RectF pieceRect = new RectF(
                    mLocation.x + points[0], mLocation.y + points[1],
                    mLocation.x + points[2], mLocation.y + points[3]);
            canvas.drawBitmap(mContents, null, pieceRect, null);
            canvas.restore();
        }

        public void drawSelected(Canvas canvas, int scaleX, int scaleY, int startX, int startY) {
            canvas.save();
            canvas.translate(startX, startY);
            canvas.scale(scaleX, scaleY);

            // A full mPieceSize square, then grown by 10 pixels on every side, converted to cell
            // units.
            float[] points = new float[]{
                    (-mPieceSize) / (2.0F * scaleX), (-mPieceSize) / (2.0F * scaleY),
                    mPieceSize / (2.0F * scaleX), mPieceSize / (2.0F * scaleY)
            };

            RectF pieceRect = new RectF(
                    mLocation.x + points[0], mLocation.y + points[1],
                    mLocation.x + points[2], mLocation.y + points[3]);
            pieceRect.inset(-10.0F / scaleX, -10.0F / scaleY);
            canvas.drawBitmap(mContents, null, pieceRect, null);
            canvas.restore();
        }

        public boolean isEmpty() {
            return mContents == null;
        }

        public boolean canMoveTo(Point point, boolean forFox) {
            // Converts the touch to a grid cell by rounding to the nearest centre: with mStartY
            // 214 and mScaleY 53, y 270 gives (270 - 214 + 26) / 53 = 1. A hound may not step to a
            // smaller row and must touch the hit box of one of its neighbours. The fox must land
            // exactly one row and one column away, in any direction. The caller checks that the
            // target is empty.
            boolean wontWork = forFox ? false : mLocation.y > (point.y - mStartY + mScaleY / 2) / mScaleY;
            if (wontWork)
                return false;

            if (forFox) {
                int dx = Math.abs(((point.x - mStartX + mScaleX / 2) / mScaleX) - mLocation.x);
                int dy = Math.abs(((point.y - mStartY + mScaleY / 2) / mScaleY) - mLocation.y);
                return dx == dy && dx == 1;
            }

            for (Point neighbour : mNeighbours) {
                if (neighbour == null)
                    continue;
                if (Objects.requireNonNull(mHoles.get(neighbour)).hit(point))
                    return true;
            }

            return false;
        }

        public boolean hit(Point point) {
            // Maps the piece square's corners from cell units to pixels with the same scale and
            // offset used for drawing, so the hit box matches the drawn piece. With a size of 48
            // and a scale of 53, the boxes leave 5-pixel gaps between cells that hit nothing.
            Matrix matrix = new Matrix();
            matrix.postScale(mScaleX, mScaleY);
            matrix.postTranslate(mStartX, mStartY);
            float[] points = new float[]{mLocation.x - mPieceSize / (2.0F * mScaleX), mLocation.y - mPieceSize / (2.0F * mScaleY),
                    mLocation.x + mPieceSize / (2.0F * mScaleX), mLocation.y + mPieceSize / (2.0F * mScaleY)};

            matrix.mapPoints(points);
            RectF rect = new RectF(points[0], points[1], points[2], points[3]);
            return rect.contains(point.x, point.y);
        }

        public boolean hasEmptyNeighbour(boolean forFox) {
            for (Point point : mNeighbours) {
                // A hound ignores neighbours on smaller rows, since it only steps downward; the
                // fox looks in all four directions.
                if (point == null || !forFox && point.y < mLocation.y) {
                    continue;
                }

                if (Objects.requireNonNull(mHoles.get(point)).isEmpty())
                    return true;
            }

            return false;
        }

        public boolean okForFoxToStart() {
            // True only on the bottom row, where the fox must be placed.
            return mLocation.y == mDimension - 1;
        }
    }
}
