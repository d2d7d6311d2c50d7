/*
 * Runs the card table. The constructor builds the stage, card sets, buttons and result panel, then
 * either restores a save or seats the gamers and deals. Each frame, render advances the stage and
 * counts wait down; once wait reaches zero, step makes one automatic move chosen by phase, which
 * runs ATTACK, DEFEND, THROW and END within a round and RESULT after a deal. Human taps, drags and
 * buttons are refused while wait runs; otherwise they call the same throwIn, beat, pass and take
 * that computers use. Every change ends in layout, and saveText and load turn the state into text
 * and back.
 */
package vlad.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;
import vlad.games.vlibs.myui.MyUI;
import vlad.games.vlibs.myui.ParseUI;
import vlad.games.vlibs.myui.SoundArray;

/**
 * The game screen: deals, the moves of humans (tap, drag, buttons) and computers, the result
 * panel between deals, saves on the way back to the menu and on pause.
 */
public class PlayCards implements Screen {
    private static final String TAG = "__DEBUG__ PlayCards";
    private final DebugGdx debug = new DebugGdx(false, TAG);
    static int SCREEN_WIDTH = 1280, SCREEN_HEIGHT = 720;
    static float MARGINX, MARGINY, CARD_WIDTH, CARD_HEIGHT, INTERFACE_OFFSET_X;
    /**
     * Seat codes by place index, as createGamers reads them: 0 empty, 1 computer, 2 human. Here a
     * human sits in seat 1 and a computer in seat 4.
     */
    private static final int[] DEFAULT_SEATS = {0, 2, 0, 0, 1, 0};
    private static final Color DIMMED = new Color(0.55f, 0.55f, 0.55f, 1f);
    /**
     * In the same order as Card.SUITS, so the trump index picks its icon style.
     */
    private static final String[] SUIT_STYLES = {"hearts", "diamonds", "clubs", "spades"};
    /**
     * One entry of the gamers block: the seat (one digit), the human flag, wins, losses, draws,
     * score and turn of going out, then the hand's codes, e.g. gamer[1,true,3,2,0,40,-1]:h6,dq.
     */
    private static final Pattern GAMER = Pattern.compile(
            "gamer\\[(\\d),(true|false),(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+),(-?\\d+)\\]:(.*)");

    /** Who is to move: the attacker leads, the defender answers, the others throw in in turn. */
    enum Phase {ATTACK, DEFEND, THROW, END, RESULT}

    private final DurakThrowGame game;
    private final GameLogic.GameType type;
    private final boolean campaign;
    final Stage stage;
    private final Skin skin, skinFile;
    final Gamers gamers;
    final Deck deck;
    final Heap heap;
    final TableTopCards attackRow, defenceRow;
    /**
     * Every card of the deck by its code. It is filled once in the constructor, and load and
     * moveCodes use it to find cards from saved codes.
     */
    private final HashMap<String, Card> allCards = new HashMap<>();
    /** Trumps shown to pass in this round (isPassingTrump). */
    private final ArrayList<Card> shown = new ArrayList<>();
    private final SoundArray sndMove, sndShuffle, sndWin, sndLose;
    private Music music;
    private final Label lbRest, lbResult;
    private final ImageButton imgTrump;
    private final TextButton btnTake, btnDone, btnSort;
    private final Table tableResult;
    Phase phase;
    /**
     * trump is an index into Card.SUITS, current is the gamer whose throw-in turn it is during
     * THROW, turn counts finished rounds of the deal, limit caps the attack row, and lastStarter
     * stays -1 until the first deal.
     */
    private int trump, attacker, defender, current, turn, limit, lastStarter = -1;
    /**
     * took means the defender takes this round; humanEnded means a human pressed done since the
     * last card; leaving means the way back to the menu has begun and the screen no longer steps.
     */
    private boolean took, humanEnded, leaving;
    /** Seconds until the next automatic step, so that moves can be seen. */
    private float wait;

    PlayCards(DurakThrowGame game, GameLogic.GameType type, int[] seats) {
        this.game = game;
        // The event reports the type asked for, so a continued game is reported as its CONTINUE
        // type, not as the saved type.
        if (game.andrImpl != null) game.andrImpl.sendEventQueue(PlatformInterface.EVENT_GAMETYPE, type.toString());
        String saved = null;
        boolean continuing = type.isContinue();
        if (continuing) {
            boolean isCampaign = type.isCampaign();
            saved = SavedGames.load(isCampaign, type.isAuto());
            try {
                // The saved type replaces the continue type. A missing or unknown gameType falls
                // back to CONTINUE, which the check below rejects.
                type = GameLogic.GameType.valueOf(ParseUI.parseBlock(saved, "gameType"));
            } catch (RuntimeException e) {
                type = GameLogic.GameType.CONTINUE;
            }
            // A save naming a continue type, or a save of the other kind (campaign versus free
            // game), is dropped for a new deal of the default type: 36 cards, with diamonds as
            // trump in a campaign.
            if (type.isContinue() || type.isCampaign() != isCampaign) {
                debug.write("PlayCards(), unreadable save, a new game instead");
                saved = null;
                type = isCampaign ? GameLogic.GameType.DIAMONDS36 : GameLogic.GameType.CARDS36;
            }
        }
        this.type = type;
        campaign = type.isCampaign();
        // Card size follows the virtual height: 0.22 × 720 = 158.4 px high and 105.6 px wide. It
        // must be set before the Deck below, whose Cards size themselves from these statics.
        CARD_HEIGHT = SCREEN_HEIGHT * 0.22f;
        CARD_WIDTH = CARD_HEIGHT * 2 / 3;

        // FitViewport keeps the 1280×720 virtual table and letterboxes other window shapes.
        stage = new Stage(new FitViewport(SCREEN_WIDTH, SCREEN_HEIGHT));
        skin = new Skin();
        skinFile = new Skin(Gdx.files.internal("skins/" + DurakThrowGame.SKINS_JSON[game.skinsIndex]));
        // Recolours the skin's font_color to the colour chosen in the settings before the labels
        // are made.
        skinFile.get("font_color", Color.class).set(MyUI.hexColor(DurakThrowGame.FONTCOLORS[game.fontColorsIndex]));
        sndMove = new SoundArray(game.isSound, "card_move");
        sndShuffle = new SoundArray(game.isSound, "card_shuffle");
        sndWin = new SoundArray(game.isSound, "game_win");
        sndLose = new SoundArray(game.isSound, "game_lose");
        // Music is optional: if the file cannot be opened, the screen plays on silently and the
        // failure is only logged.
        try {
            if (game.isMusic) {
                music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.wav"));
                music.setLooping(true);
                music.play();
            }
        } catch (RuntimeException e) {
            debug.write("PlayCards(), no music: %s", e.toString());
        }

        gamers = new Gamers(game);
        deck = new Deck(game, type.is52());
        heap = new Heap(game);
        attackRow = new TableTopCards(game);
        defenceRow = new TableTopCards(game);
        // The defence row's group is shifted from the attack row's by 0.15 card width and 0.4 card
        // height, about 16 px right and 63 px down at 720 px high.
        defenceRow.getGroup().setPosition(0.15f * CARD_WIDTH, -0.4f * CARD_HEIGHT);
        // Listeners go on every card once, while the deck still holds all of them.
        for (int i = 0; i < deck.getSize(); i++) addCardListeners(deck.peek(i));

        Image background = MyUI.createImage("tables/" + DurakThrowGame.TABLES[game.tablesIndex], skin);
        background.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // getTapCount counts quick successive taps, so only a second tap within
                // ClickListener's tap interval ends the move.
                if (game.isAutoEndMoveDblTap && getTapCount() >= 2) onDone();
            }
        });
        // The stage draws actors in the order they are added, so the table rows lie over the hands
        // and deck, and the heap lies over the rows.
        stage.addActor(background);
        stage.addActor(deck.getGroup());
        stage.addActor(gamers.getGroup());
        stage.addActor(attackRow.getGroup());
        stage.addActor(defenceRow.getGroup());
        stage.addActor(heap.getGroup());

        lbRest = new Label("", skinFile);
        lbRest.setPosition(deck.deckX() + CARD_WIDTH * 0.4f, (SCREEN_HEIGHT + CARD_HEIGHT) / 2 + 8);
        stage.addActor(lbRest);
        imgTrump = new ImageButton(skinFile, "hearts");
        // The button only shows the trump suit; it is disabled for touch so it never catches a tap
        // meant for the cards under it.
        imgTrump.setTouchable(Touchable.disabled);
        stage.addActor(imgTrump);

        ImageButton btnBack = new ImageButton(skinFile, "back");
        btnBack.addListener(click(this::goBack));
        btnSort = GameUI.createTextButton("btnSort", skinFile, "small");
        btnSort.addListener(click(this::onSort));
        btnTake = GameUI.createTextButton("btnTake", skinFile, "small");
        btnTake.addListener(click(this::onTake));
        btnDone = GameUI.createTextButton("btnDone", skinFile, "small");
        btnDone.addListener(click(this::onDone));
        Table buttons = new Table();
        for (Actor a : new Actor[]{btnBack, btnSort, btnTake, btnDone}) buttons.add(a).pad(5).fillX().row();
        buttons.pack();
        // The column stands beside the deck when both are on one side; the table's centre moves away from it.
        boolean right = game.isInterfaceButtonsRight;
        float extra = game.isInterfaceButtonsLeftMargin ? CARD_WIDTH * 0.5f : 0;
        // Example with buttons and deck both on the right, a column 150 px wide and no extra
        // margin: x = 1280 − MARGINX − 200.64 − 150, and INTERFACE_OFFSET_X = −75. The offset is
        // half the column width plus the extra margin, with its sign pointing away from the
        // column's side.
        float deckSpace = (right == game.isDeckOnRight) ? CARD_WIDTH * 1.9f : 0;
        buttons.setPosition(right ? SCREEN_WIDTH - MARGINX - deckSpace - buttons.getWidth()
                : MARGINX + deckSpace + extra, (SCREEN_HEIGHT - buttons.getHeight()) / 2);
        INTERFACE_OFFSET_X = (right ? -1 : 1) * (buttons.getWidth() + extra) / 2;
        stage.addActor(buttons);

        tableResult = GameUI.createTable("shadow", 0.9f, skin);
        lbResult = new Label("", skinFile);
        lbResult.setFontScale(0.8f);
        TextButton btnNext = GameUI.createTextButton("btnNextDeal", skinFile);
        // Between deals the interstitial is requested first, then the next deal is dealt.
        btnNext.addListener(click(() -> {
            if (game.andrImpl != null) game.andrImpl.showInterstitial();
            nextDeal();
        }));
        ImageButton btnResultBack = new ImageButton(skinFile, "back");
        btnResultBack.addListener(click(this::goBack));
        tableResult.add(lbResult).colspan(2).pad(10).row();
        tableResult.add(btnResultBack).pad(20);
        tableResult.add(btnNext).pad(20);
        MyUI.setTableParams(tableResult, false, false);
        // Added last, so the result panel covers the whole table when it is shown.
        stage.addActor(tableResult);
        stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Back on Android and Escape on desktop both leave through goBack, and returning
                // true consumes the key.
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) return false;
                goBack();
                return true;
            }
        });

        // load only returns false before it creates gamers or moves cards, so a failed load still
        // starts from an empty table. A continue without a usable save seats DEFAULT_SEATS instead
        // of the caller's seats.
        if (saved == null || !load(saved)) {
            createGamers(continuing ? DEFAULT_SEATS : seats);
            newDeal();
        }
    }

    private static ClickListener click(Runnable run) {
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                run.run();
            }
        };
    }

    /** A tap plays the card (isTapMoveCard), else it is dragged onto the table. */
    private void addCardListeners(Card card) {
        allCards.put(card.toString(), card);
        card.addListener(click(() -> {
            if (game.isTapMoveCard) onCard(card);
        }));
        card.addListener(new DragListener() {
            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // Only the hand of the human now to move can be dragged. The card follows the
                // pointer by its offset from the touch-down point and is drawn over its
                // neighbours.
                if (game.isTapMoveCard || !isHumanMove(card)) return;
                card.toFront();
                card.moveBy(x - getTouchDownX(), y - getTouchDownY());
            }

            @Override
            public void dragStop(InputEvent event, float x, float y, int pointer) {
                if (game.isTapMoveCard || !isHumanMove(card)) return;
                // A card dropped with its middle in the central band, at least 1.2 card heights
                // (about 190 px) in from either margin, is played; a card dropped near a hand row
                // is put back by layout.
                float middle = card.getY() + CARD_HEIGHT / 2;
                if (middle > MARGINY + CARD_HEIGHT * 1.2f && middle < SCREEN_HEIGHT - MARGINY - CARD_HEIGHT * 1.2f)
                    onCard(card);
                else layout();
            }
        });
    }

    private void createGamers(int[] seats) {
        for (int i = 0; i < seats.length; i++) {
            // Codes 1 and 2 add a computer or a human at that place, and 0 leaves the place empty.
            if (seats[i] == 1) gamers.addComputer(i, skinFile);
            else if (seats[i] == 2) gamers.addPlayer(i, skinFile);
        }
        Player player = gamers.getMainPlayer();
        // In a campaign the main human carries its title actor in its own group, and layout places
        // it beside the name line each time.
        if (campaign && player != null) {
            player.getGroup().addActor(player.getPlayerTitles().getActor());
            player.getPlayerTitles().setVisible(true);
        }
    }

    private float moveDuration() {
        // Seconds of a card move; e.g. animationSpeed 5 gives 0.5 s.
        return 2.5f / game.animationSpeed;
    }

    // ---- a deal ----------------------------------------------------------------------------------

    private void newDeal() {
        // Running moves are stopped, then every card goes back to the deck from the hands, table
        // rows and heap before the shuffle.
        gamers.stopAnimation();
        gamers.moveAllCardsTo(deck);
        attackRow.moveAllTo(deck);
        defenceRow.moveAllTo(deck);
        heap.moveAllTo(deck);
        gamers.clearOutgoing();
        // Humans see their own hands, while computers' hands lie face down.
        for (int i = 0; i < gamers.getSize(); i++) gamers.peek(i).setVisiblePicture(gamers.peek(i).isPlayer());
        deck.shuffle(type.getSuit());
        // The bottom card, shown face up under the deck, sets the trump.
        trump = deck.peek(0).getSuit();
        // Six passes deal one card to each gamer per pass; with 6 gamers and 36 cards this empties
        // the deck.
        for (int r = 0; r < GameLogic.HAND_SIZE; r++)
            for (int i = 0; i < gamers.getSize() && !deck.isEmpty(); i++)
                gamers.peek(i).getCards().push(deck.pop());
        attacker = GameLogic.firstAttacker(hands(), trump, lastStarter, game.isNextGameBeginsIncGamer);
        // Remembered for isNextGameBeginsIncGamer: e.g. with 4 gamers and a last starter of 2,
        // gamer 3 leads the next deal.
        lastStarter = attacker;
        defender = gamers.nextIndex(attacker);
        turn = 0;
        sndShuffle.play();
        // startRound must come after dealing, since limit comes from the defender's hand size.
        startRound();
        startDeal();
    }

    /** What a new and a loaded deal share. */
    private void startDeal() {
        for (int i = 0; i < gamers.getSize(); i++)
            if (gamers.peek(i).isPlayer()) gamers.peek(i).getCards().setRankSort(trump);
        imgTrump.setStyle(skinFile.get(SUIT_STYLES[trump], ImageButton.ImageButtonStyle.class));
        imgTrump.pack();
        imgTrump.setPosition(deck.deckX() + (CARD_WIDTH - imgTrump.getWidth()) / 2,
                (SCREEN_HEIGHT - CARD_HEIGHT) / 2 - imgTrump.getHeight() - 8);
        gamers.checkOnlyComputersPlay();
        gamers.calculateParts();
        if (game.andrImpl != null) {
            game.andrImpl.prepareBanner();
            game.andrImpl.showBanner();
            game.andrImpl.prepareInterstitial();
        }
        layout();
        // Twice the move time, so the deal's moves finish before the first automatic step.
        wait = moveDuration() * 2;
    }

    private void startRound() {
        // Clears the per-round state: the take, done presses, shown trumps, passes and messages.
        took = false;
        humanEnded = false;
        shown.clear();
        gamers.setAllGamersPassFalse();
        for (int i = 0; i < gamers.getSize(); i++) gamers.setGamerMessage(i, "", GameLogic.MessageType.INFO);
        // The attack may not hold more cards than the defender can answer: a defender with 4 cards
        // gives a limit of 4, and one with 8 still gives 6.
        limit = Math.min(GameLogic.HAND_SIZE, gamers.peek(defender).getCards().getSize());
        phase = Phase.ATTACK;
    }

    private List<GamerCards> hands() {
        List<GamerCards> ret = new ArrayList<>();
        for (int i = 0; i < gamers.getSize(); i++) ret.add(gamers.peek(i).getCards());
        return ret;
    }

    /** The gamer to move now, null between rounds. */
    private BaseGamer actor() {
        switch (phase) {
            // END and RESULT have nobody to move, so no human can play in them.
            case ATTACK: return gamers.peek(attacker);
            case DEFEND: return gamers.peek(defender);
            case THROW: return gamers.peek(current);
            default: return null;
        }
    }

    private boolean isHumanMove(Card card) {
        BaseGamer g = actor();
        // A human may touch only its own cards, and only while it is the gamer to move.
        return g != null && g.isPlayer() && g.getCards().contains(card);
    }

    private int passMode(Card card) {
        int next = gamers.nextIndex(defender);   // the defender itself when nobody else holds cards
        // Passing needs another gamer with cards and the game's passing options; turn 0 is the
        // deal's first round.
        if (next == defender || !GameLogic.passingAllowed(type, gamers.getLogicSize(), turn == 0, game)) return 0;
        return GameLogic.passMode(card, attackRow, defenceRow, gamers.peek(next).getCards().getSize(),
                trump, game.isPassingTrump, shown);
    }

    /** Whether the gamer to move may play this card now. */
    private boolean playable(Card card) {
        switch (phase) {
            // Any card may lead a round.
            case ATTACK: return true;
            // The defender answers the first unbeaten card, found at index defenceRow size because
            // the rows pair by index; the card must either pass or beat it.
            case DEFEND: return defenceRow.getSize() < attackRow.getSize() && (passMode(card) > 0
                    || GameLogic.canBeat(attackRow.peek(defenceRow.getSize()), card, trump));
            // After a take, humans may add cards only with isMoveMoreCardButton; computers always
            // may. Either way the card must follow the throw-in rules and the limit.
            case THROW: return (!took || game.isMoveMoreCardButton || actor().isComputer())
                    && GameLogic.canThrowIn(card, attackRow, defenceRow, limit);
            default: return false;
        }
    }

    private boolean hasPlayable(BaseGamer g) {
        for (int i = 0; i < g.getCards().getSize(); i++)
            if (playable(g.getCards().peek(i))) return true;
        return false;
    }

    /** One automatic step: a computer's move, the end of a round, or the next computers' deal. */
    private void step() {
        BaseGamer g = actor();
        switch (phase) {
            case ATTACK:
                // A human attacker is simply waited for, since step runs again every frame.
                if (g.isComputer()) throwIn(((Computer) g).chooseAttack(trump));
                break;
            case DEFEND:
                // Once every attack card is beaten, the others may throw in.
                if (defenceRow.getSize() == attackRow.getSize()) startThrowing();
                else if (g.isComputer()) {
                    Card pass = ((Computer) g).choosePass(this::passMode, trump);
                    Card beat = ((Computer) g).chooseBeat(attackRow.peek(defenceRow.getSize()), trump);
                    // A computer passes whenever it can, beats otherwise, and takes when it can do
                    // neither.
                    if (pass != null) pass(pass);
                    else if (beat != null) beat(beat);
                    else take();
                }
                break;
            case THROW:
                // The round ends when every other gamer with cards has passed or the row has
                // reached the limit.
                if (allPassed() || attackRow.getSize() >= limit) {
                    phase = Phase.END;
                    layout();
                }
                else if (g.getCards().isEmpty()) nextThrower();
                else if (g.isComputer()) {
                    Card card = ((Computer) g).chooseThrowIn(attackRow, defenceRow, limit, trump, deck.isEmpty());
                    if (card != null) throwIn(card);
                    else nextThrower();
                } else if (!hasPlayable(g) && (took || !game.isOnlyManualToHeap)) nextThrower();
                break;
            case END:
                // isOnlyManualToHeap: beaten cards wait for a human's done (button or double tap)
                if (took || !game.isOnlyManualToHeap || humanEnded || !gamers.isPlayerInGame()) endRound();
                break;
            case RESULT:
                // With no human at the table, the next deal starts by itself once the 3 s of the
                // result have run.
                if (gamers.getMainPlayer() == null) nextDeal();
                break;
        }
    }

    private boolean allPassed() {
        for (int i = 0; i < gamers.getSize(); i++) {
            BaseGamer g = gamers.peek(i);
            // The defender never passes, and gamers without cards count as passed.
            if (i != defender && !g.getCards().isEmpty() && !g.isPass()) return false;
        }
        return true;
    }

    private void startThrowing() {
        phase = Phase.THROW;
        // The attacker throws in first.
        current = attacker;
        gamers.setAllGamersPassFalse();
        layout();
    }

    private void nextThrower() {
        actor().setPass(true);
        if (!took) gamers.setGamerMessage(current, GameUI.getTranslate("strDone"), GameLogic.MessageType.INFO);
        current = gamers.nextIndex(current);
        // The defender is skipped, since it never throws in.
        if (current == defender) current = gamers.nextIndex(current);
        layout();
    }

    private void moved() {
        sndMove.play();
        layout();
        // Each move makes the next automatic step wait one move time.
        wait = moveDuration();
    }

    private void throwIn(Card card) {
        // Every message but the defender's is cleared, so a take or pass notice stays up.
        for (int i = 0; i < gamers.getSize(); i++)
            if (i != defender) gamers.setGamerMessage(i, "", GameLogic.MessageType.INFO);
        actor().getCards().remove(card);
        attackRow.push(card);
        // A new card can give everyone new ranks to throw, so all passes are reset.
        gamers.setAllGamersPassFalse();
        humanEnded = false;
        // During a take, added cards only pile up for the defender to pick up, so throwing goes
        // on.
        if (!took) phase = Phase.DEFEND;
        moved();
    }

    private void beat(Card card) {
        gamers.peek(defender).getCards().remove(card);
        defenceRow.push(card);
        humanEnded = false;
        // The phase stays DEFEND; step starts the throw-in once both rows are the same size.
        moved();
    }

    private void take() {
        took = true;
        gamers.setGamerMessage(defender, GameUI.getTranslate("strTake"), GameLogic.MessageType.ALERT);
        // A take goes straight to throwing in, so the others may add cards to what the defender
        // picks up.
        startThrowing();
        moved();
    }

    /** The defence moves on to the next gamer, the card added to the attack or only shown. */
    private void pass(Card card) {
        // passMode is read before the roles shift, so it is judged with the old defender's next
        // gamer.
        if (passMode(card) == 2) {
            // A shown trump stays in the hand; listing it here blocks showing it again this round.
            shown.add(card);
            gamers.setGamerMessage(defender, GameUI.getTranslate("strShowTrump"), GameLogic.MessageType.INFO);
        } else {
            gamers.peek(defender).getCards().remove(card);
            attackRow.push(card);
            gamers.setGamerMessage(defender, GameUI.getTranslate("strPass"), GameLogic.MessageType.INFO);
        }
        // The passer becomes the attacker and the next gamer defends the same row, with the limit
        // taken from its own hand.
        attacker = defender;
        defender = gamers.nextIndex(defender);
        limit = Math.min(GameLogic.HAND_SIZE, gamers.peek(defender).getCards().getSize());
        humanEnded = false;
        moved();
    }

    /** Table to the heap or to the taker, refill, going out; then the next round or the end of the deal. */
    private void endRound() {
        BaseGamer d = gamers.peek(defender);
        if (took) {
            // The taker gets both rows.
            attackRow.moveAllTo(d.getCards());
            defenceRow.moveAllTo(d.getCards());
        } else {
            // The rows' running moves are stopped first, as they could otherwise end after the
            // heap's.
            attackRow.stopMoves();
            defenceRow.stopMoves();
            attackRow.moveAllTo(heap);
            defenceRow.moveAllTo(heap);
            heap.reposition(moveDuration() + 0.4f);
        }
        int[] sizes = new int[gamers.getSize()];
        for (int i = 0; i < sizes.length; i++) sizes[i] = gamers.peek(i).getCards().getSize();
        // Example: attacker 0, defender 1, hands [2,4,5], 5 cards left, not equally. The order is
        // 0,2,1, so gamer 0 draws 4 cards, gamer 2 draws 1, and the defender gets none.
        for (int i : GameLogic.refillOrder(attacker, defender, sizes, deck.getSize(), game.isTakeEqually))
            gamers.peek(i).getCards().push(deck.pop());
        // turn counts finished rounds, and finishRound marks the gamers going out on it.
        turn++;
        int left = GameLogic.finishRound(gamers, turn);
        gamers.checkOnlyComputersPlay();
        if (left != -2) {
            endDeal(left);
            return;
        }
        gamers.calculateParts();
        // After a take the defender loses the lead to the gamer after it; otherwise the lead is
        // found by currentIndex from the defender.
        attacker = took ? gamers.nextIndex(defender) : gamers.currentIndex(defender);
        defender = gamers.nextIndex(attacker);
        startRound();
        moved();
    }

    private void endDeal(int loser) {
        phase = Phase.RESULT;
        // A loser of -1 is a draw, so no durak message is shown.
        if (loser >= 0) {
            gamers.setGamerMessage(loser, GameUI.getTranslate("strDurak"), GameLogic.MessageType.ALERT);
            if (game.isShowLoserCards) gamers.peek(loser).setVisiblePicture(true);
        }
        lbResult.setText(gamers.calculateScoreOutgoing(loser, campaign));
        Player player = gamers.getMainPlayer();
        if (player != null) {
            (gamers.getMainPlayerIndex() == loser ? sndLose : sndWin).play();
            if (campaign) player.getPlayerTitles().setScore(player.getScore());
        }
        layout();
        MyUI.showActor(true, tableResult);
        // Three seconds pass before step may deal again in a game without a human.
        wait = 3f;
    }

    private void nextDeal() {
        MyUI.showActor(false, tableResult);
        newDeal();
    }

    // ---- the screen ------------------------------------------------------------------------------

    /** Lays out every set and the name lines, and updates the buttons, the deck count and dimmed cards. */
    private void layout() {
        float duration = moveDuration();
        BaseGamer active = actor();
        // The rows' moves are stopped so the new moves start from where the cards now are.
        attackRow.stopMoves();
        defenceRow.stopMoves();
        // The active index is -1 between rounds.
        gamers.startAnimation(duration, indexOf(active));
        attackRow.startAnimation(duration, defenceRow.getSize());
        defenceRow.startAnimation(duration, attackRow.getSize());
        deck.reposition(duration);
        lbRest.setText(deck.getSize());
        lbRest.setVisible(game.isRestCards && !deck.isEmpty());
        boolean human = active != null && active.isPlayer();
        // The done button is hidden only when the double tap replaces it and isAutoEndMoveBtn is
        // off.
        boolean doneShown = game.isAutoEndMoveBtn || !game.isAutoEndMoveDblTap;
        // Take is offered only to a human defender facing an unbeaten card.
        btnTake.setVisible(human && phase == Phase.DEFEND && defenceRow.getSize() < attackRow.getSize());
        btnDone.setVisible(doneShown && ((human && phase == Phase.THROW)
                || (phase == Phase.END && !took && game.isOnlyManualToHeap && gamers.isPlayerInGame())));
        btnSort.setVisible(gamers.getMainPlayer() != null);
        for (int i = 0; i < gamers.getSize(); i++) {
            BaseGamer g = gamers.peek(i);
            // Only the gamer to move is dimmed: a human with isUnavailCards, or a computer with
            // isUnavailCardsComputer while its hand is face up. All other cards go back to white.
            boolean dim = g == active && (g.isPlayer() ? game.isUnavailCards
                    : game.isUnavailCardsComputer && g.isVisiblePicture());
            for (int j = 0; j < g.getCards().getSize(); j++) {
                Card card = g.getCards().peek(j);
                card.setColor(dim && !playable(card) ? DIMMED : Color.WHITE);
            }
        }
        Player player = gamers.getMainPlayer();
        // Placed after the name line is laid out, because the title goes just left of it.
        if (campaign && player != null) player.placeBeside(player.getPlayerTitles().getActor());
    }

    private int indexOf(BaseGamer g) {
        for (int i = 0; i < gamers.getSize(); i++)
            if (gamers.peek(i) == g) return i;
        return -1;
    }

    private void onCard(Card card) {
        if (!isHumanMove(card)) return;
        // A card played too early, or one not allowed, is laid back in its place.
        if (wait > 0 || !playable(card)) {
            layout();
            return;
        }
        // In DEFEND, a card that can pass is passed rather than used to beat.
        if (phase != Phase.DEFEND) throwIn(card);
        else if (passMode(card) > 0) pass(card);
        else beat(card);
    }

    private void onTake() {
        // The visibility check applies the same conditions that layout uses to show the button.
        if (wait <= 0 && btnTake.isVisible()) take();
    }

    /** The done button or a double tap: the human lets the throw-in go by, or sends the beaten cards off. */
    private void onDone() {
        if (wait > 0) return;
        BaseGamer g = actor();
        // In THROW the human lets the throw-in go by; in END the flag lets step send the beaten
        // cards to the heap.
        if (phase == Phase.THROW && g != null && g.isPlayer()) {
            humanEnded = true;
            nextThrower();
        } else if (phase == Phase.END) humanEnded = true;
    }

    private void onSort() {
        BaseGamer g = actor();
        // Sorts the hand of the human to move, or else the main human's hand.
        if (g == null || !g.isPlayer()) g = gamers.getMainPlayer();
        g.getCards().toggleSort(trump);
        layout();
    }

    private void goBack() {
        // Guards against a second back press; leaving also stops stepping and the pause save.
        if (leaving) return;
        leaving = true;
        // Writes the manual save of this kind (campaign or not) and deletes the automatic save of
        // the same kind.
        SavedGames.save(campaign, false, saveText());
        SavedGames.delete(campaign, true);
        if (game.andrImpl != null) game.andrImpl.hideBanner();
        game.recreateMainMenu();
        game.showMainMenu();
    }

    // ---- saves -----------------------------------------------------------------------------------

    private static void block(StringBuilder s, String name, Object value) {
        // Writes one name:[value] line, e.g. turn:[3].
        s.append(name).append(":[").append(value).append("]\n");
    }

    /** The whole state as name:[value] lines, gameType first. */
    String saveText() {
        StringBuilder s = new StringBuilder();
        StringBuilder passed = new StringBuilder();
        // One character per gamer, e.g. 010 when only gamer 1 has passed.
        for (int i = 0; i < gamers.getSize(); i++) passed.append(gamers.peek(i).isPass() ? '1' : '0');
        Player player = gamers.getMainPlayer();
        block(s, "gameType", type.name());
        block(s, "gamers", gamers);
        block(s, "deck", deck);
        block(s, "heap", heap);
        block(s, "attack", attackRow);
        block(s, "defence", defenceRow);
        block(s, "phase", phase.name());
        // title holds the main human's title level, or 0 without a main human.
        for (Object[] v : new Object[][]{{"trump", trump}, {"attacker", attacker}, {"defender", defender},
                {"current", current}, {"turn", turn}, {"limit", limit}, {"starter", lastStarter},
                {"took", took ? 1 : 0}, {"ended", humanEnded ? 1 : 0},
                {"title", player == null ? 0 : player.getPlayerTitles().getLevel()}})
            block(s, (String) v[0], v[1]);
        block(s, "passed", passed);
        // Shown trumps as codes separated by commas, empty when there are none.
        block(s, "shown", String.join(",", shown.stream().map(Card::toString).toArray(String[]::new)));
        return s.toString();
    }

    private static List<String> codes(String text) {
        // An empty block gives no codes, because "".split(",") would yield one empty code.
        return text.isEmpty() ? Collections.emptyList() : Arrays.asList(text.split(","));
    }

    /** Restores a saved state; false (and nothing changed but plain fields) when the text is damaged. */
    private boolean load(String text) {
        List<String[]> entries = new ArrayList<>();
        List<String> all = new ArrayList<>();
        int[] seats = new int[DEFAULT_SEATS.length];
        String passed, shownText;
        int title;
        try {
            for (String e : ParseUI.parseBlock(text, "gamers").split(";")) {
                if (e.trim().isEmpty()) continue;
                Matcher m = GAMER.matcher(e.trim());
                // Any entry not matching GAMER makes the whole save unreadable.
                if (!m.matches()) return false;
                String[] g = new String[8];
                for (int k = 0; k < g.length; k++) g[k] = m.group(k + 1);
                int seat = Integer.parseInt(g[0]);
                // Two entries for one seat reject the save; a seat index beyond the six places
                // throws and is rejected by the catch.
                if (seats[seat] != 0) return false;
                seats[seat] = Boolean.parseBoolean(g[1]) ? 2 : 1;
                entries.add(g);
                all.addAll(codes(g[7]));
            }
            // Entries are applied in seat order, the same order in which createGamers seats the
            // gamers.
            entries.sort(Comparator.comparingInt(g -> Integer.parseInt(g[0])));
            for (String set : new String[]{"deck", "heap", "attack", "defence"})
                all.addAll(codes(ParseUI.parseBlock(text, set)));
            phase = Phase.valueOf(ParseUI.parseBlock(text, "phase"));
            trump = ParseUI.parseBlockInt(text, "trump");
            attacker = ParseUI.parseBlockInt(text, "attacker");
            defender = ParseUI.parseBlockInt(text, "defender");
            current = ParseUI.parseBlockInt(text, "current");
            turn = ParseUI.parseBlockInt(text, "turn");
            limit = ParseUI.parseBlockInt(text, "limit");
            lastStarter = ParseUI.parseBlockInt(text, "starter");
            took = ParseUI.parseBlockInt(text, "took") == 1;
            humanEnded = ParseUI.parseBlockInt(text, "ended") == 1;
            title = ParseUI.parseBlockInt(text, "title");
            passed = ParseUI.parseBlock(text, "passed");
            shownText = ParseUI.parseBlock(text, "shown");
            int n = entries.size();
            // Each card must appear exactly once across hands, deck, heap and rows: a duplicate
            // makes all one longer than allCards, and a missing code fails the set comparison.
            // attacker, defender and current must also be below the gamer count, and passed must
            // hold one flag per gamer.
            if (n < 2 || trump < 0 || trump > 3 || Math.max(attacker, Math.max(defender, current)) >= n
                    || Math.min(attacker, defender) < 0 || passed.length() != n
                    || all.size() != allCards.size() || !allCards.keySet().equals(new HashSet<>(all))
                    || !allCards.keySet().containsAll(codes(shownText))) return false;
        } catch (RuntimeException e) {
            debug.write("load(), Exception:%s", e.toString());
            return false;
        }
        // No card or gamer has changed until this point.
        createGamers(seats);
        for (int i = 0; i < entries.size(); i++) {
            String[] g = entries.get(i);
            BaseGamer b = gamers.peek(i);
            b.setWins(Integer.parseInt(g[2]));
            b.setLosses(Integer.parseInt(g[3]));
            b.setDraws(Integer.parseInt(g[4]));
            b.setScore(Integer.parseInt(g[5]));
            b.setNumTurnOutgoing(Integer.parseInt(g[6]));
            b.setPass(passed.charAt(i) == '1');
            // Each hand's cards leave the deck in their saved order.
            moveCodes(g[7], b.getCards());
        }
        moveCodes(ParseUI.parseBlock(text, "heap"), heap);
        moveCodes(ParseUI.parseBlock(text, "attack"), attackRow);
        moveCodes(ParseUI.parseBlock(text, "defence"), defenceRow);
        // The deck goes last: by then it holds only its own cards, and removing and re-adding each
        // one rebuilds the saved order, bottom (trump) first.
        moveCodes(ParseUI.parseBlock(text, "deck"), deck);
        for (String code : codes(shownText)) shown.add(allCards.get(code));
        Player player = gamers.getMainPlayer();
        if (player != null) player.getPlayerTitles().setLevel(title);
        heap.reposition(moveDuration() + 0.4f);
        // The take message is restored, while other messages start empty.
        if (took) gamers.setGamerMessage(defender, GameUI.getTranslate("strTake"), GameLogic.MessageType.ALERT);
        // A save made on the result panel starts a new deal instead of showing the panel again.
        if (phase == Phase.RESULT) newDeal();
        else startDeal();
        return true;
    }

    /** Moves the cards of these codes, in this order, to the end of the set. */
    private void moveCodes(String text, BaseCardsSet set) {
        for (String code : codes(text)) {
            Card card = allCards.get(code);
            // Every card starts in the deck, so removing it there first keeps each card in only
            // one list.
            deck.remove(card);
            set.push(card);
        }
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        // Catching Back keeps Android from handling the key itself, so the stage's key listener
        // gets it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // While leaving, the table freezes but is still drawn.
        if (!leaving) {
            stage.act(delta);
            // While a human is to move, wait keeps falling below zero, so step runs every frame.
            wait -= delta;
            if (!leaving && wait <= 0) step();
        }
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true centres the camera on the 1280×720 table.
        stage.getViewport().update(width, height, true);
    }

    /** Android pause or the window closing: the automatic save of this kind. */
    @Override
    public void pause() {
        // Writes the automatic save of this kind, skipped when goBack has already saved.
        if (!leaving) SavedGames.save(campaign, true, saveText());
    }

    @Override
    public void resume() {
    }

    /** Leaving for the menu (setScreen) ends this screen. */
    @Override
    public void hide() {
        // Hiding frees every resource, so this screen cannot be shown again afterwards.
        dispose();
    }

    @Override
    public void dispose() {
        if (music != null) music.dispose();
        for (SoundArray s : new SoundArray[]{sndMove, sndShuffle, sndWin, sndLose}) s.dispose();
        gamers.dispose();
        deck.dispose();
        stage.dispose();
        skin.dispose();
        skinFile.dispose();
    }
}
