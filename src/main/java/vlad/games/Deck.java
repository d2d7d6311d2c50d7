package vlad.games;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Collections;

import vlad.games.vlibs.myui.GameUI;

/**
 * The stock: all cards of the screen are made here once (each texture file loaded once and freed
 * with the screen). The last card is the top; the first lies face up across the others as trump.
 */
class Deck extends BaseCardsSet {
    private final DurakThrowGame game;
    /** Holds each texture file once; disposing it frees them. */
    private final Skin textures = new Skin();

    Deck(DurakThrowGame game, boolean cards52) {
        this.game = game;
        // One back texture, shared by every card.
        Texture back = GameUI.loadTexture("shirts/" + DurakThrowGame.SHIRTS[game.shirtsIndex], textures);
        for (int s = 0; s < Card.SUITS.length(); s++)
            for (int r = cards52 ? 2 : 6; r <= 14; r++) {
                String code = "" + Card.SUITS.charAt(s) + Card.RANKS.charAt(r - 2);
                String face = "cards/" + DurakThrowGame.CARDS[game.cardsIndex] + code + ".png";
                push(new Card(code, GameUI.loadTexture(face, textures), back));
            }
    }

    /** Shuffles; a campaign's suit (>= 0) is then put at the bottom, so it is trump. */
    void shuffle(int trumpSuit) {
        Collections.shuffle(cards);
        // Index 0 is the card whose suit PlayCards takes as trump, and the last to be dealt, since
        // pop takes from the end.
        for (int i = 0; trumpSuit >= 0 && i < cards.size(); i++)
            if (cards.get(i).getSuit() == trumpSuit) {
                Collections.swap(cards, 0, i);
                break;
            }
    }

    /** The stack face down at the side of the table, the trump face up across under it. */
    @Override
    protected void reposition(float duration) {
        float x = deckX(), y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2;
        // The trump card sticks out 0.45 card widths toward the middle of the screen.
        float trumpX = x + (game.isDeckOnRight ? -0.45f : 0.45f) * PlayCards.CARD_WIDTH;
        for (int i = 0; i < getSize(); i++) {
            Card card = peek(i);
            boolean trump = (i == 0);
            card.clearActions();
            card.setVisible(true);
            // Z-index follows order, so the top card (the last) draws above the rest.
            card.setZIndex(i);
            card.addAction(Actions.parallel(Actions.moveTo(trump ? trumpX : x, y, duration, Interpolation.pow3),
                    Actions.rotateTo(trump ? 90 : 0, duration)));
            if (trump) card.showPicture(GameLogic.MOVE_SHOW_PICTURE);
            else card.hidePicture(GameLogic.MOVE_SHOW_PICTURE);
        }
    }

    float deckX() {
        return game.isDeckOnRight ? PlayCards.SCREEN_WIDTH - PlayCards.MARGINX - PlayCards.CARD_WIDTH
                : PlayCards.MARGINX;
    }

    void dispose() {
        textures.dispose();
    }
}
