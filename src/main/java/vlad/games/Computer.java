package vlad.games;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import vlad.games.vlibs.myui.GameUI;

/**
 * A gamer played by code: it spends its cheapest cards and keeps its trumps.
 */
class Computer extends BaseGamer {

    Computer(DurakThrowGame game, int place, Skin skin) {
        super(skin);
        this.game = game;
        setNumPlace(place);
        setName(GameUI.getTranslate("sbGamerComputer") + " #" + place);
        group.addActor(getCards().getGroup());
    }

    /** The lowest non-trump, or the lowest trump when it holds only trumps. */
    Card chooseAttack(int trump) {
        return lowest(c -> true, trump);
    }

    /** The cheapest card that may be thrown in; trumps only once the deck is empty. */
    Card chooseThrowIn(BaseCardsSet attack, BaseCardsSet defence, int limit, int trump, boolean deckEmpty) {
        // Trumps are kept back while the deck still holds cards.
        return lowest(c -> GameLogic.canThrowIn(c, attack, defence, limit) && (deckEmpty || c.getSuit() != trump), trump);
    }

    /** The lowest card that beats the attack card, null to take. */
    Card chooseBeat(Card attack, int trump) {
        return lowest(c -> GameLogic.canBeat(attack, c, trump), trump);
    }

    /** A card to pass with (passMode as GameLogic.passMode gives it): a non-trump to add, or a trump to show. */
    Card choosePass(ToIntFunction<Card> passMode, int trump) {
        return lowest(c -> {
            int mode = passMode.applyAsInt(c);
            // Mode 2 allows any card, trumps included; mode 1 only a non-trump, so a trump is
            // never added to pass.
            return mode == 2 || (mode == 1 && c.getSuit() != trump);
        }, trump);
    }

    /**
     * Null when no card is allowed. On equal value the earlier card in hand order wins (strict <).
     */
    private Card lowest(Predicate<Card> allowed, int trump) {
        Card ret = null;
        for (int i = 0; i < getCards().getSize(); i++) {
            Card c = getCards().peek(i);
            if (allowed.test(c) && (ret == null || value(c, trump) < value(ret, trump))) ret = c;
        }
        return ret;
    }

    private static int value(Card card, int trump) {
        // +100 puts every trump above every plain card: a trump 2 is 102, a plain ace 14.
        return card.getRank() + (card.getSuit() == trump ? 100 : 0);
    }

    @Override
    Group getGroup() {
        return group;
    }

    @Override
    boolean isPlayer() {
        return false;
    }

    @Override
    boolean isComputer() {
        return true;
    }
}
