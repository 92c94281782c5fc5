/*
 * Renders a cell value through a shared JCellRendererComponent, which owns the label, button and
 * panel that are actually painted. setValue hands the value to that component, and getComponent
 * returns whichever widget it currently uses. convertValueToText supplies text through the
 * CellConverter. applyIcon puts an icon on the current widget, deriving a disabled version from
 * the look and feel when the widget is disabled. Subclasses override setValue, call the parent
 * first and then adjust the cached label.
 */
package com.syvotia.swing.cell;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class ObjectCellRenderer extends AbstractCellRenderer {

    /**
     * Owns the widgets; label is cached from it at construction so subclasses can change its text
     * after rendering.
     */
    JCellRendererComponent rendererComponent;
    protected JLabel label;

    protected int defaultHorizontalAlignment = SwingConstants.LEADING;
    protected int defaultVerticalAlignment = SwingConstants.CENTER;

    protected CellConverter converter = CellConverter.getDefault();

    public ObjectCellRenderer() {
        rendererComponent = new JCellRendererComponent(this);
        label = rendererComponent.getLabel();
    }

    /**
     * Accepts only the five horizontal SwingConstants; anything else throws and keeps the previous
     * alignment.
     */
    public void setDefaultHorizontalAlignment(int alignment) {
        if ((alignment == SwingConstants.LEFT) ||
            (alignment == SwingConstants.CENTER) ||
            (alignment == SwingConstants.RIGHT) ||
            (alignment == SwingConstants.LEADING) ||
            (alignment == SwingConstants.TRAILING))
        {
            defaultHorizontalAlignment = alignment;
        } else {
            throw new IllegalArgumentException(
                    "alignment must be one of: " +
                    "SwingConstants.LEFT, " +
                    "SwingConstants.CENTER, " +
                    "SwingConstants.RIGHT, " +
                    "SwingConstants.LEADING, " +
                    "SwingConstants.TRAILING");
        }
    }

    public int getDefaultHorizontalAlignment() {
        return defaultHorizontalAlignment;
    }

    /**
     * Accepts only TOP, CENTER or BOTTOM; any other value throws.
     */
    public void setDefaultVerticalAlignment(int alignment) {
        if ((alignment == SwingConstants.TOP) ||
            (alignment == SwingConstants.CENTER) ||
            (alignment == SwingConstants.BOTTOM))
        {
            defaultVerticalAlignment = alignment;
        } else {
            throw new IllegalArgumentException(
                    "alignment must be one of: " +
                    "SwingConstants.TOP, " +
                    "SwingConstants.CENTER, " +
                    "SwingConstants.BOTTOM");
        }
    }

    public int getDefaultVerticalAlignment() {
        return defaultVerticalAlignment;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected JLabel createLabel() {
        return rendererComponent.getLabel();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected JButton createButton() {
        return rendererComponent.getButton();
    }

    /**
     * Unlike createLabel and createButton, which return the shared widgets, the new* methods build
     * a fresh widget on every call.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    protected JLabel newAttributesLabel() {
        return new JAttributesRendererLabel();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected JLabel newLabel() {
        return new JRendererLabel();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected JPanel newPanel() {
        return new JRendererPanel();
    }

    @Override
    public Component getComponent() {
        return rendererComponent.getRendererComponent();
    }

    @Override
    protected void setValue(Object o) {
        rendererComponent.renderValue(o);
    }

    @Override
    public void updateUI() {
        rendererComponent.updateUI();
    }

    @Override
    public void setOpaque(boolean opaque) {
        rendererComponent.setOpaque(opaque);
    }

    /**
     * An index outside CellRendererComponentType.values() becomes IllegalArgumentException; here
     * the original exception is not attached as cause.
     */
    public void setComponentType(int componentType) {
        try {
            setCellRendererComponentType(CellRendererComponentType.values()[componentType]);
        } catch (Exception e) {
            throw new IllegalArgumentException("componentType must be one of: CellRendererComponentType.ordinal");
        }
    }

    /**
     * Returns -1 when no type is set, otherwise the ordinal accepted by setComponentType.
     */
    public int getComponentType() {
        CellRendererComponentType cellRendererComponentType = getCellRendererComponentType();
        if (cellRendererComponentType == null) {
            return -1;
        }
        return cellRendererComponentType.ordinal();
    }

    /**
     * Which icons are set is chosen from the component's current enabled state; when disabled,
     * the icon and the disabled icon are both set. Set the enabled state before calling.
     */
    final void applyIcon(Icon icon) {
        // Only JLabel and AbstractButton widgets take the icon; any other component is left
        // unchanged.
        final Component component = getComponent();
        if (component.isEnabled()) {
            if (component instanceof JLabel) {
                JLabel label = (JLabel)component;
                label.setIcon(icon);
            } else if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton)component;
                button.setIcon(icon);
            }
        } else {
            Icon diableIcon = null;
            LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
            JComponent jComponent = component instanceof JComponent ? (JComponent)component : null;

            // If the look and feel cannot derive a disabled icon, the original icon fills both
            // slots.
            if ((diableIcon = lookAndFeel.getDisabledIcon(jComponent, icon)) != null) {
                icon = diableIcon;
            }
            if (component instanceof JLabel) {
                JLabel label = (JLabel)component;
                label.setDisabledIcon(icon);
                label.setIcon(icon);
            } else if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton)component;
                button.setDisabledIcon(icon);
                button.setIcon(icon);
            }
        }
    }

    @Override
    protected String convertValueToText(Object value) {
        return convertToString(value);
    }

    /**
     * Returns null when the converter throws, rather than passing the exception on.
     */
    private String convertToString(Object o) {
        String value = null;
        try {
            value = converter.toString(o, getConversionContext());
        } catch (Exception e) {
            // 转换失败时返回null
        }
        return value;
    }
}
