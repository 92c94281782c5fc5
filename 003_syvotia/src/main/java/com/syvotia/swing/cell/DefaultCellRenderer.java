/*
 * Renders a cell as a CellPanel with an icon label before a text label, filled from the
 * CellProvider2 that getCellProvider2 returns. setValue(Object, boolean) reads the panel's client
 * properties and asks the provider for default text, tooltip text and an icon sized by the view
 * mode. It then calls the protected setValue(Object) hook last, so subclasses can change the
 * labels after the provider's values are in place.
 */
package com.syvotia.swing.cell;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * 默认的CellRenderer
 *
 */
public class DefaultCellRenderer extends AbstractCellRenderer {

    private CellPanel renderer;
    protected JLabel iconLabel;
    protected JLabel textLabel;

    public DefaultCellRenderer() {
        useFocusColor = false;
        renderer = new CellPanel.RendererComponent();
        // Both labels are cast from the panel's before and center components, so the panel must
        // hold JLabels in those two slots.
        iconLabel = (JLabel) renderer.getBeforeComponent();
        textLabel = (JLabel) renderer.getCenterComponent();
    }

    public DefaultCellRenderer(CellProvider provider) {
        this();
        setCellProvider(provider);
    }

    public Component getComponent() {
        return renderer;
    }

    public void setValue(Object value, boolean isSelected) {
        boolean showIconRolloverEffect = Boolean.TRUE.equals(
                renderer.getClientProperty("Icon.rollover"));
        boolean showTextRolloverEffect = Boolean.TRUE.equals(
                renderer.getClientProperty("Text.underline"));

        if (textLabel instanceof StyledCell) {
            ((StyledCell) textLabel).setForceSingleUnderline(isSelected && showTextRolloverEffect);
        }
        // Selection is set here first; the rollover branch below may reset it.
        renderer.setSelected(isSelected);
        CellProvider2 provider2 = getCellProvider2();
        String text = provider2.getText(value, TextMode.DEFAULT, getCellArgs());
        String tooltip = provider2.getText(value, TextMode.TOOLTIP, getCellArgs());
        textLabel.setText(text);
        renderer.setToolTipText(tooltip);

        Object viewMode = renderer.getClientProperty("viewMode");
        IconMode iconMode = null;
        // A missing viewMode, or SmallIcon, List or Details, asks for small icons. LargeIcon and
        // Thumbnails map to their own modes, and any other value passes a null iconMode to the
        // provider.
        if (viewMode == null || "SmallIcon".equals(viewMode) || "List".equals(viewMode)
                || "Details".equals(viewMode)) {
            iconMode = IconMode.SMALL;
        } else if ("LargeIcon".equals(viewMode)) {
            iconMode = IconMode.LARGE;
        } else if ("Thumbnails".equals(viewMode)) {
            iconMode = IconMode.THUMBNAIL;
        }

        Icon icon = provider2.getIcon(value, iconMode, getCellArgs());
        if (icon != null) {
            // With Icon.rollover set, the icon is wrapped by getBorderIcon(isSelected), and the
            // panel's selected state is then set back to false.
            if (showIconRolloverEffect) {
                applyIcon(iconLabel, renderer.getBorderIcon(isSelected).setIcon(icon));
                renderer.setSelected(false);
            } else {
                applyIcon(iconLabel, icon);
            }
        } else {
            applyIcon(iconLabel, null);
        }
        setValue(value);
    }

    protected void setValue(Object value) {

    }

    /**
     * A disabled label gets the icon as its disabled icon, so the icon also shows while the label
     * is disabled.
     */
    private void applyIcon(JLabel label, Icon icon) {
        if (label.isEnabled()) {
            label.setIcon(icon);
        } else {
            label.setDisabledIcon(icon);
        }
    }
}
