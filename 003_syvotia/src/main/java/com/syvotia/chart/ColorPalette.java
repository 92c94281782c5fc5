package com.syvotia.chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Maintains a palette of colors, extended with random colors on demand.
 */
class ColorPalette {
    /**
     * The list of distinct colors.
     */
    private List colors;

    /**
     * Creates a new instance of ColorPalette.
     */
    public ColorPalette() {
        // Eight fixed colors are shuffled, so each palette gives the first eight indexes in a
        // different order; random colors follow after them.
        this.colors = new ArrayList();
        // Prepare initial colors
        this.colors.add(Color.red);
        this.colors.add(Color.green);
        this.colors.add(Color.blue);
        this.colors.add(Color.yellow);
        this.colors.add(Color.pink);
        this.colors.add(Color.orange);
        this.colors.add(Color.magenta);
        this.colors.add(Color.cyan);
        // Shuffle the colors
        Collections.shuffle(this.colors);
    }

    /**
     * Get a color for the given index. Missing colors up to the index are
     * created randomly.
     *
     * @param index the index of the color.
     * @return a color for the given index.
     */
    public Color getColor(final int index) {
        // The list grows on demand. An index equal to the size adds one color, and a larger index
        // fills the gap: with 8 colors, index 10 adds 3. A negative index reaches get and throws
        // IndexOutOfBoundsException.
        if (index == this.colors.size()) {
            // Add a new random color to the end of the list
            this.colors.add(this.createRandomColor());
        } else if (index > this.colors.size()) {
            // If the index is after the end of the list, create the remaining
            // colors that were left
            this.colors.addAll(this.createColors(index + 1 - this.colors.size()));
        }
        return (Color) this.colors.get(index);
    }

    // Random number generator used to create random colors
    private Random random = new Random();

    /**
     * Create the given number of colors with random red, green and blue
     * components.
     *
     * @param amount the number of colors to create.
     * @return the list of colors.
     */
    private List createColors(final int amount) {
        // Each component is drawn from 0 to 255, the full range Color accepts; an amount of zero
        // gives an empty list.
        List colors = new ArrayList(amount);
        for (int i = 0; i < amount; i++) {
            int red = this.random.nextInt(256);
            int green = this.random.nextInt(256);
            int blue = this.random.nextInt(256);
            colors.add(new Color(red, green, blue));
        }
        return colors;
    }

    /**
     * Create a random color with random red, green and blue components.
     *
     * @return a random color.
     */
    private Color createRandomColor() {
        int red = this.random.nextInt(256);
        int green = this.random.nextInt(256);
        int blue = this.random.nextInt(256);
        return new Color(red, green, blue);
    }
}
