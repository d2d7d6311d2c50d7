/*
 * Holds cards taken out of play, and on repositioning slides each one off the screen, turning it,
 * then hides it. The side it slides to is read from the shared DurakThrowGame.
 */
package vlad.games;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class Heap extends BaseCardsSet {
    private static final String TAG = "__DEBUG__ Heap";
    private final DurakThrowGame game;



    // **********************************************************************************************

    Heap(DurakThrowGame game) {
        super();
        this.game = game;
    }

    // **********************************************************************************************

    /**
     * Убирает все карты за край экрана с поворотом и затем скрывает их.
     */
    @Override
    protected void reposition(float duration) {
        float x, rotate;

        // Cards leave on the side opposite the deck. With the deck on the right they pass the left
        // edge turned 90 degrees; otherwise they pass the right edge turned -90.
        if (game.isDeckOnRight) {
            x = -0.20f * PlayCards.SCREEN_WIDTH - PlayCards.MARGINX;
            rotate = 90;
        } else {
            x = 1.10f * PlayCards.SCREEN_WIDTH + PlayCards.MARGINX;
            rotate = -90;
        }
        float y = (PlayCards.SCREEN_HEIGHT - PlayCards.CARD_HEIGHT) / 2f;

        float shortenedDuration = duration - 0.4f;

        float cardDuration = 0;                      // Длительность перемещения, растущая с каждой картой

        for (int i = 0; i < this.getSize(); i++) {      // Перебирает список и убирает карты за край экрана
            // The time grows by an equal step per card, so cards leave in turn: duration 1.4 with
            // four cards gives 0.25, 0.5, 0.75 and 1.0.
            cardDuration = cardDuration + shortenedDuration / (this.getSize());

            this.peek(i).setColor(1, 1, 1, 1);
            this.peek(i).hidePicture(GameLogic.MOVE_SHOW_PICTURE * 2);
            // После перемещения карты скрываются
            this.peek(i).addAction(Actions.sequence(Actions.parallel(Actions
                            .moveTo(x, y, cardDuration, Interpolation.pow3),
                    Actions.rotateTo(rotate, cardDuration, Interpolation.pow3)),
                    Actions.visible(false)));
        }
    }
}
