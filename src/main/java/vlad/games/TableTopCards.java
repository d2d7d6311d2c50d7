/*
 * Lays out the table-top cards in one horizontal row, placed a little above the vertical centre,
 * and animates each card into its slot. startAnimation stores a card count supplied by the caller
 * and then runs reposition. The row width is computed for the larger of that count and this set's
 * own size. The row's horizontal placement depends on which side the deck is on: it keeps clear of
 * the deck area, and it shrinks the gap between cards, even to overlap, when the row would not
 * fit.
 */
package vlad.games;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class TableTopCards extends BaseCardsSet {
    private static final String TAG = "__DEBUG__ TableTopCards";

    private int sizeOther;
    private final DurakThrowGame game;

    TableTopCards(DurakThrowGame game) {
        this.game = game;
    }

    @Override
    protected void reposition(float length) {
        // Width is reserved for max(sizeOther, getSize()) cards, but only getSize() cards are
        // moved below, so a shorter set leaves the reserved space partly empty.
        final int size = Math.max(sizeOther, getSize());
        float offX = 0.15f * PlayCards.CARD_WIDTH;
        float offY = 0.15f * PlayCards.CARD_HEIGHT;
        float distDefault = 0.20f * PlayCards.CARD_WIDTH;
        float distance = distDefault;

        float cardsWidth = size * PlayCards.CARD_WIDTH;
        float spacesWidth = (size - 1) * distance;
        float deltaWidth = spacesWidth + cardsWidth;

        float left;
        // offY is added here and subtracted again at topY, so cards end up at (SCREEN_HEIGHT -
        // CARD_HEIGHT - offY) / 2, which is offY/2 above true centre.
        float top = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT + offY) / 2;
        if (game.isDeckOnRight) {
            left = PlayCards.MARGINX + offX;
            float leftMax = PlayCards.MARGINX + PlayCards.CARD_WIDTH;
            float rightMax = (PlayCards.SCREEN_WIDTH - PlayCards.MARGINX - PlayCards.CARD_WIDTH * (1 + 0.8f));
            float rightBorder = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX;

            // With the deck on the right, rightMax leaves 1.8 card widths before the right margin.
            // When the row would reach it, the gap is recomputed so the last card ends exactly at
            // rightMax. For example, with 500 px available, 6 cards 100 px wide and size 6,
            // distance = (500 - 600) / 5 = -20, so the cards overlap by 20 px.
            if (left + deltaWidth >= rightMax) {
                distance = (rightMax - left - cardsWidth) / (size - 1);
            } else {
                // First try centring between leftMax and the screen's right border, then add
                // INTERFACE_OFFSET_X if that still fits before rightMax, then re-centre between
                // leftMax and rightMax if the row still reaches the deck area.
                float centered = leftMax + (rightBorder - leftMax - deltaWidth) / 2;
                if (centered + deltaWidth + PlayCards.INTERFACE_OFFSET_X <= rightMax) {
                    centered += PlayCards.INTERFACE_OFFSET_X;
                }
                if (centered + deltaWidth >= rightMax) {
                    centered = leftMax + (rightMax - leftMax - deltaWidth) / 2;
                }
                if (centered + deltaWidth >= rightMax) {
                    // still too wide: center between the margin and the deck instead
                    left += (rightMax - left - deltaWidth) / 2;
                } else {
                    left = centered;
                }
            }
        } else {
            float minBorder = PlayCards.MARGINX + PlayCards.CARD_WIDTH;
            float minBorderDeck = PlayCards.MARGINX + PlayCards.CARD_WIDTH * 2;
            float maxBorder = PlayCards.SCREEN_WIDTH - PlayCards.MARGINX;

            // With the deck on the left, the row must start at minBorderDeck, two card widths past
            // the margin. If it cannot fit from there, the gap is squeezed the same way as above
            // and the row is pinned to minBorderDeck.
            if (minBorderDeck + deltaWidth >= maxBorder) {
                distance = (maxBorder - minBorderDeck - cardsWidth) / (size - 1);
                left = minBorderDeck;
            } else {
                left = minBorder + (maxBorder - minBorder - deltaWidth) / 2;
                if (left + PlayCards.INTERFACE_OFFSET_X >= minBorderDeck) {
                    left += PlayCards.INTERFACE_OFFSET_X;
                }
                // When centring, with or without the offset, leaves the row's start at or left of
                // the deck area, the row is centred in the space right of the deck instead.
                if (left <= minBorderDeck) {
                    left = minBorderDeck + (maxBorder - minBorderDeck - deltaWidth) / 2;
                }
            }
        }

        // Each card's move takes (n + 1) * time, so cards arrive one after another and the last
        // one lands at length. For example, length 0.6 with 3 cards gives durations 0.2, 0.4 and
        // 0.6. When the set is empty, the loop does not run.
        float time = length / getSize();
        float leftX = left - offX;
        float topY = top - offY;
        float sum = 0;
        for (int n = 0; n < getSize(); n++) {
            sum += time;

            peek(n).setVisible(true);
            peek(n).setRotation(0f);
            peek(n).setColor(1f, 1f, 1f, 1f);
            // Later cards get higher z-indices, so each card is drawn over the one to its left.
            peek(n).setZIndex(n + 100);
            if (!peek(n).isVisiblePicture()) {
                peek(n).showPicture(GameLogic.MOVE_SHOW_PICTURE);
            }
            peek(n).addAction(Actions.moveTo(leftX, topY,
                    sum, Interpolation.pow3));

            leftX += PlayCards.CARD_WIDTH + distance;
        }
    }

    void startAnimation(float length, int sizeCards) {
        // sizeOther is not reset afterwards, so it also affects any later reposition call.
        sizeOther = sizeCards;
        reposition(length);
    }
}
