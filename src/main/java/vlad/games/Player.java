/*
 * A human player's seat: it names and places a sortable hand and owns a PlayerTitles that it
 * releases after the base gamer on dispose.
 */
package vlad.games;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import vlad.games.vlibs.myui.GameUI;

class Player extends BaseGamer {

    private final PlayerTitles titles;

    Player(DurakThrowGame game, int place, Skin skin) {
        super(skin);
        this.game = game;
        this.titles = new PlayerTitles(game);
        this.getCards().setSortable(true);

        setNumPlace(place);
        setName(GameUI.getTranslate("sbGamerPlayer") + " #" + place);

        group.addActor(this.getCards().getGroup());
        // The human's cards start visible, which matches what Gamers.checkOnlyComputersPlay later
        // sets for every non-computer gamer.
        setVisiblePicture(true);
    }


    @Override
    Group getGroup() {
        return group;
    }

    @Override
    void dispose() {
        super.dispose();
        titles.dispose();
    }


    PlayerTitles getPlayerTitles() {
        return titles;
    }


    @Override
    boolean isPlayer() {
        return true;
    }

    @Override
    boolean isComputer() {
        return false;
    }

}
