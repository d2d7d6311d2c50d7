package vlad.games;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/**
 * A seat at the table: its hand, name line (name, card count, message), stats, and the layout of
 * its hand in its slice of its row (seats 3,4,5 on top, 2,1,0 at the bottom, left to right).
 */
abstract class BaseGamer {
    private static final float FONT_SCALE = 0.75f;

    protected DurakThrowGame game;
    protected final Group group = new Group();
    private final GamerCards cards = new GamerCards();
    private final Label lbName, lbMessage;
    private final Label.LabelStyle styleNormal, styleActive;
    private String name = "";
    /**
     * placeInline and parts start at 1 so a layout before calculateParts has a full row and
     * divides by one.
     */
    private int numPlace, placeInline = 1, parts = 1, wins, losses, draws, score, numTurnOutgoing = -1;
    private boolean pass, visiblePicture;

    BaseGamer(Skin skin) {
        styleNormal = skin.get(Label.LabelStyle.class);
        styleActive = new Label.LabelStyle(styleNormal);
        styleActive.fontColor = skin.getColor("title_color");
        lbName = new Label("", styleNormal);
        lbMessage = new Label("", styleNormal);
        lbName.setFontScale(FONT_SCALE);
        lbMessage.setFontScale(FONT_SCALE);
        group.addActor(lbName);
        group.addActor(lbMessage);
    }

    abstract Group getGroup();

    abstract boolean isPlayer();

    abstract boolean isComputer();

    GamerCards getCards() {
        return cards;
    }

    int getNumPlace() {
        return numPlace;
    }

    void setNumPlace(int numPlace) {
        this.numPlace = numPlace;
    }

    boolean isTopPlace() {
        return numPlace >= 3;
    }

    boolean isBottomPlace() {
        return numPlace < 3;
    }

    /** Position (1 = leftmost) among the gamers with cards in its row. */
    void setPlaceInline(int placeInline) {
        this.placeInline = placeInline;
    }

    /** How many gamers share its row. */
    void setParts(int parts) {
        // At least 1, so rowWidth never divides by zero.
        this.parts = Math.max(parts, 1);
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    int getWins() {
        return wins;
    }

    void setWins(int wins) {
        this.wins = wins;
    }

    int getLosses() {
        return losses;
    }

    void setLosses(int losses) {
        this.losses = losses;
    }

    int getDraws() {
        return draws;
    }

    void setDraws(int draws) {
        this.draws = draws;
    }

    int getScore() {
        return score;
    }

    void setScore(int score) {
        this.score = score;
    }

    /** The turn on which the gamer went out, -1 while it plays. */
    int getNumTurnOutgoing() {
        return numTurnOutgoing;
    }

    void setNumTurnOutgoing(int numTurnOutgoing) {
        this.numTurnOutgoing = numTurnOutgoing;
    }

    /** Whether it has let the throw-in go by since the last card was played. */
    boolean isPass() {
        return pass;
    }

    void setPass(boolean pass) {
        this.pass = pass;
    }

    void setMessageText(String text, GameLogic.MessageType type) {
        lbMessage.setStyle(type == GameLogic.MessageType.ALERT ? styleActive : styleNormal);
        lbMessage.setText(text);
    }

    boolean isVisiblePicture() {
        return visiblePicture;
    }

    /** Hand face up or down; startAnimation turns the cards. */
    void setVisiblePicture(boolean visiblePicture) {
        this.visiblePicture = visiblePicture;
    }

    /**
     * Lays the hand out in the gamer's slice (overlapping when it is narrow), turns the cards, and
     * writes the name line, in the title colour when the gamer is to move.
     */
    void startAnimation(float duration, boolean active) {
        // With MARGINX 20 and parts 3: (1280-40)/3 ≈ 413.3.
        float rowWidth = (PlayCards.SCREEN_WIDTH - 2 * PlayCards.MARGINX) / parts;
        float x0 = PlayCards.MARGINX + (placeInline - 1) * rowWidth;
        float y = isTopPlace() ? PlayCards.SCREEN_HEIGHT - PlayCards.MARGINY - PlayCards.CARD_HEIGHT : PlayCards.MARGINY;
        int n = cards.getSize();
        // Cards are at most 1.05 card widths apart, closer when the hand must fit its slice. With
        // CARD_WIDTH 105.6, rowWidth 413.3 and ten cards: (413.3-105.6-20)/9 ≈ 32. A single card
        // has step 0.
        float step = n > 1 ? Math.min(PlayCards.CARD_WIDTH * 1.05f,
                (rowWidth - PlayCards.CARD_WIDTH - PlayCards.MARGINX) / (n - 1)) : 0;
        // Centres the fanned hand in its slice.
        float left = x0 + (rowWidth - PlayCards.CARD_WIDTH - step * (n - 1)) / 2;
        for (int i = 0; i < n; i++) {
            Card card = cards.peek(i);
            // Drops any older move so it cannot finish after this one.
            card.clearActions();
            card.setVisible(true);
            // Z-index follows hand order, so later cards overlap earlier ones.
            card.setZIndex(i);
            card.addAction(Actions.parallel(Actions.moveTo(left + i * step, y, duration, Interpolation.pow3),
                    Actions.rotateTo(0, duration)));
            if (visiblePicture) card.showPicture(GameLogic.MOVE_SHOW_PICTURE);
            else card.hidePicture(GameLogic.MOVE_SHOW_PICTURE);
        }
        lbName.setStyle(active ? styleActive : styleNormal);
        lbName.setText(name + (game.isLegendsCards ? " (" + n + ")" : ""));
        lbName.pack();
        lbMessage.pack();
        // Top seats write the name line under their cards, bottom seats above them.
        float labelY = isTopPlace() ? y - lbName.getHeight() : y + PlayCards.CARD_HEIGHT;
        // Name and message are centred together in the slice, the message 10 px right of the name.
        lbName.setPosition(x0 + (rowWidth - lbName.getWidth() - lbMessage.getWidth()) / 2, labelY);
        lbMessage.setPosition(lbName.getX() + lbName.getWidth() + 10, labelY);
        // A gamer out of the deal has no slice of its own any more.
        group.setVisible(n > 0 || numTurnOutgoing == -1);
    }

    /** Stops the hand's moves where they are. */
    void stopAnimation() {
        cards.stopMoves();
    }

    /** Puts the actor (e.g. the campaign title) just left of the name line. */
    void placeBeside(Actor actor) {
        // Packed first so getWidth is its preferred width.
        if (actor instanceof Layout) ((Layout) actor).pack();
        actor.setPosition(lbName.getX() - actor.getWidth() - 15, lbName.getY());
    }

    void dispose() {
    }
}
