/*
 * Counts from min up to max and wraps back to min. One stop value freezes the count: inc does
 * nothing until set or initMin moves the value away from it.
 */
package vlad.games.vlibs.myui;

/**
 * A counter running min..max and round again; once stopped (value == stopValue) it stays there.
 */
public class CircularIndex {
    private final int min, max, stopValue;
    private int value;

    public CircularIndex(int min, int max, int stopValue) {
        this.min = min;
        this.max = max;
        this.stopValue = stopValue;
        this.value = min;
    }

    public void inc() {
        // If stopValue lies inside min..max, an inc that lands on it also freezes the counter.
        if (isStop()) return;
        // With min 0 and max 2 the values run 0, 1, 2, 0. A value above max, put there by set,
        // also wraps to min.
        value = (value >= max) ? min : value + 1;
    }

    public boolean isMax() {
        return value == max;
    }

    public void stop() {
        value = stopValue;
    }

    public boolean isStop() {
        return value == stopValue;
    }

    public void set(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void initMin() {
        value = min;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
