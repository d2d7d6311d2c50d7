/*
 * Builds and runs the main menu of a card game on one libGDX Stage. create loads two skins, then
 * builds the main button table and every overlay panel up front and adds them all to the stage;
 * after that, panels are only shown, hidden, faded or made untouchable. Buttons flip the boolean
 * fields isCampaign, isSingle and isEditCampaign and call MyUI.showActor or scene2d fade actions
 * to swap panels, disabling touch on the panel underneath while an overlay is open. Settings
 * chosen here are copied into fields of the shared game object and saved with game.saveSettings; a
 * change of table, skin, font color or language rebuilds the whole menu through reloadMainMenu.
 * Starting or continuing a game builds a PlayCards screen, hands it to game.setScreen and disposes
 * this screen's sound, skins and stage, and the constructor does no setup, so create must run
 * before render draws anything.
 */
package vlad.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MatrixButtons;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.SoundArray;

public class MainMenuScreen implements Screen {
    private static final String TAG = "__DEBUG__ MainMenuScreen";
    /**
     * Debug writer tagged with TAG; the file name it reports is what btnSendDebugEmail hands to
     * the platform hook.
     */
    private final DebugGdx debug = new DebugGdx(false, TAG);
    /**
     * Length in seconds of every fade used when the campaign panel and the seat panel open or
     * close.
     */
    public static final float PAUSE_HELP_DURATION = 0.3f;
    /**
     * Range and step of the animation-speed slider; with a step of 1 the value cast to int on
     * Settings OK is always a whole number from 2 to 12.
     */
    private static final float SLIDER_MIN = 2f;
    private static final float SLIDER_MAX = 12f;
    private static final float SLIDER_STEP = 1f;

    /**
     * Shared game object: the source of every starting setting and index, the target of every
     * changed one, and the owner of screen switching.
     */
    private final DurakThrowGame game;
    private Stage uiStage;
    private Viewport viewportMain;
    /**
     * skin is an empty Skin handed to the image and table helpers; skinFile is loaded from the
     * JSON chosen by game.skinsIndex and styles every widget, so both must exist before any panel
     * is built, and both are disposed with this screen.
     */
    private Skin skin, skinFile;
    /**
     * The main table plus one table per overlay panel; all are added to uiStage during create, and
     * only their visibility, alpha and touchability change after that.
     */
    private Table uiTable, tableEditSaved, tableCampaign,
            tableHelp, tableRateApp, tableSavedAuto, tableParams,
            tableSelectCards, tableSettings, tableSingle, tableMore;
    /**
     * lbEditTitle is retitled for whichever save the edit panel targets; lbOnlyOnePlayer is
     * visible only when the seat panel opens for a campaign.
     */
    private Label lbEditTitle, lbOnlyOnePlayer;
    /**
     * Most of these start from a matching game field in createParams and are copied back only when
     * the settings panel's OK is pressed; chbEditPassing, chbPassing and chbCards36 are local
     * choices of the edit and seat panels and are never saved as settings.
     */
    private CheckBox chbDeckOnRight, chbRestCards, chbLegendsCards, chbUnavailCards, chbUnavailCardsComputer,
            chbPassingTrump, chbPassingLeftTwoGamers, chbPassingFirstTurn, chbTapMoveCard, chbAutoEndMoveDblTap,
            chbAutoEndMoveBtn, chbOnlyManualToHeap, chbSound, chbMusic,
            chbInterfaceButtonsLeft, chbInterfaceButtonsLeftMargin, chbInterfaceButtonsRight,
            chbMoveMoreCardButton, chbEditPassing, chbPassing, chbCards36, chbShowLoserCards,
            chbVisibleCompsCards, chbNextGameBeginsIncGamer, chbTakeEqually;
    /**
     * Animation speed slider on the parameters panel; read on Settings OK like the checkboxes.
     */
    private Slider slAnimationSpeed;
    /**
     * btn2x4 is kept as a field because showSelectGamerPlaces hides it for campaigns; the edit
     * buttons are enabled or disabled each time the parameters panel opens.
     */
    private TextButton btnEditSingle, btnEditCampaign, btn2x4;
    /**
     * Six seat choosers; selected index 0, 1 and 2 follow the order of the keys sbGamerEmpty,
     * sbGamerComputer and sbGamerPlayer passed in createSingle, and startGame hands the six
     * indexes to PlayCards in array order.
     */
    private SelectBox<String>[] sbPlaces;
    /**
     * Click sound played by every button through clickButtonSound; its on/off state follows
     * game.isSound.
     */
    private SoundArray sndClickButton;
    /**
     * Scrollable pickers over DurakThrowGame.CARDS, SHIRTS, TABLES, SKINS and FONTCOLORS; a tap
     * writes the selected index straight into the matching game field, not on OK.
     */
    private MatrixButtons mtxCards, mtxShirts, mtxTables, mtxSkins, mtxFontColors;
    /**
     * isSingle tracks whether the seat panel is open; isCampaign tracks whether the campaign panel
     * is open and also makes startGame build a campaign game; isEditCampaign chooses whether the
     * edit panel works on the campaign save or the single save.
     */
    private boolean isSingle, isCampaign, isEditCampaign;
    /**
     * Snapshot of the three look indexes taken when the settings panel opens; Settings OK compares
     * against it to decide whether the menu must be rebuilt with new assets.
     */
    private int oldTableIndex, oldSkinIndex, oldFontColorIndex;

    /**
     * Chooses which asset folder and array setMatrixDrawable reads for a picker's pictures.
     */
    private enum TypeDrawable {CARDS, SHIRTS, TABLES, SKINS, FONTCOLORS}
    private GameLogic.GameType campaignSelect;      // campaign type chosen for a new campaign

    /**
     * Only stores the game and resets panel state; no widget, skin or stage exists until create
     * runs.
     */
    MainMenuScreen(DurakThrowGame game) {
        this.game = game;
        isSingle = false;
        isCampaign = false;
        campaignSelect = null;
    }

    private boolean existsCampaign() {
        return SavedGames.checkCampaignGame();
    }

    private boolean existsSavedGame() {
        return SavedGames.checkSavedGame();
    }

    /**
     * True if either an autosaved single game or an autosaved campaign exists; createSavedAuto
     * then decides which of the two rows to show.
     */
    private boolean existsSavedGameAuto() {
        return SavedGames.checkSavedGameAuto() || SavedGames.checkCampaignAuto();
    }

    /**
     * Order matters here: the skins come first because every widget is built from skinFile;
     * createMain runs before the overlays so uiTable is added to the stage first and drawn beneath
     * them, and before showRateApp and showSavedAuto, which pass uiTable to MyUI.showActor.
     * createSettings may run before createParams because its OK listener reads the parameter
     * checkboxes only when clicked, after both exist.
     */
    void create() {
        // FitViewport keeps a world of PlayCards.SCREEN_WIDTH by SCREEN_HEIGHT and scales it into
        // the window at a fixed aspect ratio, leaving bars where the window shape differs.
        viewportMain = new FitViewport(PlayCards.SCREEN_WIDTH, PlayCards.SCREEN_HEIGHT);
        uiStage = new Stage(viewportMain);

        skin = new Skin();
        // The skin file is fixed at build time by game.skinsIndex; a new index only shows after
        // reloadMainMenu builds a fresh screen.
        skinFile = new Skin(Gdx.files.internal("skins/" + DurakThrowGame.SKINS_JSON[game.skinsIndex]));

        // Overwrites the value of the skin's font_color entry in place with the hex color at
        // game.fontColorsIndex, before any label on this screen is created.
        skinFile.get("font_color", Color.class).set(new Color(MyUI.hexColor(DurakThrowGame.FONTCOLORS[game.fontColorsIndex])));
        BitmapFont font = skinFile.get("default-font", BitmapFont.class);
        TextureRegion region = font.getRegion();
        Texture fontTexture = region.getTexture();
        // Linear filtering smooths the font texture when text is drawn scaled, as addToTable does
        // through setFontScale and as the viewport does when it scales the whole stage.
        fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        createSounds();
        createMain();
        createCampaign();
        createSingle();
        createSettings();
        createSelectCards();
        createParams();
        createEditSaved();
        createHelp();
        createMore();
        createRateApp();
        createSavedAuto();

        // Rate prompt first, autosave prompt second; tableSavedAuto was added to the stage after
        // tableRateApp, so when both are shown the autosave prompt is drawn on top, and its back
        // button passes tableRateApp along as well.
        showRateApp();
        showSavedAuto();

        // All touch and key input goes to the stage; the Back key is caught so the platform does
        // not handle it on its own.
        Gdx.input.setInputProcessor(uiStage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Skips the sound when createSounds has not set sndClickButton.
     */
    private void clickButtonSound() {
        if (sndClickButton != null) {
            sndClickButton.play();
        }
    }

    /**
     * Lays a translated text out as rows of labels and images: the text for key is split at <name>
     * markers, each stretch of text before a marker becomes a left-aligned label scaled by
     * GameUI.getScale(key), and each marker becomes an image looked up by name for the current
     * language. Example: "Tap<tap.png>Then drag<drag.png>" yields the rows label "Tap", image
     * tap.png, label "Then drag", image drag.png. Text after the last marker never matches, so it
     * is not shown; a translation must end with a marker for its tail to appear.
     */
    private void addToTable(String key, Table targetTable) {
        String text = GameUI.getTranslate(key);
        float fontScale = GameUI.getScale(key);
        Label lbEdit;
        Image img;

        // text parts followed by <image name> markers
        Pattern pattern = Pattern.compile("([\\s\\S]*?)<(.*?)>");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            String lbText = matcher.group(1);
            String imgName = matcher.group(2);
            lbEdit = null;
            img = null;

            if (!lbText.isEmpty()) {
                lbEdit = new Label(lbText, skinFile);
                lbEdit.setFontScale(fontScale);
            }
            if (!imgName.isEmpty()) {
                // createImage can return null, as createMain also allows for; a null image simply
                // adds no row.
                img = MyUI.createImage(game.getLanguage(), imgName, skin);
            }

            // Label before image, each on its own row, so the reading order of the source text is
            // kept from top to bottom.
            if (lbEdit != null) {
                targetTable.add(lbEdit).align(Align.left);
                targetTable.row();
            }
            if (img != null) {
                targetTable.add(img).align(Align.left);
                targetTable.row();
            }
        }
    }

    /**
     * Opens the autosave prompt only when an autosave exists at the moment create calls this;
     * afterwards only its own back button closes it.
     */
    private void showSavedAuto() {
        debug.write("showSavedAuto()");
        if (existsSavedGameAuto()) {
            MyUI.showActor(true, tableSavedAuto, uiTable, tableRateApp);
        }
    }

    /**
     * Three cases: a stopped prompt is never shown; otherwise it opens only when isMax is true; in
     * every other case it stays hidden as createRateApp left it.
     */
    private void showRateApp() {
        debug.write("showRateApp(), rateApp:%s", game.rateApp.toString());
        if (game.rateApp.isStop()) {
            return;
        }
        if (game.rateApp.isMax()) {
            MyUI.showActor(true, tableRateApp, uiTable);
        }
    }

    /**
     * Builds the autosave prompt with a label and load button pair for each autosave present when
     * the menu is built, the campaign pair above the single pair. Both load buttons dispose this
     * screen before giving the game a new PlayCards, passing null where startGame passes the six
     * seat indexes. With neither autosave present only the back button is added, but then
     * showSavedAuto never opens the table.
     */
    private void createSavedAuto() {
        tableSavedAuto = GameUI.createTable("shadow", 0.9f, skin);
        Label lbLoadAuto = GameUI.createLabel("lbLoadAuto", skinFile);
        Label lbLoadCampaignAuto = GameUI.createLabel("lbLoadCampaignAuto",skinFile);
        TextButton btnLoadAuto = GameUI.createTextButton("btnLoadAuto", skinFile);
        btnLoadAuto.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                dispose();
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUE_AUTO, null));
            }
        });
        TextButton btnLoadCampaignAuto = GameUI.createTextButton("btnLoadCampaignAuto", skinFile);
        btnLoadCampaignAuto.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                dispose();
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUECAMPAIGN_AUTO, null));
            }
        });
        ImageButton btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Closes the prompt, passing tableRateApp as showSavedAuto's call does.
                MyUI.showActor(false, tableSavedAuto, uiTable, tableRateApp);
            }
        });
        if (SavedGames.checkCampaignAuto()) {
            tableSavedAuto.add(lbLoadCampaignAuto).pad(20).align(Align.center);
            tableSavedAuto.row();
            tableSavedAuto.add(btnLoadCampaignAuto).pad(20).align(Align.center);
            tableSavedAuto.row();
        }
        if (SavedGames.checkSavedGameAuto()) {
            tableSavedAuto.add(lbLoadAuto).pad(20).align(Align.center);
            tableSavedAuto.row();
            tableSavedAuto.add(btnLoadAuto).pad(20).align(Align.center);
            tableSavedAuto.row();
        }
        tableSavedAuto.add(btnBack).pad(20).padTop(30).align(Align.right);
        MyUI.setTableParams(tableSavedAuto, false, false);
        uiStage.addActor(tableSavedAuto);
    }

    /**
     * Builds the rate prompt. The rate button opens game.getUriApp() through Gdx.net.openURI and
     * leaves the prompt open; only the back button closes it, and the "not show" checkbox is read
     * at that moment, so a tick followed by no back press records nothing.
     */
    private void createRateApp() {
        final Button btnLater;
        final CheckBox chbNotShow;
        TextButton btnRateApp;

        tableRateApp = GameUI.createTable("shadow", 0.9f, skin);
        Label lbRateMessage = GameUI.createLabel(game.getRateMessage(), skinFile);
        chbNotShow = GameUI.createCheckBox("chbNotShow", skinFile);
        btnRateApp = GameUI.createTextButton("btnRateApp", skinFile);
        btnRateApp.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                Gdx.net.openURI(game.getUriApp());
            }
        });
        btnLater = new ImageButton(skinFile, "back");
        btnLater.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Only a ticked box calls game.notShowRateApp; an unticked one just closes the
                // prompt, leaving the next launch to decide through showRateApp again.
                if (chbNotShow.isChecked()) {
                    game.notShowRateApp();
                }
                MyUI.showActor(false, tableRateApp, uiTable);
            }
        });
        tableRateApp.add(lbRateMessage).pad(10).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(chbNotShow).pad(10).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(btnRateApp).pad(10).align(Align.center);
        tableRateApp.row();
        tableRateApp.add(btnLater).pad(10).padTop(10).align(Align.right);
        tableRateApp.setDebug(false);
        // Starts hidden; showRateApp decides in create whether it appears.
        tableRateApp.setVisible(false);
        uiStage.addActor(tableRateApp);
    }

    /**
     * Builds the help panel: a title that gets a space and the version appended when
     * game.getVersion() is not null, then a scroll pane over the label and image rows addToTable
     * builds from the lbHelp text, then a back button that returns to the main table.
     */
    private void createHelp() {
        Table table = new Table();

        tableHelp = GameUI.createTable("shadow", 0.9f, skin);
        ScrollPane paneHelp = new ScrollPane(table, skinFile);
        paneHelp.setFadeScrollBars(true);
        final Button btnBack;
        Label lbHelpTitle = GameUI.createLabel("lbHelpTitle", skinFile);
        if (game.getVersion() != null) {
            lbHelpTitle.setText(lbHelpTitle.getText() + " " + game.getVersion());
        }

        btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableHelp, uiTable);
            }
        });
        addToTable("lbHelp", table);
        tableHelp.add(lbHelpTitle).pad(10).align(Align.center);
        tableHelp.row();
        // The pane takes 95% of the world width and the help rows scroll inside it rather than
        // growing the panel.
        tableHelp.add(paneHelp).width(PlayCards.SCREEN_WIDTH * 0.95f).align(Align.left);
        tableHelp.row();
        tableHelp.add(btnBack).pad(10).padBottom(50).align(Align.center);
        tableHelp.setDebug(false);
        tableHelp.setVisible(false);
        uiStage.addActor(tableHelp);
    }

    /**
     * Builds the panel that changes the passing option of a saved game. Its title and checkbox are
     * set again by showEditSavedGame every time it opens, so the defaults set here (title
     * lbEditSingle, box ticked) are replaced before the panel is first seen. OK writes the box
     * through doChangeSavedGame and returns to the parameters panel; back returns without writing
     * anything.
     */
    private void createEditSaved() {
        tableEditSaved = GameUI.createTable("shadow", 0.95f, skin);
        chbEditPassing = GameUI.createCheckBox("chbEditPassing", skinFile);
        chbEditPassing.setChecked(true);
        lbEditTitle = GameUI.createLabel("lbEditSingle", skinFile);
        Label lbEditDescription = GameUI.createLabel("lbEditDescription", skinFile);
        final Button btnBack;
        TextButton btnOK;

        btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableEditSaved, tableParams);
            }
        });
        btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        btnOK.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                doChangeSavedGame();
                MyUI.showActor(false, tableEditSaved, tableParams);
            }
        });

        tableEditSaved.add(lbEditTitle).colspan(2).align(Align.center).pad(20);
        tableEditSaved.row();
        tableEditSaved.add(lbEditDescription).colspan(2).width(PlayCards.SCREEN_WIDTH * 0.8f).align(Align.center).align(Align.left).pad(20).padTop(50);
        tableEditSaved.row();
        tableEditSaved.add(chbEditPassing).align(Align.left).pad(20).padTop(60);
        tableEditSaved.row();
        tableEditSaved.add(btnBack).padTop(80).align(Align.left);
        tableEditSaved.add(btnOK).padTop(80).align(Align.right);
        tableEditSaved.setDebug(false);
        tableEditSaved.setVisible(false);
        uiStage.addActor(tableEditSaved);
    }

    /**
     * Gives the button the matrix currently reports, at getCurrentIndexBtn, a picture for that
     * index; it is meant to run from MatrixButtons.foreach once per button while the pickers are
     * built. A card picture is first looked up as an internal file without a language part and,
     * only if that file does not exist, with game.getLanguage() put before SAMPLE_CARD. Every font
     * color button shares fontcolor.png and differs only in its tint.
     */
    private void setMatrixDrawable(MatrixButtons mtxBtn, TypeDrawable type) {
        int index = mtxBtn.getCurrentIndexBtn();
        Image img = null;

        switch (type) {
            case CARDS:
                String fileCard = "cards/" + DurakThrowGame.CARDS[index] + DurakThrowGame.SAMPLE_CARD;
                if (Gdx.files.internal(fileCard).exists()) {
                    img = MyUI.createImage(fileCard, skin);
                } else {
                    // No existence check on this second path: it is used as built.
                    fileCard = "cards/" + DurakThrowGame.CARDS[index] + game.getLanguage() + DurakThrowGame.SAMPLE_CARD;
                    img = MyUI.createImage(fileCard, skin);
                }
                break;
            case SHIRTS:
                img = MyUI.createImage("shirts/" + DurakThrowGame.SHIRTS[index], skin);
                break;
            case TABLES:
                img = MyUI.createImage("tables_mini/" + DurakThrowGame.TABLES[index], skin);
                break;
            case SKINS:
                img = MyUI.createImage("skins_mini/" + DurakThrowGame.SKINS[index], skin);
                break;
            case FONTCOLORS:
                img = MyUI.createImage("fontcolor.png", skin);
                break;
        }

        // A fresh style holding only imageUp replaces the button's whole style, so the button
        // shows just this picture.
        ImageButton.ImageButtonStyle btnStyle = new ImageButton.ImageButtonStyle();
        btnStyle.imageUp = img.getDrawable();
        mtxBtn.getCurrentBtn().setStyle(btnStyle);
        // The tint is applied after setStyle, to the Image the new style produced, taking the hex
        // color at FONTCOLORS[index].
        if (type == TypeDrawable.FONTCOLORS) {
            mtxBtn.getCurrentBtn().getImage().setColor(new Color(MyUI.hexColor(DurakThrowGame.FONTCOLORS[index])));
        }
    }

    /**
     * Builds the picker panel for CARDS and SHIRTS. A tap writes the index straight into
     * game.cardsIndex or game.shirtsIndex, but nothing is saved here: the values reach storage
     * only when the settings panel's OK later calls game.saveSettings. The initial selection is
     * set after the pictures are filled, from the game's current indexes.
     */
    private void createSelectCards() {
        Runnable runCards = () -> {
            clickButtonSound();
            game.cardsIndex = mtxCards.getSelectedIndex();
        };
        mtxCards = new MatrixButtons(skinFile, "select_card", "blank",
                DurakThrowGame.CARDS.length, 1, -1, 5f, runCards);
        mtxCards.foreach(() -> setMatrixDrawable(mtxCards, TypeDrawable.CARDS));

        Runnable runShirts = () -> {
            clickButtonSound();
            game.shirtsIndex = mtxShirts.getSelectedIndex();
        };
        mtxShirts = new MatrixButtons(skinFile, "select_card", "blank",
                DurakThrowGame.SHIRTS.length, 1, -1, 5f, runShirts);
        mtxShirts.foreach(() -> setMatrixDrawable(mtxShirts, TypeDrawable.SHIRTS));

        mtxCards.setSelectedIndex(game.cardsIndex);
        mtxShirts.setSelectedIndex(game.shirtsIndex);
        mtxCards.getScrollPane().setFadeScrollBars(true);
        mtxShirts.getScrollPane().setFadeScrollBars(true);

        TextButton btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        btnOK.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // OK scrolls both pickers back to their start and returns to the settings panel;
                // btnShirtsCards scrolls to the selection again on the way back in.
                clickButtonSound();
                mtxCards.scrollToBegin();
                mtxShirts.scrollToBegin();
                MyUI.showActor(false, tableSelectCards, tableSettings);
            }
        });

        tableSelectCards = GameUI.createTable("shadow", 0.9f, skin);
        tableSelectCards.add(mtxCards.getScrollPane()).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSelectCards.row();
        tableSelectCards.add(mtxShirts.getScrollPane()).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSelectCards.row();
        tableSelectCards.add(btnOK).pad(5).align(Align.right);

        MyUI.setTableParams(tableSelectCards, false, false);
        uiStage.addActor(tableSelectCards);
    }

    /**
     * Builds the settings panel with the table, skin and font color pickers and the buttons to the
     * parameters and picker panels. Picker taps change game fields at once; OK copies every
     * parameter checkbox and the slider into game, saves, updates the click sound, closes the
     * panel and rebuilds the menu when a look index differs from the snapshot btnSettings took.
     */
    private void createSettings() {
        // Tables, Skins, FontColors
        Runnable runTables = () -> {
            clickButtonSound();
            game.tablesIndex = mtxTables.getSelectedIndex();
        };
        mtxTables = new MatrixButtons(skinFile, "select_table", "blank",
                DurakThrowGame.TABLES.length, 1, -1, 5f, runTables);
        mtxTables.foreach(() -> setMatrixDrawable(mtxTables, TypeDrawable.TABLES));

        Runnable runSkins = () -> {
            clickButtonSound();
            game.skinsIndex = mtxSkins.getSelectedIndex();
        };
        mtxSkins = new MatrixButtons(skinFile, "select_table", "blank",
                DurakThrowGame.SKINS.length, 1, -1, 5f, runSkins);
        mtxSkins.foreach(() -> setMatrixDrawable(mtxSkins, TypeDrawable.SKINS));

        Runnable runFontColors = () -> {
            clickButtonSound();
            game.fontColorsIndex = mtxFontColors.getSelectedIndex();
        };
        mtxFontColors = new MatrixButtons(skinFile, "select_table", "blank",
                DurakThrowGame.FONTCOLORS.length, 2, -1, 5f, runFontColors);
        mtxFontColors.foreach(() -> setMatrixDrawable(mtxFontColors, TypeDrawable.FONTCOLORS));

        mtxTables.setSelectedIndex(game.tablesIndex);
        mtxSkins.setSelectedIndex(game.skinsIndex);
        mtxFontColors.setSelectedIndex(game.fontColorsIndex);
        mtxTables.getScrollPane().setFadeScrollBars(true);
        mtxSkins.getScrollPane().setFadeScrollBars(true);
        mtxFontColors.getScrollPane().setFadeScrollBars(true);

        TextButton btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        btnOK.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // These checkboxes live on the parameters panel; they are read here, so changes
                // made there count only once this OK is pressed.
                game.isUnavailCards = chbUnavailCards.isChecked();
                game.isUnavailCardsComputer = chbUnavailCardsComputer.isChecked();
                game.isRestCards = chbRestCards.isChecked();
                game.isLegendsCards = chbLegendsCards.isChecked();
                game.isTapMoveCard = chbTapMoveCard.isChecked();
                game.isAutoEndMoveDblTap = chbAutoEndMoveDblTap.isChecked();
                game.isAutoEndMoveBtn = chbAutoEndMoveBtn.isChecked();
                game.isOnlyManualToHeap = chbOnlyManualToHeap.isChecked();
                game.isSound = chbSound.isChecked();
                game.isMusic = chbMusic.isChecked();
                game.isTakeEqually = chbTakeEqually.isChecked();
                game.isVisibleCompsCards = chbVisibleCompsCards.isChecked();
                game.isMoveMoreCardButton = chbMoveMoreCardButton.isChecked();
                game.isNextGameBeginsIncGamer = chbNextGameBeginsIncGamer.isChecked();
                game.isShowLoserCards = chbShowLoserCards.isChecked();
                game.isInterfaceButtonsLeft = chbInterfaceButtonsLeft.isChecked();
                game.isInterfaceButtonsLeftMargin = chbInterfaceButtonsLeftMargin.isChecked();
                game.isInterfaceButtonsRight = chbInterfaceButtonsRight.isChecked();
                game.isDeckOnRight = chbDeckOnRight.isChecked();
                game.isPassingTrump = chbPassingTrump.isChecked();
                game.isPassingLeftTwoGamers = chbPassingLeftTwoGamers.isChecked();
                game.isPassingFirstTurn = chbPassingFirstTurn.isChecked();
                // The slider value is a float from 2 to 12 in steps of 1, so the cast gives a
                // whole number, for example 7.0 becomes 7.
                game.animationSpeed = (int) slAnimationSpeed.getValue();
                game.saveSettings();
                // Set right after saving so later clicks on this screen follow the new sound
                // choice.
                sndClickButton.setSound(game.isSound);

                MyUI.showActor(false, tableSettings, uiTable);
                mtxTables.scrollToBegin();
                mtxSkins.scrollToBegin();
                mtxFontColors.scrollToBegin();
                // Example: skinsIndex was 0 when the settings panel opened and the user picked 2;
                // the values differ, so reloadMainMenu builds a new menu that loads the other skin
                // file. When only checkboxes changed, the menu stays as it is.
                if ((oldTableIndex != game.tablesIndex) || (oldSkinIndex != game.skinsIndex) || (oldFontColorIndex != game.fontColorsIndex)) {
                    reloadMainMenu();
                }
            }
        });

        TextButton btnParams = GameUI.createTextButton("btnParams", skinFile, "small");
        btnParams.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // The edit buttons are enabled only for saves present at this moment, checked
                // again on every opening of the parameters panel.
                MyUI.showActorEnabled(existsCampaign(), btnEditCampaign);
                MyUI.showActorEnabled(existsSavedGame(), btnEditSingle);
                MyUI.showActor(true, tableParams, tableSettings);
            }
        });
        TextButton btnShirtsCards = GameUI.createTextButton("btnCards", skinFile, "small");
        btnShirtsCards.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Scroll to the current choices before showing; that panel's OK scrolls them back
                // to the start.
                mtxShirts.scrollToSelected();
                mtxCards.scrollToSelected();
                MyUI.showActor(true, tableSelectCards, tableSettings);
            }
        });

        Table buttonsLeft = new Table();
        buttonsLeft.add(btnParams).pad(5).align(Align.left);
        buttonsLeft.add(btnShirtsCards).pad(5).align(Align.left);
        Table buttonsRight = new Table();
        buttonsRight.add(btnOK).pad(5).align(Align.right);

        tableSettings = GameUI.createTable("shadow", 0.9f, skin);
        tableSettings.add(mtxTables.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(mtxSkins.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(mtxFontColors.getScrollPane()).colspan(2).pad(5).maxWidth(PlayCards.SCREEN_WIDTH*0.87f).align(Align.left);
        tableSettings.row();
        tableSettings.add(buttonsLeft).pad(5).align(Align.left);
        tableSettings.add(buttonsRight).pad(5).align(Align.right);

        MyUI.setTableParams(tableSettings, false, false);
        uiStage.addActor(tableSettings);
    }

    /**
     * Builds the parameters panel: a scrolling list of checkboxes in three labelled groups plus
     * the animation slider below it. Every control starts from the matching game field; OK here
     * only returns to the settings panel, and the values are copied into game when the settings
     * panel's OK is pressed. The two edit buttons open the saved-game edit panel for the campaign
     * save or the single save.
     */
    private void createParams() {
        Table table = new Table();

        tableParams = GameUI.createTable("shadow", 0.9f, skin);
        ScrollPane paneParams = new ScrollPane(table, skinFile);
        paneParams.setFadeScrollBars(true);

        // global
        chbSound = GameUI.createCheckBox("chbSound", skinFile);
        chbSound.setChecked(game.isSound);
        chbMusic = GameUI.createCheckBox("chbMusic", skinFile);
        chbMusic.setChecked(game.isMusic);

        // game
        chbUnavailCards = GameUI.createCheckBox("chbUnavailCards", skinFile);
        chbUnavailCards.setChecked(game.isUnavailCards);
        chbUnavailCardsComputer = GameUI.createCheckBox("chbUnavailCardsComputer", skinFile);
        chbUnavailCardsComputer.setChecked(game.isUnavailCardsComputer);
        chbRestCards = GameUI.createCheckBox("chbRestCards", skinFile);
        chbRestCards.setChecked(game.isRestCards);
        chbLegendsCards = GameUI.createCheckBox("chbLegendsCards", skinFile);
        chbLegendsCards.setChecked(game.isLegendsCards);
        chbTapMoveCard = GameUI.createCheckBox("chbTapMoveCard", skinFile);
        chbTapMoveCard.setChecked(game.isTapMoveCard);
        chbAutoEndMoveDblTap = GameUI.createCheckBox("chbAutoEndMoveDblTap", skinFile);
        chbAutoEndMoveDblTap.setChecked(game.isAutoEndMoveDblTap);
        chbAutoEndMoveBtn = GameUI.createCheckBox("chbAutoEndMoveBtn", skinFile);
        chbAutoEndMoveBtn.setChecked(game.isAutoEndMoveBtn);
        chbOnlyManualToHeap = GameUI.createCheckBox("chbOnlyManualToHeap", skinFile);
        chbOnlyManualToHeap.setChecked(game.isOnlyManualToHeap);
        chbTakeEqually = GameUI.createCheckBox("chbTakeEqually", skinFile);
        chbTakeEqually.setChecked(game.isTakeEqually);
        chbVisibleCompsCards = GameUI.createCheckBox("chbVisibleCompsCards", skinFile);
        chbVisibleCompsCards.setChecked(game.isVisibleCompsCards);
        chbMoveMoreCardButton = GameUI.createCheckBox("chbMoveMoreCardButton", skinFile);
        chbMoveMoreCardButton.setChecked(game.isMoveMoreCardButton);
        chbNextGameBeginsIncGamer = GameUI.createCheckBox("chbNextGameBeginsIncGamer", skinFile);
        chbNextGameBeginsIncGamer.setChecked(game.isNextGameBeginsIncGamer);
        chbShowLoserCards = GameUI.createCheckBox("chbShowLoserCards", skinFile);
        chbShowLoserCards.setChecked(game.isShowLoserCards);

        // User Interface
        chbInterfaceButtonsLeft = GameUI.createCheckBox("chbInterfaceButtonsLeft", skinFile);
        chbInterfaceButtonsLeft.setChecked(game.isInterfaceButtonsLeft);
        chbInterfaceButtonsLeftMargin = GameUI.createCheckBox("chbInterfaceButtonsLeftMargin", skinFile);
        chbInterfaceButtonsLeftMargin.setChecked(game.isInterfaceButtonsLeftMargin);
        chbInterfaceButtonsRight = GameUI.createCheckBox("chbInterfaceButtonsRight", skinFile);
        chbInterfaceButtonsRight.setChecked(game.isInterfaceButtonsRight);
        // The three button-placement checkboxes share one group with at least and at most one
        // checked, so ticking one unticks the others and the checked one cannot be cleared.
        ButtonGroup btnGroup = new ButtonGroup(chbInterfaceButtonsLeft, chbInterfaceButtonsLeftMargin,
                chbInterfaceButtonsRight);
        btnGroup.setMaxCheckCount(1);
        btnGroup.setMinCheckCount(1);
        chbDeckOnRight = GameUI.createCheckBox("chbDeckOnRight", skinFile);
        chbDeckOnRight.setChecked(game.isDeckOnRight);

        // Passing
        chbPassingTrump = GameUI.createCheckBox("chbPassingTrump", skinFile);
        chbPassingTrump.setChecked(game.isPassingTrump);
        chbPassingLeftTwoGamers = GameUI.createCheckBox("chbPassingLeftTwoGamers", skinFile);
        chbPassingLeftTwoGamers.setChecked(game.isPassingLeftTwoGamers);
        chbPassingFirstTurn = GameUI.createCheckBox("chbPassingFirstTurn", skinFile);
        chbPassingFirstTurn.setChecked(game.isPassingFirstTurn);
        Label lbAnimationSpeed = GameUI.createLabel("lbAnimationSpeed", skinFile);
        slAnimationSpeed = new Slider(SLIDER_MIN, SLIDER_MAX, SLIDER_STEP, false, skinFile);
        slAnimationSpeed.setValue(game.animationSpeed);

        Label lbGlobalGame = GameUI.createLabel("lbGlobalGame", skinFile);
        Label lbUserInterface = GameUI.createLabel("lbUserInterface", skinFile);
        Label lbPassingGame = GameUI.createLabel("lbPassingGame", skinFile);

        btnEditCampaign = GameUI.createTextButton("btnEditCampaign", skinFile, "small");
        btnEditCampaign.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Set before showEditSavedGame, which reads it to choose title and save.
                isEditCampaign = true;
                showEditSavedGame();
            }
        });
        btnEditSingle = GameUI.createTextButton("btnEditSingle", skinFile, "small");
        btnEditSingle.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                isEditCampaign = false;
                showEditSavedGame();
            }
        });
        TextButton btnOK = GameUI.createTextButton("btnOK", skinFile, "small");
        btnOK.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableParams, tableSettings);
            }
        });

        table.add(lbGlobalGame).align(Align.center).pad(20);
        table.row();
        table.add(chbSound).align(Align.left);
        table.row();
        table.add(chbMusic).align(Align.left);
        table.row();
        table.add(chbTakeEqually).padTop(0).align(Align.left);
        table.row();
        table.add(chbVisibleCompsCards).padTop(0).align(Align.left);
        table.row();
        table.add(chbShowLoserCards).padTop(0).align(Align.left);
        table.row();
        table.add(chbNextGameBeginsIncGamer).padTop(0).align(Align.left);
        table.row();
        table.add(chbOnlyManualToHeap).padTop(0).align(Align.left);
        table.row();
        table.add(lbUserInterface).align(Align.center).pad(20);
        table.row();
        table.add(chbDeckOnRight).padTop(10).align(Align.left);
        table.row();
        table.add(chbRestCards).padTop(10).align(Align.left);
        table.row();
        table.add(chbLegendsCards).padTop(10).align(Align.left);
        table.row();
        table.add(chbInterfaceButtonsLeft).padTop(10).align(Align.left);
        table.row();
        table.add(chbInterfaceButtonsLeftMargin).padTop(10).align(Align.left);
        table.row();
        table.add(chbInterfaceButtonsRight).padTop(10).align(Align.left);
        table.row();
        table.add(chbMoveMoreCardButton).padTop(10).align(Align.left);
        table.row();
        table.add(chbUnavailCards).padTop(10).align(Align.left);
        table.row();
        table.add(chbUnavailCardsComputer).padTop(10).align(Align.left);
        table.row();
        table.add(chbTapMoveCard).padTop(10).align(Align.left);
        table.row();
        table.add(chbAutoEndMoveDblTap).padTop(10).align(Align.left);
        table.row();
        table.add(chbAutoEndMoveBtn).padTop(10).align(Align.left);
        table.row();
        table.add(lbPassingGame).padTop(0).align(Align.center).pad(20);
        table.row();
        table.add(chbPassingTrump).padTop(0).align(Align.left);
        table.row();
        table.add(chbPassingLeftTwoGamers).padTop(0).align(Align.left);
        table.row();
        table.add(chbPassingFirstTurn).padTop(0).align(Align.left);

        table.row();
        table.align(Align.left);

        // Only the checkbox list scrolls; the slider and buttons below it stay in place, with the
        // pane fixed at 85% of the world width.
        tableParams.add(paneParams).colspan(2).width(PlayCards.SCREEN_WIDTH*0.85f).padTop(30).align(Align.left);
        tableParams.row();
        tableParams.add(lbAnimationSpeed).colspan(2).padTop(20).align(Align.left);
        tableParams.row();
        tableParams.add(slAnimationSpeed).colspan(2).fillX().padTop(10).padBottom(10).align(Align.left);
        tableParams.row();
        Table buttonsLeft = new Table();
        buttonsLeft.add(btnEditCampaign).pad(10).align(Align.left);
        buttonsLeft.add(btnEditSingle).pad(10).align(Align.left);
        Table buttonsRight = new Table();
        buttonsRight.add(btnOK).align(Align.right);
        tableParams.add(buttonsLeft).padTop(10).padBottom(20).align(Align.left);
        tableParams.add(buttonsRight).padTop(10).padBottom(20).align(Align.right);

        MyUI.setTableParams(tableParams, false, false);
        uiStage.addActor(tableParams);
    }

    /**
     * Fills the edit panel for the save chosen by isEditCampaign, then shows it.
     * SavedGames.isGameTypePassing gives -1, which disables the checkbox, or another value, where
     * 1 ticks it and anything else leaves it unticked. Example: a result of 0 gives an enabled,
     * unticked box.
     */
    private void showEditSavedGame() {
        int gameTypePassing;

        lbEditTitle.setText(GameUI.getTranslate((isEditCampaign) ? "lbEditCampaign" : "lbEditSingle"));
        gameTypePassing = SavedGames.isGameTypePassing(isEditCampaign);
        if (gameTypePassing != -1) {
            MyUI.showActorEnabled(true, chbEditPassing);
            chbEditPassing.setChecked(gameTypePassing == 1);
        } else {
            MyUI.showActorEnabled(false, chbEditPassing);
        }

        MyUI.showActor(true, tableEditSaved, tableParams);
    }

    /**
     * Writes the checkbox state as the passing flag of the save chosen by isEditCampaign.
     */
    private void doChangeSavedGame() {
        SavedGames.changeGameTypePassing(isEditCampaign, chbEditPassing.isChecked());
        MyUI.showActor(true, tableEditSaved, tableParams);
    }

    /**
     * Builds the campaign panel: two rows of four suit buttons, the first with GameType names
     * ending in 36 and the second in 52, each storing its type in campaignSelect and opening the
     * seat panel, where startGame later appends "_PASSING" when chosen. Back closes the panel with
     * a fade and gives touch back to uiTable.
     */
    private void createCampaign() {
        Label lbNewCampaign36 = GameUI.createLabel("lbNewCampaign36", skinFile);
        Label lbNewCampaign52 = GameUI.createLabel("lbNewCampaign52", skinFile);
        final ImageButton btnDiamonds36, btnClubs36, btnHearts36, btnSpades36,
                btnDiamonds52, btnClubs52, btnHearts52, btnSpades52, btnBack;

        tableCampaign = GameUI.createTable("shadow", 0.9f, skin);

        btnDiamonds36 = new ImageButton(skinFile, "diamonds");
        btnDiamonds36.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.DIAMONDS36;
                showSelectGamerPlaces();
            }
        });
        btnClubs36 = new ImageButton(skinFile, "clubs");
        btnClubs36.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.CLUBS36;
                showSelectGamerPlaces();
            }
        });
        btnHearts36 = new ImageButton(skinFile, "hearts");
        btnHearts36.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.HEARTS36;
                showSelectGamerPlaces();
            }
        });
        btnSpades36 = new ImageButton(skinFile, "spades");
        btnSpades36.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.SPADES36;
                showSelectGamerPlaces();
            }
        });
        btnDiamonds52 = new ImageButton(skinFile, "diamonds");
        btnDiamonds52.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.DIAMONDS52;
                showSelectGamerPlaces();
            }
        });
        btnClubs52 = new ImageButton(skinFile, "clubs");
        btnClubs52.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.CLUBS52;
                showSelectGamerPlaces();
            }
        });
        btnHearts52 = new ImageButton(skinFile, "hearts");
        btnHearts52.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.HEARTS52;
                showSelectGamerPlaces();
            }
        });
        btnSpades52 = new ImageButton(skinFile, "spades");
        btnSpades52.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                campaignSelect = GameLogic.GameType.SPADES52;
                showSelectGamerPlaces();
            }
        });

        btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                isCampaign = false;
                // Fade out first, then hide, so the panel is seen leaving; uiTable is made
                // touchable at once without waiting for the fade.
                tableCampaign.addAction(Actions.sequence(Actions.fadeOut(PAUSE_HELP_DURATION), Actions.visible(false)));
                uiTable.setTouchable(Touchable.enabled);
            }
        });
        tableCampaign.add(lbNewCampaign36).colspan(4).pad(10);
        tableCampaign.row();
        tableCampaign.add(btnDiamonds36).pad(10);
        tableCampaign.add(btnSpades36).pad(10);
        tableCampaign.add(btnHearts36).pad(10);
        tableCampaign.add(btnClubs36).pad(10);
        tableCampaign.row();
        tableCampaign.add(lbNewCampaign52).colspan(4).pad(10).padTop(30);
        tableCampaign.row();
        tableCampaign.add(btnDiamonds52).pad(10);
        tableCampaign.add(btnSpades52).pad(10);
        tableCampaign.add(btnHearts52).pad(10);
        tableCampaign.add(btnClubs52).pad(10);
        tableCampaign.row();
        tableCampaign.add(btnBack).colspan(4).pad(10).align(Align.center);
        tableCampaign.setDebug(false);
        uiStage.addActor(tableCampaign);
        // Starts fully transparent with visibility taken from isCampaign, false after
        // construction, so the first fadeIn from btnCampaign begins at zero alpha.
        tableCampaign.addAction(Actions.sequence(Actions.fadeOut(0.f), Actions.visible(isCampaign)));
    }

    /**
     * Builds the seat panel shared by single games and campaigns: a scrolling row of preset
     * buttons, six seat choosers in two rows, the passing and deck checkboxes, and back and start
     * buttons. Every preset first resets all six seats to entry 0 and then sets some to entry 1 or
     * entry 2, so pressing one fully replaces the earlier choice.
     */
    private void createSingle() {
        Table tableButtons = new Table();
        Table tablePlaces = new Table();
        ScrollPane paneBtn;
        Label lbPlaces = GameUI.createLabel("lbPlaces", skinFile);
        lbOnlyOnePlayer = GameUI.createLabel("lbOnlyOnePlayer", skinFile);
        Label[] lbPlaceNumbers = new Label[6];
        final TextButton btn1x1, btn1x2, btn1x3, btn1x4, btn1x5, btn1x1m, btn1x2m, btn1x3m, btn1x4m, btn1x5m;
        final TextButton btnStartSingle;
        final Button btnBack;

        tableSingle = GameUI.createTable("shadow", 0.9f, skin);

        sbPlaces = new SelectBox[6];
        for (int i=0; i<sbPlaces.length; i++) {
            sbPlaces[i] = GameUI.createSelectBox(skinFile, "sbGamerEmpty", "sbGamerComputer", "sbGamerPlayer");
            // Three entries per chooser, so its list shows them all without scrolling.
            sbPlaces[i].setMaxListCount(3);
        }
        chbCards36 = GameUI.createCheckBox("chbCards36", skinFile);
        chbCards36.setChecked(true);
        chbPassing = GameUI.createCheckBox("chbPassing", skinFile);
        chbPassing.setChecked(true);

        btn1x1 = GameUI.createTextButton("btn1x1", skinFile, "small");
        btn1x2 = GameUI.createTextButton("btn1x2", skinFile, "small");
        btn1x3 = GameUI.createTextButton("btn1x3", skinFile, "small");
        btn1x4 = GameUI.createTextButton("btn1x4", skinFile, "small");
        btn1x5 = GameUI.createTextButton("btn1x5", skinFile, "small");
        btn1x1m = GameUI.createTextButton("btn1x1m", skinFile, "small");
        btn1x2m = GameUI.createTextButton("btn1x2m", skinFile, "small");
        btn1x3m = GameUI.createTextButton("btn1x3m", skinFile, "small");
        btn1x4m = GameUI.createTextButton("btn1x4m", skinFile, "small");
        btn1x5m = GameUI.createTextButton("btn1x5m", skinFile, "small");
        paneBtn = new ScrollPane(tableButtons, skinFile);
        paneBtn.setFadeScrollBars(true);
        btn2x4 = GameUI.createTextButton("btn2x4", skinFile, "small");
        for (int i=0; i<lbPlaceNumbers.length; i++) {
            lbPlaceNumbers[i] = GameUI.createLabel("lb#" + (i + 1), skinFile);
        }

        // Example: this preset leaves seat index 1 on entry 2 and seat index 4 on entry 1, the
        // rest on entry 0; startGame then counts two filled seats and one on entry 2, which passes
        // both the single check and the campaign check.
        btn1x1.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[4].setSelectedIndex(1);
            }
        });
        btn1x2.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        btn1x3.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(1);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        // This preset puts entry 2 on seat index 0 rather than index 1 and fills seats 2 to 5 with
        // entry 1.
        btn1x4.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[0].setSelectedIndex(2);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(1);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        btn1x5.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(1);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        // The only preset with two seats on entry 2 (indexes 1 and 4); that fails the campaign
        // check in startGame, and showSelectGamerPlaces hides this button for campaigns.
        btn2x4.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(2);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[5].setSelectedIndex(1);
            }
        });
        // The presets whose names end in m put entry 2 on seat index 4, or index 5 for btn1x4m,
        // instead of index 1.
        btn1x1m.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[1].setSelectedIndex(1);
            }
        });
        btn1x2m.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[2].setSelectedIndex(1);
            }
        });
        btn1x3m.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(1);
                sbPlaces[2].setSelectedIndex(1);
            }
        });
        btn1x4m.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[5].setSelectedIndex(2);
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(1);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
            }
        });
        btn1x5m.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                for (int i=0;i<6;i++) {
                    sbPlaces[i].setSelectedIndex(0);
                }
                sbPlaces[0].setSelectedIndex(1);
                sbPlaces[1].setSelectedIndex(1);
                sbPlaces[2].setSelectedIndex(1);
                sbPlaces[3].setSelectedIndex(1);
                sbPlaces[4].setSelectedIndex(2);
                sbPlaces[5].setSelectedIndex(1);
            }
        });

        btnStartSingle = GameUI.createTextButton("btnStartSingle", skinFile, "small");
        btnStartSingle.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                startGame();
            }
        });

        btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Closes the seat panel and gives touch back to the panel under it: the campaign
                // panel when one is open, the main table otherwise.
                isSingle = false;
                tableSingle.addAction(Actions.sequence(Actions.fadeOut(PAUSE_HELP_DURATION), Actions.visible(false)));
                ((isCampaign) ? tableCampaign : uiTable).setTouchable(Touchable.enabled);
            }
        });

        tableButtons.add(btn1x1).pad(5).align(Align.left);
        tableButtons.add(btn1x2).pad(5).align(Align.left);
        tableButtons.add(btn1x3).pad(5).align(Align.left);
        tableButtons.add(btn1x4).pad(5).align(Align.left);
        tableButtons.add(btn1x5).pad(5).align(Align.left);
        tableButtons.add(btn2x4).pad(5).align(Align.left);
        tableButtons.add(btn1x1m).pad(5).align(Align.left);
        tableButtons.add(btn1x2m).pad(5).align(Align.left);
        tableButtons.add(btn1x3m).pad(5).align(Align.left);
        tableButtons.add(btn1x4m).pad(5).align(Align.left);
        tableButtons.add(btn1x5m).pad(5).align(Align.left);
        // The top row shows seat indexes 3, 4, 5 from left to right and the bottom row 2, 1, 0, so
        // index 0 sits bottom right and the indexes run right to left along the bottom and then
        // left to right along the top.
        tablePlaces.add(lbPlaceNumbers[3]).pad(10).padTop(10).align(Align.left);
        tablePlaces.add(lbPlaceNumbers[4]).pad(10).padTop(10).align(Align.left);
        tablePlaces.add(lbPlaceNumbers[5]).pad(10).padTop(10).align(Align.left);
        tablePlaces.row();
        tablePlaces.add(sbPlaces[3]).pad(10).padTop(10).align(Align.left);
        tablePlaces.add(sbPlaces[4]).pad(10).padTop(10).align(Align.left);
        tablePlaces.add(sbPlaces[5]).pad(10).padTop(10).align(Align.left);
        tablePlaces.row();
        tablePlaces.add(lbPlaceNumbers[2]).pad(10).padTop(10).align(Align.left);
        tablePlaces.add(lbPlaceNumbers[1]).pad(10).padTop(10).align(Align.left);
        tablePlaces.add(lbPlaceNumbers[0]).pad(10).padTop(10).align(Align.left);
        tablePlaces.row();
        tablePlaces.add(sbPlaces[2]).pad(10).padTop(10).align(Align.left);
        tablePlaces.add(sbPlaces[1]).pad(10).padTop(10).align(Align.left);
        tablePlaces.add(sbPlaces[0]).pad(10).padTop(10).align(Align.left);

        tableSingle.add(lbPlaces).colspan(2).pad(10).padBottom(10).align(Align.center);
        tableSingle.row();
        tableSingle.add(lbOnlyOnePlayer).colspan(2).pad(10).padBottom(5).align(Align.center);
        tableSingle.row();
        // Presets scroll sideways inside a pane of fixed width and a height of 190, so adding more
        // presets does not widen the panel.
        tableSingle.add(paneBtn).width(PlayCards.SCREEN_WIDTH*0.75f).colspan(2).height(190).align(Align.center);
        tableSingle.row();
        tableSingle.add(tablePlaces).colspan(2).align(Align.center);
        tableSingle.row();
        tableSingle.add(chbPassing).pad(10).padTop(10).align(Align.center);
        tableSingle.add(chbCards36).pad(10).padTop(10).align(Align.center);
        tableSingle.row();
        tableSingle.add(btnBack).pad(10).padTop(10).align(Align.left);
        tableSingle.add(btnStartSingle).pad(10).padTop(10).align(Align.right);
        tableSingle.setDebug(false);

        uiStage.addActor(tableSingle);
        // Same start state as the campaign panel: transparent, with visibility from isSingle, so
        // the first fadeIn starts at zero alpha.
        tableSingle.addAction(Actions.sequence(Actions.fadeOut(0.f), Actions.visible(isSingle)));
    }

    /**
     * Starts a new game from the seat panel. For a campaign it needs at least two non-empty seats
     * and exactly one seat on entry 2, and the type comes from campaignSelect, for example
     * HEARTS52 with passing gives HEARTS52_PASSING. Otherwise it needs at least two non-empty
     * seats and any count on entry 2, and the type comes from the two checkboxes, for example 36
     * unticked and passing ticked gives CARDS52_PASSING. A failed check returns without a message
     * and leaves the panel open; GameType.valueOf throws for a name with no matching constant.
     */
    private void startGame() {
        GameLogic.GameType newGameType;
        PlayCards playCards;

        if (isCampaign) {
            int cntPlaces = 0, cntPlayers = 0;
            for (int i=0; i<sbPlaces.length; i++) {
                if (sbPlaces[i].getSelectedIndex() != 0) {
                    cntPlaces++;
                }
                if (sbPlaces[i].getSelectedIndex() == 2) {
                    cntPlayers++;   //only one player
                }
            }
            // Example: seat 1 on entry 2 and seat 3 on entry 1 give cntPlaces 2 and cntPlayers 1,
            // so the game starts; with two seats on entry 2 cntPlayers is 2 and nothing happens.
            if ((cntPlaces < 2) || (cntPlayers != 1)) {
                return;
            }

            String strPassing;
            if (!chbPassing.isChecked()) {
                strPassing = "";
            } else {
                strPassing = "_PASSING";
            }

            newGameType = GameLogic.GameType.valueOf(campaignSelect.toString() + strPassing);
            playCards = new PlayCards(game, newGameType,
                    new int[]{sbPlaces[0].getSelectedIndex(), sbPlaces[1].getSelectedIndex(),
                            sbPlaces[2].getSelectedIndex(), sbPlaces[3].getSelectedIndex(),
                            sbPlaces[4].getSelectedIndex(), sbPlaces[5].getSelectedIndex()});

        } else {
            String strCards, strPassing;

            if (chbCards36.isChecked()) {
                strCards = "CARDS36";
            } else {
                strCards = "CARDS52";
            }
            if (!chbPassing.isChecked()) {
                strPassing = "";
            } else {
                strPassing = "_PASSING";
            }
            // The type is built before the seat count is checked, so valueOf runs even when the
            // seats will fail.
            newGameType = GameLogic.GameType.valueOf(strCards + strPassing);

            int cntPlaces = 0;
            for (int i=0; i<sbPlaces.length; i++) {
                if (sbPlaces[i].getSelectedIndex() != 0) {
                    cntPlaces++;
                }
            }
            if (cntPlaces < 2) {
                return;
            }

            playCards = new PlayCards(game, newGameType,
                    new int[]{sbPlaces[0].getSelectedIndex(), sbPlaces[1].getSelectedIndex(),
                            sbPlaces[2].getSelectedIndex(), sbPlaces[3].getSelectedIndex(),
                            sbPlaces[4].getSelectedIndex(), sbPlaces[5].getSelectedIndex()});
        }

        // setScreen first, then dispose, so the new screen is in place before this screen's stage,
        // skins and sound are released.
        game.setScreen(playCards);
        dispose();
    }

    /**
     * Toggles the seat panel by flipping isSingle. Opening disables touch on the panel beneath,
     * tableCampaign during a campaign and uiTable otherwise, and shows either the campaign-only
     * label or the single-only preset and deck checkbox. Opening makes the panel visible before
     * fading in, so the fade can be seen; closing fades out before hiding, and gives touch back to
     * uiTable in every case and to tableCampaign during a campaign.
     */
    private void showSelectGamerPlaces() {
        Action buffAction1;
        Action buffAction2;

        if ((isSingle = !isSingle)) {
            if (isCampaign) {
                tableCampaign.setTouchable(Touchable.disabled);
                btn2x4.setVisible(false);
                lbOnlyOnePlayer.setVisible(true);
                chbCards36.setVisible(false);
            } else {
                uiTable.setTouchable(Touchable.disabled);
                btn2x4.setVisible(true);
                lbOnlyOnePlayer.setVisible(false);
                chbCards36.setVisible(true);
            }
            chbPassing.setVisible(true);

            buffAction1 = Actions.visible(isSingle);
            buffAction2 = Actions.fadeIn(PAUSE_HELP_DURATION);
        }
        else {
            if (isCampaign) {
                tableCampaign.setTouchable(Touchable.enabled);
            }
            uiTable.setTouchable(Touchable.enabled);

            buffAction1 = Actions.fadeOut(PAUSE_HELP_DURATION);
            buffAction2 = Actions.visible(isSingle);
        }
        tableSingle.addAction(Actions.sequence(buffAction1, buffAction2));
    }

    /**
     * Asks the game to build and show a fresh main menu, so new skin, table, font color or
     * language is loaded from scratch, then releases this screen's resources.
     */
    private void reloadMainMenu() {
        game.recreateMainMenu();
        game.showMainMenu();
        dispose();
    }

    /**
     * The click sound starts on or off from game.isSound; Settings OK updates it afterwards.
     */
    private void createSounds() {
        sndClickButton = new SoundArray(game.isSound, "click_button");
        sndClickButton.setDebug(false);
    }

    /**
     * Builds the main table of four columns: the title picture, two rows of four buttons, and quit
     * below. Campaign toggles the campaign panel with the same fade order as
     * showSelectGamerPlaces. The continue buttons are enabled only when a save exists at build
     * time and start PlayCards with six zero seats; language flips isEnglish, saves and reloads
     * the texts, then rebuilds; settings snapshots the look indexes before opening its panel.
     */
    private void createMain() {
        final Button btnCampaign, btnContinueCampaign, btnSingle, btnContinue, btnQuit, btnSettings, btnHelp, btnMore,
                btnLanguage;
        Image imgTitle, imgDurak;

        // The background picture comes from TABLES at tablesIndex, chosen once here, which is why
        // a new table choice needs a rebuild.
        uiTable = GameUI.createTableBackground("tables/" + DurakThrowGame.TABLES[game.tablesIndex], skin);
        uiTable.setFillParent(true);
        imgTitle = MyUI.createImage(game.getLanguage(), "durak_title.png", skin); // title
        imgDurak = MyUI.createImage("durak_image.png", skin); // durak image
        Stack stack = new Stack();
        stack.add(imgDurak);
        // The title image may be missing for a language: then the picture stands alone.
        if (imgTitle != null) {
            // The title is tinted with the skin's title_color, so each skin can color it
            // differently.
            imgTitle.setColor(skinFile.getColor("title_color"));
            stack.add(imgTitle);
        }

        btnCampaign = GameUI.createTextButton("btnCampaign", skinFile);
        btnCampaign.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                Action buffAction1;
                Action buffAction2;
                isCampaign = !isCampaign;

                if (isCampaign) {
                    // While the campaign panel is open the main table takes no touches, so its
                    // buttons cannot open a second panel on top.
                    uiTable.setTouchable(Touchable.disabled);
                    buffAction1 = Actions.visible(isCampaign);
                    buffAction2 = Actions.fadeIn(PAUSE_HELP_DURATION);
                }
                else {
                    uiTable.setTouchable(Touchable.enabled);
                    buffAction1 = Actions.fadeOut(PAUSE_HELP_DURATION);
                    buffAction2 = Actions.visible(isCampaign);
                }
                tableCampaign.addAction(Actions.sequence(buffAction1, buffAction2));
            }
        });

        btnSingle = GameUI.createTextButton("btnSingle", skinFile);
        btnSingle.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                showSelectGamerPlaces();
            }
        });

        btnContinueCampaign = GameUI.createTextButton("btnContinueCampaign", skinFile);
        btnContinueCampaign.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Six zero seats, index 0 being the first chooser entry; the saved game supplies
                // the real players.
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUECAMPAIGN, new int[] {0,0,0,0,0,0}));
                dispose();
            }
        });

        btnContinue = GameUI.createTextButton("btnContinue", skinFile);
        btnContinue.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                game.setScreen(new PlayCards(game, GameLogic.GameType.CONTINUE, new int[] {0,0,0,0,0,0}));
                dispose();
            }
        });

        btnLanguage = GameUI.createTextButton("btnLanguage", skinFile);
        btnLanguage.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Order matters: the new language is saved and the texts reloaded before the
                // rebuild, so the new menu is built with the new strings.
                game.isEnglish = !game.isEnglish;
                game.saveLanguage();
                game.loadLanguageContent();
                reloadMainMenu();
            }
        });

        btnSettings = GameUI.createTextButton("btnSettings", skinFile);
        btnSettings.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Snapshot taken before the panel opens, so picker taps that change the game
                // indexes can be compared on OK.
                oldTableIndex = game.tablesIndex;
                oldSkinIndex = game.skinsIndex;
                oldFontColorIndex = game.fontColorsIndex;
                debug.write("btnSettings clicked, mtxFontColors.getSelectPosition():%s,%s",
                        mtxFontColors.getSelectPosition().x, mtxFontColors.getSelectPosition().y);
                MyUI.showActor(true, tableSettings, uiTable);
                mtxTables.scrollToSelected();
                mtxSkins.scrollToSelected();
                mtxFontColors.scrollToSelected();
            }
        });

        btnHelp = GameUI.createTextButton("btnHelp", skinFile);
        btnHelp.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(true, tableHelp, uiTable);
            }
        });

        btnQuit = GameUI.createTextButton("btnQuit", skinFile);
        btnQuit.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                // Gdx.app.exit asks the application to finish rather than stopping at once; the
                // platform hook, when one is set, is asked to quit as well.
                Gdx.app.exit();
                dispose();
                if (game.andrImpl != null) {
                    game.andrImpl.quitApp();
                }
            }
        });

        btnMore = new ImageButton(skinFile, "dots");
        btnMore.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(true, tableMore, uiTable);
            }
        });

        uiTable.add(stack).colspan(4).align(Align.center).padBottom(10);
        uiTable.row();
        uiTable.add(btnCampaign).pad(5);
        uiTable.add(btnContinueCampaign).pad(5);
        uiTable.add(btnSingle).pad(5);
        uiTable.add(btnContinue).pad(5);
        uiTable.row();
        uiTable.add(btnHelp).pad(5);
        uiTable.add(btnLanguage).pad(5);
        uiTable.add(btnSettings).pad(5);
        uiTable.add(btnMore).pad(5);
        uiTable.row();
        uiTable.add(btnQuit).colspan(4).align(Align.center).pad(5);
        uiTable.row();

        MyUI.setTableParams(uiTable, true, false);
        uiStage.addActor(uiTable);
        MyUI.showActorEnabled(existsCampaign(), btnContinueCampaign);
        MyUI.showActorEnabled(existsSavedGame(), btnContinue);
    }

    /**
     * Builds the panel of extras: the rate button, a button that hands the debug log file to the
     * platform hook, and two picture buttons opening links for other games through
     * Gdx.net.openURI.
     */
    private void createMore() {
        TextButton btnSendDebugEmail;

        tableMore = GameUI.createTable("shadow", 0.9f, skin);
        Label lbRateApp = GameUI.createLabel("lbRateApp", skinFile);
        TextButton btnRateApp = GameUI.createTextButton("btnRateApp", skinFile);
        btnRateApp.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                Gdx.net.openURI(game.getUriApp());
            }
        });
        btnSendDebugEmail = GameUI.createTextButton("btnSendDebugEmail", skinFile);
        btnSendDebugEmail.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                debug.write("btnSendDebugEmail -> click, getLocalStoragePath:%s", Gdx.files.getLocalStoragePath());
                debug.write("btnSendDebugEmail -> click, getExternalStoragePath:%s", Gdx.files.getExternalStoragePath());
                // Without a platform hook the button only writes the two storage paths to the
                // debug log.
                if (game.andrImpl != null) {
                    game.andrImpl.sendDebugEmail(debug.getFilename());
                }
            }
        });
        final Button btnBack;
        Label lbAd = GameUI.createLabel("lbAd", skinFile);
        ImageTextButton btnGameSolitaires = GameUI.createImageTextButton("btn_game_solitaires", skin, skinFile,
                "blank", "game_solitaires.png", 10f, true);
        ImageTextButton btnGameThousand = GameUI.createImageTextButton("btn_game_thousand", skin, skinFile,
                "blank", "game_thousand.png", 10f, true);
        btnGameSolitaires.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                Gdx.net.openURI(game.getUriSolitaires());
            }
        });
        btnGameThousand.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                Gdx.net.openURI(game.getUriThousand());
            }
        });
        btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                clickButtonSound();
                MyUI.showActor(false, tableMore, uiTable);
            }
        });
        tableMore.add(lbRateApp).colspan(2).pad(10).align(Align.center);
        tableMore.row();
        tableMore.add(btnRateApp).colspan(2).pad(10).align(Align.center);
        tableMore.row();
        tableMore.add(btnSendDebugEmail).colspan(2).pad(10).align(Align.center);
        tableMore.row();
        tableMore.add(lbAd).colspan(2).pad(10).padTop(80).align(Align.center);
        tableMore.row();
        tableMore.add(btnGameThousand).pad(10).align(Align.center);
        tableMore.add(btnGameSolitaires).pad(10).align(Align.center);
        tableMore.row();
        tableMore.add(btnBack).colspan(2).pad(10).padTop(30).align(Align.center);

        MyUI.setTableParams(tableMore, false, false);
        uiStage.addActor(tableMore);
    }

    /**
     * Called by this screen itself before or after switching screens, not only by the game; every
     * later render of this screen would use a disposed stage.
     */
    @Override
    public void dispose() {
        // Releases the click sound, the two skins and the Stage with its batch.
        sndClickButton.dispose();
        skin.dispose();
        skinFile.dispose();
        uiStage.dispose();
    }

    /**
     * The FitViewport recomputes its letterboxed area for the new window size; the stage was built
     * on this same viewport in create.
     */
    @Override
    public void resize(int width, int height) {
        viewportMain.update(width, height);
        uiStage.getViewport().update(width, height, false);
    }

    /**
     * Setup happens in create rather than here, so the lifecycle hooks below stay empty and the
     * input processor is set only once, in create.
     */
    @Override
    public void show() {}

    @Override
    public void hide() {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    /**
     * Clears only the color buffer, then advances actions such as the panel fades by delta and
     * draws the stage.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // uiStage is null until create runs, so frames before that only clear the screen.
        if (uiStage != null) {
            uiStage.act(delta);
            uiStage.draw();
        }
    }
}
