package vlad.games;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * An ordered set of cards and the Group that draws them. A card pushed here leaves its old Group
 * but keeps its place on the screen, so the set's reposition moves it on from there.
 */
abstract class BaseCardsSet {
    protected final ArrayList<Card> cards = new ArrayList<>();
    private final Group group = new Group();

    public void push(Card card) {
        // The card's stage position is converted into this group's coordinates so it does not jump
        // when it changes parent. A new card with no parent keeps its own x and y.
        if (card.getParent() != null) {
            Vector2 p = card.getParent().localToStageCoordinates(new Vector2(card.getX(), card.getY()));
            group.stageToLocalCoordinates(p);
            card.setPosition(p.x, p.y);
        }
        cards.add(card);
        // addActor takes the card out of its old Group.
        group.addActor(card);
    }

    /** Removes the last card (the top of the deck). */
    Card pop() {
        // Throws on an empty set.
        return cards.remove(cards.size() - 1);
    }

    /** Removes the card from the list; pushing it to another set moves its actor. */
    boolean remove(Card card) {
        return cards.remove(card);
    }

    Card peek(int i) {
        return cards.get(i);
    }

    boolean contains(Card card) {
        return cards.contains(card);
    }

    int getSize() {
        return cards.size();
    }

    boolean isEmpty() {
        return cards.isEmpty();
    }

    /** By rank (then suit) or by suit (then rank); trumps last either way (-1: no trump). */
    void sort(boolean byRank, int trumpSuit) {
        // With byRank the key is rank*5+suit, plus 100 for trumps, which get suit 4. With hearts
        // trump, the ace of hearts is 100+70+4 = 174 and the ten of spades is 50+3 = 53. By suit
        // the key is suit*100+rank, so trumps come at 400 and up. The highest non-trump rank key,
        // 14*5+3 = 73, stays under 100.
        cards.sort(Comparator.comparingInt(c -> {
            int suit = (c.getSuit() == trumpSuit) ? 4 : c.getSuit();
            return byRank ? (suit == 4 ? 100 : 0) + c.getRank() * 5 + suit : suit * 100 + c.getRank();
        }));
    }

    void moveAllTo(BaseCardsSet set) {
        for (Card card : cards) set.push(card);
        cards.clear();
    }

    /** Drops the cards' running moves, which could otherwise end after newer ones. */
    void stopMoves() {
        for (Card card : cards) card.clearActions();
    }

    protected abstract void reposition(float duration);

    Group getGroup() {
        return group;
    }

    /** The cards' codes separated by commas. */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        for (Card card : cards) ret.append(ret.length() > 0 ? "," : "").append(card);
        return ret.toString();
    }
}
