package com.syvotia.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Finds and replaces text in the document of a JTextComponent, starting from the selection.
 */
class JTextComponentFinder extends JTextFinder.AbstractFinder {

    private boolean matchCase;
    private boolean searchBackward;

    /**
     * Selects the next match after the selection (before it when searching backward). At either
     * end the user is asked whether to go on from the other end, as the table finder does.
     */
    @Override
    public void findNext() {
        updateOptions();
        String findText = finder.getFindText();
        if (findText == null || findText.equals("")) {
            return;
        }
        JTextComponent text = getTextComponent();
        String content = getText(text);
        int from = searchBackward ? text.getSelectionStart() - 1 : text.getSelectionEnd();
        int index = search(content, findText, from, searchBackward);
        if (index == -1) {
            String title = UIManager.getString("TextFinder.endTitleText");
            String message = UIManager.getString("TextFinder.endMessageText");
            int result = JOptionPane.showConfirmDialog(finder, message, title, JOptionPane.YES_NO_OPTION);
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
            index = search(content, findText, searchBackward ? content.length() : 0, searchBackward);
            if (index == -1) {
                return;
            }
        }
        text.select(index, index + findText.length());
    }

    /**
     * Replaces the selection when it is a match, then moves on to the next match.
     */
    @Override
    public void replace() {
        updateOptions();
        String findText = finder.getFindText();
        if (findText == null || findText.equals("")) {
            return;
        }
        JTextComponent text = getTextComponent();
        String selected = text.getSelectedText();
        if (matchCase ? findText.equals(selected) : findText.equalsIgnoreCase(selected)) {
            text.replaceSelection(finder.getReplaceText());
        }
        findNext();
    }

    /**
     * Replaces every match in the document, from the last to the first so the offsets found stay
     * valid.
     */
    @Override
    public void replaceAll() {
        updateOptions();
        String findText = finder.getFindText();
        if (findText == null || findText.equals("")) {
            return;
        }
        JTextComponent text = getTextComponent();
        String content = getText(text);
        List found = new ArrayList();
        for (int index = search(content, findText, 0, false); index != -1;
                index = search(content, findText, index + findText.length(), false)) {
            found.add(Integer.valueOf(index));
        }
        for (int i = found.size() - 1; i >= 0; i--) {
            int index = ((Integer) found.get(i)).intValue();
            text.select(index, index + findText.length());
            text.replaceSelection(finder.getReplaceText());
        }
    }

    @Override
    protected Component[] createOptions() {
        // updateOptions reads the check boxes by these positions.
        Component[] options = new Component[2];
        options[0] = new JCheckBox(UIManager.getString("TextFinder.matchCase"));
        options[1] = new JCheckBox(UIManager.getString("TextFinder.backwordText"));
        return options;
    }

    private void updateOptions() {
        Component[] options = finder.getOptions();
        matchCase = ((JCheckBox) options[0]).isSelected();
        searchBackward = ((JCheckBox) options[1]).isSelected();
    }

    /**
     * Returns the offset of the first match at or after from (at or before it when searching
     * backward), or -1.
     */
    private int search(String content, String findText, int from, boolean backward) {
        int step = backward ? -1 : 1;
        int index = backward ? Math.min(from, content.length() - findText.length()) : Math.max(from, 0);
        for (; index >= 0 && index + findText.length() <= content.length(); index += step) {
            if (content.regionMatches(!matchCase, index, findText, 0, findText.length())) {
                return index;
            }
        }
        return -1;
    }

    /**
     * The document's text, whose offsets are the ones select and replaceSelection take.
     */
    private static String getText(JTextComponent text) {
        Document document = text.getDocument();
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    protected JTextComponent getTextComponent() {
        return (JTextComponent) finder.getForComponent();
    }
}
