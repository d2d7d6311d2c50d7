/*
 * Holds a player's hand. A pushed card is turned upright if it is rotated, and when sorting is
 * enabled the hand is re-sorted with the stored mode and trump suit. The inherited reposition is
 * replaced by an empty one.
 */
package vlad.games;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class GamerCards extends BaseCardsSet {
    private boolean sortable = false;
    private boolean sortByRank = false;
    private int suitTrump = -1;

    public boolean isSortable() {
        return sortable;
    }

    @Override
    public void push(Card card) {
        if (card.getRotation() != 0f)
            card.addAction(Actions.rotateTo(0f, GameLogic.MOVE_SHOW_PICTURE * 2, Interpolation.pow3));  // straighten a rotated card
        super.push(card);
        if (sortable) sort(sortByRank, suitTrump);
    }

    @Override
    protected void reposition(float duration) {
    }

    /**
     * Flips the mode and stores the trump even while sorting is off, so a later push uses them.
     */
    void toggleSort(int suitTrump) {
        sortByRank = !sortByRank;
        this.suitTrump = suitTrump;
        if (sortable) sort(sortByRank, suitTrump);
    }

    void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    void setRankSort(int suitTrump) {
        sortByRank = true;
        this.suitTrump = suitTrump;
        if (sortable) sort(true, suitTrump);
    }
}
