/*
 * Hands out one color per index. Each instance starts with eight base colors in shuffled order and
 * appends random RGB colors as higher indices are requested. Colors are stored, so an index keeps
 * its color.
 */
package com.syvotia.chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 选择颜色器 为各个柱或饼 分配颜色
 */
class ColorPicker {

	private List colors = new ArrayList();

	public ColorPicker() {
		colors.add(Color.red);
		colors.add(Color.green);
		colors.add(Color.blue);
		colors.add(Color.yellow);
		colors.add(Color.pink);
		colors.add(Color.orange);
		colors.add(Color.magenta);
		colors.add(Color.cyan);

		// 随机排列列表中的元素
		Collections.shuffle(colors);
	}

	// 通过数据个数
	public Color get(int index) {

		// Asking for exactly the next index appends one random color. A larger jump fills every
		// missing slot, so with size 8, index 10 appends three colors at 8, 9 and 10.
		if (index == colors.size()) {
			colors.add(new Color(random.nextInt(256), random.nextInt(256),
					random.nextInt(256)));
		} else if (index > colors.size()) {
			colors.addAll(generateColors(index + 1 - colors.size()));

		}
		return (Color) colors.get(index);
	}

	private Random random = new Random();

	private List generateColors(int colorSize) {
		List colors = new ArrayList(colorSize);
		// 随机颜色 RGB
		for (int i = 0; i < colorSize; i++) {
			final int red = random.nextInt((255 - 0) + 1) + 0;
			final int green = random.nextInt((255 - 0) + 1) + 0;
			final int blue = random.nextInt((255 - 0) + 1) + 0;
			colors.add(new Color(red, green, blue));
		}
		return colors;
	}

}
