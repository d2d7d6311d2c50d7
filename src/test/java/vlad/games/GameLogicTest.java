/*
 * Tests GameLogic's static rules on cards built from short codes, a suit letter followed by a
 * rank, with no textures loaded. The trump suit is passed as CLUBS, and under it the 'c' cards act
 * as trumps. The tests cover beating, throwing in, passing, the order of refills, choosing the
 * first attacker and ending a round. Only the last test boots Gdx and loads a skin, because
 * building Gamers needs them.
 */
package vlad.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules of a deal, without a screen. */
public class GameLogicTest {
    /**
     * This is the suit index the tests pass as trumps, which makes 'c' cards trumps.
     */
    private static final int CLUBS = 2;

    private static Card card(String code) {
        // The card is built from its code alone, with null for the two other arguments.
        return new Card(code, null, null);
    }

    private static GamerCards cards(String... codes) {
        GamerCards set = new GamerCards();
        // Empty codes are skipped, so cards("") gives an empty set.
        for (String code : codes) if (!code.isEmpty()) set.push(card(code));
        return set;
    }

    @Test
    public void higherCardOfTheSuitOrATrumpBeats() {
        // The card on the table comes first and the answer second, so h9 beats h7 of the same
        // suit.
        assertTrue(GameLogic.canBeat(card("h7"), card("h9"), CLUBS));
        assertFalse(GameLogic.canBeat(card("h9"), card("h7"), CLUBS));
        assertFalse(GameLogic.canBeat(card("h7"), card("sa"), CLUBS));      // another plain suit
        assertTrue(GameLogic.canBeat(card("ha"), card("c6"), CLUBS));       // any trump on a plain card
        assertTrue(GameLogic.canBeat(card("c6"), card("c7"), CLUBS));
        assertFalse(GameLogic.canBeat(card("c7"), card("ha"), CLUBS));      // a trump only by a higher trump
    }

    @Test
    public void throwInNeedsARankOnTheTableAndRoomUnderTheLimit() {
        GamerCards attack = cards(), defence = cards();
        assertTrue(GameLogic.canThrowIn(card("sa"), attack, defence, 6));  // the lead is free
        attack.push(card("h7"));
        defence.push(card("h9"));
        // d7 shares rank 7 with the h7 on the attack row.
        assertTrue(GameLogic.canThrowIn(card("d7"), attack, defence, 6));
        assertTrue(GameLogic.canThrowIn(card("s9"), attack, defence, 6));  // a rank of the defence row too
        assertFalse(GameLogic.canThrowIn(card("s8"), attack, defence, 6));
        assertFalse(GameLogic.canThrowIn(card("d7"), attack, defence, 1)); // the defender held one card
    }

    @Test
    public void defenderPassesWithTheRankWhileTheNextGamerCanHoldTheAttack() {
        GamerCards attack = cards("h7", "d7"), defence = cards();
        List<Card> shown = Collections.emptyList();
        // With s7 the attack grows to three cards, and a next gamer holding 3 can take them all,
        // so the pass gives 1.
        assertEquals(1, GameLogic.passMode(card("s7"), attack, defence, 3, CLUBS, false, shown));
        assertEquals(0, GameLogic.passMode(card("s7"), attack, defence, 2, CLUBS, false, shown)); // 3 cards, 2 held
        // s8 does not match rank 7, so no pass is possible.
        assertEquals(0, GameLogic.passMode(card("s8"), attack, defence, 6, CLUBS, false, shown));
        // isPassingTrump: a trump of the rank is only shown, so the attack does not grow; once per trump
        Card trump = card("c7");
        // Showing trump c7 keeps the attack at two cards, so a next gamer holding 2 is enough and
        // the result is 2.
        assertEquals(2, GameLogic.passMode(trump, attack, defence, 2, CLUBS, true, shown));
        assertEquals(0, GameLogic.passMode(trump, attack, defence, 2, CLUBS, true, Collections.singletonList(trump)));
        // Once c7 has been shown, it can still be played as a normal pass when the next gamer
        // holds three.
        assertEquals(1, GameLogic.passMode(trump, attack, defence, 3, CLUBS, true, Collections.singletonList(trump)));
        defence.push(card("ha"));
        assertEquals(0, GameLogic.passMode(card("s7"), attack, defence, 6, CLUBS, true, shown));  // after a beat
    }

    @Test
    public void passingOptionsGateThePass() {
        // The game is built with a null first argument and no screen, only so the test can read
        // and set its passing options.
        DurakThrowGame game = new DurakThrowGame(null, "t", false);
        GameLogic.GameType passing = GameLogic.GameType.CARDS36_PASSING;
        // The plain type never allows passing.
        assertFalse(GameLogic.passingAllowed(GameLogic.GameType.CARDS36, 4, false, game));
        assertTrue(GameLogic.passingAllowed(passing, 3, false, game));
        assertFalse(GameLogic.passingAllowed(passing, 2, false, game));
        assertFalse(GameLogic.passingAllowed(passing, 3, true, game));
        // Each option lifts one refusal: two gamers, and the true flag.
        game.isPassingLeftTwoGamers = true;
        game.isPassingFirstTurn = true;
        assertTrue(GameLogic.passingAllowed(passing, 2, true, game));
        // The 52-card passing type follows the same options.
        assertTrue(GameLogic.passingAllowed(GameLogic.GameType.HEARTS52_PASSING, 2, true, game));
    }

    @Test
    public void refillGoesAttackerThrowersDefenderLast() {
        // four gamers, attacker 2, defender 3: order 2, 0, 1, then 3
        assertEquals(Arrays.asList(2, 2, 0, 1, 1, 3, 3), GameLogic.refillOrder(2, 3, new int[]{5, 4, 4, 3}, 7, false));
        // The same needs of 2, 1, 0 and 2 use all 5 cards, but with the flag on they are dealt one
        // card per turn, giving 2, 0, 3, then 2, 3.
        assertEquals(Arrays.asList(2, 0, 3, 2, 3), GameLogic.refillOrder(2, 3, new int[]{5, 6, 4, 4}, 5, true));
        assertEquals(Arrays.asList(0), GameLogic.refillOrder(0, 1, new int[]{0, 0}, 1, false));
    }

    @Test
    public void lowestTrumpOrTheGamerAfterTheLastStarterLeads() {
        List<GamerCards> hands = Arrays.asList(cards("c9", "ha"), cards("sa", "d6"), cards("c6", "h6"));
        // c6 is the lowest trump, and hand 2 holds it.
        assertEquals(2, GameLogic.firstAttacker(hands, CLUBS, -1, true));   // first deal: lowest trump
        assertEquals(2, GameLogic.firstAttacker(hands, CLUBS, 0, false));
        // Counting round the table, the gamer after starter 2 in a three-gamer table is 0.
        assertEquals(0, GameLogic.firstAttacker(hands, CLUBS, 2, true));    // after the last starter, round the table
        // With no trump in any hand, gamer 0 leads.
        assertEquals(0, GameLogic.firstAttacker(Arrays.asList(cards("h6"), cards("d6")), CLUBS, -1, false));
    }

    @Test
    public void emptyHandsGoOutAndTheLastHolderIsTheDurakOrNobodyADraw() {
        // This sets up Gdx so the skin file can be read.
        GdxTest.boot();
        DurakThrowGame game = new DurakThrowGame(null, "t", false);
        Skin skin = new Skin(Gdx.files.internal("skins/uiskin.json"));
        Gamers gamers = new Gamers(game);
        // Seats 0, 2 and 4 become indices 0, 1 and 2 for peek.
        for (int seat : new int[]{0, 2, 4}) gamers.addComputer(seat, skin);
        gamers.peek(0).getCards().push(card("h6"));
        gamers.peek(1).getCards().push(card("h7"));
        gamers.peek(2).getCards().push(card("h8"));
        // While two or more gamers still hold cards, the result is -2. After index 1 empties at
        // turn 2, it records 2 as its turn out.
        assertEquals(-2, GameLogic.finishRound(gamers, 1));
        gamers.peek(1).getCards().remove(gamers.peek(1).getCards().peek(0));
        assertEquals(-2, GameLogic.finishRound(gamers, 2));
        assertEquals(2, gamers.peek(1).getNumTurnOutgoing());
        gamers.peek(0).getCards().remove(gamers.peek(0).getCards().peek(0));
        // Only index 2 still holds a card, so it is returned. Index 0 records turn 3, and index 2
        // stays at -1.
        assertEquals(2, GameLogic.finishRound(gamers, 3));                   // seat 4 keeps its card
        assertEquals(3, gamers.peek(0).getNumTurnOutgoing());
        assertEquals(-1, gamers.peek(2).getNumTurnOutgoing());

        gamers.peek(2).getCards().remove(gamers.peek(2).getCards().peek(0)); // the last two out together instead
        gamers.peek(0).setNumTurnOutgoing(-1);
        // When the last two empty at the same turn, the result is -1 and neither gets a turn out.
        assertEquals(-1, GameLogic.finishRound(gamers, 3));
        assertEquals(-1, gamers.peek(0).getNumTurnOutgoing());               // not placed: they draw
        // Index 1, the first out, gets the top score, and both drawn gamers get one draw each.
        gamers.calculateScoreOutgoing(-1, false);
        assertEquals(GameLogic.SCORE_WIN[0], gamers.peek(1).getScore());
        assertEquals(1, gamers.peek(0).getDraws());
        assertEquals(1, gamers.peek(2).getDraws());
        // Disposing the skin frees every texture loaded into it.
        skin.dispose();
    }
}
