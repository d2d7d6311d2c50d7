/*
 * Drives DurakThrowGame through its menus the way a user would and checks the text that SavedGames
 * writes and reads back. Each test starts from wiped local files. startMenu builds a fresh game on
 * those same files, much like a restart. playAndGoBack plays until turn 2 and then presses back,
 * which writes the regular save. Actors are found by name or by translated text, and click taps
 * them only when a user could. The game field is shared by every helper, so startMenu must run
 * before any of them.
 */
package vlad.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import vlad.games.vlibs.myui.GameUI;

/** Saves, Continue, automatic saves and editing a save, tapped through as a user would. */
public class SavedGamesTest {
    /**
     * Replaced on each startMenu. Every helper reads its current screen, so a helper called before
     * the first startMenu has no game to use.
     */
    private DurakThrowGame game;

    @Before
    public void setUp() {
        // Runs before each test, so no test sees a save left by another. The missing-saves test
        // depends on this to start with nothing saved.
        GdxTest.boot();
        GdxTest.cleanLocalFiles();
    }

    @Test
    public void singleGameSavedOnBackAndContinued() {
        startMenu();
        // Files were just wiped, so there is nothing to continue yet.
        assertTrue(button("btnContinue").isDisabled());
        startSingleAgainstOneComputer();
        String saved = playAndGoBack();
        assertTrue(saved.startsWith("gameType:[CARDS36_PASSING]\n"));
        // Going back writes the regular save only. The automatic slot, the second argument of
        // load, stays empty.
        assertFalse(SavedGames.checkSavedGameAuto());

        click(button("btnContinue"));
        // a round trip keeps every field: hands, table, deck, trump, heap, turn, scores, outgoing turns
        assertEquals(saved, playCards().saveText());
    }

    @Test
    public void campaignSavedOnBackAndContinuedWithItsTitle() {
        startMenu();
        click(button("btnCampaign"));
        // The suit buttons are the shown ImageButtons that sit next to the new-campaign label, in
        // list order.
        List<ImageButton> suits = GdxTest.shownActors(label("lbNewCampaign36").getParent(), ImageButton.class);
        click(suits.get(0));   // diamonds, 36 cards
        click(button("btn1x2"));
        click(button("btnStartSingle"));
        Player player = playCards().gamers.getMainPlayer();
        PlayerTitles titles = player.getPlayerTitles();
        // A score of 24 keeps the titles at level 0. Raising both the player and its titles to 130
        // gives level 3, which the save must carry back.
        titles.setScore(24);
        assertEquals(0, titles.getLevel());
        player.setScore(130);       // as if some deals were won: 100 is the fourth title's score
        titles.setScore(130);
        assertEquals(3, titles.getLevel());

        String saved = playAndGoBack();
        assertTrue(saved.startsWith("gameType:[DIAMONDS36_PASSING]\n"));
        assertTrue(saved.contains("\ntrump:[1]\n"));     // the campaign's suit
        // Campaign and single games are saved apart: the first argument of load picks the
        // campaign. So a campaign save leaves the single Continue disabled.
        assertTrue(button("btnContinue").isDisabled());

        click(button("btnContinueCampaign"));
        assertEquals(saved, playCards().saveText());
        titles = playCards().gamers.getMainPlayer().getPlayerTitles();
        // Level 3 comes back from the save as the visible strTitle3 label, not only as a number.
        assertEquals(GameUI.getTranslate("strTitle3"), ((Label) titles.getActor()).getText().toString());
        assertTrue(titles.getActor().isVisible());
    }

    @Test
    public void pauseWritesAnAutomaticSaveOfferedAtTheNextStart() {
        startMenu();
        startSingleAgainstOneComputer();
        // pause fills the automatic slot, load(false, true), and leaves the regular one empty.
        game.pause();
        String auto = SavedGames.load(false, true);
        assertNotNull(auto);
        assertFalse(SavedGames.checkSavedGame());

        startMenu();
        // Only the single game's automatic save is offered, not a campaign one.
        assertFalse(labelShown("lbLoadCampaignAuto"));
        Label row = label("lbLoadAuto");
        click(GdxTest.find(row.getParent(), TextButton.class, "btnLoadAuto"));
        assertEquals(auto, playCards().saveText());

        // Going back from the loaded automatic game writes a regular save, removes the automatic
        // one and stops offering it.
        goBack();
        assertFalse(SavedGames.checkSavedGameAuto());
        assertTrue(SavedGames.checkSavedGame());
        assertFalse(labelShown("lbLoadAuto"));
    }

    @Test
    public void editingThePassingModeRewritesTheSave() {
        startMenu();
        startSingleAgainstOneComputer();
        String saved = playAndGoBack();

        click(button("btnSettings"));
        click(button("btnParams"));
        // No campaign is saved, so only the single save can be edited.
        assertTrue(button("btnEditCampaign").isDisabled());
        click(button("btnEditSingle"));
        Button passing = button("chbEditPassing");
        // The saved type is a passing one, so the box starts checked. Unchecking it and pressing
        // OK rewrites only the gameType line of the save.
        assertTrue(passing.isChecked());
        click(passing);
        click(button("btnOK"));
        String edited = saved.replace("gameType:[CARDS36_PASSING]", "gameType:[CARDS36]");
        assertEquals(edited, SavedGames.load(false, false));
        // 0 means the save is not a passing game. -1 means no usable save.
        assertEquals(0, SavedGames.isGameTypePassing(false));

        click(button("btnOK"));
        click(button("btnOK"));
        click(button("btnContinue"));
        assertEquals(edited, playCards().saveText());
    }

    @Test
    public void missingOrDamagedSavesReadAsAbsentAndTheMenuStillStarts() {
        // With no saves, load gives null and isGameTypePassing gives -1.
        assertNull(SavedGames.load(false, false));
        assertEquals(-1, SavedGames.isGameTypePassing(true));
        // Damaged saves: a campaign save with no gameType, a single automatic save with an
        // unclosed bracket, and a campaign automatic save whose type names no game.
        SavedGames.save(true, false, "turn:[3]\n");
        SavedGames.save(false, true, "gameType:[CARDS36\n");
        SavedGames.save(true, true, "gameType:[CONTINUECAMPAIGN]\n");   // names no game
        // Asking to change passing on a save with no gameType leaves its text as it was.
        SavedGames.changeGameTypePassing(true, true);
        assertEquals("turn:[3]\n", SavedGames.load(true, false));
        assertEquals(-1, SavedGames.isGameTypePassing(true));

        startMenu();
        // The menu still starts, and it treats every damaged save as absent.
        assertFalse(labelShown("lbLoadAuto") || labelShown("lbLoadCampaignAuto"));
        assertTrue(button("btnContinueCampaign").isDisabled());
        assertTrue(button("btnContinue").isDisabled());
    }

    // ---- a user's view ----

    private void startMenu() {
        // Each call is a new game reading the files that earlier calls left. settle runs after
        // create and after menu taps, before any actor is looked up.
        game = new DurakThrowGame(null, "1.0", false);
        game.create();
        GdxTest.settle(game);
    }

    private void startSingleAgainstOneComputer() {
        click(button("btnSingle"));
        click(button("btn1x1"));
        click(button("btnStartSingle"));
    }

    /** Plays two rounds (the human plays a card it may, else takes or is done), then the back key saves. */
    private String playAndGoBack() {
        // Stops once the save shows turn 2, giving up after 60 passes so that a stuck game fails
        // the assertion below instead of hanging. Each pass renders one second of game time.
        for (int i = 0; i < 60 && !playCards().saveText().contains("\nturn:[2]\n"); i++) {
            playCards().render(1f);
            GamerCards hand = playCards().gamers.getMainPlayer().getCards();
            // Walking the hand from its end keeps the lower indexes valid if a tap plays a card
            // out of the hand.
            for (int j = hand.getSize() - 1; j >= 0; j--) GdxTest.tap(hand.peek(j));
            for (String key : new String[]{"btnTake", "btnDone"}) {
                List<TextButton> shown = GdxTest.shownActors(stage().getRoot(), TextButton.class);
                // Buttons are matched by their translated text, and only the first shown match is
                // tapped.
                shown.removeIf(b -> !GameUI.getTranslate(key).equals(b.getText().toString()));
                if (!shown.isEmpty()) GdxTest.tap(shown.get(0));
            }
        }
        assertTrue(playCards().saveText().contains("\nturn:[2]\n"));
        String text = playCards().saveText();
        goBack();
        // What back wrote must equal the text read just before. A DIAMONDS type marks it as a
        // campaign save.
        assertEquals(text, SavedGames.load(text.contains("gameType:[DIAMONDS"), false));
        return text;
    }

    private void goBack() {
        Screen old = game.getScreen();
        stage().keyDown(Input.Keys.BACK);
        // The screen switch can come after the key event, so the test polls for up to 5000 until a
        // new MainMenuScreen is shown.
        GdxTest.await(() -> game.getScreen() != old && game.getScreen() instanceof MainMenuScreen, 5000);
        GdxTest.settle(game);
    }

    private PlayCards playCards() {
        return (PlayCards) game.getScreen();
    }

    private Stage stage() {
        return GdxTest.stage(game.getScreen());
    }

    private void click(Actor actor) {
        // Fails the test rather than tapping an actor a user could not tap, such as a disabled
        // Continue.
        assertTrue("not tappable: " + actor, actor.isTouchable() && !(actor instanceof Button && ((Button) actor).isDisabled()));
        GdxTest.tap(actor);
        // Only the menu is settled, so game screens keep their own timing.
        if (game.getScreen() instanceof MainMenuScreen) GdxTest.settle(game);
    }

    private Button button(String key) {
        return GdxTest.find(stage().getRoot(), Button.class, key);
    }

    private Label label(String key) {
        return GdxTest.find(stage().getRoot(), Label.class, key);
    }

    private boolean labelShown(String key) {
        List<Label> all = GdxTest.shownActors(stage().getRoot(), Label.class);
        // Hidden labels are skipped, so a label counts as offered only when it is shown with its
        // translated text.
        return all.stream().anyMatch(l -> GameUI.getTranslate(key).equals(l.getText().toString()));
    }
}
