package vlad.games;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A card with its face and back (textures shared through the deck) and a flip between them; its
 * code (suit and rank letters, e.g. "hj") names it in saves.
 */
class Card extends Actor {
    static final String SUITS = "hdcs", RANKS = "23456789tjqka";

    private final int suit, rank;
    private final Texture face, back;
    private boolean picture;
    /** Time left of the running flip and its whole length. */
    private float flip, flipDuration;

    Card(String code, Texture face, Texture back) {
        // An unknown rank letter gives indexOf -1, so rank 1, which the check below catches. For
        // "hj": suit 0, rank 9+2 = 11. A code shorter than two characters fails in charAt before
        // the check.
        suit = SUITS.indexOf(code.charAt(0));
        rank = RANKS.indexOf(code.charAt(1)) + 2;
        if (code.length() != 2 || suit < 0 || rank < 2) throw new IllegalArgumentException(code);
        this.face = face;
        this.back = back;
        setSize(PlayCards.CARD_WIDTH, PlayCards.CARD_HEIGHT);
        // A centred origin makes the deck's 90° trump turn and the flip's narrowing work around
        // the middle.
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    int getSuit() {
        return suit;
    }

    /** 2..14, the ace being 14. */
    int getRank() {
        return rank;
    }

    void showPicture(float duration) {
        turn(true, duration);
    }

    void hidePicture(float duration) {
        turn(false, duration);
    }

    private void turn(boolean up, float duration) {
        // Asking for the side already chosen does not restart a running flip.
        if (picture == up) return;
        picture = up;
        flipDuration = duration;
        flip = duration;
    }

    /** Whether the face is up (or turning up). */
    boolean isVisiblePicture() {
        return picture;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Clamped at 0, the resting state.
        flip = Math.max(0f, flip - delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The first half of a flip narrows the old side, the second widens the new one.
        float half = flipDuration / 2;
        // The side has already switched, so while flip > half the old side (!picture) is drawn.
        // With no flip running, the chosen side is drawn.
        Texture texture = ((flip > half) != picture) ? face : back;
        // A missing texture draws nothing.
        if (texture == null) return;
        // Width goes 1 → 0 at the middle → 1. With 0.15 s, half is 0.075, and at flip 0.1 the
        // width is 0.025/0.075 ≈ 0.33. With flip 0 the width is 1, so a zero-length flip never
        // divides.
        float narrow = flip > 0 ? Math.abs(flip - half) / half : 1f;
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX() * narrow, getScaleY(), getRotation(), 0, 0, texture.getWidth(), texture.getHeight(),
                false, false);
    }

    @Override
    public String toString() {
        return "" + SUITS.charAt(suit) + RANKS.charAt(rank - 2);
    }
}
