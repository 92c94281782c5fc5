package com.syvotia.chart;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * 保存图片的工具类
 *
 */
public class ChartIO
{
	private ChartIO()
	{
	}

	/**
	 * 生成图片
	 *
	 * @param chart 当前图形面板
	 * @param format 格式化
	 * @param file 产生的文件路径
	 */
	public static void write(Chart chart, String format, File file) throws IOException
	{
		// format is an ImageIO format name. ImageIO.write returns false when no writer fits, and
		// that result is reported as an IOException.
		BufferedImage image = chart.toBufferedImage();
		if (!ImageIO.write(image, format, file))
		{
			throw new IOException("No image writer for format: " + format);
		}
	}

	/**
	 * 生成图片
	 *
	 * @param chart 当前图形面板
	 * @param format 格式化
	 * @param output 产生的输出流
	 */
	public static void write(Chart chart, String format, OutputStream output) throws IOException
	{
		BufferedImage image = chart.toBufferedImage();
		if (!ImageIO.write(image, format, output))
		{
			throw new IOException("No image writer for format: " + format);
		}
	}
}
