package vlad.games;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import vlad.games.vlibs.myui.DebugGdx;
import vlad.games.vlibs.myui.GameUI;

/**
 * Owns the list of gamers and the scene group holding their actors; the list is kept sorted by
 * seat number after every add or remove.
 */
class Gamers {
    private static final String TAG = "__DEBUG__ Gamers";
    private final DebugGdx debug = new DebugGdx(false, TAG, true);

    /**
     * Основной класс, в котором отображается игра.
     */
    protected DurakThrowGame game;
    /**
     * Общая группа, в которой размещаются все игроки.
     */
    private final Group group;
    /**
     * Список всех игроков
     */
    private final ArrayList<BaseGamer> gamers;


    Gamers(DurakThrowGame game) {
        this.game = game;
        this.group = new Group();
        this.gamers = new ArrayList<>();
    }


    // **********************************************************************************************

    /**
     * Устанавливает всем игрокам флаг прохода в false.
     */
    void setAllGamersPassFalse() {
        for (BaseGamer gamer: gamers)
            gamer.setPass(false);
    }


    /**
     * Возвращает индекс в списке, который стал текущим.
     * @param i Индекс в списке
     * @return Индекс
     */
    int currentIndex(int i) {
        // Returns i itself while that gamer still has cards, otherwise the next gamer with cards,
        // or -1 if nobody has any.
        if (!gamers.get(i).getCards().isEmpty())
            return i;
        return nextIndex(i);
    }

    /**
     * Добавляет единицу к индексу, переходя по кругу на начало списка.
     * @param i Индекс в списке
     * @return Следующий индекс
     */
    int incIndex(int i) {
        if (++i >= getSize())
            return 0;
        return i;
    }

    /**
     * Отнимает единицу от индекса, переходя по кругу на конец списка.
     * @param i Индекс в списке
     * @return Предыдущий индекс
     */
    int decIndex(int i) {
        if (--i < 0)
            return getSize()-1;
        return i;
    }

    /**
     * Возвращает индекс следующего игрока, которому будет передаваться ход.
     * @param i Индекс в списке
     * @return Индекс
     */
    int nextIndex(int i) {
        // Starts one seat after i and checks every seat once, wrapping around, so i itself is
        // checked last; -1 means every hand is empty.
        i = incIndex(i);
        for (int j = 0; j < this.getSize(); ++j) {
            if (!gamers.get(i).getCards().isEmpty())
                return i;
            i = incIndex(i);
        }
        return -1;
    }

    // **********************************************************************************************


    void gamersOutgoing(int wins) {
        for (BaseGamer gamer: gamers) {
            // Only gamers not yet marked get the value, so a gamer keeps the turn number on which
            // it first ran out of cards.
            if (gamer.getCards().isEmpty() && gamer.getNumTurnOutgoing() == -1) {
                gamer.setNumTurnOutgoing(wins);
            }
        }
    }

    /**
     * Returns false as soon as any hand is empty and true only when every gamer still holds cards.
     */
    boolean isNoneEmpty() {
        for (BaseGamer gamer: gamers) {
            if (gamer.getCards().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Проверяет, остался ли с картами только один игрок.
     * @return -2 (осталось больше одного игрока), либо -1 (никто не остался), либо индекс единственного игрока.
     */
    int isOneLeft() {
        // lastIndex starts at -2 so the "more than one left" result needs no extra variable when
        // the count exceeds one.
        int count = 0, lastIndex = -2;
        for (int i = 0; i < this.getSize(); i++) {
            if (!this.peek(i).getCards().isEmpty()) {
                count++;
                lastIndex = i;
            }
        }
        if (count == 0) {
            return -1;
        } else if (count == 1) {
            return lastIndex;
        }
        return -2;
    }


    /**
     * Возвращает группу-сцену, на которой рисуются все игроки. Требуется для отображения.
     * @return group
     */
    Group getGroup() {
        return group;
    }

    /**
     * Добавляет игрока.
     * @param playerNum Номер места игрока.
     */
    void addPlayer(int playerNum, Skin skin) {
        push(new Player(game, playerNum, skin));
    }

    /**
     * Добавляет компьютерного игрока.
     * @param playerNum Номер места игрока.
     */
    void addComputer(int playerNum, Skin skin) {
        push(new Computer(game, playerNum, skin));
    }


    /**
     * Добавляет игрока в список.
     * @param gamer Добавляемый игрок.
     */
    private void push(BaseGamer gamer) {
        gamers.add(gamer);
        group.addActor(gamer.getGroup());
        // Sorting after each add keeps list indices in seat order, so an index found before a push
        // may point to another gamer afterwards.
        sort();
    }

    /**
     * Удаляет игрока из списка по индексу.
     * @param i Индекс объекта, который надо удалить.
     * @return Удаленный игрок или null, если список пуст или индекс равен -1.
     */
    private BaseGamer pop(int i) {
        // Any other out-of-range index makes ArrayList.remove throw rather than return null.
        if (gamers.isEmpty() || i == -1) {
            return null;
        }
        BaseGamer p = gamers.remove(i);
        group.removeActor(p.getGroup());
        sort();
        return p;
    }

    /**
     * Удаляет последнего игрока из списка.
     * @return Вершину стека или null, если стек пуст.
     */
    BaseGamer pop() {
        return pop(gamers.size() - 1);
    }

    /**
     * Возвращает последнего игрока без удаления из списка.
     * @return Вершину стека или null, если стек пуст.
     */
    BaseGamer peekLast() {
        return peek(gamers.size() - 1);
    }

    /**
     * Извлекает игрока без удаления игрока из списка.
     * @return Игрок по индексу или null, если список пуст или индекс равен -1.
     */
    BaseGamer peek(int i) {
        // Only -1 is mapped to null; other out-of-range indices make ArrayList.get throw.
        if (gamers.isEmpty() || i == -1) {
            return null;
        }
        return gamers.get(i);
    }


    /**
     * Задает сообщение игроку.
     * @param index - номер игрока
     * @param message - текст
     * @param messageType - тип сообщения
     */
    void setGamerMessage(int index, String message, GameLogic.MessageType messageType) {
        // Throws NullPointerException when index is -1 or the list is empty, since peek then
        // returns null.
        peek(index).setMessageText(message, messageType);
    }


    /**
     * Возвращает количество игроков.
     * @return gamers.size()
     */
    int getSize() {
        return gamers.size();
    }

    /**
     * Количество игроков за исключением тех, у кого не осталось карт.
     * @return количество игроков с непустым списком карт
     */
    int getLogicSize() {
        int i = 0;
        for (BaseGamer gamer: gamers) {
            if (!gamer.getCards().isEmpty()) i++;
        }
        return i;
    }

    /**
     * Рассылает всем игрокам команду анимации.
     * @param nGamer текущий игрок, либо -1, если все стоят в ожидании
     */
    void startAnimation(float duration, int nGamer) {
        for (int i = 0; i < gamers.size(); ++i) {    // активный игрок выделяется
            // Exactly one gamer is highlighted when nGamer is a valid index; with -1 none is.
            gamers.get(i).startAnimation(duration, (i == nGamer));
        }

    }

    /**
     * Рассылает всем игрокам команду остановки анимации.
     */
    void stopAnimation() {
        for (int i = 0; i < gamers.size(); ++i) {
            gamers.get(i).stopAnimation();
        }
    }

    void checkOnlyComputersPlay() {
        debug.write("checkOnlyComputersPlay()");
        // When no human is still playing, computer cards are revealed only if the game setting
        // allows it; while a human plays, only non-computer hands show their faces.
        if (!isPlayerInGame()) {
            if (game.isVisibleCompsCards)
                for (BaseGamer gamer: gamers)
                    if (gamer.isComputer())
                        gamer.setVisiblePicture(true);
        } else {
            for (BaseGamer gamer: gamers)
                gamer.setVisiblePicture(!gamer.isComputer());
        }
    }


    /**
     * Рассчитывает для каждого игрока количество игроков с картами в его ряду (верхнем или нижнем)
     * и его позицию в этом ряду.
     */
    void calculateParts() {
        for (BaseGamer gamer: gamers) {
            int count = 0;

            // Top-row seats are numbered left to right in list order, so the first top gamer with
            // cards gets 1.
            if (gamer.isTopPlace()) {
                for (BaseGamer pl : gamers) {
                    if (pl.isTopPlace() && !pl.getCards().isEmpty()) {
                        count++;
                        if (pl.getNumPlace() == gamer.getNumPlace()) {
                            gamer.setPlaceInline(count);
                        }
                    }
                }
            } else {
                // Bottom-row positions are counted in reverse: with three bottom gamers holding
                // cards, the first in list order gets 3 - 1 + 1 = 3 and the last gets 1.
                int n = 0;
                for (BaseGamer pl : gamers) {
                    if (pl.isBottomPlace() && !pl.getCards().isEmpty()) {
                        n++;
                    }
                }

                for (BaseGamer pl : gamers) {
                    if (pl.isBottomPlace() && !pl.getCards().isEmpty()) {
                        count++;
                        if (pl.getNumPlace() == gamer.getNumPlace()) {
                            gamer.setPlaceInline(n-count+1);
                        }
                    }
                }
            }

            // After the loop count equals the number of gamers with cards in this gamer's row,
            // giving the number of parts the row is split into.
            gamer.setParts(count);
        }
    }


    /**
     *
     * @param loserIndex индекс единственного проигравшего, который остался с картами
     * @param isPlayerBonus признак начисления бонуса игроку-человеку
     * @return строку информации о распределении очков:
     * как начислились очки, на какое место игрок вышел, и сколько очков получил (все перечислены)
     */
    String calculateScoreOutgoing(int loserIndex, boolean isPlayerBonus) {
        // A set of outgoing turns groups gamers who ran out on the same turn, so they share one
        // place and one score entry.
        HashSet<Integer> hash = new HashSet<>();
        int place = 0;
        String ret;

        for (int i = 0; i < this.getSize(); i++) {
            if (gamers.get(i).getNumTurnOutgoing() != -1)
                if (i != loserIndex)
                    hash.add(gamers.get(i).getNumTurnOutgoing());
        }

        ArrayList<Integer> array = new ArrayList<>(hash);
        // Sorted turn numbers give places in finishing order: turns {2, 5, 5} become places 1 and
        // 2, with both gamers out on turn 5 getting SCORE_WIN[1].
        Collections.sort(array);


        ret = "" + GameUI.getTranslate("strWinners");


        for (int i = 0; i < array.size(); i++) {
            for (int j = 0; j < this.getSize(); j++) {
                if (gamers.get(j).getNumTurnOutgoing() == array.get(i)) {

                    gamers.get(j).setWins(gamers.get(j).getWins() + 1);
                    gamers.get(j).setScore(gamers.get(j).getScore() + GameLogic.SCORE_WIN[place]);

                    ret = ret + "      " + gamers.get(j).getName() + ", "
                            + GameUI.getTranslate("strTookPlaceNumber") + (place+1) + ", "
                            + GameUI.getTranslate("strScoring")
                            + GameLogic.SCORE_WIN[place];

                    ret = ret + scoringTitle(isPlayerBonus, gamers.get(j));
                }
            }
            // place advances once per distinct turn, not per gamer, so tied gamers do not push
            // later places down.
            place++;
        }


        // Начисление очков оставшимся игрокам.
        if (loserIndex == -1) {                      // все вышли в ничью
            ret = ret + GameUI.getTranslate("strDraw");

            for (int j = 0; j < this.getSize(); j++) {
                // In a draw every gamer still without an outgoing turn gets a draw and zero
                // points.
                if (gamers.get(j).getNumTurnOutgoing() == -1) {
                    gamers.get(j).setDraws(gamers.get(j).getDraws() + 1);
                    gamers.get(j).setScore(gamers.get(j).getScore()); // без изменений

                    ret = ret + "      " + gamers.get(j).getName() + ", "
                            + GameUI.getTranslate("strScoring") + "0";

                    ret = ret + scoringTitle(isPlayerBonus, gamers.get(j));
                }
            }
        }

        else if (loserIndex >= 0) {

            for (int i = 0; i < this.getSize(); i++) {
                // Gamers still unmarked, other than the loser, all take the next place after the
                // finishers, sharing SCORE_WIN[place].
                if (gamers.get(i).getNumTurnOutgoing() == -1 && i != loserIndex) {
                    gamers.get(i).setWins(gamers.get(i).getWins()+1);
                    gamers.get(i).setScore(gamers.get(i).getScore() + GameLogic.SCORE_WIN[place]);  // place же

                    ret = ret + "      " + gamers.get(i).getName() + ", "
                            + GameUI.getTranslate("strTookPlaceNumber") + (place+1) + ", "
                            + GameUI.getTranslate("strScoring")
                            + GameLogic.SCORE_WIN[place];

                    ret = ret + scoringTitle(isPlayerBonus, gamers.get(i));
                }
            }

            gamers.get(loserIndex).setLosses(gamers.get(loserIndex).getLosses()+1);
            // The single loser always loses exactly one point.
            gamers.get(loserIndex).setScore(gamers.get(loserIndex).getScore() - 1);

            ret = ret + GameUI.getTranslate("strLoser")
                    + "      " + gamers.get(loserIndex).getName() + ", "
                    + GameUI.getTranslate("strScoring") + "-1";
        }

        return ret;
    }

    // Если флаг установлен и это игрок-человек, то добавляется 25 очков бонуса.
    private String scoringTitle(boolean isPlayerBonus, BaseGamer gamer) {
        String ret = "";
        if (isPlayerBonus && gamer.isPlayer()) {
            gamer.setScore(gamer.getScore()+25);
            ret = ret + ", " + GameUI.getTranslate("strScoringTitle") + "25";
        }
        ret = ret + "\n";
        return ret;
    }

    void clearOutgoing() {
        for (BaseGamer gamer: gamers)
            gamer.setNumTurnOutgoing(-1);
    }

    boolean isPlayerInGame() {
        debug.write("isPlayerInGame()");
        for (BaseGamer pl: gamers)
            if (pl != null && pl.isPlayer() && pl.getNumTurnOutgoing() == -1) {
                debug.write("   isPlayerInGame(), игрок еще играет...");
                return true;
            }
        return false;
    }


    Player getMainPlayer() {
        for (BaseGamer pl: gamers)
            if (pl.isPlayer())
                return (Player) pl;

        return null;
    }

    int getMainPlayerIndex() {
        for (int i = 0; i < getSize(); i++)
            if (gamers.get(i).isPlayer())
                return i;

        return -1;
    }

    void moveAllCardsTo(BaseCardsSet cardsSet) {
        for (BaseGamer gamer: gamers)
            gamer.getCards().moveAllTo(cardsSet);
    }


    /**
     * Возвращает строку с состоянием всех игроков и их картами, разделяя через "; ".
     * @return строку с состоянием всех игроков.
     */
    @Override
    public String toString() {
        String ret = "";
        for (BaseGamer gamer: gamers) {
            ret = ret + "gamer[" + gamer.getNumPlace() + "," + gamer.isPlayer() + "," + gamer.getWins() + "," + gamer.getLosses() + "," + gamer.getDraws() + "," + gamer.getScore() + "," + gamer.getNumTurnOutgoing() + "]:";
            ret = ret + gamer.getCards().toString();
            ret = ret + "; ";
        }
        return ret;
    }


    private void sort() {
        Collections.sort(gamers, new Comparator<BaseGamer>() {
            @Override
            public int compare(BaseGamer o1, BaseGamer o2) {
                // Subtraction suits small seat numbers; equal seats keep their relative order
                // because Collections.sort is stable.
                return (o1.getNumPlace() - o2.getNumPlace());
            }
        });
    }


    void dispose() {
        for (BaseGamer gamer: gamers) {
            gamer.dispose();
        }
    }
}
