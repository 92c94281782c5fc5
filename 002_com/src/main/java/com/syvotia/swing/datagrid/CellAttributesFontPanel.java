/*
 * Bridges a cell's Swing text attributes and a font chooser. init reads family, size, bold,
 * italic, foreground colour and the four text effects from an AttributeSet into the chooser; apply
 * writes the chooser's current choices back into a MutableAttributeSet. Both share the initialized
 * flag, so init runs once and apply writes nothing until init has run. Effects travel as plain
 * strings, and the literals in both methods must match effectChoices.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.JFontChooser;
import com.syvotia.swing.cell.CellStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

class CellAttributesFontPanel
    extends JFontChooser
    implements Managable<AttributeSet, MutableAttributeSet> {
    public CellAttributesFontPanel() {
    }

    /**
     * Set by the first init. It stops later init calls from overwriting the user's choices and
     * keeps apply from writing before any values were loaded.
     */
    private boolean initialized;

    public void init(AttributeSet attrs) {
        if (initialized) {
            return;
        }
        // Registers the effect names even when attrs is null, so an empty cell still gets the full
        // effect list.
        setEffectSet(effectChoices);
        // Copy the cell's font attributes into the chooser
        if (attrs != null) {
            String fontFamily = StyleConstants.getFontFamily(attrs);
            int fontSize = StyleConstants.getFontSize(attrs);
            boolean fontBold = StyleConstants.isBold(attrs);
            boolean fontItalic = StyleConstants.isItalic(attrs);
            // Bold and italic are separate boolean attributes but a single AWT style int. For
            // example, bold and italic both true give Font.BOLD | Font.ITALIC, which is 1 | 2 = 3.
            int fontStyle;
            if (fontBold && fontItalic) {
                fontStyle = Font.BOLD | Font.ITALIC;
            } else if (fontBold) {
                fontStyle = Font.BOLD;
            } else if (fontItalic) {
                fontStyle = Font.ITALIC;
            } else {
                fontStyle = Font.PLAIN;
            }
            setSelectedFont(new Font(fontFamily, fontStyle, fontSize));
            Color fontColor;
            // The colour is pushed only when the cell has a foreground, so otherwise the chooser
            // keeps its own colour.
            if ( (fontColor = CellStyle.getForeground(attrs)) != null) {
                setFontColor(fontColor);
            }
            boolean fontSuperScript = StyleConstants.isSuperscript(attrs);
            boolean fontSubScript = StyleConstants.isSubscript(attrs);
            boolean fontUnderline = StyleConstants.isUnderline(attrs);
            boolean fontStrikeThrough = StyleConstants.isStrikeThrough(attrs);

            // Collects the active effects by name; only names that appear in effectChoices can
            // show as selected.
            Set<String> selections = new HashSet<String> ();
            if (fontUnderline) {
                selections.add("underline");
            }
            if (fontStrikeThrough) {
                selections.add("strikethrough");
            }
            if (fontSuperScript) {
                selections.add("superscript");
            }
            if (fontSubScript) {
                selections.add("subscript");
            }
            setSelectedEffects(selections.toArray());
        }
        getSelectedFont();
        getSelectedEffects();
        initialized = true;
    }

    /**
     * Effect names offered by the chooser; apply reads the selection back by these same strings.
     */
    private Object[] effectChoices = {
        "underline",
        "strikethrough",
        "superscript",
        "subscript"
    };

    public void apply(MutableAttributeSet mutableAttrs) {
        if (!initialized) {
            return;
        }
        // Family, size, bold and italic are written on every apply, so they override the cell's
        // values even when the user left them as they were.
        Font fontBean = getSelectedFont();
        Object[] effects = getSelectedEffects();
        StyleConstants.setFontFamily(mutableAttrs,
                                     fontBean.getFamily());
        StyleConstants.setFontSize(mutableAttrs, fontBean.getSize());
        StyleConstants.setBold(mutableAttrs, fontBean.isBold());
        StyleConstants.setItalic(mutableAttrs,
                                 fontBean.isItalic());
        // With no colour chosen, the foreground key is left alone rather than cleared.
        if (getFontColor() != null) {
            StyleConstants.setForeground(mutableAttrs,
                                         getFontColor());
        }
        Set<String> fontAttributeSet = new HashSet<String> ();
        // Iteration over collection using 'for-each' idiom
        for (Object obj
             : effects) {
            // Each selected effect is cast to String and put in a set for the four contains
            // lookups below.
            fontAttributeSet.add((String) obj);
        }
        // Every effect is written here, true when selected and false when deselected.
        StyleConstants.setUnderline(mutableAttrs, fontAttributeSet.contains("underline"));
        StyleConstants.setStrikeThrough(mutableAttrs, fontAttributeSet.contains("strikethrough"));
        StyleConstants.setSuperscript(mutableAttrs, fontAttributeSet.contains("superscript"));
        StyleConstants.setSubscript(mutableAttrs, fontAttributeSet.contains("subscript"));
    }
}
