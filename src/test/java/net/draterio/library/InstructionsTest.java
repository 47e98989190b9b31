/*
 * Checks the About path from the FoxAndHounds menu into Instructions and back out. The started
 * intent must name Instructions, and its message view must show the about1 string. Both the play
 * and gamesbywah buttons finish the activity, and the gamesbywah button also starts a VIEW intent
 * for a web address. A final case shows that an intent with a "text" extra supplies the message
 * directly.
 */
package net.draterio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import net.draterio.foxandhounds.FoxAndHounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {
    @Test
    public void aboutOpensInstructionsWhoseButtonsCloseIt() {
        FoxAndHounds game = Robolectric.buildActivity(FoxAndHounds.class).setup().get();
        // Menu.FIRST + 2 is the About item, and choosing it starts Instructions for a result.
        shadowOf(game).clickMenuItem(Menu.FIRST + 2);
        ShadowActivity.IntentForResult about = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Instructions.class.getName(), about.intent.getComponent().getClassName());

        // Instructions is built from the intent FoxAndHounds sent, so it receives the same extras.
        Instructions instructions = Robolectric.buildActivity(Instructions.class, about.intent).setup().get();
        assertEquals(instructions.getString(R.string.about1), ((TextView) instructions.findViewById(R.id.message)).getText().toString());
        instructions.findViewById(R.id.play).performClick();
        assertTrue(instructions.isFinishing());

        instructions = Robolectric.buildActivity(Instructions.class, about.intent).setup().get();
        instructions.findViewById(R.id.gamesbywah).performClick();
        assertTrue(instructions.isFinishing());
        Intent web = shadowOf(instructions).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.games-author.example", web.getDataString());

        instructions = Robolectric.buildActivity(Instructions.class, new Intent().putExtra("text", "Rules")).setup().get();
        assertEquals("Rules", ((TextView) instructions.findViewById(R.id.message)).getText().toString());
    }
}
