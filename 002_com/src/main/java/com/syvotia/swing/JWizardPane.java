/*
 * Hosts a multi-page wizard: each page holds an optional header, description and component, and a
 * single-selection model tracks which page is shown. The back, next, finish, cancel and help
 * buttons dispatch through an inner handler to back(), next(), finish(), cancel() and help(). Each
 * of these first asks the affected WizardPage components, then the registered WizardListeners,
 * whether to proceed; any ActionVetoException aborts the step. Otherwise it moves the selection or
 * closes the owning window, then runs the matching "after" hooks. showDialog and showFrame wrap
 * the pane in a window it later disposes. A Swing timer flips a flag that paint uses to draw a
 * license notice.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.license.LicenseUtils;
import com.syvotia.swing.event.WizardEvent;
import com.syvotia.swing.event.WizardListener;
import com.syvotia.swing.plaf.WizardPaneUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.AbstractAction;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SingleSelectionModel;
import javax.swing.Timer;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

/**
 * It is an easy way to get step-by-step data from user. This component allows
 * to ensure that you will not miss any essential data.
 *
 * @see WizardAction
 */
public class JWizardPane extends JComponent implements Accessible {
	/**
	 * Indicates back control that be used with {@link #getControlButton}.
	 */
	public static final int BACK_CONTROL = 0;

	/**
	 * Indicates next control that be used with {@link #getControlButton}.
	 */
	public static final int NEXT_CONTROL = 1;

	/**
	 * Indicates cancel control that be used with {@link #getControlButton}.
	 */
	public static final int CANCEL_CONTROL = 2;

	/**
	 * Indicates finish control that be used with {@link #getControlButton}.
	 */
	public static final int FINISH_CONTROL = 3;

	/**
	 * Indicates help control that be used with {@link #getControlButton}.
	 */
	public static final int HELP_CONTROL = 4;

    /**
     * Key under which updateUI registers the basic delegate class in UIDefaults, and which
     * getUIClassID returns so UIManager.getUI finds it.
     */
    private static final String uiClassID = "WizardPaneUI";


	/**
	 * Holds the selected page index; -1 means no page is selected.
	 */
	private SingleSelectionModel selectionModel;
	/**
	 * Created on first fire and reused, since its source is always this pane.
	 */
	private ChangeEvent changeEvent;
	/**
	 * Bridge registered on the current selection model; kept so setSelectionModel can detach it
	 * from the old model.
	 */
	private ChangeListener changeListener;
	/**
	 * Shared by every WizardListener notification and created lazily on first use.
	 */
	private WizardEvent wizardEvent;




    // header
    private String logoText;
    private Icon logoIcon;
    private ImageIcon bannerImageIcon;
    private ImageIcon sideImageIcon;


	/**
	 * Page entries in display order; a page's position here is its index everywhere in this class
	 * and in the UI delegate calls.
	 */
	private List pages;
	private JButton backButton;
	private JButton nextButton;
	private JButton finishButton;
	private JButton cancelButton;
	private JButton helpButton;

	/**
	 * Per instance, so each new pane writes the delegate class name into UIDefaults once, on its
	 * first updateUI.
	 */
	private boolean defaultsInstalled;
	
	/**
	 * Flipped by the constructor's timer; paint draws the license notice only while it is true.
	 */
	private boolean licenseNoticeVisible;

    /**
     * Window created by createDialog or createFrame; disposeWindow clears it, so a second dispose
     * does nothing.
     */
    private Window ownerWindow;

	/**
	 * Constructor.
	 */
	public JWizardPane() {
		setOpaque(true);
		setDoubleBuffered(true);


		// Installing the model through the setter also attaches the ModelListener that forwards
		// selection changes to this pane's ChangeListeners.
		setSelectionModel(new DefaultSingleSelectionModel());

		// The page list and buttons are created before updateUI so they already exist when the UI
		// delegate is installed.
		pages = new Vector();
		backButton = new JButton();
		nextButton = new JButton();
		finishButton = new JButton();
		cancelButton = new JButton();
		helpButton = new JButton();


		// One handler serves all five buttons and tells them apart by the action command set in
		// bindButton.
		ButtonActionHandler handler = new ButtonActionHandler();

		bindButton(backButton, "back", handler);
		bindButton(nextButton, "next", handler);
		bindButton(finishButton, "finish", handler);
		bindButton(cancelButton, "cancel", handler);
		bindButton(helpButton, "help", handler);


		// Back starts hidden because the first page is selected. Next stays disabled until
		// addPageAt sees a second page.
		backButton.setVisible(false);
		nextButton.setEnabled(false);

		updateUI();

		// Toggles the license notice every five seconds.
		Timer timer = new Timer(5000, new ActionListener() {
			// javax.swing.Timer repeats by default and runs this on the event thread, so the
			// notice is shown and hidden in alternating five-second spans.
			public void actionPerformed(ActionEvent e) {
				licenseNoticeVisible = !licenseNoticeVisible;
				repaint();
			}
		});
		timer.start();
	}




	private static void bindButton(JButton button, String command,
								   ActionListener listener) {
		button.setActionCommand(command);
		button.addActionListener(listener);
	}


	/************************************
	 * Accessor and utility methods.
	 ************************************/





    /**
     * Returns the UI object which implements the L&amp;F for this component.
     */
	public WizardPaneUI getUI() {
		return (WizardPaneUI)ui;
	}

    /**
     * Sets the UI object which implements the L&amp;F for this component. The
     * UI represents the L&amp;F of this component.
     *
     * @param ui  the UI object
     */
	public void setUI(WizardPaneUI ui) {
		super.setUI(ui);
	}

	/**
	 * The class name is put into UIDefaults before UIManager.getUI, because that lookup uses
	 * getUIClassID to find the delegate class.
	 */
	public void updateUI() {
		if (!defaultsInstalled) {
			String className = "com.syvotia.swing.plaf.basic.BasicWizardPaneUI";
			UIDefaults defs = UIManager.getDefaults();
			defs.put(uiClassID, className);
			defaultsInstalled = true;
		}
		setUI((WizardPaneUI)UIManager.getUI(this));
	}

	public String getUIClassID() {
		return uiClassID;
	}



	public SingleSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * Detaches the forwarding listener from the old model before swapping, so the old model no
	 * longer reaches this pane's ChangeListeners. Listeners added with addChangeListener stay
	 * registered across the swap. A null model leaves no listener attached.
	 */
	public void setSelectionModel(SingleSelectionModel model) {
		SingleSelectionModel oldModel = getSelectionModel();
		if (oldModel != null) {
			oldModel.removeChangeListener(changeListener);
			changeListener = null;
		}

		selectionModel = model;

		if (model != null) {
			changeListener = createChangeListener();
			model.addChangeListener(changeListener);
		}

		firePropertyChange("selectionModel", oldModel, model);
		repaint();
	}

	public int getSelectedIndex() {
		return getSelectionModel().getSelectedIndex();
	}

	public void setSelectedIndex(int index) {
		getSelectionModel().setSelectedIndex(index);
	}

	/**
	 * Returns null when nothing is selected (index -1) instead of looking up a page.
	 */
	public Component getSelectedComponent() {
		int index = getSelectedIndex();
		if (index == -1) {
			return null;
		}
		return getComponentAt(index);
	}

	/**
	 * Looks the component up by equals among page components; throws when no page holds it.
	 */
	public void setSelectedComponent(Component component) {
		int index = indexOfComponent(component);
		if (index != -1) {
			setSelectedIndex(index);
		} else {
			throw new IllegalArgumentException("component not found in wizard pane");
		}
	}

	public void setLogoText(String logoText) {
		String oldLogoText = this.logoText;
		this.logoText = logoText;
		firePropertyChange("logoText", oldLogoText, logoText);
	}

	public String getLogoText() {
		return logoText;
	}

	public void setLogoIcon(Icon logoIcon) {
		Icon oldLogoIcon = this.logoIcon;
		this.logoIcon = logoIcon;
		firePropertyChange("logoIcon", oldLogoIcon, logoIcon);
	}

	public Icon getLogoIcon() {
		return logoIcon;
	}

	/**
	 * Wraps the image in a new ImageIcon so the "sideImageIcon" property event fires; null clears
	 * the icon.
	 */
	public void setSideImage(Image sideImage) {
		setSideImageIcon((sideImage == null) ? null : new ImageIcon(sideImage));
	}

	public Image getSideImage() {
		return (sideImageIcon == null) ? null : sideImageIcon.getImage();
	}

	public void setSideImageIcon(ImageIcon sideImageIcon) {
		ImageIcon oldSideImageIcon = this.sideImageIcon;
		this.sideImageIcon = sideImageIcon;
		firePropertyChange("sideImageIcon", oldSideImageIcon, sideImageIcon);
	}

	public ImageIcon getSideImageIcon() {
		return sideImageIcon;
	}

	/**
	 * Same wrapping as setSideImage, for the "bannerImageIcon" property.
	 */
	public void setBannerImage(Image bannerImage) {
		setBannerImageIcon((bannerImage == null) ? null : new ImageIcon(bannerImage));
	}

	public Image getBannerImage() {
		return (bannerImageIcon == null) ? null : bannerImageIcon.getImage();
	}

	public void setBannerImageIcon(ImageIcon bannerImageIcon) {
		ImageIcon oldBannerImageIcon = this.bannerImageIcon;
		this.bannerImageIcon = bannerImageIcon;
		firePropertyChange("bannerImageIcon", oldBannerImageIcon, bannerImageIcon);
	}

	public ImageIcon getBannerImageIcon() {
		return bannerImageIcon;
	}

	/**
	 * The notice is painted after super.paint, so it appears over the pane and its children,
	 * centred at half the width and height.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (licenseNoticeVisible) {
			LicenseSwing.checkLicense();
			if (!LicenseSwing.isLicensed()) {
				LicenseUtils.paintLicenseNotFoundInfo(g, getWidth() / 2, getHeight() / 2);
			}
		}
	}

    /**
     * Makes Next the root pane's default button, so Enter advances. A frame is centred on the
     * screen: a 600-pixel-wide frame on a 1920-pixel screen gets x = (1920 - 600) / 2 = 660. A
     * dialog instead gets Escape bound to cancel().
     */
    private void attachToWindow(Window window) {
        ownerWindow = window;
        if (window instanceof JFrame) {
            JFrame frame = (JFrame)window;
            frame.getRootPane().setDefaultButton(nextButton);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int x = (screenSize.width - frame.getWidth()) / 2;
            int y = (screenSize.height - frame.getHeight()) / 2;
            frame.setLocation(x, y);

        } else if (window instanceof JDialog) {
            JDialog dialog = (JDialog)window;
            dialog.getRootPane().setDefaultButton(nextButton);
            SwingUtils.bindEscapeKey(this, new CancelAction());
        }
    }

    /**
     * Undoes what attachToWindow set up, then hides and disposes the window. For a modal dialog,
     * hiding it lets the blocked showDialog call return.
     */
    private void disposeWindow() {
        if (ownerWindow != null) {
            if (ownerWindow instanceof JFrame) {
                JFrame frame = (JFrame)ownerWindow;
                frame.getRootPane().setDefaultButton(null);
            } else if (ownerWindow instanceof JDialog) {
                JDialog dialog = (JDialog)ownerWindow;
                dialog.getRootPane().setDefaultButton(null);
                SwingUtils.unbindEscapeKey(this);
            }
            ownerWindow.setVisible(false);
            ownerWindow.dispose();
            ownerWindow = null;
        }
    }

	public void showDialog(Component parent) {
		showDialog(parent, null);
	}

	/**
	 * The dialog is modal, so show() blocks until the wizard closes it through finish, cancel or
	 * next past the last page.
	 */
	public void showDialog(Component parent, String title) {
		JDialog dialog = createDialog(parent, title);
		dialog.show();
	}

	/**
	 * A null title falls back to the "WizardPane.titleText" UI default. DO_NOTHING_ON_CLOSE plus a
	 * CancelAction window listener routes the close box through cancel(), so a veto keeps the
	 * window open. The dialog is packed and placed before attachToWindow registers it as the
	 * owner.
	 */
	protected JDialog createDialog(Component parent, String title) {
		if (title == null)
			title = UIManager.getString("WizardPane.titleText");

		JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(parent), title, true);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.addWindowListener(new CancelAction());
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setResizable(false);
        attachToWindow(dialog);
		return dialog;
	}

	public void showFrame() {
		showFrame(null);
	}

	public void showFrame(String title) {
		JFrame frame = createFrame(title);
		frame.show();
	}

	/**
	 * Builds a window like createDialog does, but it is non-modal and attachToWindow centres it on
	 * the screen rather than relative to a parent.
	 */
	protected JFrame createFrame(String title) {
		if (title == null)
			title = UIManager.getString("WizardPane.titleText");

		JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(this, BorderLayout.CENTER);
        frame.addWindowListener(new CancelAction());
		frame.pack();
		frame.setResizable(false);
        attachToWindow(frame);
		return frame;
	}


    public void addPage(Component comp) {
        addPage(null, null, comp);
    }

    /**
     * Adds a new page.
     * If a component is already in this wizard pane, it is cleared
     * from its old page and placed in the new one.
     */
	public void addPage(String header, String description, Component comp) {
        addPageAt(header, description, comp, getPageCount());
	}

	/**
	 * Ignores a call where header, description and component are all null. Worked example: with
	 * three pages and index 1 selected, inserting at 1 moves the selection to 2, so the same page
	 * stays shown. The first page ever added becomes selected, and Next is enabled once there are
	 * two pages. An index outside 0..getPageCount() throws from the list insert.
	 */
	public void addPageAt(String header, String description, Component comp,
                          int index) {
        if (header == null && description == null && comp == null) {
            return;  // Nothing to add.
        }

		// If the component is already in a page, clear it from that page.
		int existingIndex = indexOfComponent(comp);
		if (existingIndex != -1) {
			setComponentAt(existingIndex, null);
		}

		pages.add(index, new Page(header, description, comp));

		// The delegate is told after the list insert, so it sees the new page at index.
		getUI().addPageAt(this, index);

		int pageCount = getPageCount();
		if (pageCount > 1 && !nextButton.isEnabled()) {
			nextButton.setEnabled(true);
		}
		if (pageCount == 1) {
			setSelectedIndex(0);
		} else if (getSelectedIndex() >= index) {
			setSelectedIndex(getSelectedIndex() + 1);
		}
	}

    /**
     * Removes a page from this wizard pane.
     *
     * @param  index  the page index
     */
	public void removePageAt(int index) {
		// Out-of-range indexes are ignored rather than thrown.
		if (index < 0 || index >= getPageCount()) {
			return;
		}

		pages.remove(index);

        getUI().removePageAt(this, index);

		// Keeps the selection on the same page when an earlier page goes: with index 2 selected,
		// removing 1 selects 1.
		if (getSelectedIndex() >= index) {
			setSelectedIndex(getSelectedIndex() - 1);
		}

	}

    /**
     * Removes a page from this wizard pane.
     *
     * @param  page  an page to be removed
     */
	public void removePage(Component page) {
		int index = indexOfComponent(page);
		if (index != -1) {
			removePageAt(index);
		}
	}

	/**
	 * Removes all the pages from this wizard pane.
	 */
    public void removeAllPage() {
        pages.clear();
        getUI().removeAllPage(this);
        getSelectionModel().clearSelection();
    }


	

	/**
	 * Components that implement UIResource are added to the container directly. Any other add()
	 * call becomes a page whose header is the constraints value when it is a String. An index of
	 * -1, the Container default, appends the page.
	 */
	protected void addImpl(Component comp, Object constraints, int index) {
		if (comp instanceof UIResource) {
			super.addImpl(comp, constraints, index);
		} else {
			String header = (constraints instanceof String)
					? (String)constraints : null;
            if (index != -1) {
                addPageAt(header, null, comp, index);
            } else {
                addPage(header, null, comp);
            }
		}
	}


	public int getPageCount() {
		return pages.size();
	}

	/**
	 * Returns the first page whose component equals comp; a null comp matches the first page
	 * without a component.
	 */
	public int indexOfComponent(Component comp) {
		int pageCount = getPageCount();
		Page page = null;
		Component c = null;
		for (int i = 0; i < pageCount; i++) {
			page = getPage(i);
			if ((c = page.getComponent()) != null && c.equals(comp) ||
				c == null && c == comp) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same first-match search over headers, with null matching a page that has no header.
	 */
	public int indexOfHeader(String header) {
		int pageCount = getPageCount();
		Page page = null;
		String pageHeader = null;
		for (int i = 0; i < pageCount; i++) {
			page = getPage(i);
			if ((pageHeader = page.getHeader()) != null && pageHeader.equals(header) ||
				pageHeader == null && pageHeader == header) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same first-match search over descriptions, with null matching a page that has no
	 * description.
	 */
	public int indexOfDescription(String description) {
		int pageCount = getPageCount();
		Page page = null;
		String pageDescription = null;
		for (int i = 0; i < pageCount; i++) {
			page = getPage(i);
			if ((pageDescription = page.getDescription()) != null &&
				pageDescription.equals(description) ||
				pageDescription == null && pageDescription == description) {
				return i;
			}
		}
		return -1;
	}

    /**
     * Returns the page at the specified index.
     */
	private Page getPage(int index) {
		// Delegates to List.get, so an index outside 0..getPageCount()-1 throws rather than
		// returning null.
		return (Page)pages.get(index);
	}

    /**
     * Returns the component at the specified index.
     *
     * @param  index  An integer specifying the page position,
     *                where 0 is the first position, 1 is the second, and so on.
     * @return The component at the specified index.
     */
	public Component getComponentAt(int index) {
		Page page = getPage(index);
		return (page != null) ? page.getComponent() : null;
	}

	/**
	 * Replaces the component at the specified index with the component
	 * specified.
	 * Only to modify a component that is already existent, no changes to other.
	 *
	 * @param  index  An integer specifying the page position,
	 *                where 0 is the first position, 1 is the second, and so on.
	 * @param  comp  The <code>Component</code> to render for the given index.
	 */
	public void setComponentAt(int index, Component comp) {
		Component component = getComponentAt(index);
		if (component != null && comp != null && component == comp ||
			component == null && comp == null) {
			return;
		}

		Page page = getPage(index);
		if (page != null) {
			page.setComponent(comp);
			firePropertyChange("indexForComponent", -1, index);
        }
    }

    /**
     * Returns the header at the specified index.
     *
     * @param  index  An integer specifying the page position,
     *                where 0 is the first position, 1 is the second, and so on.
     * @return The header at the specified index.
     */
    public String getHeaderAt(int index) {
        Page page = getPage(index);
        return (page != null) ? page.getHeader() : null;
    }

	/**
	 * Replaces the header at the specified index with the header specified.
	 * Only to modify a header that is already existent, no changes to other.
	 *
	 * @param  index  An integer specifying the page position,
	 *                where 0 is the first position, 1 is the second, and so on.
	 * @param  header The header to render for the given index.
	 */
	public void setHeaderAt(int index, String header) {
		String oldHeader = getHeaderAt(index);
		if (oldHeader != null && header != null && oldHeader.equals(header) ||
			oldHeader == null && header == null) {
			return;
		}

		Page page = getPage(index);
		if (page != null) {
			page.setHeader(header);
			firePropertyChange("indexForHeader", -1, index);
        }
    }

    /**
     * Returns the description at the specified index.
     *
     * @param  index  An integer specifying the page position,
     *                where 0 is the first position, 1 is the second, and so on.
     * @return The description at the specified index.
     */
    public String getDescriptionAt(int index) {
        Page page = getPage(index);
        return (page != null) ? page.getDescription() : null;
    }

	/**
	 * Replaces the description at the specified index with the description
	 * specified.
	 * Only to modify a description that is already existent, no changes to other.
	 *
	 * @param  index  An integer specifying the page position,
	 *                where 0 is the first position, 1 is the second, and so on.
	 * @param  description  The description to render for the given index.
	 */
	public void setDescriptionAt(int index, String description) {
		String oldDescription = getDescriptionAt(index);
		if (oldDescription != null && description != null &&
			oldDescription.equals(description) ||
			oldDescription == null && description == null) {
			return;
		}

		Page page = getPage(index);
		if (page != null) {
			page.setDescription(description);
			firePropertyChange("indexForDescription", -1, index);
		}
	}

	/**
	 * Returns the control button of the given control type.
	 *
	 * @return The button for the given control type, or null if the type
	 *         is unknown.
	 */
	public JButton getControlButton(int controlType) {
		if (controlType == BACK_CONTROL) {
			return backButton;
		} else if (controlType == NEXT_CONTROL) {
			return nextButton;
		} else if (controlType == FINISH_CONTROL) {
			return finishButton;
		} else if (controlType == CANCEL_CONTROL) {
			return cancelButton;
		} else if (controlType == HELP_CONTROL) {
			return helpButton;
		}
		return null;
	}


	/**
	 * Returns the wizard-page-component that selected.
	 */
	private WizardPage getSelectedWizardPage() {
		return asWizardPage(getComponentAt(getSelectedIndex()));
	}

    /**
     * Translates the specified component as a wizard-page-component.
     *
     * @param comp  component to be translated
     */
	private static WizardPage asWizardPage(Component comp) {
		if (comp instanceof WizardPage) {
			return (WizardPage)comp;
		} else if (comp instanceof JScrollPane) {
			JScrollPane scrollPane = (JScrollPane)comp;
			if (scrollPane.getViewport().getView() instanceof WizardPage) {
				return (WizardPage)scrollPane.getViewport().getView();
			}
		}
		return null;
	}

	/**
	 * Used for cancel and finish, which affect the whole wizard, so every page that is a
	 * WizardPage may veto, in index order. The first ActionVetoException stops the loop and
	 * propagates.
	 */
	private void beforeActionOnPages(WizardAction action) throws ActionVetoException {
		int pageCount = getPageCount();
		Component comp = null;
		WizardPage wizardPage = null;
		for (int i = 0; i < pageCount; i++) {
			comp = getComponentAt(i);
			wizardPage = asWizardPage(comp);
			if (wizardPage != null) {
				wizardPage.beforeAction(this, action);
			}
		}
	}

	/**
	 * Gives every WizardPage its after hook, in index order, once the action has gone through.
	 */
	private void afterActionOnPages(WizardAction action) {
		int pageCount = getPageCount();
		Component comp = null;
		WizardPage wizardPage = null;
		for (int i = 0; i < pageCount; i++) {
			comp = getComponentAt(i);
			wizardPage = asWizardPage(comp);
			if (wizardPage != null) {
				wizardPage.afterAction(this, action);
			}
		}
	}

	/**
	 * Used for next, back and help, which concern only the page on screen; the page's hook runs
	 * before any WizardListener.
	 */
	private void beforeSelectedPageAction(WizardAction action) throws ActionVetoException {
		WizardPage wizardPage = getSelectedWizardPage();
		if (wizardPage != null) {
			wizardPage.beforeAction(this, action);
		}
	}

	private void afterSelectedPageAction(WizardAction action) {
		WizardPage wizardPage = getSelectedWizardPage();
		if (wizardPage != null) {
			wizardPage.afterAction(this, action);
		}
	}

	// button action

	public void next() {
		try {
			beforeSelectedPageAction(WizardAction.NEXT);
			fireBeforeNext();
		} catch (ActionVetoException ex) {
			// cancel action.
			return;
		}

		int index = getSelectedIndex();
		index++;
		if (index >= getPageCount()) {
            disposeWindow();
		} else {
			setSelectedIndex(index);
		}
		if (getSelectedIndex() > 0) {
			backButton.setVisible(true);
		}

		afterSelectedPageAction(WizardAction.NEXT);
		fireAfterNext();
	}

	/**
	 * On the first page the decremented index is -1, so the selection is kept; Back is hidden
	 * whenever the result is index 0 or less.
	 */
	public void back() {
		try {
			beforeSelectedPageAction(WizardAction.BACK);
			fireBeforeBack();
		} catch (ActionVetoException ex) {
			// cancel action.
			return;
		}
		int index = getSelectedIndex();
		index--;
		if (index >= 0) {
			setSelectedIndex(index);
		}
		if (getSelectedIndex() <= 0) {
			backButton.setVisible(false);
		}

		afterSelectedPageAction(WizardAction.BACK);
		fireAfterBack();
	}

	/**
	 * Every page and then every listener may veto. The window is disposed before the after hooks
	 * run, so those hooks see it already closed.
	 */
	public void cancel() {
		try {
			beforeActionOnPages(WizardAction.CANCEL);
			fireBeforeCancel();
		} catch (ActionVetoException ex) {
			// cancel action.
			return;
		}

        disposeWindow();

		afterActionOnPages(WizardAction.CANCEL);
		fireAfterCancel();
	}

	/**
	 * Same sequence as cancel, with the FINISH action and finish events.
	 */
	public void finish() {
		try {
			beforeActionOnPages(WizardAction.FINISH);
			fireBeforeFinish();
		} catch (ActionVetoException ex) {
			// cancel action.
			return;
		}

        disposeWindow();

		afterActionOnPages(WizardAction.FINISH);
		fireAfterFinish();
	}

	/**
	 * Only notifies hooks and listeners; it neither moves the selection nor closes the window.
	 */
	public void help() {
		try {
			beforeSelectedPageAction(WizardAction.HELP);
			fireBeforeHelp();
		} catch (ActionVetoException ex) {
			// cancel action.
			return;
		}

		afterSelectedPageAction(WizardAction.HELP);
		fireAfterHelp();
	}

	// event

	protected void fireAfterNext() {
		// EventListenerList stores type/listener pairs, so the loop steps by two from the end and
		// listeners added last are notified first.
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).afterNext(wizardEvent);
			}
		}

	}

	protected void fireAfterBack() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).afterBack(wizardEvent);
			}
		}
	}

	/**
	 * A listener that throws ActionVetoException stops the loop, so listeners added earlier are
	 * not asked; the exception reaches the calling action, which then returns.
	 */
	protected void fireBeforeNext() throws ActionVetoException {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).beforeNext(wizardEvent);
			}
		}
	}

	protected void fireBeforeBack() throws ActionVetoException {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).beforeBack(wizardEvent);
			}
		}
	}

	protected void fireBeforeCancel() throws ActionVetoException {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).beforeCancel(wizardEvent);
			}
		}
	}

	protected void fireAfterCancel() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).afterCancel(wizardEvent);
			}
		}
	}

	protected void fireBeforeFinish() throws ActionVetoException {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).beforeFinish(wizardEvent);
			}
		}
	}

	protected void fireAfterFinish() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);				}
				((WizardListener)listeners[i + 1]).afterFinish(wizardEvent);
			}
		}
	}

	protected void fireBeforeHelp() throws ActionVetoException {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).beforeHelp(wizardEvent);
			}
		}
	}

	protected void fireAfterHelp() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == WizardListener.class) {
				if (wizardEvent == null) {
					wizardEvent = new WizardEvent(this);
				}
				((WizardListener)listeners[i + 1]).afterHelp(wizardEvent);
			}
		}
	}

	public void addWizardListener(WizardListener l) {
		listenerList.add(WizardListener.class, l);
	}

	public void removeWizardListener(WizardListener l) {
		listenerList.remove(WizardListener.class, l);
	}

	public WizardListener[] getWizardListeners() {
		return listenerList.getListeners(WizardListener.class);
	}

	/**
	 * Protected so a subclass can supply the bridge that setSelectionModel attaches to each new
	 * model.
	 */
	protected ChangeListener createChangeListener() {
		return new ModelListener();
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	public ChangeListener[] getChangeListeners() {
		return listenerList.getListeners(ChangeListener.class);
	}

	/**
	 * Re-fires selection-model changes with this pane as the source, using one lazily created
	 * ChangeEvent.
	 */
	protected void fireStateChanged() {
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				if (changeEvent == null) {
					changeEvent = new ChangeEvent(this);
				}
				((ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
			}
		}
	}

	private class ButtonActionHandler implements ActionListener {
		private JWizardPane wizardPane;
		
		private ButtonActionHandler() {
			wizardPane = JWizardPane.this;
		}
		
		/**
		 * Commands are compared with ==, matching the literals that bindButton set as the action
		 * commands.
		 */
		public void actionPerformed(ActionEvent e) {
			String actionCommand = e.getActionCommand();

			if (actionCommand == null) {
				return;
			}
			if (actionCommand == "back") {
				wizardPane.back();
			} else if (actionCommand == "next") {
				// Without a visible finish button, "next" on the last page finishes.
				if (!wizardPane.getControlButton(FINISH_CONTROL).isVisible() &&
					wizardPane.getSelectedIndex() == wizardPane.getPageCount() - 1) {
					wizardPane.finish();
				} else {
					wizardPane.next();
				}
			} else if (actionCommand == "finish") {
				wizardPane.finish();
			} else if (actionCommand == "cancel") {
				wizardPane.cancel();
			} else if (actionCommand == "help") {
				wizardPane.help();
			}
		}
	}

    /**
     * One class serves two routes: as an Action it is bound to Escape in dialogs, and as a
     * WindowListener it turns a close request into cancel(); the other window callbacks are left
     * empty.
     */
    class CancelAction extends AbstractAction implements WindowListener {
        private JWizardPane wizardPane;

        CancelAction() {
            wizardPane = JWizardPane.this;
        }

        public void actionPerformed(ActionEvent ae) {
            wizardPane.cancel();
        }

        public void windowOpened(WindowEvent e) {
        }

        public void windowClosing(WindowEvent e) {
            wizardPane.cancel();
        }

        public void windowClosed(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowActivated(WindowEvent e) {
        }

        public void windowDeactivated(WindowEvent e) {
        }
    }

	/**
	 * Serializable so it can be kept as the selection model's listener; it only re-fires the
	 * change through the owning pane.
	 */
	protected class ModelListener implements Serializable, ChangeListener {
		private JWizardPane owner;
		
		protected ModelListener() {
			owner = JWizardPane.this;
		}
		
		public void stateChanged(ChangeEvent e) {
			owner.fireStateChanged();
		}
	}

	/**
	 * Per-page data; any of the three fields may be null, and the index lookups above treat null
	 * as a value that can match.
	 */
	private static class Page implements Serializable {
		private String header;
		private String description;

		private Component component;

		public Page(Component comp) {
			this.component = comp;
		}

		public Page(String header, String description, Component comp) {
			this.header = header;
			this.description = description;
			this.component = comp;
		}

		public void setHeader(String header) {
			this.header = header;
		}

		public String getHeader() {
			return header;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}

		public void setComponent(Component comp) {
			this.component = comp;
		}

		public Component getComponent() {
			return component;
		}
	}

	protected String paramString() {
		return super.paramString();
	}

	/**
	 * Created on first request and then reused; it reports the wizard-pane role instead of a
	 * generic panel role.
	 */
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleJWizardPane();
		}
		return accessibleContext;
	}

	protected class AccessibleJWizardPane extends AccessibleJComponent {
		protected AccessibleJWizardPane() {
			super();
		}

		public AccessibleRole getAccessibleRole() {
			return XAccessibleRole.WIZARD_PANE;
		}
	}



}
