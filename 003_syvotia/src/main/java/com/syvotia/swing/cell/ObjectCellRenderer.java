/*
 * ObjectCellRenderer draws each cell by reconfiguring one shared label, a StyledCell unless
 * createLabel is overridden. setValue asks the cell provider for the display text, tooltip, small
 * icon and attributes, then applyLabelStyle turns those attributes into font, colors, alignment
 * and StyledCell decorations. Since one label serves every cell, most properties are set or reset
 * on each call, but font and colors change only when the attributes carry them. NumberCellRenderer
 * calls this setValue first and then replaces the label text with the formatted number.
 */
package com.syvotia.swing.cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

/**
 * <tt>ObjectCellRenderer</tt> displays a cell value in a label, using the text, icon
 * and attributes supplied by the cell provider.
 *
 * @see ObjectCellEditor
 * @see NumberCellRenderer
 */
public class ObjectCellRenderer extends AbstractCellRenderer {

    /**
     * With a plain JLabel from createLabel, every StyledCell-only decoration below is skipped.
     */
    protected JLabel label;
    protected int defaultHorizontalAlignment = SwingConstants.LEADING;
    /**
     * Used when the attributes give no vertical alignment or an unknown one.
     */
    protected int defaultVerticalAlignment = SwingConstants.CENTER;

    public ObjectCellRenderer() {
        super();
        // createLabel runs inside this constructor, before any subclass field initializers have
        // run.
        label = createLabel();
    }

    public void setDefaultHorizontalAlignment(int alignment) {
        // Any value outside these five throws and leaves the current alignment unchanged.
        if(alignment == SwingConstants.LEFT
                || alignment == SwingConstants.CENTER
                || alignment == SwingConstants.RIGHT
                || alignment == SwingConstants.LEADING
                || alignment == SwingConstants.TRAILING)
            defaultHorizontalAlignment = alignment;
        else
            throw new IllegalArgumentException(
                    "alignment must be one of: " + //$NON-NLS-1$
                    "SwingConstants.LEFT, " + //$NON-NLS-1$
                    "SwingConstants.CENTER, " + //$NON-NLS-1$
                    "SwingConstants.RIGHT, " + //$NON-NLS-1$
                    "SwingConstants.LEADING, " + //$NON-NLS-1$
                    "SwingConstants.TRAILING"); //$NON-NLS-1$
    }

    public int getDefaultHorizontalAlignment() {
        return defaultHorizontalAlignment;
    }

    public void setDefaultVerticalAlignment(int alignment) {
        // Only TOP, CENTER and BOTTOM are accepted; anything else throws.
        if(alignment == SwingConstants.TOP
                || alignment == SwingConstants.CENTER
                || alignment == SwingConstants.BOTTOM)
            defaultVerticalAlignment = alignment;
        else
            throw new IllegalArgumentException(
                    "alignment must be one of: " + //$NON-NLS-1$
                    "SwingConstants.TOP, " + //$NON-NLS-1$
                    "SwingConstants.CENTER, " + //$NON-NLS-1$
                    "SwingConstants.BOTTOM"); //$NON-NLS-1$
    }

    public int getDefaultVerticalAlignment() {
        return defaultVerticalAlignment;
    }

    protected JLabel createLabel() {
        // StyledCell is needed for underline, strikethrough, image, diagonal borders, rotation and
        // comment.
        return new StyledCell();
    }

    @Override
    public Component getComponent() {
        return label;
    }

    @Override
    protected void setValue(Object value) {
        CellProvider2 provider = getCellProvider2();
        // Text and tooltip are set before the style is applied, because a hyperlink attribute
        // replaces the tooltip.
        String s = convertValueToText(value);
        String tip = provider.getText(value, TextMode.TOOLTIP, getCellArgs());
        label.setText(s);
        label.setToolTipText(tip);

        // The provider's icon is set first; an Icon in the attributes replaces it afterwards.
        Icon icon = provider.getIcon(value, IconMode.SMALL, getCellArgs());
        label.setIcon(icon);

        AttributeSet attr = provider.getAttributes(value, getCellArgs());
        applyLabelStyle(label, attr);

        // The raw value is handed to the StyledCell last, after all styling.
        if(label instanceof StyledCell)
            ((StyledCell)label).setValue(value);
    }

    /**
     * The text the label shows for the value.
     */
    protected String convertValueToText(Object value) {
        // Hook for subclasses; by default the provider's DEFAULT text mode supplies the label
        // text.
        return getCellProvider2().getText(value, TextMode.DEFAULT, getCellArgs());
    }

    private void applyLabelStyle(JLabel lbl, AttributeSet attr) {
        // Without attributes every StyledCell decoration is cleared so the previous cell's style
        // does not carry over. Font and colors are left as they were.
        if(attr == null) {
            // Only alignment and StyledCell decorations are reset here; font, foreground and
            // background keep the previous cell's values.
            lbl.setHorizontalAlignment(defaultHorizontalAlignment);
            lbl.setVerticalAlignment(defaultVerticalAlignment);
            if(lbl instanceof StyledCell) {
                StyledCell cellLabel = (StyledCell)lbl;
                cellLabel.setForceSingleUnderline(false);
                cellLabel.setStrikethrough(false);
                cellLabel.setImage((URL)null);
                cellLabel.setUnderlineStyle((CellStyle.UnderlineStyle)null);
                cellLabel.setDiagonalUp((CellStyle.Border)null);
                cellLabel.setDiagonalDown((CellStyle.Border)null);
                cellLabel.setRotation(0);
                cellLabel.setComment((CellStyle.Comment)null);
            }
            return;
        }

        String name = (String)attr.getAttribute(StyleConstants.FontFamily);
        Integer size = (Integer)attr.getAttribute(StyleConstants.FontSize);
        Boolean bold = (Boolean)attr.getAttribute(StyleConstants.Bold);
        Boolean italic = (Boolean)attr.getAttribute(StyleConstants.Italic);
        Font oldFont = lbl.getFont();
        // The font is rebuilt only when at least one font attribute is present; missing Bold or
        // Italic counts as false.
        if((name != null || size != null || bold != null || italic != null) && oldFont != null) {
            int style = Font.PLAIN;
            if(Boolean.TRUE.equals(bold))
                style |= Font.BOLD;
            if(Boolean.TRUE.equals(italic))
                style |= Font.ITALIC;
            int sz = size != null ? size : oldFont.getSize();
            // Subscript and superscript shrink the font by two points: 12 becomes 10, while 2 or
            // smaller stays unchanged.
            if(StyleConstants.isSubscript(attr) || StyleConstants.isSuperscript(attr)) {
                if(sz > 2)
                    sz = sz - 2;
            }

            // A new family needs a new Font; otherwise deriveFont is called only if style or size
            // changed.
            if(name != null && !oldFont.getFamily().equals(name))
                lbl.setFont(new Font(name, style, sz));
            else {
                if(style != oldFont.getStyle() || sz != oldFont.getSize())
                    lbl.setFont(oldFont.deriveFont(style, sz));
            }
        }

        Object icon = attr.getAttribute(StyleConstants.IconAttribute);
        if(icon instanceof Icon)
            lbl.setIcon((Icon)icon);

        // Colors are set only when present, so a color from a previous cell stays when these
        // attributes have none.
        Object foreground = attr.getAttribute(StyleConstants.Foreground);
        if(foreground instanceof Color)
            lbl.setForeground((Color)foreground);

        Object background = attr.getAttribute(StyleConstants.Background);
        if(background instanceof Color)
            lbl.setBackground((Color)background);

        if(lbl instanceof StyledCell) {
            StyledCell cellLabel = (StyledCell)lbl;
            // A hyperlink further down can force underlining back on after this.
            cellLabel.setForceSingleUnderline(StyleConstants.isUnderline(attr));
            cellLabel.setStrikethrough(StyleConstants.isStrikeThrough(attr));

            Object url = attr.getAttribute("background-image"); // $NON-NLS-1$
            // The image must be a URL under the "background-image" key; anything else clears it.
            if(url instanceof URL)
                cellLabel.setImage((URL)url);
            else
                cellLabel.setImage((URL)null);
        }

        // Maps the StyleConstants paragraph alignment to a SwingConstants
        // horizontal alignment; justified text is centered.
        Object align = attr.getAttribute(StyleConstants.Alignment);
        // An Integer outside the four ALIGN_ values leaves the label's alignment from the previous
        // cell, unlike the vertical case below, which falls back to the default.
        if(align instanceof Integer) {
            int a = (Integer)align;
            if(a == StyleConstants.ALIGN_LEFT)
                lbl.setHorizontalAlignment(SwingConstants.LEFT);
            else if(a == StyleConstants.ALIGN_CENTER)
                lbl.setHorizontalAlignment(SwingConstants.CENTER);
            else if(a == StyleConstants.ALIGN_RIGHT)
                lbl.setHorizontalAlignment(SwingConstants.RIGHT);
            else if(a == StyleConstants.ALIGN_JUSTIFIED)
                lbl.setHorizontalAlignment(SwingConstants.CENTER);
        } else {
            lbl.setHorizontalAlignment(defaultHorizontalAlignment);
        }

        // Vertical alignment values: 0 top, 1 middle, 2 bottom, 3 justified
        Object vAlign = attr.getAttribute(CellStyle.VERTICAL_ALIGNMENT);
        if(vAlign instanceof Integer) {
            int a = (Integer)vAlign;
            if(a == CellStyle.ALIGN_TOP)
                lbl.setVerticalAlignment(SwingConstants.TOP);
            else if(a == CellStyle.ALIGN_CENTER)
                lbl.setVerticalAlignment(SwingConstants.CENTER);
            else if(a == CellStyle.ALIGN_BOTTOM)
                lbl.setVerticalAlignment(SwingConstants.BOTTOM);
            else if(a == CellStyle.ALIGN_JUSTIFIED)
                lbl.setVerticalAlignment(SwingConstants.CENTER);
            else
                lbl.setVerticalAlignment(defaultVerticalAlignment);
        } else {
            lbl.setVerticalAlignment(defaultVerticalAlignment);
        }

        Object hyperlink = attr.getAttribute(CellStyle.HYPERLINK);
        // Comes after the color and underline steps so it overrides them: the link is blue and
        // underlined whatever those attributes said.
        if(hyperlink instanceof CellStyle.Hyperlink) {
            CellStyle.Hyperlink link = (CellStyle.Hyperlink)hyperlink;
            if(lbl instanceof StyledCell)
                ((StyledCell)lbl).setForceSingleUnderline(true);
            lbl.setForeground(Color.blue);

            String desc = link.getDescription();
            // Without a description the tooltip shows the link's URL in external form, replacing
            // the provider's tooltip.
            if(desc == null)
                desc = link.getLinkURL().toExternalForm();
            lbl.setToolTipText(desc);
        }

        // Set on every call so each decoration from the previous cell is replaced by whatever
        // these getters return.
        CellStyle.UnderlineStyle underline = CellStyle.getUnderlineStyle(attr);
        if(lbl instanceof StyledCell)
            ((StyledCell)lbl).setUnderlineStyle(underline);

        CellStyle.Border up = CellStyle.getUpBorder(attr);
        CellStyle.Border down = CellStyle.getDownBorder(attr);
        if(lbl instanceof StyledCell) {
            StyledCell cellLabel = (StyledCell)lbl;
            cellLabel.setDiagonalUp(up);
            cellLabel.setDiagonalDown(down);
        }

        // Rotation is likewise set on every call, from whatever getTextRotate returns for these
        // attributes.
        int value = CellStyle.getTextRotate(attr);
        if(lbl instanceof StyledCell)
            ((StyledCell)lbl).setRotation(value);

        CellStyle.Comment comment = CellStyle.getComment(attr);
        if(lbl instanceof StyledCell)
            ((StyledCell)lbl).setComment(comment);
    }

    @Override
    public void updateUI() {
        // Guards against a label that createLabel did not provide.
        if(label != null)
            label.updateUI();
    }

    @Override
    public void setOpaque(boolean isOpaque) {
        // Opacity applies to the single shared label, so it affects every cell drawn afterwards.
        if(label != null)
            label.setOpaque(isOpaque);
    }
}
