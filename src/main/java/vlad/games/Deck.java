package vlad.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Collections;
import java.util.HashMap;

/**
 * The stock: all cards of the screen are made here once (each texture file loaded once and freed
 * with the screen). The last card is the top; the first lies face up across the others as trump.
 */
class Deck extends BaseCardsSet {
    private final DurakThrowGame game;
    private final HashMap<String, Texture> textures = new HashMap<>();

    Deck(DurakThrowGame game, boolean cards52) {
        this.game = game;
        Texture back = texture("shirts/" + DurakThrowGame.SHIRTS[game.shirtsIndex]);
        for (int s = 0; s < Card.SUITS.length(); s++)
            for (int r = cards52 ? 2 : 6; r <= 14; r++) {
                String code = "" + Card.SUITS.charAt(s) + Card.RANKS.charAt(r - 2);
                push(new Card(code, texture("cards/" + DurakThrowGame.CARDS[game.cardsIndex] + code + ".png"), back));
            }
    }

    private Texture texture(String path) {
        Texture t = textures.get(path);
        if (t == null) {
            t = new Texture(Gdx.files.internal(path));
            t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            textures.put(path, t);
        }
        return t;
    }

    /** Shuffles; a campaign's suit (>= 0) is then put at the bottom, so it is trump. */
    void shuffle(int trumpSuit) {
        Collections.shuffle(cards);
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
        float trumpX = x + (game.isDeckOnRight ? -0.45f : 0.45f) * PlayCards.CARD_WIDTH;
        for (int i = 0; i < getSize(); i++) {
            Card card = peek(i);
            boolean trump = (i == 0);
            card.clearActions();
            card.setVisible(true);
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
        for (Texture t : textures.values()) t.dispose();
    }
}
