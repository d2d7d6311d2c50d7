package vlad.games;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Game types, constants and the rules of a deal, kept free of graphics so that PlayCards and
 * Computer share them.
 */
class GameLogic {
    enum GameType {
        CARDS36, CARDS52, CARDS36_PASSING, CARDS52_PASSING,
        DIAMONDS36, CLUBS36, HEARTS36, SPADES36, DIAMONDS52, CLUBS52, HEARTS52, SPADES52,
        DIAMONDS36_PASSING, CLUBS36_PASSING, HEARTS36_PASSING, SPADES36_PASSING,
        DIAMONDS52_PASSING, CLUBS52_PASSING, HEARTS52_PASSING, SPADES52_PASSING,
        CONTINUE, CONTINUE_AUTO, CONTINUECAMPAIGN, CONTINUECAMPAIGN_AUTO;

        boolean isPassing() {
            // All these tests read the constant's name, so new constants must follow the same
            // naming pattern.
            return name().endsWith("_PASSING");
        }

        boolean is52() {
            return name().contains("52");
        }

        /** The campaign's trump suit (an index of Card.SUITS), -1 for other types. */
        int getSuit() {
            // SUIT_NAMES follows the order of Card.SUITS ("hdcs") and PlayCards.SUIT_STYLES; the
            // returned index is a suit.
            for (int s = 0; s < SUIT_NAMES.length; s++)
                if (name().startsWith(SUIT_NAMES[s])) return s;
            return -1;
        }

        boolean isCampaign() {
            // CONTINUECAMPAIGN names no suit, so it is matched by name.
            return getSuit() >= 0 || name().startsWith("CONTINUECAMPAIGN");
        }

        boolean isContinue() {
            // Also true for CONTINUECAMPAIGN and the _AUTO kinds.
            return name().startsWith("CONTINUE");
        }

        boolean isAuto() {
            return name().endsWith("_AUTO");
        }
    }

    /** INFO messages use the font colour, ALERT ones (take, durak) the title colour. */
    enum MessageType {INFO, ALERT}

    /** Points by place: first out, second out... */
    static final int[] SCORE_WIN = {10, 6, 4, 2, 1};
    /** Seconds of a card flip. */
    static final float MOVE_SHOW_PICTURE = 0.15f;
    static final int HAND_SIZE = 6;
    private static final String[] SUIT_NAMES = {"HEARTS", "DIAMONDS", "CLUBS", "SPADES"};

    /** A higher card of the same suit, or a trump on a non-trump. */
    static boolean canBeat(Card attack, Card defence, int trump) {
        // A trump on a trump is decided by rank in the same-suit branch; an off-suit non-trump
        // never beats.
        if (attack.getSuit() == defence.getSuit()) return defence.getRank() > attack.getRank();
        return defence.getSuit() == trump;
    }

    /**
     * The first card of a round is free; later ones need a rank already on the table, and the
     * attack row holds at most limit cards.
     */
    static boolean canThrowIn(Card card, BaseCardsSet attack, BaseCardsSet defence, int limit) {
        // A full attack row rules out even the first card.
        if (attack.getSize() >= limit) return false;
        return attack.isEmpty() || hasRank(attack, card.getRank()) || hasRank(defence, card.getRank());
    }

    private static boolean hasRank(BaseCardsSet set, int rank) {
        for (int i = 0; i < set.getSize(); i++)
            if (set.peek(i).getRank() == rank) return true;
        return false;
    }

    /** Whether the game and its options let the defender pass now. */
    static boolean passingAllowed(GameType type, int gamersLeft, boolean firstTurn, DurakThrowGame game) {
        return type.isPassing() && (gamersLeft > 2 || game.isPassingLeftTwoGamers)
                && (!firstTurn || game.isPassingFirstTurn);
    }

    /**
     * How the defender may pass with this card: 0 not at all, 1 by adding it to the attack, 2 by
     * showing it (a trump of the rank, once per trump and round, with isPassingTrump). Nothing may
     * be beaten yet and the next gamer must be able to hold all attack cards.
     */
    static int passMode(Card card, BaseCardsSet attack, BaseCardsSet defence, int nextHand, int trump,
                        boolean trumpShow, Collection<Card> shown) {
        // Passing needs nothing beaten yet and a card of the first attack card's rank.
        if (!defence.isEmpty() || attack.isEmpty() || card.getRank() != attack.peek(0).getRank()) return 0;
        // Showing leaves the attack as it is, so the next hand needs attack size cards. Adding
        // grows it by one, hence > below. With two attack cards and a next hand of 2, showing is
        // allowed but adding is not.
        if (trumpShow && card.getSuit() == trump && !shown.contains(card) && nextHand >= attack.getSize())
            return 2;
        return nextHand > attack.getSize() ? 1 : 0;
    }

    /**
     * The gamers who get a card from the deck, one entry a card: the attacker, the others in turn,
     * the defender last; each fills up to six, or with equally one card a turn round the order.
     */
    static List<Integer> refillOrder(int attacker, int defender, int[] hands, int deckSize, boolean equally) {
        List<Integer> order = new ArrayList<>();
        // With four gamers, attacker 1 and defender 2, the order is 1, 3, 0, 2.
        for (int i = 0, j = attacker; i < hands.length; i++, j = (j + 1) % hands.length)
            if (j != defender) order.add(j);
        order.add(defender);
        // Works on a copy; the caller's sizes stay as they are.
        int[] sizes = hands.clone();
        List<Integer> ret = new ArrayList<>();
        boolean any = true;
        // Stops when the deck is empty or a whole pass gave nobody a card. Hands {4,6,3}, attacker
        // 0, defender 1, deck 3: by filling [0,0,2], equally [0,2,0].
        while (any && deckSize > 0) {
            any = false;
            for (int j : order) {
                while (sizes[j] < HAND_SIZE && deckSize > 0) {
                    ret.add(j);
                    sizes[j]++;
                    deckSize--;
                    any = true;
                    if (equally) break;
                }
            }
        }
        return ret;
    }

    /**
     * Who leads a deal: with incGamer the gamer after the last starter, else (and in the first
     * deal) the holder of the lowest trump, or the first gamer when nobody holds one.
     */
    static int firstAttacker(List<? extends BaseCardsSet> hands, int trump, int lastStarter, boolean incGamer) {
        // lastStarter -1 marks the first deal, which always goes to the lowest trump.
        if (incGamer && lastStarter >= 0) return (lastStarter + 1) % hands.size();
        int ret = 0, low = Integer.MAX_VALUE;
        for (int i = 0; i < hands.size(); i++)
            for (int j = 0; j < hands.get(i).getSize(); j++) {
                Card c = hands.get(i).peek(j);
                // Within one suit ranks differ, so there are no ties. With no trump in any hand,
                // gamer 0 leads.
                if (c.getSuit() == trump && c.getRank() < low) {
                    low = c.getRank();
                    ret = i;
                }
            }
        return ret;
    }

    /**
     * After a round and its refill: gamers without cards go out on this turn, unless nobody is
     * left, which is a draw for the last ones. Returns Gamers.isOneLeft (-2 play on, -1 draw, else
     * the durak's index).
     */
    static int finishRound(Gamers gamers, int turn) {
        int left = gamers.isOneLeft();
        // On a draw (-1) nobody is marked as gone out.
        if (left != -1) gamers.gamersOutgoing(turn);
        return left;
    }
}
