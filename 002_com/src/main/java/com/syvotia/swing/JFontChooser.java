/*
 * Provides a Swing font-chooser component whose drawing is handled by a pluggable FontChooserUI
 * delegate, plus a modal dialog that wraps it. The component itself only stores the selected font,
 * the effect arrays and map, the colour and the locale, and each setter fires a property change so
 * the UI delegate and other listeners can follow. showDialog builds a FontDialog that places the
 * chooser beside OK and Cancel buttons and waits while the modal dialog is shown. It then reads
 * the result from a tracker listener that only the OK button is wired to. A Swing timer flips a
 * flag every five seconds, and paint uses that flag to decide whether to check the license and
 * draw a notice.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.license.LicenseUtils;
import com.syvotia.swing.plaf.FontChooserUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * 字体选择器
 */
public class JFontChooser extends JComponent implements Accessible {
    /** 用于标识OK */
    public static final int OK_OPTION = JOptionPane.OK_OPTION;
    /** 用于标识CANCEL */
    public static final int CANCEL_OPTION = 1;

    /** 选择的字体 */
    private Font selectedFont = new Font(null, Font.PLAIN, 12);

    /** 效果的数组 */
    private Object[] effectSet;

    /** 选择的效果数组 */
    private Object[] selectedEffects;

    /** 字体颜色 */
    private Color fontColor = Color.black;

    /** 字体地区 */
    private Locale fontLocale = Locale.getDefault();

    /** 效果的映射表 */
    private Map<Object, String> effectsMap;

    /** UI是否已经被初始化 */
    private boolean uiInitialized;

    /** License是否可见 */
    private boolean licenseVisible;

    /**
     * 构建字体选择器
     */
    public JFontChooser() {
        super();
        setOpaque(true);
        setDoubleBuffered(true);
        // Installs the UI delegate during construction; the first updateUI call on an instance
        // also writes the basic delegate class into the UIManager defaults.
        updateUI();

        // Every 5000 ms the flag flips, so the license check in paint is active in alternating
        // five-second periods.
        Timer timer = new Timer(5000, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                licenseVisible = !licenseVisible;
                // repaint makes paint re-read the flag that was just flipped.
                repaint();
            }
        });
        timer.start();
    }

    /**
     * 更新UI
     */
    public void updateUI() {
        // The guard is per instance, so each new chooser writes the FontChooserUI default once;
        // later calls, such as after a look-and-feel change, only reinstall the delegate.
        if (!uiInitialized) {
            UIManager.getDefaults().put("FontChooserUI",
                    "com.syvotia.swing.plaf.basic.BasicFontChooserUI");
            uiInitialized = true;
        }
        // UIManager.getUI looks up the class registered under getUIClassID, so the key written
        // above and the ID returned below must match.
        setUI(UIManager.getUI(this));
    }

    public String getUIClassID() {
        return "FontChooserUI";
    }

    /**
     * Throws ClassCastException if the delegate installed under "FontChooserUI" is not a
     * FontChooserUI.
     */
    public FontChooserUI getUI() {
        return (FontChooserUI) ui;
    }

    /**
     * 返回选中的字体
     *
     * @return 字体
     */
    public Font getSelectedFont() {
        return selectedFont;
    }

    /**
     * 设置选中的字体
     * @param font 字体
     */
    public void setSelectedFont(Font font) {
        Font oldFont = this.selectedFont;
        // There is no null check: null is stored and reported as the new value.
        this.selectedFont = font;
        // firePropertyChange sends no event when the old and new values are both non-null and
        // equal, so setting an equal font changes nothing for listeners.
        firePropertyChange("selectedFont", oldFont, font);
    }

    /**
     * 设置效果数组
     * @param effectSet 效果数组
     */
    public void setEffectSet(Object[] effectSet) {
        Object[] old = this.effectSet;
        // The array is stored as given, not copied, so later changes to the caller's array show
        // through; arrays compare by identity, so a different array with the same contents still
        // fires.
        this.effectSet = effectSet;
        firePropertyChange("effectSet", old, effectSet);
    }

    /**
     * 返回当前的效果数组
     * @return 效果数组
     */
    public Object[] getEffectSet() {
        // A null array is reported as an empty array and a non-null one as a shallow clone, so
        // callers cannot replace elements of the stored array through the result.
        if (effectSet == null) {
            return new Object[0];
        }
        return effectSet.clone();
    }

    /**
     * 设置当前选择的效果数组
     * @param effects 效果数组
     */
    public void setSelectedEffects(Object[] effects) {
        Object[] old = this.selectedEffects;
        this.selectedEffects = effects;
        firePropertyChange("selectedEffects", old, effects);
    }

    /**
     * 返回当前选择的效果数组
     * @return 选择的效果数组
     */
    public Object[] getSelectedEffects() {
        // Same rule as getEffectSet: null gives an empty array, otherwise a shallow clone.
        if (selectedEffects == null) {
            return new Object[0];
        }
        return selectedEffects.clone();
    }

    /**
     * 返回效果Map
     * @return 效果Map
     */
    public Map<Object, String> getEffectsMap() {
        // Unlike the array getters, this returns the stored map itself, so changes made through it
        // affect this chooser.
        return effectsMap;
    }

    /**
     * 设置效果Map
     * @param effectsMap 效果Map
     */
    public void setEffectsMap(Map<Object, String> effectsMap) {
        Map<Object, String> oldValue = this.effectsMap;
        this.effectsMap = effectsMap;
        firePropertyChange("effectsMap", oldValue, effectsMap);
    }

    /**
     * 设置字体颜色
     * @param color 颜色
     */
    public void setFontColor(Color color) {
        Color oldValue = this.fontColor;
        fontColor = color;
        firePropertyChange("fontColor", oldValue, color);
    }

    /**
     * 返回字体颜色
     * @return 颜色
     */
    public Color getFontColor() {
        return fontColor;
    }

    /**
     * 设置字体Locale
     * @param loc Locale
     */
    public void setFontLocale(Locale loc) {
        Locale oldValue = this.fontLocale;
        fontLocale = loc;
        firePropertyChange("fontLocale", oldValue, loc);
    }

    /**
     * 返回字体Locale
     * @return Locale
     */
    public Locale getFontLocale() {
        return fontLocale;
    }

    /**
     * 重写paint方法
     *
     * @param g Graphics
     */
    public void paint(Graphics g) {
        super.paint(g);
        // The license is loaded and checked on each paint made while the flag is set, and the
        // notice is drawn at half the width and half the height, e.g. at (200, 150) for a 400 by
        // 300 chooser.
        if (licenseVisible) {
            LicenseSwing.loadLicense();
            if (!LicenseSwing.isLicenseValid()) {
                LicenseUtils.paintLicenseNotFoundInfo(g, getWidth() / 2,
                        getHeight() / 2);
            }
        }
    }

    /**
     * 显示字体对话框
     * @param parent 父组件
     * @return 选择的选项 OK_OPTION 或 CANCEL_OPTION
     */
    public int showDialog(Component parent) {
        // A null title makes FontDialog fall back to the UIManager string "FontChooser.titleText".
        return showDialog(parent, null);
    }

    /**
     * 显示字体对话框
     * @param parent 父组件
     * @param title 标题
     * @return 选择的选项 OK_OPTION 或 CANCEL_OPTION
     */
    public int showDialog(Component parent, String title) {
        // The tracker starts at CANCEL_OPTION, and only an OK button action sets OK_OPTION, so
        // Cancel or closing the window returns CANCEL_OPTION.
        ReturnValueTracker returnValueTracker = new ReturnValueTracker();
        JDialog dialog = createDialog(parent, title, this, returnValueTracker, null);
        // The dialog is modal, so show blocks until a button or a window close hides it; dispose
        // then releases the window before the result is read.
        dialog.show();
        dialog.dispose();
        return returnValueTracker.getValue();
    }

    /**
     * 创建字体Dialog
     * @param parent 父组件
     * @param title 标题
     * @param fontChooser 字体选择器
     * @param okListener 确认Action监听器
     * @param cancelListener 取消Action监听器
     * @return 字体Dialog
     */
    protected JDialog createDialog(Component parent, String title, JFontChooser fontChooser,
                                   ActionListener okListener, ActionListener cancelListener) {
        // showDialog passes its tracker as okListener and no cancel listener; subclasses can
        // override this to return a different dialog.
        return new FontDialog(parent,title, this, okListener, cancelListener);
    }

    /**
     * 参数字符串
     * @return 参数字符串
     */
    protected String paramString() {
        return super.paramString() + ",selectedFont=" + selectedFont;
    }

    // Accessibility support

    /** 可访问性的上下文 */
    protected AccessibleContext accessibleContext = null;

    /**
     * 返回AccessibleContext
     * @return AccessibleContext
     */
    public AccessibleContext getAccessibleContext() {
        // Created lazily on the first request and reused afterwards.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJFontChooser();
        }
        return accessibleContext;
    }

    /**
     * AccessibleJFontChooser内部类 描述字体选择器的可访问性
     */
    protected class AccessibleJFontChooser extends AccessibleJComponent {
        /**
         * 构建AccessibleJFontChooser
         */
        protected AccessibleJFontChooser() {
            super();
        }

        /**
         * 返回AccessibleRole
         * @return AccessibleRole
         */
        public AccessibleRole getAccessibleRole() {
            // Reports the FONT_CHOOSER role from XAccessibleRole instead of the role inherited
            // from AccessibleJComponent.
            return XAccessibleRole.FONT_CHOOSER;
        }
    }

    /**
     * ReturnValueTracker内部类 实现了ActionListener和Serializable接口
     */
    private static class ReturnValueTracker implements ActionListener, Serializable {
        /**
         * Defaults to CANCEL_OPTION (1); any action event switches it to OK_OPTION, and nothing
         * switches it back.
         */
        private int value = CANCEL_OPTION;

        public void actionPerformed(ActionEvent ev) {
            value = OK_OPTION;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * FontDialog内部类继承了JDialog
     */
    private static class FontDialog extends JDialog {
        /**
         * 构建FontDialog
         * @param parent 父组件
         * @param title 标题
         * @param fontChooser 字体选择器
         * @param okListener 确认Action监听器
         * @param cancelListener 取消Action监听器
         */
        public FontDialog(Component parent, String title, JFontChooser fontChooser,
                          ActionListener okListener, ActionListener cancelListener) {
            // The owner is the frame that contains parent, as found by
            // JOptionPane.getFrameForComponent, and true makes the dialog modal.
            super(JOptionPane.getFrameForComponent(parent), true);

            Handler handler = new Handler();
            // Closing the window only hides it, which ends the blocking show in showDialog without
            // reaching the OK listener.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    setVisible(false);
                }
            });

            // The button, title and size texts come from UIManager keys; a missing key gives null
            // text.
            String okString = UIManager.getString("FontChooser.okText");
            String cancelString = UIManager.getString("FontChooser.cancelText");
            String titleString = UIManager.getString("FontChooser.titleText");
            String sizeString = UIManager.getString("FontChooser.sizeText");

            if (title == null) {
                title = titleString;
            }

            setTitle(title);
            JPanel topPanel = new JPanel();
            topPanel.setBorder(new EmptyBorder(12, 12, 11, 11));
            topPanel.setLayout(new BorderLayout());
            topPanel.add(fontChooser, BorderLayout.CENTER);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(topPanel, BorderLayout.CENTER);

            // ========== panel to hold buttons

            JPanel buttonPanel = new JPanel();
            // The size label is never added to the dialog; it only measures the height of one
            // label line, so the buttons start that much lower, e.g. a 16-pixel label gives a top
            // inset of 28.
            JLabel sizeLabel = new JLabel(sizeString);
            Dimension prefSize = sizeLabel.getPreferredSize();
            buttonPanel.setBorder(new EmptyBorder(12 + prefSize.height, 6, 12, 12));
            buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout.Y_AXIS));
            JButton okButton = new JButton(okString);
            okButton.setActionCommand("ok");
            // Each OK click reaches both the handler, which hides the dialog, and the optional
            // okListener.
            okButton.addActionListener(handler);
            if (okListener != null) {
                okButton.addActionListener(okListener);
            }
            // As the default button, OK also fires on Enter in the dialog, which records OK_OPTION
            // in showDialog.
            getRootPane().setDefaultButton(okButton);
            buttonPanel.add(okButton);
            buttonPanel.add(Box.createVerticalStrut(5));
            JButton cancelButton = new JButton(cancelString);
            cancelButton.setActionCommand("cancel");
            cancelButton.addActionListener(handler);
            if (cancelListener != null) {
                cancelButton.addActionListener(cancelListener);
            }
            SwingUtils.registerCancelAction(cancelButton, handler);
            buttonPanel.add(cancelButton);
            getContentPane().add(buttonPanel, BorderLayout.EAST);
            // pack sizes the dialog from the chooser's and the buttons' preferred sizes before the
            // dialog is centred on parent and its size is fixed.
            pack();
            setLocationRelativeTo(parent);
            setResizable(false);
        }

        /**
         * 内部Handler
         */
        private class Handler extends AbstractAction implements WindowListener {
            private FontDialog dialog;

            private Handler() {
                dialog = FontDialog.this;
            }

            /**
             * Both commands only hide the dialog; the OK result is recorded separately by the
             * listener passed in as okListener.
             */
            public void actionPerformed(ActionEvent ev) {
                String command = ev.getActionCommand();
                if (command == "ok") {
                    dialog.setVisible(false);
                }
                else {
                    dialog.setVisible(false);
                }
            }

            public void windowOpened(WindowEvent ev) {
            }

            public void windowClosing(WindowEvent ev) {
                dialog.setVisible(false);
            }

            public void windowClosed(WindowEvent ev) {
            }

            public void windowIconified(WindowEvent ev) {
            }

            public void windowDeiconified(WindowEvent ev) {
            }

            public void windowActivated(WindowEvent ev) {
            }

            public void windowDeactivated(WindowEvent ev) {
            }
        }
    }
}
