/*
 * Renders string cell values either with the inherited label or, in multi-line mode, with a
 * line-wrapping text component chosen from the cell's content-type attribute and cached per class.
 * A leading escape character is removed from displayed strings. Font and color attributes from the
 * cell provider are applied to the multi-line component. Opacity and look-and-feel changes are
 * passed on to every cached component.
 */
package com.syvotia.swing.cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

public class StringCellRenderer extends ObjectCellRenderer {

	/* components */

	private JTextComponent textComponent;

	/* appearance */

	private boolean opaque = true;

	private boolean multiLine;

	/**
	 * Defaults to a single quote; setValue strips it from the start of string values.
	 */
	private char escapeChar = '\'';

	/* initialization */

	public StringCellRenderer() {
	}

	public void setMultiLine(boolean yes) {
		multiLine = yes;
	}

	public boolean isMultiLine() {
		return multiLine;
	}

	public void setEscapeChar(char escapeChar) {
		this.escapeChar = escapeChar;
	}

	public char getEscapeChar() {
		return escapeChar;
	}

	/* implementation */

	public Component getComponent() {
		if (isMultiLine()) {
			// Chosen again on each call, since the content-type attribute depends on the cell
			// arguments.
			textComponent = createTextComponent();
			return textComponent;
		}

		return super.getComponent();
	}

	protected void setValue(Object value) {
		super.setValue(value);
		if (textComponent != null) {
			textComponent.setText(value == null ? "" : value.toString());
		}

		// strip a leading escape char from strings
		if (value instanceof String) {
			String text = (String) value;
			// Only strings longer than one character are stripped: "'007" shows as "007", while a
			// lone "'" stays as it is.
			if (text.length() > 1 && text.charAt(0) == getEscapeChar()) {
				text = text.substring(1);
				label.setText(text);
				if (textComponent != null) {
					textComponent.setText(text);
				}
			}
		}

		// Attributes are looked up with the actual value, so they can differ per value. They reach
		// only the multi-line component, not the label.
		if (this.textComponent != null) {
			AttributeSet attrs = null;
			if ((attrs = getCellProvider2().getAttributes(value, getCellArgs())) != null) {
				applyAttributes(textComponent, attrs);
			}
		}
	}

	private void applyAttributes(JTextComponent component, AttributeSet attrs) {
		// Each attribute must be absent or of the cast type (String, Integer, Boolean); otherwise
		// a ClassCastException is thrown.
		String fontFamily = (String) attrs.getAttribute(StyleConstants.FontFamily);
		Integer fontSize = (Integer) attrs.getAttribute(StyleConstants.FontSize);
		Boolean bold = (Boolean) attrs.getAttribute(StyleConstants.Bold);
		Boolean italic = (Boolean) attrs.getAttribute(StyleConstants.Italic);

		Font font = component.getFont();

		// Without any font attribute, or without a current font, the component's font is left
		// unchanged.
		if ((fontFamily != null || fontSize != null || bold != null || italic != null) &&
			font != null) {
			// font attributes in attribute set:

			// font style bits:
			int style = Font.PLAIN;
			// Style is rebuilt from Bold and Italic alone, with absent or false counting as off. A
			// bold font given only a FontSize attribute therefore becomes plain.
			if (Boolean.TRUE.equals(bold)) style |= Font.BOLD;
			if (Boolean.TRUE.equals(italic)) style |= Font.ITALIC;

			// font size:
			int size = fontSize != null ? fontSize.intValue() : font.getSize();

			// A different family builds a fresh font. Otherwise the current font is derived only
			// if style or size differ: Dialog plain 12 with Bold TRUE and FontSize 14 gives Dialog
			// bold 14.
			if (fontFamily != null && !font.getFamily().equals(fontFamily)) {
				// other family, create new font:
				component.setFont(new Font(fontFamily, style, size));
			}
			else if (style != font.getStyle() || size != font.getSize()) {
				// same family, other style or size, derive new font:
				component.setFont(font.deriveFont(style, size));
			}
		}

		// color attributes in attribute set:
		Object foreground = attrs.getAttribute(StyleConstants.Foreground);
		// Colors are applied only when the attribute holds a Color; other types are ignored.
		if (foreground instanceof Color) {
			component.setForeground((Color) foreground);
		}
		Object background = attrs.getAttribute(StyleConstants.Background);
		if (background instanceof Color) {
			component.setBackground((Color) background);
		}
	}

	/*---------------------------- private stuff ----------------------------*/

	// the content-type attribute selects the text component (text/plain, text/rtf, text/html):
	private JTextComponent createTextComponent() {
		String contentType = detectContentType();

		if (contentType != null) {
			if (contentType.equalsIgnoreCase("text/plain")) {
				return loadComponent("javax.swing.JTextArea");
			}

			if (contentType.equalsIgnoreCase("text/rtf")) {
				return loadComponent("javax.swing.JTextPane");
			}

			if (contentType.equalsIgnoreCase("text/html")) {
				return loadComponent("javax.swing.JEditorPane");
			}

			return loadComponent("javax.swing.JTextArea");
		}

		return loadComponent("javax.swing.JTextArea");
	}

	private String detectContentType() {
		// Queried with a null value, so the content type depends only on the cell arguments.
		AttributeSet attrs = getCellProvider2().getAttributes(null, getCellArgs());
		if (attrs != null) {
			Object contentType = attrs.getAttribute("content-type");
			if (contentType instanceof String) {
				return (String) contentType;
			}
		}

		return null;
	}

	private Map componentCache = new HashMap(3);

	private JTextComponent loadComponent(String className) {
		JTextComponent textComponent = (JTextComponent) componentCache.get(className);

		// Each class is created once by reflection and cached. A failed creation prints the
		// exception and returns null, which getComponent passes on.
		if (textComponent == null) {
			try {
				Object instance = Class.forName(className).newInstance();
				if (instance instanceof JTextComponent) {
					textComponent = (JTextComponent) instance;
					configureComponent(textComponent);
					componentCache.put(className, textComponent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return textComponent;
	}

	private void configureComponent(JTextComponent textComponent) {

		// Uses the stored opacity, so components created after setOpaque match the existing ones.
		textComponent.setOpaque(opaque);

		// appearance:
		if (textComponent instanceof JTextArea) {
			((JTextArea) textComponent).setLineWrap(true);
		}
	}

	//----------------------- UI updating --------------------

	// updates the derivates of the renderer:
	public void updateUI() {
		super.updateUI();

		// Each cached component gets the current look and feel, including components that are not
		// shown at the moment.
		for (Iterator iterator = componentCache.values().iterator(); iterator.hasNext();) {
			JTextComponent textComponent = (JTextComponent) iterator.next();
			if (textComponent != null) {
				SwingUtilities.updateComponentTreeUI(textComponent);
			}
		}
	}

	public void setOpaque(boolean opaque) {
		super.setOpaque(opaque);
		// Kept for components that configureComponent creates later.
		this.opaque = opaque;

		for (Iterator iterator = componentCache.values().iterator(); iterator.hasNext();) {
			JTextComponent textComponent = (JTextComponent) iterator.next();
			if (textComponent != null) {
				textComponent.setOpaque(opaque);
			}
		}
	}

}
