/*
 * Builds and runs the Swing interface of a JFontChooser: three columns, each a text field over a
 * list, for family, style and size, plus a panel of effect checkboxes, a color combo box and a
 * read-only preview. installUI reads localized strings and mnemonics from UIManager, builds the
 * widgets and attaches one shared Handler, and uninstallUI undoes these steps in reverse. Handler
 * carries data both ways. List selections build a Font and push it to the chooser, and chooser
 * property changes are written back into the widgets. The updating flag stops each direction from
 * echoing into the other, and typing in a field moves its list to a matching entry.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.AComboBox;
import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JFontChooser;
import com.syvotia.swing.JGridPane;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.cell.ColorCellRenderer;
import com.syvotia.swing.plaf.FontChooserUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;

/**
 * 基础设施字体选择器界面。
 *
 * @see JFontChooser
 */
public class BasicFontChooserUI extends FontChooserUI {
    /** 字体内容类型：0 纯文本，1 RTF，2 HTML。 */
    private int contentType;
    /** 正常样式。 */
    private String plainStyleText;
    /** 粗体样式。 */
    private String boldStyleText;
    /** 斜体样式。 */
    private String italicStyleText;
    /** 粗斜体样式的组合。 */
    private String boldItalicStyleText;
    /** 字族文本。 */
    private String familyText;
    /** 字样文本。 */
    private String styleText;
    /** 字号文本。 */
    private String sizeText;
    /** 效果标题文本。 */
    private String effectTitleText;
    /** 预览文本。 */
    private String previewText;
    /** 预览标题文本。 */
    private String previewTitleText;
    /** 颜色文本。 */
    private String colorText;
    /** 地区文本。 */
    private String localeText;
    /** 字族助记符。 */
    private int familyMnemonic;
    /** 字样助记符。 */
    private int styleMnemonic;
    /** 字号助记符。 */
    private int sizeMnemonic;
    /** 颜色助记符。 */
    private int colorMnemonic;
    /** 地区助记符。 */
    private int localeMnemonic;
    /** 字体选择器。 */
    private JFontChooser fontChooser;
    /** 面板-顶。 */
    private JPanel topPanel;
    /** 面板-中央。 */
    private JPanel centerPanel;
    /** 面板-底。 */
    private JPanel bottomPanel;
    /** 字族列表。 */
    private JList familyList;
    /** 字样列表。 */
    private JList styleList;
    /** 字号列表。 */
    private JList sizeList;
    /** 字体预览组件。 */
    private javax.swing.text.JTextComponent previewComponent;
    /** 可视化组件-颜色下拉框。 */
    private AComboBox colorComboBox;
    /** 可视化组件-地区下拉框。 */
    private javax.swing.JComboBox localeComboBox;
    /** 可视化组件-字族输入框。 */
    private javax.swing.JTextField familyField;
    /** 可视化组件-字样输入框。 */
    private javax.swing.JTextField styleField;
    /** 可视化组件-字号输入框。 */
    private javax.swing.JTextField sizeField;
    /**
     * One listener instance shared by every field, list, combo box, checkbox and the chooser
     * itself. getHandler creates it lazily, and uninstallListeners drops it, so the next install
     * creates a fresh one.
     */
    private Handler handler;
    /** 更新中。 */
    private boolean updating;
    /** 字样常量。 */
    private static final int[] styleValues = {
        Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC
    };
    /** 标准字号表。 */
    private static final int[] fontSizes = {
        8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72
    };
    /** RTF 字号表。 */
    private static final int[] smallFontSizes = {
        8, 10, 12, 14, 16, 18, 24, 36, 48
    };
    /** 有限字号表。 */
    private static final int[] limitedFontSizes = {
        8, 10, 12, 14, 18, 24, 36
    };
    /**
     * Effects used for plain-text content (type 0). Being null, it makes installEffectBoxes add no
     * checkboxes.
     */
    private static final Object[] noEffects = null;
    /**
     * Effects for RTF content (type 1). Each key becomes a checkbox map key, and its toString
     * forms the UIManager label key "FontChooser." plus that name.
     */
    private static final Object[] rtfEffects = {
        StyleConstants.Underline,
        StyleConstants.StrikeThrough,
        StyleConstants.Superscript,
        StyleConstants.Subscript
    };
    /**
     * Effects for HTML content (type 2). It holds the same four StyleConstants keys as rtfEffects.
     */
    private static final Object[] htmlEffects = {
        StyleConstants.Underline,
        StyleConstants.StrikeThrough,
        StyleConstants.Superscript,
        StyleConstants.Subscript
    };
    /** 面板-效果。 */
    private JGridPane effectPanel;
    /** 字体效果复选框映射。 */
    private Map<Object, JCheckBox> effectBoxes;

    /**
     * 创建 BasicFontChooserUI 实例。
     * @param c 组件
     * @return ComponentUI
     */
    public static ComponentUI createUI(JComponent c) {
        XBasicLookAndFeel.getInstance();
        // A new UI object for each component, since it keeps that chooser's widgets and state in
        // instance fields.
        return new BasicFontChooserUI();
    }

    /**
     * 安装 UI 外观行为。
     * @param c 要安装外观行为的组件
     */
    @Override
    public void installUI(JComponent c) {
        // Stored before the install steps because installEffectBoxes and createPreview read the
        // chooser through this field, not through a parameter.
        fontChooser = (JFontChooser)c;
        // Defaults must come first: the label texts, mnemonics and style names read here are used
        // while the widgets are built and by getStyleName.
        installDefaults(fontChooser);
        installComponents(fontChooser);
        // Attached last, so chooser property changes are handled only after every widget they
        // touch exists.
        installListeners(fontChooser);
    }

    /**
     * 移除 UI 外观行为。
     * @param c 要移除特殊外观行为的组件
     */
    @Override
    public void uninstallUI(JComponent c) {
        // Reverse of installUI: detaching the chooser listener first keeps chooser events from
        // reaching widgets that the next step nulls out.
        uninstallListeners(fontChooser);
        uninstallComponents(fontChooser);
        uninstallDefaults(fontChooser);
        // Cleared last because uninstallListeners and the steps after it still use this field.
        fontChooser = null;
    }

    /**
     * 安装默认值。
     * @param chooser 字体选择器
     */
    protected void installDefaults(JFontChooser chooser) {
        // UIManager.getString returns null for a missing key. A null style name then reaches
        // getStyleName, the style field and findStyleMatch, which skips null names.
        plainStyleText = UIManager.getString("FontChooser.plainStyleText");
        boldStyleText = UIManager.getString("FontChooser.boldStyleText");
        italicStyleText = UIManager.getString("FontChooser.italicStyleText");
        boldItalicStyleText = UIManager.getString("FontChooser.bolditalicStyleText");
        familyText = UIManager.getString("FontChooser.familyText");
        styleText = UIManager.getString("FontChooser.styleText");
        sizeText = UIManager.getString("FontChooser.sizeText");
        UIManager.getString("FontChooser.effectText");
        effectTitleText = UIManager.getString("FontChooser.effectTitleText");
        previewText = UIManager.getString("FontChooser.previewText");
        previewTitleText = UIManager.getString("FontChooser.previewTitleText");
        colorText = UIManager.getString("FontChooser.colorText");
        localeText = UIManager.getString("FontChooser.localeText");
        // Each mnemonic is the first character of its resource string as an int, or 0 when the key
        // is missing or empty, meaning no mnemonic is shown.
        familyMnemonic = readMnemonic("FontChooser.familyMnemonic");
        styleMnemonic = readMnemonic("FontChooser.styleMnemonic");
        sizeMnemonic = readMnemonic("FontChooser.sizeMnemonic");
        colorMnemonic = readMnemonic("FontChooser.colorMnemonic");
        localeMnemonic = readMnemonic("FontChooser.localeMnemonic");
    }

    /**
     * 读取助记符。
     * @param key 键名
     * @return 值
     */
    private static int readMnemonic(String key) {
        String value;
        // Assigns and tests in one condition; for a value "F" the method returns the char code 70.
        if ((value = UIManager.getString(key)) != null && value.length() > 0) {
            return value.charAt(0);
        }
        return 0;
    }

    /**
     * 卸载默认值。
     * @param chooser 字体选择器
     */
    protected void uninstallDefaults(JFontChooser chooser) {
        // Only the strings are cleared; the mnemonic ints keep their values until the next
        // installDefaults overwrites them.
        plainStyleText = null;
        boldStyleText = null;
        italicStyleText = null;
        boldItalicStyleText = null;
        familyText = null;
        styleText = null;
        sizeText = null;
        effectTitleText = null;
        previewText = null;
        previewTitleText = null;
        colorText = null;
        localeText = null;
    }

    /**
     * 安装提供界面的组件。
     * @param chooser 字体选择器
     */
    protected void installComponents(JFontChooser chooser) {
        // The content type is resolved first because the size model, effect set and preview
        // component built below all depend on it.
        updateContentType(chooser.getClientProperty("JFontChooser.forContentType"));
        // 填充顶部面板。
        JPanel topPanel = new JPanel(null);
        topPanel.setLayout(new BoxLayout2(topPanel, BoxLayout2.X_AXIS, false, true));
        // 字族。
        JPanel panel = new JPanel(null);
        panel.setLayout(new BoxLayout2(panel, BoxLayout2.Y_AXIS, true, false));
        JLabel label = new JLabel(familyText);
        label.setDisplayedMnemonic(familyMnemonic);
        familyField = new JTextField(9);
        SwingUtils.registerEscapeAction(familyField);
        // Typing in the field fires Handler.updateFromDocument, which scrolls the family list to
        // the first matching name or selects an exact match.
        familyField.getDocument().addDocumentListener(getHandler());
        label.setLabelFor(familyField);
        // Family names come from the local graphics environment, localized to the chooser's font
        // locale when one is set.
        familyList = new JList(createFamilyModel(chooser));
        // With a prototype value JList sizes every cell from this one string instead of measuring
        // each family name.
        familyList.setPrototypeCellValue("Times New Roman   ");
        JScrollPane scrollPane = new JScrollPane(familyList);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        addAligned(panel, label);
        addAligned(panel, familyField);
        addAligned(panel, scrollPane);
        topPanel.add(panel);
        topPanel.add(Box.createHorizontalStrut(5));
        // 字样。
        panel = new JPanel(null);
        panel.setLayout(new BoxLayout2(panel, BoxLayout2.Y_AXIS, true, false));
        label = new JLabel(styleText);
        label.setDisplayedMnemonic(styleMnemonic);
        styleField = new JTextField(5);
        SwingUtils.registerEscapeAction(styleField);
        styleField.getDocument().addDocumentListener(getHandler());
        label.setLabelFor(styleField);
        // The model holds Integer style constants, not text; StyleListCellRenderer shows each one
        // as its localized name.
        styleList = new JList(ModelFactory.createListModel(styleValues));
        styleList.setCellRenderer(new StyleListCellRenderer());
        // Cells are sized from the bold-italic label text.
        styleList.setPrototypeCellValue(boldItalicStyleText);
        scrollPane = new JScrollPane(styleList);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        addAligned(panel, label);
        addAligned(panel, styleField);
        addAligned(panel, scrollPane);
        topPanel.add(panel);
        topPanel.add(Box.createHorizontalStrut(5));
        // 字号。
        panel = new JPanel(null);
        panel.setLayout(new BoxLayout2(panel, BoxLayout2.Y_AXIS, true, false));
        label = new JLabel(sizeText);
        label.setDisplayedMnemonic(sizeMnemonic);
        sizeField = new JTextField(3);
        SwingUtils.registerEscapeAction(sizeField);
        sizeField.getDocument().addDocumentListener(getHandler());
        label.setLabelFor(sizeField);
        // The size choices depend on content type: 16 sizes for plain text, 9 for RTF and 7 for
        // HTML.
        sizeList = new JList(createSizeModel(contentType));
        sizeList.setPrototypeCellValue("72 ");
        scrollPane = new JScrollPane(sizeList);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        addAligned(panel, label);
        addAligned(panel, sizeField);
        addAligned(panel, scrollPane);
        topPanel.add(panel);
        // The same Handler takes focus and selection events from all three columns; on focus gain
        // the field's whole text is selected.
        Handler handler = getHandler();
        familyField.addFocusListener(handler);
        styleField.addFocusListener(handler);
        sizeField.addFocusListener(handler);
        familyList.addListSelectionListener(handler);
        styleList.addListSelectionListener(handler);
        sizeList.addListSelectionListener(handler);
        this.topPanel = topPanel;
        // 填充中央面板。
        JPanel centerPanel = new JPanel(new BorderLayout());
        // 效果。
        JPanel effectPanel = new JPanel(new BorderLayout());
        effectPanel.setBorder(new TitledBorder(effectTitleText));
        JGridPane gridPane = new JGridPane(0, 1) {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                // A Scrollable override: the enclosing JScrollPane asks for a viewport 66 pixels
                // high, so it scrolls when the checkboxes need more room.
                return new Dimension(0, 66);
            }
        };
        Object prop = chooser.getClientProperty("JFontChooser.defaultEffectEnabled");
        // Only an explicit Boolean.TRUE counts. Null or any other value falls back to the
        // chooser's own effect set.
        boolean enabled = prop instanceof Boolean && ((Boolean)prop).equals(Boolean.TRUE);
        // When enabled, the set follows the content type: "text/rtf" gives the four rtfEffects
        // checkboxes, while plain text gives null and no checkboxes.
        Object[] effectSet = enabled ? getEffectSet(contentType) : chooser.getEffectSet();
        effectPanel.add(new JScrollPane(gridPane), BorderLayout.CENTER);
        // The field refers to the inner grid rather than the titled outer panel, because
        // checkboxes are added to and removed from the grid.
        this.effectPanel = gridPane;
        // This must follow the field assignment above, since installEffectBoxes adds its
        // checkboxes to this.effectPanel.
        installEffectBoxes(effectSet);
        centerPanel.add(effectPanel, BorderLayout.CENTER);
        // 颜色与地区。
        panel = new JPanel(null);
        panel.setLayout(new BoxLayout2(panel, BoxLayout2.Y_AXIS));
        panel.setBorder(new EmptyBorder(5, 5, 5, 0));
        // 颜色。
        label = new JLabel(colorText);
        label.setDisplayedMnemonic(colorMnemonic);
        Object[] colorList = {
            Color.black,
            Color.white,
            Color.red,
            Color.green,
            Color.lightGray,
            Color.gray,
            Color.darkGray,
            Color.pink,
            Color.orange,
            Color.yellow,
            Color.magenta,
            Color.cyan,
            Color.blue
        };
        final AComboBox comboBox = new AComboBox();
        colorComboBox = comboBox;
        // The action command lets Handler.actionPerformed tell this combo box apart from the
        // locale one, which uses "fontLocale".
        comboBox.setActionCommand("fontColor");
        comboBox.setValueClass(Color.class);
        comboBox.addActionListener(getHandler());
        comboBox.setRenderer(new ColorCellRenderer());
        Color fontColor = chooser.getFontColor();
        // A null chooser color leaves the combo box on its own initial selection.
        if (fontColor != null) {
            comboBox.setSelectedItem(fontColor);
        }
        label.setLabelFor(comboBox);
        addAligned(panel, label);
        addAligned(panel, comboBox);
        // 地区（未加入面板）。
        label = new JLabel(localeText);
        label.setDisplayedMnemonic(localeMnemonic);
        // Only the default locale is offered as a choice.
        Object[] localeList = {Locale.getDefault()};
        final javax.swing.JComboBox localeComboBox = new javax.swing.JComboBox(localeList);
        this.localeComboBox = localeComboBox;
        localeComboBox.setActionCommand("fontLocale");
        localeComboBox.addActionListener(getHandler());
        Locale locale = chooser.getFontLocale();
        if (locale != null) {
            localeComboBox.setSelectedItem(locale);
        }
        label.setLabelFor(localeComboBox);
        // Only the panel holding the color label and combo box is placed, to the east of the
        // effects panel.
        centerPanel.add(panel, BorderLayout.EAST);
        this.centerPanel = centerPanel;
        // 填充底部面板：预览。
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(new TitledBorder(previewTitleText));
        // The preview kind follows the content type: a centered JTextField for plain text, a
        // JTextPane for RTF and a JEditorPane for HTML.
        previewComponent = createPreview(contentType);
        bottomPanel.add(previewComponent, BorderLayout.CENTER);
        this.bottomPanel = bottomPanel;
        // 安装。
        chooser.setLayout(new BorderLayout());
        chooser.add(topPanel, BorderLayout.NORTH);
        chooser.add(centerPanel, BorderLayout.CENTER);
        chooser.add(bottomPanel, BorderLayout.SOUTH);
        // Syncing with the chooser's current font comes last, once every list, field and preview
        // exists.
        Font selectedFont = chooser.getSelectedFont();
        updateFromFont(selectedFont);
    }

    /**
     * 卸载组件。
     * @param chooser 字体选择器
     */
    protected void uninstallComponents(JFontChooser chooser) {
        // Removing all children drops the three panels. The effect map and grid fields are not
        // touched here.
        chooser.removeAll();
        chooser.setLayout(null);
        topPanel = null;
        centerPanel = null;
        bottomPanel = null;
        familyList = null;
        styleList = null;
        sizeList = null;
        previewComponent = null;
        colorComboBox = null;
        localeComboBox = null;
        familyField = null;
        styleField = null;
        sizeField = null;
    }

    /**
     * 设置 UI 界面。
     * @param font 字体
     */
    private void updateFromFont(Font font) {
        // Re-entry guard. Selecting list values below fires valueChanged, and setting field text
        // fires document events; while updating is true, those handlers return without writing a
        // font back to the chooser.
        if (updating) {
            return;
        }
        try {
            updating = true;
            // For Serif bold 14 the fields read "Serif", the bold label and "14", and each list
            // selects and scrolls to its value. A size such as 13 that is absent from the list
            // leaves that list's selection as it was.
            if (font != null) {
                String family = font.getFamily();
                // The values are boxed so setSelectedValue can match the Integer elements of the
                // style and size models by equals.
                Integer style = SwingUtils.valueOfInt(font.getStyle());
                Integer size = SwingUtils.valueOfInt(font.getSize());
                familyField.setText(family);
                styleField.setText(getStyleName(style.intValue()));
                sizeField.setText(size.toString());
                familyList.setSelectedValue(family, true);
                styleList.setSelectedValue(style, true);
                sizeList.setSelectedValue(size, true);
                previewComponent.setFont(font);
            } else {
                if (!familyList.isSelectionEmpty()) {
                    familyList.clearSelection();
                }
                if (!styleList.isSelectionEmpty()) {
                    styleList.clearSelection();
                }
                if (!sizeList.isSelectionEmpty()) {
                    sizeList.clearSelection();
                }
                previewComponent.setFont(null);
            }
        } finally {
            // Reset in finally, so a failing setter does not leave the flag stuck and block every
            // later update.
            updating = false;
        }
    }

    /**
     * 获取样式名称。
     * @param style 字样
     * @return 名称
     */
    private String getStyleName(int style) {
        String styleName;
        // Maps the four style constants to their localized labels. For example BOLD|ITALIC, value
        // 3, gives boldItalicStyleText, and any other value gives an empty string.
        if (style == Font.PLAIN) {
            styleName = plainStyleText;
        } else if (style == Font.BOLD) {
            styleName = boldStyleText;
        } else if (style == Font.ITALIC) {
            styleName = italicStyleText;
        } else if (style == (Font.BOLD | Font.ITALIC)) {
            styleName = boldItalicStyleText;
        } else {
            styleName = "";
        }
        return styleName;
    }

    /**
     * 创建字族列表模型。
     * @param chooser 字体选择器
     * @return 列表模型
     */
    private static ListModel createFamilyModel(JFontChooser chooser) {
        String[] familyNames;
        Locale locale;
        // Both branches query the local graphics environment; the locale form returns family names
        // localized for that locale.
        if ((locale = chooser.getFontLocale()) == null) {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            familyNames = ge.getAvailableFontFamilyNames();
        } else {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            familyNames = ge.getAvailableFontFamilyNames(locale);
        }
        return ModelFactory.createListModelByReference(familyNames);
    }

    /**
     * 创建字号列表模型。
     * @param contentType 字体内容类型
     * @return 列表模型
     */
    private static ListModel createSizeModel(int contentType) {
        ListModel model;
        // Types outside 0 to 2 would give null, but updateContentType only ever stores 0, 1 or 2.
        if (contentType == 0) {
            model = ModelFactory.createListModel(fontSizes);
        } else if (contentType == 1) {
            model = ModelFactory.createListModel(smallFontSizes);
        } else if (contentType == 2) {
            model = ModelFactory.createListModel(limitedFontSizes);
        } else {
            // contentType has an illegal value
            model = null;
        }
        return model;
    }

    /**
     * 获取字体效果集。
     * @param contentType 字体内容类型
     * @return 效果集
     */
    private static Object[] getEffectSet(int contentType) {
        Object[] effectSet;
        // Same mapping as createSizeModel: 0 gives noEffects (null), 1 gives rtfEffects and 2
        // gives htmlEffects.
        if (contentType == 0) {
            effectSet = noEffects;
        } else if (contentType == 1) {
            effectSet = rtfEffects;
        } else if (contentType == 2) {
            effectSet = htmlEffects;
        } else {
            // contentType has an illegal value
            effectSet = null;
        }
        return effectSet;
    }

    /**
     * 添加调整组件。
     * @param container 容器
     * @param component 组件
     */
    private static void addAligned(Container container, JComponent component) {
        // An X alignment of 0.0 puts every child of a Y-axis box on the same left edge, so label,
        // field and list line up.
        component.setAlignmentX(0.0f);
        container.add(component);
    }

    /**
     * 安装字体效果复选框。
     * @param effectSet 效果集
     */
    private void installEffectBoxes(Object[] effectSet) {
        // The map is created once and kept across reinstalls; its initial capacity comes from the
        // first effect set.
        Map<Object, JCheckBox> effectBoxes = this.effectBoxes;
        if (effectBoxes == null) {
            effectBoxes = new HashMap<Object, JCheckBox>(effectSet != null ? effectSet.length : 0);
            this.effectBoxes = effectBoxes;
        }
        // With a null set the panel stays empty, but the map already exists, so Handler can
        // iterate it without a null check.
        if (effectSet == null) {
            return;
        }
        // A box starts checked when its effect is among the chooser's selected effects, compared
        // with equals; a null array counts as none selected.
        Object[] selectedEffects = fontChooser.getSelectedEffects();
        List selectedEffectList = selectedEffects != null ? Arrays.asList(selectedEffects) : Collections.emptyList();
        Map labelMap = fontChooser.getEffectsMap();
        int length = effectSet.length;
        for (int i = 0; i < length; i++) {
            Handler handler = getHandler();
            // Labels are looked up in order: the chooser's effects map, then the UIManager key
            // "FontChooser." plus the effect's toString, then the toString itself.
            String effectName = effectSet[i].toString();
            String label;
            if (labelMap != null) {
                label = (String)labelMap.get(effectSet[i]);
            } else {
                label = null;
            }
            if (label == null) {
                label = UIManager.getString("FontChooser." + effectName);
            }
            if (label == null) {
                label = effectName;
            }
            JCheckBox checkBox = new JCheckBox(label);
            checkBox.setSelected(selectedEffectList.contains(effectSet[i]));
            checkBox.addActionListener(handler);
            // The effect object is the key, so Handler can map each checked box back to its effect
            // when it rebuilds the selection.
            effectBoxes.put(effectSet[i], checkBox);
            effectPanel.add(checkBox);
        }
    }

    /**
     * 重新安装字体效果复选框。
     * @param effectSet 效果集
     */
    private void reinstallEffects(Object[] effectSet) {
        // The grid and the map are both cleared before refilling, so the map holds boxes only for
        // the new set.
        effectPanel.removeAll();
        effectBoxes.clear();
        installEffectBoxes(effectSet);
    }

    /**
     * 创建预览组件。
     * @param contentType 字体内容类型
     * @return 文本组件
     */
    private JTextComponent createPreview(int contentType) {
        JTextComponent preview = null;
        if (contentType == 0) {
            JTextField textField = new JTextField();
            preview = textField;
            textField.setHorizontalAlignment(JTextField.CENTER);
        } else if (contentType == 1) {
            // Created reflectively by class name. If creation fails, createTextComponent logs the
            // exception at FINER and returns null.
            preview = createTextComponent("javax.swing.JTextPane");
        } else if (contentType == 2) {
            preview = createTextComponent("javax.swing.JEditorPane");
        }
        // Every preview kind gets a preferred size of 350 by 70, is read-only, takes the chooser's
        // font color and shows the localized preview text.
        preview.setPreferredSize(new Dimension(350, 70));
        preview.setEditable(false);
        preview.setForeground(fontChooser.getFontColor());
        preview.setText(previewText);
        return preview;
    }

    /**
     * 创建文本组件。
     * @param className 类名
     * @return 文本组件
     */
    private static JTextComponent createTextComponent(String className) {
        JTextComponent textComponent;
        try {
            // Needs a public no-argument constructor; any exception in loading or creating the
            // class is caught below.
            Class clazz = Class.forName(className);
            textComponent = (JTextComponent)clazz.newInstance();
        } catch (Exception e) {
            textComponent = null;
            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                SwingUtils.getLogger().log(Level.FINER, null, e);
            }
        }
        return textComponent;
    }

    /**
     * 安装监听器。
     * @param fontChooser 字体选择器
     */
    protected void installListeners(JFontChooser fontChooser) {
        // Only the chooser listener is attached here; the widget listeners were added during
        // installComponents.
        fontChooser.addPropertyChangeListener(getHandler());
    }

    /**
     * 卸载监听器。
     * @param fontChooser 字体选择器
     */
    protected void uninstallListeners(JFontChooser fontChooser) {
        // Removes the same instance that getHandler handed out, then drops it so a later install
        // creates a new one.
        fontChooser.removePropertyChangeListener(handler);
        handler = null;
    }

    /**
     * @return 处理器。
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * 更新字体内容格式类型。
     * @param value 值
     */
    private void updateContentType(Object value) {
        int type;
        // A null or non-String client property value means plain text (type 0).
        if (value == null || !(value instanceof String)) {
            type = 0;
        } else {
            String contentType;
            // The MIME comparison ignores case, so "TEXT/HTML" gives 2; unknown types such as
            // "text/xml" fall back to 0.
            if ("text/plain".equalsIgnoreCase(contentType = (String)value)) {
                type = 0;
            } else if ("text/rtf".equalsIgnoreCase(contentType)) {
                type = 1;
            } else if ("text/html".equalsIgnoreCase(contentType)) {
                type = 2;
            } else {
                type = 0;
            }
        }
        contentType = type;
    }

    /**
     * 处理器。
     */
    private class Handler implements ActionListener, FocusListener, PropertyChangeListener, DocumentListener, ListSelectionListener {
        /** 持有者。 */
        private BasicFontChooserUI owner;

        /**
         * 构造。
         */
        private Handler() {
            super();
            owner = BasicFontChooserUI.this;
        }

        /**
         * 属性变化事件。
         * @param e 事件
         */
        public void propertyChange(PropertyChangeEvent e) {
            String propName;
            // Chooser-to-widget direction: each recognized property rewrites the matching widgets,
            // and any other property name is ignored.
            if ((propName = e.getPropertyName()) == "selectedFont") {
                Font selectedFont = (Font)e.getNewValue();
                // When this change comes from valueChanged, updating is still true, so
                // updateFromFont returns at once and the lists are not rewritten.
                updateFromFont(selectedFont);
            } else if (propName == "effectSet") {
                Object[] effectSet = (Object[])e.getNewValue();
                reinstallEffects(effectSet);
            } else if (propName == "selectedEffects") {
                // Every existing checkbox is set to match the new selection; a null array unchecks
                // them all.
                Object[] selectedEffects = (Object[])e.getNewValue();
                List selectedEffectList = null;
                if (selectedEffects != null) {
                    selectedEffectList = Arrays.asList(selectedEffects);
                }
                for (Map.Entry<Object, JCheckBox> entry : effectBoxes.entrySet()) {
                    Object effect = entry.getKey();
                    JCheckBox checkBox = entry.getValue();
                    if (selectedEffectList != null && selectedEffectList.contains(effect)) {
                        checkBox.setSelected(true);
                    } else {
                        checkBox.setSelected(false);
                    }
                }
            } else if (propName == "fontColor") {
                Color fontColor = (Color)e.getNewValue();
                // The listener is detached while the item is set, so this change does not reach
                // actionPerformed and call setFontColor on the chooser again.
                colorComboBox.removeActionListener(handler);
                colorComboBox.setSelectedItem(fontColor);
                colorComboBox.addActionListener(handler);
                previewComponent.setForeground(fontColor);
            } else if (propName == "fontLocale") {
                Locale fontLocale = (Locale)e.getNewValue();
                localeComboBox.removeActionListener(handler);
                localeComboBox.setSelectedItem(fontLocale);
                localeComboBox.addActionListener(handler);
                // The family list is rebuilt for the new locale. JList.setModel clears the
                // selection, and the family selection is not restored here.
                familyList.setModel(createFamilyModel(fontChooser));
            } else if (propName == "JFontChooser.forContentType") {
                // A content type change rebuilds the effects, size list and preview, then replays
                // the selected font so the new widgets show it.
                updateContentType(e.getNewValue());
                int type = contentType;
                reinstallEffects(getEffectSet(type));
                sizeList.setModel(createSizeModel(type));
                JTextComponent preview = createPreview(type);
                // The old preview is removed before the field is swapped, so bottomPanel keeps
                // exactly one component in its center.
                bottomPanel.remove(previewComponent);
                previewComponent = preview;
                bottomPanel.add(preview, BorderLayout.CENTER);
                updateFromFont(fontChooser.getSelectedFont());
            } else if (propName == "JFontChooser.defaultEffectEnabled") {
                Object newValue;
                // Only a change to Boolean.TRUE acts: the chooser gets the default effect set for
                // the current content type, and its selected effects are cleared.
                if ((newValue = e.getNewValue()) instanceof Boolean && ((Boolean)newValue).equals(Boolean.TRUE)) {
                    fontChooser.setEffectSet(getEffectSet(contentType));
                    fontChooser.setSelectedEffects(null);
                }
            }
        }

        /**
         * 值改变事件。
         * @param e 事件
         */
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events, such as while the user drags through a list, are ignored; only
            // the final selection is handled.
            if (!e.getValueIsAdjusting()) {
                if (!updating) {
                    try {
                        updating = true;
                        // A font is built only when all three lists have a selection. Serif, BOLD
                        // (1) and 12 give new Font("Serif", 1, 12), and the fields are set to
                        // match.
                        if (!familyList.isSelectionEmpty() && !styleList.isSelectionEmpty() && !sizeList.isSelectionEmpty()) {
                            String family = (String)familyList.getSelectedValue();
                            Integer style = (Integer)styleList.getSelectedValue();
                            Integer size = (Integer)sizeList.getSelectedValue();
                            // Field text is set while updating is true, so the resulting document
                            // events do not start syncSelection.
                            familyField.setText(family);
                            styleField.setText(getStyleName(style.intValue()));
                            sizeField.setText(size.toString());
                            Font font = new Font(family, style.intValue(), size.intValue());
                            fontChooser.setSelectedFont(font);
                            previewComponent.setFont(font);
                        }
                    } finally {
                        updating = false;
                    }
                }
            }
        }

        /**
         * 获取焦点事件。
         * @param e 事件
         */
        public void focusGained(FocusEvent e) {
            // The cast holds because this Handler is added as a focus listener only to the three
            // text fields.
            JTextField textField = (JTextField)e.getSource();
            textField.selectAll();
        }

        /**
         * 失去焦点事件。
         * @param e 事件
         */
        public void focusLost(FocusEvent e) {
        }

        /**
         * 活动事件。
         * @param e 事件
         */
        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            // The checkboxes have no action command set, so they are recognized by source type.
            // Any toggle rebuilds the whole selected set from every box, in HashMap iteration
            // order.
            if (e.getSource() instanceof JCheckBox) {
                List effectList = null;
                for (Map.Entry<Object, JCheckBox> entry : effectBoxes.entrySet()) {
                    Object effect = entry.getKey();
                    JCheckBox checkBox = entry.getValue();
                    if (checkBox.isSelected()) {
                        if (effectList == null) {
                            effectList = new ArrayList();
                        }
                        effectList.add(effect);
                    }
                }
                // With no box checked the chooser gets null, not an empty array.
                if (effectList == null) {
                    fontChooser.setSelectedEffects(null);
                } else {
                    fontChooser.setSelectedEffects(effectList.toArray());
                }
            } else if (command == "fontColor") {
                // The combo box's action command, set during installComponents, routes here; the
                // selected item is cast straight to Color.
                Color fontColor = (Color)colorComboBox.getSelectedItem();
                fontChooser.setFontColor(fontColor);
            } else if (command == "fontLocale") {
                Locale fontLocale = (Locale)localeComboBox.getSelectedItem();
                fontChooser.setFontLocale(fontLocale);
            }
        }

        /**
         * 插入更新事件。
         * @param e 文档事件
         */
        public void insertUpdate(DocumentEvent e) {
            updateFromDocument(e);
        }

        /**
         * 删除更新事件。
         * @param e 文档事件
         */
        public void removeUpdate(DocumentEvent e) {
            updateFromDocument(e);
        }

        /**
         * 变化更新事件。
         * @param e 文档事件
         */
        public void changedUpdate(DocumentEvent e) {
            updateFromDocument(e);
        }

        /**
         * Text-to-list direction: the changed document identifies which field was edited, and that
         * field is matched against its own list.
         */
        private void updateFromDocument(DocumentEvent e) {
          Document doc = e.getDocument();
          if (doc == familyField.getDocument()) {
            syncSelection(familyField, familyList);
          } else if (doc == styleField.getDocument()) {
            syncSelection(styleField, styleList);
          } else if (doc == sizeField.getDocument()) {
            syncSelection(sizeField, sizeList);
          }
        }

        private void syncSelection(JTextField textField, JList list) {
            // Skipped while updating, so text written by updateFromFont or valueChanged does not
            // move the lists.
            if (updating) {
                return;
            }
            try {
                updating = true;
                final String text = textField.getText();
                final JList sizeList = list;
                // The style list holds Integers, so it is matched against rendered names by
                // findStyleMatch. The family and size lists use JList.getNextMatch, a
                // case-insensitive prefix search on each element's toString starting at index 0.
                final int index = list == styleList ? findStyleMatch(text) : sizeList.getNextMatch(text, 0, Position.Bias.Forward);
                boolean mustSet = true;
                if (index != -1) {
                    final Object value = sizeList.getModel().getElementAt(index);
                    String string = value.toString();
                    if (list == styleList) {
                      string = getStyleName(((Integer)value).intValue());
                    }
                    // The selection changes only on an exact match. Typing "1" in the size field
                    // finds "10" at index 2, but "10" differs from "1", so the list only scrolls
                    // there; typing "12" selects index 4.
                    if (string.equals(text)) {
                      mustSet = false;
                    }
                }
                if (mustSet) {
                  if (index == -1) {
                      // With no prefix match the selection is cleared and the list scrolls back to
                      // its top.
                      scheduleSelection(list, -1);
                      sizeList.ensureIndexIsVisible(0);
                  } else {
                      sizeList.ensureIndexIsVisible(index);
                  }
                } else {
                  // Deferred with invokeLater because the resulting valueChanged rewrites the text
                  // fields, and a Swing document cannot be changed from inside its own listener
                  // notification. By then updating is false, so the new font reaches the chooser.
                  scheduleSelection(list, index);
                }
            } finally {
                updating = false;
            }
        }

        private int findStyleMatch(String text) {
            // Uppercases both sides for a case-insensitive prefix match in list order. With labels
            // Plain, Bold, Italic and Bold Italic, "b" returns 1. Empty text matches the first
            // non-null name.
            String prefix = text.toUpperCase();
            ListModel model = styleList.getModel();
            for (int i = 0; i < model.getSize(); i++) {
                String name = getStyleName(((Integer)model.getElementAt(i)).intValue());
                // A name is null when its UIManager string was missing, and such rows are skipped.
                if (name != null && name.toUpperCase().startsWith(prefix)) {
                    return i;
                }
            }
            return -1;
        }

        private void scheduleSelection(final JList list, final int index) {
            Runnable setRunnable = new Runnable() {
                public void run() {
                  // Index -1 is the no-match signal from syncSelection; any other index is
                  // selected and scrolled into view.
                  if (index == -1) {
                    list.clearSelection();
                  } else {
                    list.setSelectedIndex(index);
                    list.ensureIndexIsVisible(index);
                  }
                }
            };
            SwingUtilities.invokeLater(setRunnable);
        }

    }

    /**
     * 样式列表单元格渲染器。
     */
    private class StyleListCellRenderer extends DefaultListCellRenderer {
        /** 持有者。 */
        private BasicFontChooserUI owner;

        /**
         * 构造。
         */
        private StyleListCellRenderer() {
            super();
            owner = BasicFontChooserUI.this;
        }

        /**
         * 获取单元格渲染组件。
         * @param list 列表
         * @param value 值
         * @param index 索引
         * @param isSelected 选中
         * @param cellHasFocus 具有焦点
         * @return 单元格渲染组件
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The default renderer first applies the colors, font and focus look; the Integer text
            // is then replaced with the style label, so 2 shows italicStyleText.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof Integer) {
                int style = ((Integer)value).intValue();
                setText(owner.getStyleName(style));
            }
            return this;
        }

    }

}
