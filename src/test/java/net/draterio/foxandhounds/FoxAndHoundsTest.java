package net.draterio.foxandhounds;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoxAndHoundsTest {
    private FoxAndHounds mActivity;
    private CustomDrawView mView;

    // Starts the game as the host does, then lays out and draws its board at 480x800
    private void start() {
        mActivity = Robolectric.buildActivity(FoxAndHounds.class).setup().get();
        mView = (CustomDrawView) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        draw();
    }

    private Bitmap draw() {
        mView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        return bitmap;
    }

    // The cells of getState, column by column, for the pieces at the given holes
    private static String cells(String hounds, int foxX, int foxY) {
        StringBuilder cells = new StringBuilder("E".repeat(64));
        for (String hound : hounds.split(" "))
            cells.setCharAt((hound.charAt(0) - '0') * 8 + hound.charAt(1) - '0', 'H');
        if (foxX >= 0)
            cells.setCharAt(foxX * 8 + foxY, 'F');
        return cells.toString();
    }

    @Test
    public void newGameHasFourHoundsOnTopRowAndNoFox() {
        start();
        assertEquals("V2;false;true;8;0;" + cells("10 30 50 70", -1, -1) + ";false", mView.getState());
        Bitmap screen = draw();
        for (int x = 1; x < 8; x += 2)
            assertEquals(0xFF000000, screen.getPixel(54 + 53 * x, 214));
    }
}
