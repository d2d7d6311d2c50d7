/*
 * Checks two helpers. CircularIndex wraps from its maximum to its minimum and stays at its stop
 * value once stopped. ParseUI reads a "name:[...]" block up to the last bracket of its line.
 */
package vlad.games.vlibs.myui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyUiRulesTest {

    @Test
    public void circularIndexWrapsAndStaysStopped() {
        // Counts 1, 2, 3, where 3 is the maximum, and then wraps to 0. After stop, inc leaves it
        // at -1 and isMax is false.
        CircularIndex index = new CircularIndex(0, 3, -1);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            index.inc();
            seen.append(index).append(index.isMax() ? "!" : "").append(' ');
        }
        assertEquals("1 2 3! 0 1 2 ", seen.toString());
        index.stop();
        index.inc();
        assertTrue(index.isStop());
        assertFalse(index.isMax());
        assertEquals(-1, index.get());
    }

    @Test
    public void blockValueRunsToTheLastBracketOfItsLine() {
        // The gamers value holds inner brackets, so it ends at the line's last ']'. Spaces around
        // a number are allowed. A missing block and a non-number block throw different exceptions.
        String text = "myturn:[9]\ngamers:[gamer[1,true,0,0,0,0,-1]:h6 s7; gamer[4,false,1,0,0,2,-1]:; ]\nturn:[ 3 ]\nbad:[x]\n";
        assertEquals("gamer[1,true,0,0,0,0,-1]:h6 s7; gamer[4,false,1,0,0,2,-1]:; ", ParseUI.parseBlock(text, "gamers"));
        assertEquals(3, ParseUI.parseBlockInt(text, "turn"));
        assertThrows(IllegalArgumentException.class, () -> ParseUI.parseBlock(text, "deck"));
        assertThrows(NumberFormatException.class, () -> ParseUI.parseBlockInt(text, "bad"));
    }
}
