/*
 * A styled text pane that acts as a one-line entry field. Its own keymap binds Enter to a shared
 * notify action, which fires the field's action listeners, and binds Alt+Enter to the kit's
 * line-break action. Its editor kit supplies a view factory whose paragraph views take the
 * field-wide horizontal alignment. When wrapping is on or text is not left aligned, those views
 * lay out to the container's width. setHorizontalAlignment pushes a new alignment into the
 * paragraph views that already exist, and lineWrap makes the pane follow the viewport width.
 */
package com.syvotia.swing;

import com.syvotia.swing.cell.StyledText;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class JStyledTextField extends JTextPane {
    
    /**
     * When true, the pane tracks the viewport width and each paragraph lays out to the container's
     * width, so long rows wrap.
     */
    private boolean lineWrap;
    /**
     * Command string carried by every ActionEvent that fireActionPerformed sends.
     */
    private String actionCommand = "action";
    /**
     * One of the five SwingConstants values that setHorizontalAlignment accepts; each paragraph
     * view reads it whenever it sets its properties.
     */
    private int horizontalAlignment = SwingConstants.LEFT;
    
    public JStyledTextField() {
        // The field's own keymap, whose parent is the keymap the UI shares with every text pane,
        // so the bindings below reach this field alone.
        Keymap keymap = addKeymap(null, this.getKeymap());
        setKeymap(keymap);
        // defaultActions[0] is the notify action, so Enter fires the action listeners of the
        // focused field.
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), defaultActions[0]);

        // The line-break action is looked up by name among getActions(); if none has that name,
        // Alt+Enter stays unbound.
        String s = DefaultEditorKit.insertBreakAction;
        KeyStroke keyStroke = KeyStroke.getKeyStroke("alt ENTER");
        Action action;
        if ((action = findAction(s)) != null) {
            keymap.addActionForKeyStroke(keyStroke, action);
        }
        // The JTextPane constructor built the first paragraph view before the alignment field was
        // set, so that view takes the field's alignment here.
        setHorizontalAlignment(horizontalAlignment);
        setMargin(new Insets(0, 3, 0, 3));
    }

    public StyledText getStyledText() {
        // JTextPane only holds StyledDocument models, so the cast holds; the wrapper is built from
        // the current document on each call.
        StyledText text = new StyledText((StyledDocument) getDocument());
        return text;
    }

    private Action findAction(String s) {
        // Returns the first action whose NAME equals s, or null when no action matches.
        Action[] action_l = getActions();
        for (Action action : action_l) {
            if (action.getValue(Action.NAME).equals(s)) {
                return action;
            }
        }
        return null;
    }
    
    public boolean getLineWrap() {
        return lineWrap;
    }

    public void setLineWrap(boolean lineWrap) {
        boolean oldValue = this.lineWrap;
        this.lineWrap = lineWrap;
        // PropertyChangeSupport skips the event when the old and new values are equal, so
        // listeners only hear real changes.
        firePropertyChange("lineWrap", oldValue, lineWrap);
        // revalidate makes the scroll pane ask getScrollableTracksViewportWidth again, so
        // switching wrap on or off changes the layout width.
        revalidate();
        repaint();
    }
    
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        // Any other value, for example SwingConstants.TOP, throws here before any state changes.
        if (horizontalAlignment != SwingConstants.LEFT 
                && horizontalAlignment != SwingConstants.RIGHT
                && horizontalAlignment != SwingConstants.CENTER
                && horizontalAlignment != SwingConstants.LEADING
                && horizontalAlignment != SwingConstants.TRAILING) {
            throw new IllegalArgumentException("horizontalAlignment");
        }
        int oldValue = this.horizontalAlignment;
        this.horizontalAlignment = horizontalAlignment;
        firePropertyChange("horizontalAlignment", oldValue, horizontalAlignment);
        // Paragraph views take the alignment when they are built, so the existing ones take it
        // again and lay out their rows anew.
        View section = getUI().getRootView(this).getView(0);
        for (int i = 0; i < section.getViewCount(); i++) {
            ((MyParagraphView) section.getView(i)).setPropertiesFromAttributes();
            // Passing true for width marks the paragraph's width as stale, so the section lays out
            // its rows again with the new justification.
            section.getView(i).preferenceChanged(null, true, false);
        }
        revalidate();
        repaint();
    }
    
    public boolean isSelectionEmpty() {
        // Empty when start equals end, meaning only a caret is placed.
        return (getSelectionStart() == getSelectionEnd()) ? true : false;
    }
    
    @Override
    public boolean getScrollableTracksViewportWidth() {
        // With wrapping on, the pane is sized to the viewport width, so there is no horizontal
        // scrolling and rows wrap inside the visible width.
        if (lineWrap) {
            return true;
        } else {
            return super.getScrollableTracksViewportWidth();
        }
    }
    
    //-----------------------------------------------------------
    // Actions
    //-----------------------------------------------------------
    
    public synchronized void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    public synchronized ActionListener[] getActionListeners() {
        return listenerList.getListeners(ActionListener.class);
    }

    /**
     * Modifiers come from the AWT event being dispatched, so Enter pressed with Shift carries the
     * Shift mask, while a call made outside event dispatch carries 0.
     */
    protected void fireActionPerformed() {
        Object[] listeners = listenerList.getListenerList();
        int modifiers = 0;
        AWTEvent currentEvent = EventQueue.getCurrentEvent();
        if (currentEvent instanceof InputEvent) {
            modifiers = ((InputEvent) currentEvent).getModifiers();
        } else if (currentEvent instanceof ActionEvent) {
            modifiers = ((ActionEvent) currentEvent).getModifiers();
        }
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
                actionCommand, EventQueue.getMostRecentEventTime(), modifiers);
        // The listener list holds class and listener pairs, so the walk steps by two from the end
        // and notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    /**
     * Read by NotifyAction.isEnabled, so Enter only counts as enabled while this field has at
     * least one action listener.
     */
    final boolean hasActionListeners() {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                return true;
            }
        }
        return false;
    }

    public void setActionCommand(String command) {
        this.actionCommand = command;
    }

    @Override
    public Action[] getActions() {
        // augmentList merges the two lists by name, so the notify action can be found alongside
        // the kit's actions.
        return TextAction.augmentList(super.getActions(), JStyledTextField.defaultActions);
    }
    
    //-----------------------------------------------------------
    // Components and Classes
    //-----------------------------------------------------------
    
    private static final Action[] defaultActions = {new JStyledTextField.NotifyAction()};

    static class NotifyAction extends TextAction {

        NotifyAction() {
            super("notify-field-accept");
        }

        public void actionPerformed(ActionEvent e) {
            // getFocusedComponent gives the focused or last focused text component; only a
            // JStyledTextField target fires, and any other target is ignored.
            JTextComponent target = this.getFocusedComponent();
            if (target instanceof JStyledTextField) {
                ((JStyledTextField) target).fireActionPerformed();
            }
        }

        @Override
        public boolean isEnabled() {
            JTextComponent target = this.getFocusedComponent();
            if (target instanceof JStyledTextField) {
                return ((JStyledTextField) target).hasActionListeners();
            }
            return false;
        }
    }

    @Override
    protected EditorKit createDefaultEditorKit() {
        // Called from the JTextPane constructor, so every field uses this kit and its view
        // factory.
        return new MyEditorKit();
    }

    class MyEditorKit extends StyledEditorKit {

        private ViewFactory viewFactory;
        private JStyledTextField editor;

        MyEditorKit() {
            super();
            editor = JStyledTextField.this;
            // The factory is bound to this field so its paragraph views can read the field's
            // lineWrap and alignment.
            viewFactory = editor.new MyViewFactory();
        }

        @Override
        public ViewFactory getViewFactory() {
            return viewFactory;
        }
    }

    class MyViewFactory implements ViewFactory {

        private JStyledTextField editor;

        MyViewFactory() {
            editor = JStyledTextField.this;
        }

        public View create(Element elem) {
            // Each element name maps to its own view; a null or unknown name falls back to a
            // LabelView.
            String kind = elem.getName();
            if (kind != null) {
                if (kind.equals(AbstractDocument.ContentElementName)) {
                    return new LabelView(elem);
                } else if (kind.equals(AbstractDocument.ParagraphElementName)) {
                    return editor.new MyParagraphView(elem);
                } else if (kind.equals(AbstractDocument.SectionElementName)) {
                    // Paragraphs are stacked vertically in this BoxView, which is the view that
                    // setHorizontalAlignment walks.
                    return new BoxView(elem, View.Y_AXIS);
                } else if (kind.equals(StyleConstants.ComponentElementName)) {
                    return new ComponentView(elem);
                } else if (kind.equals(StyleConstants.IconElementName)) {
                    return new IconView(elem);
                }
            }
            return new LabelView(elem);
        }
    }

    class MyParagraphView extends ParagraphView {

        /**
         * Cached by setPropertiesFromAttributes so that layout can tell whether the row is left
         * aligned.
         */
        private int justification;
        private JStyledTextField editor;

        public MyParagraphView(Element elem) {
            super(elem);
            editor = JStyledTextField.this;
        }

        @Override
        protected void setPropertiesFromAttributes() {
            // The field-wide alignment is applied after the attributes, so it overrides any
            // alignment set on the paragraph. The ParagraphView constructor calls this before the
            // editor field is set, so the field is read through the enclosing instance.
            super.setPropertiesFromAttributes();
            justification = SwingUtils.toStyleConstantsHalign(JStyledTextField.this.horizontalAlignment);
            setJustification(justification);
        }

        @Override
        protected void layout(int width, int height) {
            // lay out to the container width when wrapping or when not left aligned
            boolean isLengthFlag = editor.lineWrap || (justification != StyleConstants.ALIGN_LEFT);
            int actWidth = width;
            // The container's current width replaces the width passed in, so a centred row in a
            // 300-pixel field is centred across all 300 pixels; before the view has a container,
            // the passed width is used.
            if (isLengthFlag && (getContainer() != null)) {
                actWidth = getContainer().getWidth();
            }
            super.layout(actWidth, height);
        }
    }
    
}
