/*
 * Plays DurakThrowGame's PlayCards screen headlessly, advancing it with render(1f) frames and
 * reading its state back through saveText blocks and public fields. Most tests write a position as
 * save text with stateText and continue it as a CONTINUE game. They then check which cards went to
 * the heap, the rows or the hands, and which gamer attacks and defends next. Other tests start a
 * new game from a game type and a six-entry seat array, or tap cards and buttons with GdxTest.tap.
 * One test swaps in a mocked PlatformInterface to verify the banner, interstitial and game-type
 * event calls.
 */
package vlad.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.ParseUI;

/** The game screen: deals played through PlayCards, moves, saves. */
public class PlayCardsTest {
    private DurakThrowGame game;

    @Before
    public void setUp() {
        GdxTest.boot();
        GdxTest.cleanLocalFiles();
        // Version "t" and no platform; a test that needs a platform builds its own game.
        game = new DurakThrowGame(null, "t", false);
        game.create();
    }

    private PlayCards start(PlayCards screen) {
        // setScreen calls the screen's show, so the deal is set up before the first render.
        game.setScreen(screen);
        return screen;
    }

    private static void play(PlayCards screen, int steps) {
        // Each frame gets a one-second delta, and the step counts in the tests are counts of these
        // frames.
        for (int i = 0; i < steps; i++) screen.render(1f);
    }

    private static String block(PlayCards screen, String name) {
        // Serialises the whole game and extracts one block, so the assertions go through the save
        // format.
        return ParseUI.parseBlock(screen.saveText(), name);
    }

    private static Card card(BaseCardsSet set, String code) {
        // Matches the card's string code, such as h7; returns null when the set lacks it.
        for (int i = 0; i < set.getSize(); i++) if (set.peek(i).toString().equals(code)) return set.peek(i);
        return null;
    }

    /** The first button with that key's text, hidden ones too: the result panel is tapped before it fades in. */
    private static TextButton button(PlayCards screen, String key) {
        return GdxTest.actors(screen.stage.getRoot(), TextButton.class).stream()
                .filter(b -> b.getText().toString().equals(GameUI.getTranslate(key))).findFirst().orElse(null);
    }

    private static void assertAttackerAndDefender(PlayCards screen, String attacker, String defender) {
        assertEquals(attacker, block(screen, "attacker"));
        assertEquals(defender, block(screen, "defender"));
    }

    /**
     * A deal in progress, written as a save and continued: hands as "seat:p|c:codes" (p human, c
     * computer), trump clubs, the rest of the 36 cards in the deck.
     */
    private PlayCards state(String type, String hands, String attack, String phase, int attacker, int defender, int limit) {
        return continueFrom(stateText(type, hands, attack, phase, attacker, defender, limit));
    }

    /** The single game saved as that text, continued. */
    private PlayCards continueFrom(String save) {
        // The save comes first because a CONTINUE game starts from the saved single game.
        SavedGames.save(false, false, save);
        return start(new PlayCards(game, GameLogic.GameType.CONTINUE, new int[6]));
    }

    /**
     * Each hand becomes a gamer block whose second field is true for a human. For "0:c:h7" that is
     * "gamer[0,false,0,0,0,0,-1]:h7; ". Cards in the hands and the attack row are left out of the
     * deck.
     */
    private static String stateText(String type, String hands, String attack, String phase, int attacker, int defender, int limit) {
        List<String> used = new ArrayList<>();
        StringBuilder gamers = new StringBuilder();
        for (String hand : hands.split("\\|")) {
            String[] h = hand.split(":");
            gamers.append("gamer[").append(h[0]).append(",").append(h[1].equals("p")).append(",0,0,0,0,-1]:")
                    .append(h.length > 2 ? h[2] : "").append("; ");
            // A hand with no codes adds nothing, and an empty attack string adds "", which matches
            // no card.
            if (h.length > 2) used.addAll(List.of(h[2].split(",")));
        }
        used.addAll(List.of(attack.split(",")));
        // c6 is written first and skipped in the loop below, so it appears exactly once.
        StringBuilder deck = new StringBuilder("c6");
        // The remaining cards follow suit by suit (h, d, c, s), each from 6 up to a.
        for (char s : "hdcs".toCharArray())
            for (char r : "6789tjqka".toCharArray())
                if (!used.contains("" + s + r) && !("" + s + r).equals("c6")) deck.append(",").append(s).append(r);
        // One passed flag per hand, all 0.
        int n = hands.split("\\|").length;
        return "gameType:[" + type + "]\ngamers:[" + gamers + "]\ndeck:[" + deck
                + "]\nheap:[]\nattack:[" + attack + "]\ndefence:[]\nphase:[" + phase + "]\ntrump:[2]\nattacker:["
                + attacker + "]\ndefender:[" + defender + "]\ncurrent:[" + attacker + "]\nturn:[1]\nlimit:[" + limit
                + "]\nstarter:[0]\ntook:[0]\nended:[0]\ntitle:[0]\npassed:[" + "0".repeat(n) + "]\nshown:[]\n";
    }

    /** Seat 2 holding defenderHand defends h7 led by seat 0; seat 4 may throw in. */
    private PlayCards defendingAgainstHeartsSeven(String type, String defenderHand) {
        // attacker and defender are gamer indices, not seats: 0 is seat 0, 1 is seat 2 and 2 is
        // seat 4, so seat 0 attacks seat 2 with a limit of 6.
        return state(type, "0:c:dj,dq,sq,sa,ha|2:c:" + defenderHand + "|4:c:dk,hk,hj,hq,sj,ca", "h7", "DEFEND", 0, 1, 6);
    }

    @Test
    public void computersPlayADealToTheResultAndGoOn() {
        PlatformInterface platform = mock(PlatformInterface.class);
        game = new DurakThrowGame(platform, "t", false);
        game.create();
        // Entries 1 at positions 0 and 4 give two gamers, as the count over gamers 0 and 1 below
        // assumes.
        PlayCards screen = start(new PlayCards(game, GameLogic.GameType.CARDS36, new int[]{1, 0, 0, 0, 1, 0}));
        verify(platform).sendEventQueue(PlatformInterface.EVENT_GAMETYPE, "CARDS36");
        verify(platform).showBanner();
        verify(platform).prepareInterstitial();
        // Up to 1000 one-second frames for the computers to finish the deal.
        for (int i = 0; i < 1000 && screen.phase != PlayCards.Phase.RESULT; i++) play(screen, 1);
        assertSame(PlayCards.Phase.RESULT, screen.phase);

        Gamers gamers = screen.gamers;
        // A negative value is treated as a draw by the else branch below.
        int loser = gamers.isOneLeft();
        // Every one of the 36 cards must be in the deck, the heap, a row or one of the two hands;
        // a card lost or duplicated by the deal changes the sum.
        int cards = screen.deck.getSize() + screen.heap.getSize() + screen.attackRow.getSize() + screen.defenceRow.getSize();
        for (int i = 0; i < 2; i++) cards += gamers.peek(i).getCards().getSize();
        assertEquals(36, cards);
        assertTrue(screen.deck.isEmpty());
        if (loser >= 0) {
            assertEquals(-1, gamers.peek(loser).getScore());
            assertEquals(1, gamers.peek(loser).getLosses());
            assertEquals(GameLogic.SCORE_WIN[0], gamers.peek(1 - loser).getScore());
            assertTrue(gamers.peek(loser).isVisiblePicture());       // isShowLoserCards
        } else {
            assertEquals(1, gamers.peek(0).getDraws() + gamers.peek(1).getWins());
        }

        // Next deal shows the interstitial, deals six new cards and counts exactly one finished
        // deal for gamer 0.
        GdxTest.tap(button(screen, "btnNextDeal"));
        verify(platform).showInterstitial();
        assertSame(PlayCards.Phase.ATTACK, screen.phase);
        assertEquals(6, gamers.peek(0).getCards().getSize());
        assertEquals(1, gamers.peek(0).getWins() + gamers.peek(0).getLosses() + gamers.peek(0).getDraws());

        // BACK hides the banner, leaves a saved game behind and returns to the menu, which is
        // awaited.
        screen.stage.keyDown(Input.Keys.BACK);
        verify(platform).hideBanner();
        assertTrue(SavedGames.checkSavedGame());
        GdxTest.await(() -> game.getScreen() instanceof MainMenuScreen, 5000);
    }

    @Test
    public void defenderWhoCannotBeatTakesAndTheGamerAfterItAttacks() {
        // defender (seat 2) held two cards: the attacker throws one ten more, not the second
        PlayCards screen = state("CARDS36", "0:c:dt,st,s6,s7,s8|2:c:h6,d7|4:c:dk,hk,hj,hq,sj,ca", "ht", "DEFEND", 0, 1, 2);
        // Read before the bout, to measure the refill that follows.
        int deck = screen.deck.getSize();
        play(screen, 4);
        GamerCards taker = screen.gamers.peek(1).getCards();
        assertNotNull(card(taker, "ht"));
        assertNotNull(card(taker, "dt"));
        assertNotNull(card(screen.gamers.peek(0).getCards(), "st"));
        for (int i = 0; i < 3; i++) assertEquals(6, screen.gamers.peek(i).getCards().getSize());
        // The refill draws 4. Seat 0 threw dt and has 4, so it draws 2; seat 2 took ht and dt and
        // has 4, so it draws 2; seat 4 already holds 6.
        assertEquals(deck - 4, screen.deck.getSize());
        // The gamer who took is skipped: gamer 2 (seat 4) attacks gamer 0 (seat 0).
        assertAttackerAndDefender(screen, "2", "0");
    }

    @Test
    public void beatenCardsGoToTheHeapAndTheDefenderAttacks() {
        // h9 is the only card here that can beat h7. No other hand holds a 7 or a 9, so nothing is
        // thrown in and the bout ends beaten.
        PlayCards screen = defendingAgainstHeartsSeven("CARDS36", "h9,d6,d8,s6,s8,sk");
        play(screen, 6);
        assertEquals("h7,h9", screen.heap.toString());
        // After a beaten bout the defender, gamer 1 (seat 2), attacks gamer 2 (seat 4).
        assertAttackerAndDefender(screen, "1", "2");
    }

    @Test
    public void passingMovesTheDefenceOnByAddingOrShowingATrump() {
        PlayCards screen = defendingAgainstHeartsSeven("CARDS36_PASSING", "s7,d6,d8,s6,s8,sk");
        // s7 matches the led rank, so it joins the attack row and the defence passes on to gamer
        // 2.
        play(screen, 1);
        assertEquals("h7,s7", screen.attackRow.toString());
        assertAttackerAndDefender(screen, "1", "2");

        // With passing by trump on, the defender shows its club c7 instead of playing it. The row
        // keeps only h7, and the shown block records c7.
        game.isPassingTrump = true;
        screen = defendingAgainstHeartsSeven("CARDS36_PASSING", "c7,d6,d8,s6,s8,sk");
        play(screen, 1);
        assertEquals("h7", screen.attackRow.toString());
        assertEquals("c7", block(screen, "shown"));
        assertEquals("2", block(screen, "defender"));

        // with the deck out and the attacker's last card led, the defender alone holds cards: no pass to itself
        screen = continueFrom(stateText("CARDS36_PASSING", "0:c:h7|4:c:s7,h9,s8", "", "ATTACK", 0, 1, 3)
                .replace("\nheap:[]", "").replace("deck:[", "deck:[]\nheap:["));
        // Up to 20 frames to reach the result.
        for (int i = 0; i < 20 && screen.phase != PlayCards.Phase.RESULT; i++) play(screen, 1);
        assertEquals(1, screen.gamers.isOneLeft());
        assertEquals(1, screen.gamers.peek(1).getLosses());
    }

    @Test
    public void humanBeatsByTapAndTakesWithTheButton() {
        // With this option on, cards that cannot be played are dimmed, which the colour check
        // below relies on.
        game.isUnavailCards = true;
        // The human is gamer 0 at seat 1 and defends; the computer, gamer 1 at seat 4, has led h7.
        PlayCards screen = state("CARDS36", "1:p:h9,s6,s8,sk,d6,d8|4:c:d9,dq,sq,sa,ha", "h7", "DEFEND", 1, 0, 6);
        GamerCards hand = screen.gamers.peek(0).getCards();
        play(screen, 2);
        assertFalse(card(hand, "s6").getColor().equals(Color.WHITE));   // dimmed: it cannot beat
        // Tapping a card that cannot beat h7 leaves the defence row empty.
        GdxTest.tap(card(hand, "s6"));
        assertEquals(0, screen.defenceRow.getSize());
        GdxTest.tap(card(hand, "h9"));
        assertEquals("h9", screen.defenceRow.toString());
        play(screen, 3);                                                   // the computer throws in d9
        assertEquals("h7,d9", screen.attackRow.toString());
        GdxTest.tap(button(screen, "btnTake"));
        play(screen, 3);
        // 8 = the 5 cards left after playing h9, plus h7, d9 and h9 taken; above six, so nothing
        // is drawn.
        assertEquals(8, hand.getSize());
        assertNotNull(card(hand, "d9"));
        // With two gamers, the one after the human who took is the computer, gamer 1, which
        // attacks again.
        assertEquals("1", block(screen, "attacker"));
        assertSame(PlayCards.Phase.ATTACK, screen.phase);
    }

    @Test
    public void damagedSaveStartsAFreshGame() {
        // The gamers block cannot be read, so a new two-gamer 52-card deal starts: 12 cards dealt
        // leaves 40 in the deck.
        PlayCards screen = continueFrom("gameType:[CARDS52]\ngamers:[gamer[9,x]]\n");
        assertEquals(2, screen.gamers.getSize());
        assertNotNull(screen.gamers.getMainPlayer());
        assertEquals(52 - 12, screen.deck.getSize());
    }

    @Test
    public void campaignSuitIsAlwaysTrumpAndTheTitleStandsBesideTheHuman() {
        PlayCards screen = start(new PlayCards(game, GameLogic.GameType.SPADES52_PASSING, new int[]{0, 2, 0, 0, 1, 0}));
        // The suit in the game type becomes trump: spades gives block value 3 and hearts 0,
        // alongside clubs as 2 in stateText.
        assertEquals("3", block(screen, "trump"));
        // The main player's title must be visible and placed inside that player's own group.
        Actor title = screen.gamers.getMainPlayer().getPlayerTitles().getActor();
        assertTrue(title.isVisible());
        assertSame(screen.gamers.getMainPlayer().getGroup(), title.getParent());
        screen = start(new PlayCards(game, GameLogic.GameType.HEARTS36, new int[]{0, 2, 0, 0, 1, 0}));
        assertEquals("0", block(screen, "trump"));
    }
}
