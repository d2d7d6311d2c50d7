/*
 * Drives DurakThrowGame's main menu through the headless GdxTest setup as a user would. Each test
 * builds a new game with start and taps only visible buttons whose parents allow touch. It then
 * checks what the menu shows and what lands in the local settings, language, rate and save files.
 * Local files are deleted before each test, so a later start in the same test sees only what its
 * own earlier steps wrote. Screen replacements after a look or language change are waited for with
 * GdxTest.await. click re-settles the menu after each tap, so panel fades end before the next
 * lookup.
 */
package vlad.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.ParseUI;

/** The main menu, tapped through as a user would. */
public class MainMenuScreenTest {
    /**
     * Replaced by each start call; the helpers read the current screen through it.
     */
    private DurakThrowGame game;

    @Before
    public void setUp() {
        // boot does nothing after the first test, and cleaning the files gives each test a
        // first-run menu.
        GdxTest.boot();
        GdxTest.cleanLocalFiles();
    }

    @Test
    public void menuShowsItsButtonsAndContinueOnlyWithSaves() {
        start(false);
        // Each lookup goes through find, which fails the test when no shown button carries that
        // key's translated text.
        for (String key : new String[]{"btnCampaign", "btnContinueCampaign", "btnSingle", "btnContinue", "btnHelp",
                "btnLanguage", "btnSettings", "btnQuit"}) {
            button(key);    // shown, with its translated text
        }
        // The first shown Stack holds the title image over the picture; it has two children when
        // the title image exists.
        assertEquals(2, GdxTest.shownActors(stage().getRoot(), Stack.class).get(0).getChildren().size);   // title over the picture
        // With no saves, Continue is shown but disabled, and Continue Campaign is hidden or under
        // a parent that blocks touch.
        assertTrue(button("btnContinue").isDisabled());
        assertFalse(tappable(button("btnContinueCampaign")));

        // A saved single game makes the next start enable Continue but leaves Continue Campaign
        // unreachable.
        SavedGames.save(false, false, "gameType:[CARDS36]\n");
        start(false);
        assertTrue(tappable(button("btnContinue")));
        assertFalse(tappable(button("btnContinueCampaign")));

        Files files = Gdx.files;   // no title image for this language: the picture alone
        // The spy passes every call through to the real Files except this one path, which it
        // redirects. The finally block restores the real Files for later tests.
        Gdx.files = spy(files);
        doReturn(files.internal("eng/none.png")).when(Gdx.files).internal("eng/durak_title.png");
        try {
            start(false);
        } finally {
            Gdx.files = files;
        }
        assertEquals(1, GdxTest.shownActors(stage().getRoot(), Stack.class).get(0).getChildren().size);
    }

    @Test
    public void helpTitleHoldsTheVersion() {
        start(false);
        // The help title ends with the version string start passes to the constructor.
        click(button("btnHelp"));
        assertTrue(labelShown(GameUI.getTranslate("lbHelpTitle") + " 1.2.3"));
        // While the help panel is up, the menu buttons under it cannot be tapped.
        assertFalse(tappable(button("btnSingle")));
    }

    @Test
    public void settingsOkSavesAndRebuildsTheMenuInTheNewLook() {
        start(false);
        click(button("btnSettings"));
        // Each list is a ScrollPane of image buttons. Indices are 0-based, so these taps pick the
        // third table, the second skin and the fourth font colour.
        List<ScrollPane> lists = tappables(stage().getRoot(), ScrollPane.class);
        click(tappables(lists.get(0), ImageButton.class).get(2));   // table
        click(tappables(lists.get(1), ImageButton.class).get(1));   // skin
        click(tappables(lists.get(2), ImageButton.class).get(3));   // font colour
        Screen old = game.getScreen();
        // OK writes settings.txt right away, before the screen change is awaited.
        click(button("btnOK"));
        // The line begins with cards 0 and shirts 0, then table 2, skin 1 and font colour 3, which
        // are the three choices above.
        assertTrue(Gdx.files.local("settings.txt").readString().startsWith("0,0,2,1,3,"));
        // A changed look replaces the menu with a new screen object, unlike the cards-only change
        // in the next test.
        GdxTest.await(() -> game.getScreen() != old, 5000);
        settle();
        // The background Table is the root's first child. Its texture path shows the table chosen:
        // index 2 gives table_03.jpg, so image numbers start at 01.
        Table background = (Table) stage().getRoot().getChild(0);
        FileTextureData image = (FileTextureData) ((SpriteDrawable) background.getBackground()).getSprite().getTexture().getTextureData();
        assertEquals("tables/table_03.jpg", image.getFileHandle().path());
        assertTrue(tappable(button("btnSettings")));
    }

    @Test
    public void cardsPanelKeepsDeckAndShirt() {
        start(false);
        click(button("btnSettings"));
        click(button("btnCards"));
        List<ScrollPane> lists = tappables(stage().getRoot(), ScrollPane.class);
        // The inner OK closes the cards panel and the outer OK the settings panel.
        click(tappables(lists.get(0), ImageButton.class).get(3));
        click(tappables(lists.get(1), ImageButton.class).get(5));
        click(button("btnOK"));
        Screen menu = game.getScreen();
        click(button("btnOK"));
        assertSame(menu, game.getScreen());     // no look changed, no rebuild
        assertEquals(3, game.cardsIndex);
        assertEquals(5, game.shirtsIndex);
        // cardsIndex and shirtsIndex lead the settings line, so 3 and 5 come first.
        assertTrue(Gdx.files.local("settings.txt").readString().startsWith("3,5,"));
    }

    @Test
    public void paramsSurviveARestart() {
        start(false);
        click(button("btnSettings"));
        click(button("btnParams"));
        // Sound defaults on and deck-on-right off (see brokenSettingsFileFallsBackToDefaults), so
        // these taps turn sound off and deck-on-right on.
        click(button("chbSound"));
        click(button("chbDeckOnRight"));
        click(button("chbInterfaceButtonsRight"));
        // setValue fires a change event as a drag would, so 9 reaches the game's animation speed.
        GdxTest.shownActors(stage().getRoot(), Slider.class).get(0).setValue(9);
        click(button("btnOK"));
        click(button("btnOK"));

        // A new game object has to read settings.txt again, so these values come from the file.
        start(false);
        assertFalse(game.isSound);
        assertTrue(game.isDeckOnRight);
        assertTrue(game.isInterfaceButtonsRight);
        assertFalse(game.isInterfaceButtonsLeft);
        assertEquals(9, game.animationSpeed);
        // Music was never touched and keeps its default.
        assertTrue(game.isMusic);
    }

    @Test
    public void brokenSettingsFileFallsBackToDefaults() {
        // 28 numbers that parse, but a deck index out of range: every field is reset, not only that one
        Gdx.files.local("settings.txt").writeString("99,1,1,1,1,1,1,1,1,1,1,1,9,1,0,0,1,1,1,1,1,1,1,1,1,1,1,1", false);
        start(false);
        assertEquals(0, game.cardsIndex);
        assertEquals(0, game.tablesIndex);
        assertTrue(game.isSound);
        assertEquals(5, game.animationSpeed);
        assertFalse(game.isDeckOnRight);
    }

    @Test
    public void languageSwitchesIsSavedAndTranslatesLabels() {
        start(false);
        // Read before the switch, because getTranslate follows the current language and the same
        // key gives the new text afterwards.
        String english = GameUI.getTranslate("btnSingle");
        Screen old = game.getScreen();
        click(button("btnLanguage"));
        GdxTest.await(() -> game.getScreen() != old, 5000);
        settle();
        // The language choice is stored as a single isEnglish block.
        assertEquals("isEnglish:false;", Gdx.files.local("lang.txt").readString());
        String russian = GameUI.getTranslate("btnSingle");
        assertNotEquals(english, russian);
        // At least one Cyrillic letter shows the Russian texts are in use.
        assertTrue(russian.matches(".*[А-Яа-я].*"));
        assertTrue(tappable(button("btnSingle")));
        // no label anywhere in the menu (hidden panels too) shows a bare key
        for (Label label : GdxTest.actors(stage().getRoot(), Label.class)) {
            // A key starts with one of these prefixes followed by a capital, digit, # or
            // underscore; a label showing such text was never translated. The label's text doubles
            // as the failure message.
            assertFalse(label.getText().toString(), label.getText().toString().matches("(lb|btn|chb|sb|str)[A-Z0-9#_].*"));
        }

        start(false);   // the saved choice is read at the next start
        assertFalse(game.isEnglish);
        assertEquals(russian, ((TextButton) button("btnSingle")).getText().toString());
    }

    @Test
    public void ratePanelShowsOnTheThirdStartAndEachRoundUntilStopped() {
        // Seven starts keep their files between them. The panel is expected on starts 3 and 7
        // only, every fourth start from the third.
        for (int run = 1; run <= 7; run++) {
            start(false);
            // getRateMessage returns a key, and its translation is looked for among shown labels.
            assertEquals("start " + run, run == 3 || run == 7, labelShown(GameUI.getTranslate(game.getRateMessage())));
        }
        // Ticking the do-not-show box before closing makes the game store -1 as the rate state.
        click(button("chbNotShow"));
        click(tappables(stage().getRoot(), ImageButton.class).get(0));   // close
        assertFalse(labelShown(GameUI.getTranslate(game.getRateMessage())));
        assertTrue(tappable(button("btnSingle")));
        for (int run = 8; run <= 11; run++) {
            start(false);
            assertFalse(labelShown(GameUI.getTranslate(game.getRateMessage())));
        }
        // With -1 saved, starts 8 to 11 show no panel, including 11, where the four-start cycle
        // (3, 7, 11) would have come round again.
        assertEquals("rateApp:[-1]\n", Gdx.files.local("rateapp.txt").readString());
    }

    @Test
    public void moreOpensStoreLinksAndSendsTheDebugMailOnlyToAPlatform() {
        // The finally block below resets GameUI's googleAndroid flag, so later tests build the
        // plain menu.
        start(true);
        Application app = Gdx.app;
        Net net = Gdx.net;
        // A mocked Application reporting Android selects the Android store links, and a mocked Net
        // records each openURI call.
        Application android = mock(Application.class);
        when(android.getType()).thenReturn(Application.ApplicationType.Android);
        Gdx.app = android;
        Gdx.net = mock(Net.class);
        try {
            click(tappables(stage().getRoot(), ImageButton.class).get(0));   // the dots
            click(button("btnRateApp"));
            click(button("btn_game_thousand"));
            click(button("btn_game_solitaires"));
            click(button("btnSendDebugEmail"));   // without a PlatformInterface no mail goes anywhere
            verify(Gdx.net).openURI(DurakThrowGame.URI_APP_ANDR_EN);
            verify(Gdx.net).openURI(DurakThrowGame.URI_THOUSAND_ANDR_EN);
            verify(Gdx.net).openURI(DurakThrowGame.URI_SOLITAIRES_ANDR_EN);
            // With a null platform the debug-mail button makes no Net call, so exactly the three
            // store openURI calls are recorded.
            verifyNoMoreInteractions(Gdx.net);
        } finally {
            // Restored in finally, so the headless app and real Net serve later tests even after a
            // failed verify.
            Gdx.app = app;
            Gdx.net = net;
            GameUI.setGoogleAndroid(false);
        }
        PlatformInterface platform = mock(PlatformInterface.class);
        // With a mocked PlatformInterface, the same button hands debug.txt to sendDebugEmail.
        game = new DurakThrowGame(platform, "1.2.3", false);
        game.create();
        settle();
        click(tappables(stage().getRoot(), ImageButton.class).get(0));
        click(button("btnSendDebugEmail"));
        verify(platform).sendDebugEmail("debug.txt");
    }

    @Test
    public void quitEndsTheApp() {
        start(false);
        Application app = Gdx.app;
        // The mock records exit, so the headless application keeps running for the tests after
        // this one.
        Gdx.app = mock(Application.class);
        try {
            click(button("btnQuit"));
            verify(Gdx.app).exit();
        } finally {
            Gdx.app = app;
        }
    }

    @Test
    public void singlePresetsFillSeatsAndStartNeedsTwo() {
        start(false);
        click(button("btnSingle"));
        click(button("btn1x5"));
        assertEquals("6 seats, 1 human", seats());
        click(button("btn2x4"));
        assertEquals("6 seats, 2 human", seats());
        click(button("btn1x1"));
        assertEquals("2 seats, 1 human", seats());

        // In seats(), index 0 is an empty seat. Emptying the computer's seat after 1x1 leaves the
        // human alone in one seat, and Start must refuse.
        SelectBox<?> computer = GdxTest.shownActors(stage().getRoot(), SelectBox.class).get(1);   // seat 4
        computer.setSelectedIndex(0);
        Screen menu = game.getScreen();
        click(button("btnStartSingle"));
        // The screen is unchanged and Start can still be tapped, so the refusal left the panel
        // usable.
        assertSame(menu, game.getScreen());
        assertTrue(tappable(button("btnStartSingle")));

        // Index 1 puts a computer back in that seat.
        computer.setSelectedIndex(1);
        click(button("chbCards36"));
        click(button("btnStartSingle"));
        // The deck and variant chosen in the panel show up in the new game's saved gameType.
        assertEquals("CARDS52_PASSING", ParseUI.parseBlock(((PlayCards) game.getScreen()).saveText(), "gameType"));
    }

    @Test
    public void campaignSeatsNeedExactlyOneHuman() {
        start(false);
        click(button("btnCampaign"));
        click(tappables(stage().getRoot(), ImageButton.class).get(0));   // a suit
        assertTrue(labelShown(GameUI.getTranslate("lbOnlyOnePlayer")));
        assertFalse(labelShown(GameUI.getTranslate("chbCards36")));   // the suit button chose the deck
        assertFalse(labelShown(GameUI.getTranslate("btn2x4")));       // the two-human preset is hidden
        click(button("btn1x2"));
        // Index 2 is a human in seats(). Adding a second human to the three seats of 1x2 breaks
        // the campaign's one-human rule.
        GdxTest.shownActors(stage().getRoot(), SelectBox.class).get(0).setSelectedIndex(2);   // a second human
        assertEquals("3 seats, 2 human", seats());
        Screen menu = game.getScreen();
        click(button("btnStartSingle"));
        assertSame(menu, game.getScreen());
        assertTrue(tappable(button("btnStartSingle")));

        // Back to a computer, so one human remains. The start goes through, and the game type
        // carries the suit chosen above.
        GdxTest.shownActors(stage().getRoot(), SelectBox.class).get(0).setSelectedIndex(1);
        click(button("btnStartSingle"));
        assertEquals("DIAMONDS36_PASSING", ParseUI.parseBlock(((PlayCards) game.getScreen()).saveText(), "gameType"));
    }

    // ---- a user's view of the stage ----

    private void start(boolean googleAndroid) {
        // No PlatformInterface is given; 1.2.3 is the version the help title is expected to show.
        game = new DurakThrowGame(null, "1.2.3", googleAndroid);
        game.create();
        settle();
    }

    private Stage stage() {
        return GdxTest.stage(game.getScreen());
    }

    /** Lets the fades finish and lays the menu out by drawing it. */
    private void settle() {
        GdxTest.settle(game);
        stage().draw();
    }

    private void click(Actor actor) {
        // Refuses to tap what a user could not reach, so a test fails where the UI would block the
        // tap.
        assertTrue("not tappable: " + actor, tappable(actor));
        GdxTest.tap(actor);
        // The menu is re-settled only while it is the current screen; after a tap that starts a
        // game, the new screen is left alone.
        if (game.getScreen() instanceof MainMenuScreen) settle();
    }

    private static boolean tappable(Actor actor) {
        // A parent with Touchable.disabled blocks its whole subtree. A childrenOnly parent still
        // passes touches on, so only disabled counts for ancestors, while the actor itself must be
        // fully touchable.
        for (Actor a = actor.getParent(); a != null; a = a.getParent()) if (a.getTouchable() == Touchable.disabled) return false;
        return GdxTest.shown(actor) && actor.isTouchable();
    }

    private static <T extends Actor> List<T> tappables(Group from, Class<T> type) {
        List<T> all = GdxTest.shownActors(from, type);
        all.removeIf(a -> !tappable(a));
        return all;
    }

    /** The topmost shown button with that key's text. */
    private Button button(String key) {
        return GdxTest.find(stage().getRoot(), Button.class, key);
    }

    private boolean labelShown(String text) {
        return GdxTest.shownActors(stage().getRoot(), Label.class).stream().anyMatch(l -> l.getText().toString().equals(text));
    }

    /**
     * Any index but 0 is an occupied seat and index 2 a human. So after 1x5, one human and five
     * other players give "6 seats, 1 human".
     */
    private String seats() {
        int seats = 0, humans = 0;
        for (SelectBox<?> seat : GdxTest.shownActors(stage().getRoot(), SelectBox.class)) {
            if (seat.getSelectedIndex() != 0) seats++;
            if (seat.getSelectedIndex() == 2) humans++;
        }
        return seats + " seats, " + humans + " human";
    }
}
