/*
 * Builds a grid of image buttons inside a scroll pane that scrolls only sideways. A marker button
 * is laid over the selected one. The grid's layout override places the marker after every
 * relayout, and setSelectedIndex places it at once. Scrolling to the selection is deferred:
 * scrollToSelected sets a flag and invalidates the pane, and the pane's layout does the scroll
 * once button positions exist. foreach moves a shared cursor, which the runnable reads through
 * getCurrentIndexBtn or getCurrentBtn.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * A grid of image buttons in a scroll pane, row by row (count / rows columns), with a marker over
 * the selected one. A tap selects a button and runs onSelect.
 */
public class MatrixButtons {
    private final ImageButton[] buttons;
    private final ImageButton marker;
    private final ScrollPane scrollPane;
    private int currentIndex, selectedIndex;
    private boolean scrollPending;

    public MatrixButtons(Skin skin, String selectStyle, String buttonStyle, int count, int rows, int selectedIndex,
                         float pad, Runnable onSelect) {
        buttons = new ImageButton[count];
        marker = new ImageButton(skin, selectStyle);
        // Taps pass through the marker to the button under it.
        marker.setTouchable(Touchable.disabled);
        Table grid = new Table() {
            @Override
            public void layout() {
                super.layout();
                // Button positions are known only after the grid lays out, so the marker is moved
                // then.
                placeMarker();
            }
        };
        // Ceiling division, with rows above zero: count 10 and rows 3 give (10 + 2) / 3 = 4
        // columns, so the rows hold 4, 4 and 2 buttons.
        int columns = (count + rows - 1) / rows;
        for (int i = 0; i < count; i++) {
            final int index = i;
            buttons[i] = new ImageButton(skin, buttonStyle);
            buttons[i].addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    setSelectedIndex(index);
                    onSelect.run();
                }
            });
            grid.add(buttons[i]).pad(pad);
            // A row break comes after each full row of columns buttons.
            if ((i + 1) % columns == 0) grid.row();
        }
        // not in a cell: the marker is placed by hand and drawn over the buttons
        grid.addActor(marker);
        scrollPane = new ScrollPane(grid, skin) {
            @Override
            public void layout() {
                super.layout();
                if (scrollPending) {
                    // the selected button's position is known only once the pane is laid out
                    scrollPending = false;
                    ImageButton btn = buttons[MatrixButtons.this.selectedIndex];
                    scrollTo(btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight(), true, true);
                    updateVisualScroll();
                }
            }
        };
        // Vertical scrolling is turned off and horizontal scrolling stays on.
        scrollPane.setScrollingDisabled(false, true);
        // A negative index starts with no selection and a hidden marker. An index of count or more
        // throws in placeMarker.
        setSelectedIndex(selectedIndex);
    }

    private void placeMarker() {
        // Any negative index means nothing is selected, and the marker is hidden.
        marker.setVisible(selectedIndex >= 0);
        if (selectedIndex < 0) return;
        ImageButton btn = buttons[selectedIndex];
        marker.setBounds(btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight());
    }

    public void foreach(Runnable runnable) {
        for (currentIndex = 0; currentIndex < buttons.length; currentIndex++) {
            runnable.run();
        }
        // The cursor is reset so that getCurrentBtn stays in range after the loop. If the runnable
        // throws, the cursor is left at that button.
        currentIndex = 0;
    }

    public int getCurrentIndexBtn() {
        return currentIndex;
    }

    public ImageButton getCurrentBtn() {
        return buttons[currentIndex];
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        placeMarker();
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    public void scrollToBegin() {
        // Clearing the flag stops a pending scrollToSelected from jumping away from the start on
        // the next layout.
        scrollPending = false;
        scrollPane.setScrollX(0);
        scrollPane.setScrollY(0);
        scrollPane.updateVisualScroll();
    }

    public void scrollToSelected() {
        if (selectedIndex < 0) return;
        // With nothing selected there is no button to scroll to, so the request is dropped.
        scrollPending = true;
        scrollPane.invalidate();
    }

    public Vector2 getSelectPosition() {
        // These are grid coordinates from the last placeMarker, so they can be stale before the
        // grid has been laid out.
        return new Vector2(marker.getX(), marker.getY());
    }
}
