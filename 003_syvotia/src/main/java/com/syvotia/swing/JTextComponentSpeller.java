package com.syvotia.swing;

import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Spell checks the words (runs of letters) of a JTextComponent's document against the spell check
 * word list, starting after the selection. The text speller's target component must be a
 * JTextComponent.
 */
class JTextComponentSpeller extends JTextSpeller.AbstractSpeller {

    /**
     * Selects the next word not in the word list and shows it with its suggestions. At the end the
     * user is asked whether to go on from the start, as the table speller does.
     */
    @Override
    public void startCheck() {
        JTextComponent text = getTextComponent();
        String content = getText(text);
        if (content.length() == 0) {
            return;
        }
        int start = text.getSelectionEnd();
        for (;;) {
            while (start < content.length() && !Character.isLetter(content.charAt(start))) {
                start++;
            }
            if (start >= content.length()) {
                String title = UIManager.getString("TextSpeller.endTitleText");
                String message = UIManager.getString("TextSpeller.endMessageText");
                int result = JOptionPane.showConfirmDialog(getTextSpeller(), message, title, JOptionPane.YES_NO_OPTION);
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }
                start = 0;
                continue;
            }
            int end = start;
            while (end < content.length() && Character.isLetter(content.charAt(end))) {
                end++;
            }
            String word = content.substring(start, end);
            Set set = new TreeSet();
            if (!SpellCheck.check(word, set)) {
                String[] suggests = (String[]) set.toArray(new String[set.size()]);
                JTextSpeller speller = getTextSpeller();
                speller.setErrorText(word);
                speller.setSuggestText(suggests);
                speller.setReplaceText(suggests.length > 0 ? suggests[0] : null);
                text.select(start, end);
                return;
            }
            start = end;
        }
    }

    @Override
    public void ignore() {
        startCheck();
    }

    @Override
    public void ignoreAll() {
        // Ignored words are not remembered, so this is the same as ignore.
        startCheck();
    }

    /**
     * Replaces the selected word when it is the error shown, then checks on from there.
     */
    @Override
    public void replace() {
        String errorText = getTextSpeller().getErrorText();
        if (errorText == null || errorText.equals("")) {
            return;
        }
        JTextComponent text = getTextComponent();
        if (errorText.equals(text.getSelectedText())) {
            text.replaceSelection(getTextSpeller().getReplaceText());
        }
        startCheck();
    }

    /**
     * Replaces every word equal to the error in the document, then checks on from the selection.
     */
    @Override
    public void replaceAll() {
        String errorText = getTextSpeller().getErrorText();
        if (errorText == null || errorText.equals("")) {
            return;
        }
        JTextComponent text = getTextComponent();
        String content = getText(text);
        // From the end, so the offsets still to be replaced stay valid.
        for (int index = content.lastIndexOf(errorText); index != -1; index = content.lastIndexOf(errorText, index - 1)) {
            int end = index + errorText.length();
            if ((index == 0 || !Character.isLetter(content.charAt(index - 1)))
                    && (end == content.length() || !Character.isLetter(content.charAt(end)))) {
                text.select(index, end);
                text.replaceSelection(getTextSpeller().getReplaceText());
            }
        }
        startCheck();
    }

    private static String getText(JTextComponent text) {
        Document document = text.getDocument();
        try {
            return document.getText(0, document.getLength());
        } catch (BadLocationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    protected JTextComponent getTextComponent() {
        return (JTextComponent) getTextSpeller().getForComponent();
    }
}
