package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.TextFinderUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * A finder used to search text in a component (like JTable or JDataGrid).
 * <p>A JTextFinder provides a <i>Find</i> and <i>Replace</i> dialog for
 * a component. See the {@link TextFinderUI} for more 
 * information about UI delegate.
 *
 */
public class JTextFinder extends JComponent implements Accessible {

    /** Find view. */
    public static final int FIND_DIALOG = 0;

    /** Replace view. */
    public static final int REPLACE_DIALOG = 1;
  
	/** Find control. */
    public static final int FIND_CONTROL = 0;
  
	/** Replace control. */
	public static final int REPLACE_CONTROL = 1;
  
	/** Replace all control. */
	public static final int REPLACE_ALL_CONTROL = 2;
  
	/** Cancel control. */
	public static final int CANCEL_CONTROL = 3;
	
    /** The find text. */
    private String findText;

    /** The replace text. */
    private String replaceText;

    /** The finder. */
    private AbstractFinder finder;
  
    /** The dialog type. */
    private int dialogType;

	/** The dialog. */
    private JDialog dialog;
  
    
    /** The for component. */
    private Component forComponent;

  
    /** The finder classes, keyed by component class name. */ 
    private Map finderClasses;

    /** The options. */
    private Component[] options;
  
    /** True if the UI delegate default is registered. */
    private boolean uiInitialized;

    // -------------------------------------------------------
    // Constructor(s)
    // -------------------------------------------------------
  
  /** Initialize a new <code>JTextFinder</code>. */
    public JTextFinder() {
    setOpaque(true);
    setDoubleBuffered(true);
	
	// Create and initialize the finders map
    finderClasses = new HashMap(3);
	// Keys are class names; createFinder also matches subclasses by walking up to the nearest
	// registered ancestor.
	finderClasses.put("javax.swing.JTable", "com.syvotia.swing.JTableFinder");
	finderClasses.put("com.syvotia.swing.JDataGrid", "com.syvotia.swing.JDataGridFinder");
  
	// Runs after the finder map is filled.
	updateUI();
  }
       
    // -------------------------------------------------------
    // JComponent handling
    // -------------------------------------------------------

    /** Registers the default UI delegate once and installs the current one. */
    public void updateUI() {
    if (!uiInitialized) {
      // Must be registered before UIManager.getUI, which resolves the delegate class through
      // getUIClassID().
      UIManager.getDefaults().put("TextFinderUI", "com.syvotia.swing.plaf.basic.BasicTextFinderUI");
      uiInitialized = true;
    }

    setUI((TextFinderUI)UIManager.getUI(this));
    }

    /**
     * Return the UI delegate.
     *
     * @return the UI
     */
    public TextFinderUI getUI() {
    return (TextFinderUI)ui;
    }

    /**
     * Sets the UI delegate.
     *
     * @param newUI new UI delegate
     */
    public void setUI(TextFinderUI newUI) {
    super.setUI(newUI);
    }

    /**
     * Return the UI class identification name. This allows plaf defaults to
     * return a custom package for a desired plaf implementation.
     *
     * @return the UI class identifier
     */
    public String getUIClassID() {
      return "TextFinderUI";
    }

  // -------------------------------------------------------
  // Properties and others
  // -------------------------------------------------------
  
  /**
   * Sets the find text.
   *
   * @param findText the find text
   */
  public void setFindText(String findText){
    String old = this.findText;
    this.findText = findText;
    firePropertyChange("findText", old, findText);
  }

  /**
   * Returns the find text.
   *
   * @return the find text
   */
  public String getFindText(){
    return findText;
  }
  
    /**
     * Sets replace text.
     *
     * @param replaceText replace text
     */
    public void setReplaceText(String replaceText) {
	String old = this.replaceText;
	this.replaceText = replaceText;
	firePropertyChange("replaceText", old, replaceText);
    }
  
    /**
     * Returns replace text.
     *
     * @return replace text
     */
    public String getReplaceText() {
	return replaceText;
    }

    /**
     * Sets finder options.
     *
     * @param options the options
     */
    public void setOptions(Component[] options) {
	Component[] old = this.options;
	// Stores a private copy, and turns null into an empty array.
	this.options = options != null ? (Component[])options.clone() : new Component[0];
	firePropertyChange("options", old, options);
    }
  
    /**
     * Returns finder options.
     *
     * @return the options
     */
    public Component[] getOptions() {
	   // Returns a copy so callers cannot change the stored options; never returns null.
	   return options != null ? (Component[])options.clone() : new Component[0];
    }

    /**
     * Sets the component for which the finder is made.
     *
     * @param forComponent the <code>Component</code> for which the finder is
     * made
     */
    public void setForComponent(Component forComponent) {
	if (this.forComponent != forComponent) {
	    Component old = this.forComponent;
	    this.forComponent = forComponent;
	    firePropertyChange("forComponent", old, forComponent);
  	    // Swapping the component also replaces the finder; a null component uninstalls the current
  	    // finder and leaves none.
  	    setFinder(createFinder(forComponent));
	}
    }

    /**
     * Returns the component for which the finder is made.
     *
     * @return the <code>Component</code> for which the finder is made
     */
    public Component getForComponent() {
	return forComponent;
    }
  
   /**
     * Find next.
     */
    public void findNext() {
	// Does nothing while no finder is installed.
	if (finder != null) {
	    finder.findNext();
	}
    }
  
	/**
     * Replace selected text.
     */
    public void replace() {
	if (finder != null) {
	    finder.replace();
	}
    }

    /**
     * Replace all.
     */
    public void replaceAll() {
	if (finder != null) {
	    finder.replaceAll();
	}
    }

  
    /**
     * Dismiss the dialog.
     */
    public void cancel() {
	if (dialog != null) {
	    // The default button and Escape binding are removed before disposal; dialog is cleared so
	    // a second call does nothing.
	    dialog.getRootPane().setDefaultButton(null);
	    SwingUtils.unbindEscapeKey(this);
	
	    dialog.setVisible(false);
	    dialog.dispose();
	    dialog = null;
	}
    }
  
  
    /**
     * Sets the finder properties.
     *
     * <p>This is a JavaBeans bound property.
     *
     * @param finder the finder used
     * @see AbstractFinder
     */
    public void setFinder(AbstractFinder finder) {
	AbstractFinder old = this.finder;
	// The old finder is uninstalled, which clears the options, before the new one installs its
	// own.
	if (old != null) {
	    old.uninstall(this);
	}
	this.finder = finder;
	if (finder != null) {
	    finder.install(this);
	}
	firePropertyChange("finder", old, finder);
    }
  
    /**
     * Returns the finder properties.
     *
     * @return the finder properties
     * @see AbstractFinder
     */
    public AbstractFinder getFinder() {
	return finder;
    }
  
    /**
     * Create finder.
     *
     * @param forComponent the for component
     * @return the finder
     * @see AbstractFinder
     */
    protected AbstractFinder createFinder(Component forComponent) {
	if (forComponent == null) {
	    return null;
	}
	AbstractFinder finder = null;
	// Stops at the first registered class, so the most specific mapping wins; for JTable and any
	// subclass the JTable entry is used.
	for (Class c = forComponent.getClass(); (finder == null) && (c != null);
	     c = c.getSuperclass()) {
	    String name = (String)finderClasses.get(c.getName());
	    if (name != null) {
		try {
		    Class f = Class.forName(name);
  		    // The finder class needs an accessible no-argument constructor.
  		    finder = (AbstractFinder)f.newInstance();	
		}
		catch (Exception e) {
		    if (SwingUtils.getLogger().isLoggable(Level.SEVERE)) {
			SwingUtils.getLogger().log(Level.SEVERE, 
						   null, 
						   e);
		    }
		}
	    }
	}
	return finder;
    }
  
    public JButton getControlButton(int type) {
        return getUI().getControlButton(this, type);
    }


    /**
     * Returns the dialog type.
     *
     * <p>This is a JavaBeans bound property.
     *
     * @return the dialog type
     */
    public int getDialogType() {
	return dialogType;
    }
  
    /**
     * Sets the dialog type.
     *
     * <p>This is a JavaBeans bound property.
     *
     * @param dialogType the dialog type
     * @throws IllegalArgumentException if dialog type is unknown
     */
    public void setDialogType(int dialogType) {
	// Only FIND_DIALOG (0) and REPLACE_DIALOG (1) are accepted; the control constants share the
	// same values but are a separate set.
	if ((dialogType != FIND_DIALOG) && (dialogType != REPLACE_DIALOG)) {
	    throw new IllegalArgumentException("error type");
	}
	int old = this.dialogType;
	this.dialogType = dialogType;
	// The old value is always -1, which never equals a valid type, so listeners are notified even
	// when the type did not change.
	firePropertyChange("dialogType", -1, dialogType);
    }

    /**
     * Shows the find dialog around a component. The dialog uses the configured
     * dialog type.
     *
     * @param forComponent the component for which the finder is made
     */
    public void showDialog(Component forComponent) {
	// A new dialog is built on every call, using the dialog type current at this moment.
	cancel();
	dialog = createDialog(forComponent);
	dialog.show();
    }
  
    /**
     * Create dialog.
     *
     * @param forForComponent the for component
     * @return the dialog
     */
    protected JDialog createDialog(Component forForComponent) {
	Frame frame = JOptionPane.getFrameForComponent(forForComponent);
	String title = null;
	switch (dialogType) {
	    case FIND_DIALOG:
		title = UIManager.getString("TextFinder.findTitleText"); // NOI18N
		break;
	    case REPLACE_DIALOG:
		title = UIManager.getString("TextFinder.replaceTitleText"); // NOI18N
		break;
	}
	JDialog dialog = new JDialog(frame, title, false);
	// The close box goes through CancelAction, so closing the window also removes the default
	// button and the Escape binding.
	dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	dialog.addWindowListener(new CancelAction());
	dialog.getContentPane().setLayout(new BorderLayout());
	dialog.getContentPane().add(this, BorderLayout.CENTER);
	// Packed before positioning so the final size is known when centering on the component.
	dialog.pack();
	dialog.setLocationRelativeTo(forForComponent);
	dialog.setResizable(false);
  
  	// Enter in the dialog triggers the Find control.
  	dialog.getRootPane().setDefaultButton(getControlButton(FIND_CONTROL));
	SwingUtils.bindEscapeKey(this, new CancelAction());
	return dialog;
    }
  

    // -------------------------------------------------------
    // ToString / accessibility
    // -------------------------------------------------------
	
    /**
     * Returns a string representation of this <code>JTextFinder</code>.
     * This method is intended to be used only for debugging purposes, this
     * implementation only returns the superclass representation.
     *
     * @return a string representation of this <code>JTextFinder</code>
     */
    protected String paramString() {
	return super.paramString();
    }
  
  /**
   * Used both as the Escape key action and as the dialog's window listener; both paths end in
   * cancel().
   */
  class CancelAction extends AbstractAction implements WindowListener {
    CancelAction() {
	super();
	}

	/** Dismisses the dialog. */
    public void actionPerformed(ActionEvent evt) {
	cancel();
    }
  
    public void windowOpened(WindowEvent evt) {}
    public void windowClosing(WindowEvent evt) {
        JTextFinder.this.cancel();
    }
    public void windowClosed(WindowEvent evt) {}
    public void windowIconified(WindowEvent evt) {}
    public void windowDeiconified(WindowEvent evt) {}
    public void windowActivated(WindowEvent evt) {}
    public void windowDeactivated(WindowEvent evt) {}
    }
  
  /**
   * The finder properties.
   */
  public static abstract class AbstractFinder {
	
	/** The finder. */
	protected JTextFinder finder;
	
	/**
	 * Attaches this finder to the text finder and installs its options.
	 *
	 * @param finder the finder
     *
	 */
	public void install(JTextFinder finder){
	   // The back reference is set before the options are pushed into the text finder.
	   this.finder = finder;
	   finder.setOptions(createOptions());
	}
	
    /**
	 * Detaches this finder and clears the options.
     *
	 * @param objectFinder the finder
	 */
	public void uninstall(JTextFinder objectFinder){
	   this.finder = null;
        objectFinder.setOptions(null);
	}
	
	/**
	 * Returns the text finder.
     *
     * @return the text finder
	 */
	public JTextFinder getTextFinder(){
	   return finder;
	}
    /****************** ACTION HANDLING ********************************/

  /**
   * Select next match.
   */
  public abstract void findNext();
  
  /**
   * Replace selected object with find-with object.
   */
  public abstract void replace();

  /**
   * Replace all.
   */
  public abstract void replaceAll();

    /****************** OPTION HANDLING ********************************/
 
	/**
	 * Creates the option components shown by the text finder.
	 *
	 * @return the options
	 */
	protected abstract Component[] createOptions();  

    }
  
  // Accessibility support
  public AccessibleContext getAccessibleContext() {
    // Created on first request and reused afterward.
    if (accessibleContext == null) {
        accessibleContext = new AccessibleJTextFinder();
    }
    return accessibleContext;
    }

  protected class AccessibleJTextFinder extends AccessibleJComponent {
      protected AccessibleJTextFinder() {
	  super();
      }
    
      public AccessibleRole getAccessibleRole() {
	  return XAccessibleRole.TEXT_FINDER;
      }
    }
    
}
