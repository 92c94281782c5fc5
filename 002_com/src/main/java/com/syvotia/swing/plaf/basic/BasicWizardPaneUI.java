/*
 * Renders a wizard pane as a card area of page panels above a right-aligned row of Back, Next,
 * Finish, Cancel and Help buttons. Each wizard page gets its own panel. A page with neither header
 * nor description becomes a welcome panel with a side image. Any other page becomes an interior
 * panel with a banner, or a step panel with a numbered step list, depending on a client property.
 * installUI must set the pane field first, then the defaults, components and listeners, because
 * later steps read what earlier ones stored. A shared Handler then keeps the panels, the step list
 * selection and the Next button label in step with the pane's properties and selected index.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JCardPane;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JWizardPane;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.plaf.WizardPaneUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

/**
 * Look-and-feel delegate for the wizard pane; one instance serves one pane between installUI and
 * uninstallUI.
 */
public class BasicWizardPaneUI extends WizardPaneUI {
	/**
	 * Default button labels read from UIManager; they fill buttons that have no text, relabel
	 * Next, and are compared against on uninstall to decide what to clear.
	 */
	private String backText;
	private String nextText;
	private String cancelText;
	private String finishText;
	private String helpText;
	/**
	 * Mnemonic key codes taken from the first character of a UIManager string, or 0 when the key
	 * is missing or empty.
	 */
	private int backMnemonic;
	private int nextMnemonic;
	private int finishMnemonic;
	private int cancelMnemonic;
	private int helpMnemonic;
	/**
	 * Width 495 is always the preferred width; the height is replaced by a computed one whenever
	 * the button panel exists.
	 */
	private static int defaultWidth = 495;
	private static int defaultHeight = 358;
	private static Dimension defaultSize = new Dimension(defaultWidth,
			defaultHeight);
	/**
	 * Minimum size follows the same rule as the default size: the width is fixed and the height
	 * comes from the button panel plus the side image height.
	 */
	private static int minimumWidth = 495;
	private static int minimumHeight = 358;
	private static Dimension minimumSize = new Dimension(minimumWidth,
			minimumHeight);
	/**
	 * Gap in pixels placed before the Finish, Cancel and Help buttons.
	 */
	private static int strutWidth = 5;
	private static Dimension welcomeImageSize = new Dimension(54, 54);
	private static Dimension interiorImageSize = new Dimension(495, 358);
	/**
	 * Only its height of 314 is used, added to the button row height in both size calculations.
	 */
	private static Dimension sideImageSize = new Dimension(164, 314);
	private final static Color ALTERNATIVE_FOREGROUND_COLOR = Color.white;
	/**
	 * Codes stored in pageStyle; only these two values are ever assigned.
	 */
	private static int INTERIOR_STYLE = 0;
	private static int STEP_STYLE = 1;
	private JWizardPane wizardPane;
	private Handler handler;
	/**
	 * Created lazily by createStepPagePanel and shared by every step panel, so it stays null until
	 * the first step page is built; callers must null-check it.
	 */
	private StepListModel stepListModel;
	/**
	 * One selection model shared by all step lists, so each step panel highlights the same row,
	 * which is the pane's selected index.
	 */
	private ListSelectionModel selectionModel;
	private JPanel buttonPanel;
	private JCardPane cardPane;
	/**
	 * Current page style, decided from the client property before any page panel is built.
	 */
	private int pageStyle;

	public static ComponentUI createUI(JComponent c) {
		// 确保XBasicLookAndFeel实例被初始化
		XBasicLookAndFeel.getInstance();
		return new BasicWizardPaneUI();
	}

	@Override
	public void installUI(JComponent c) {
		// Must be assigned before installComponents, which reads this.wizardPane rather than its
		// parameter.
		this.wizardPane = (JWizardPane) c;
		installDefaults(this.wizardPane);
		installComponents(this.wizardPane);
		installListeners(this.wizardPane);
	}

	@Override
	public void uninstallUI(JComponent c) {
		uninstallListeners(this.wizardPane);
		uninstallComponents(this.wizardPane);
		uninstallDefaults(this.wizardPane);
		// Clearing the models lets a later install start from scratch instead of reusing lists
		// tied to the old pane.
		this.wizardPane = null;
		this.stepListModel = null;
		this.selectionModel = null;
	}

	protected void installDefaults(JWizardPane wizardPane) {
		// Reads the style before installComponents builds the panels, because addPageAt picks the
		// panel kind from pageStyle.
		setPageStyle(wizardPane
				.getClientProperty("JWizardPane.interiorPageStyle"));
		this.backText = UIManager.getString("WizardPane.backText");
		this.nextText = UIManager.getString("WizardPane.nextText");
		this.cancelText = UIManager.getString("WizardPane.cancelText");
		this.finishText = UIManager.getString("WizardPane.finishText");
		this.helpText = UIManager.getString("WizardPane.helpText");
		this.backMnemonic = getMnemonic("WizardPane.backMnemonic");
		this.nextMnemonic = getMnemonic("WizardPane.nextMnemonic");
		this.finishMnemonic = getMnemonic("WizardPane.finishMnemonic");
		this.cancelMnemonic = getMnemonic("WizardPane.cancelMnemonic");
		this.helpMnemonic = getMnemonic("WizardPane.helpMnemonic");
	}

	/**
	 * Returns the character code, so a value of "N" gives 78, while a null or empty string gives
	 * 0, which means no mnemonic.
	 */
	private static int getMnemonic(String key) {
		String mnemonic = UIManager.getString(key);
		if ((mnemonic != null) && (mnemonic.length() > 0)) {
			return mnemonic.charAt(0);
		}

		return 0;
	}

	/**
	 * Only the labels are cleared; the mnemonic fields keep their values until the next install
	 * overwrites them.
	 */
	protected void uninstallDefaults(JWizardPane wizardPane) {
		this.backText = null;
		this.nextText = null;
		this.cancelText = null;
		this.finishText = null;
		this.helpText = null;
	}

	/**
	 * Builds the button row left to right: glue, Back, Next, strut, Finish, strut, Cancel, strut,
	 * Help. The glue pushes the buttons to the right edge. Each strut is stored as a client
	 * property on the button after it, so the panel's component listener can hide the gap along
	 * with its button.
	 */
	protected void installComponents(JWizardPane wizardPane) {
		// =====	buttonPanel	================
		UIPanel buttonPanel = new UIPanel();
		buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout2.X_AXIS));
		// Insets are top 11, left 12, bottom 11, right 11.
		buttonPanel.setBorder(new EmptyBorder(11, 12, 11, 11));
		buttonPanel.add(Box.createHorizontalGlue());
		JButton button1 = this.wizardPane.getControlButton(JWizardPane.BACK_CONTROL);
		configureButton(button1, this.backText, this.backMnemonic,
				buttonPanel);
		buttonPanel.add(button1);
		JButton button2 = this.wizardPane.getControlButton(JWizardPane.NEXT_CONTROL);
		configureButton(button2, this.nextText, this.nextMnemonic,
				buttonPanel);
		buttonPanel.add(button2);
		Component button4Strut = createStrut();
		buttonPanel.add(button4Strut);

		JButton button4 = this.wizardPane.getControlButton(JWizardPane.FINISH_CONTROL);
		configureButton(button4, this.finishText, this.finishMnemonic,
				buttonPanel);
		button4.putClientProperty(
				"com.syvotia.swing.plaf.basic.BasicWizardPanelUI#ButtonPanel.strut",
				button4Strut);
		// The listener only reacts to later show and hide events, so a button that starts hidden
		// needs its strut hidden here.
		if (!button4.isVisible()) {
			button4Strut.setVisible(false);
		}
		buttonPanel.add(button4);

		Component button5Strut = createStrut();
		buttonPanel.add(button5Strut);
		JButton button5 = this.wizardPane.getControlButton(JWizardPane.CANCEL_CONTROL);
		configureButton(button5, this.cancelText, this.cancelMnemonic,
				buttonPanel);
		button5.putClientProperty(
				"com.syvotia.swing.plaf.basic.BasicWizardPanelUI#ButtonPanel.strut",
				button5Strut);
		if (!button5.isVisible()) {
			button5Strut.setVisible(false);
		}
		buttonPanel.add(button5);

		Component button3Strut = createStrut();
		buttonPanel.add(button3Strut);
		JButton button3 = this.wizardPane.getControlButton(JWizardPane.HELP_CONTROL);
		configureButton(button3, this.helpText, this.helpMnemonic,
				buttonPanel);
		button3.putClientProperty(
				"com.syvotia.swing.plaf.basic.BasicWizardPanelUI#ButtonPanel.strut",
				button3Strut);
		if (!button3.isVisible()) {
			button3Strut.setVisible(false);
		}
		buttonPanel.add(button3);

		this.buttonPanel = buttonPanel;

		// The card pane must exist before the loop, because addPageAt inserts into it.
		this.cardPane = new UICardPane();

		// Pages are built in order, so each index equals the current card count and every panel is
		// appended.
		int pageCount = wizardPane.getPageCount();
		for (int i = 0; i < pageCount; i++) {
			addPageAt(wizardPane, i);
		}
		// Shows the same page the pane has selected; after this, Handler.stateChanged keeps the
		// two in step.
		this.cardPane.setSelectedIndex(wizardPane.getSelectedIndex());

		wizardPane.setLayout(new BorderLayout());
		wizardPane.add(this.cardPane, "Center");
		wizardPane.add(this.buttonPanel, "South");
	}

	private static Component createStrut() {
		return Box.createHorizontalStrut(strutWidth);
	}

	/**
	 * Only fills a label or mnemonic the button does not already have, so values set by the
	 * application win. It also registers the button panel to hear the button's show and hide
	 * events. A null button is skipped.
	 */
	private static void configureButton(JButton button, String text,
			int mnemonic, ComponentListener l) {
		if (button != null) {
			String btnText = button.getText();
			int btnMne = button.getMnemonic();
			if ((btnText == null) || (btnText.length() == 0)) {
				button.setText(text);
			}
			if (btnMne == 0) {
				button.setMnemonic(mnemonic);
			}
			button.addComponentListener(l);
		}
	}

	/**
	 * Clears the text only when it equals the default label, and the mnemonic only when it equals
	 * the default code, so values set by the application stay. It also drops the listener and the
	 * strut reference added during install.
	 */
	private static void unconfigureButton(JButton button, String text,
			int mnemonic, ComponentListener l) {
		if (button != null) {
			String btnText = button.getText();
			int btnMne = button.getMnemonic();
			if ((btnText != null) && (btnText.equals(text))) {
				button.setText(null);
			}
			if (mnemonic == btnMne) {
				button.setMnemonic(0);
			}

			button.removeComponentListener(l);
			button.putClientProperty(
					"com.syvotia.swing.plaf.basic.BasicWizardPanelUI#ButtonPanel.strut",
					null);
		}
	}

	/**
	 * removeAll detaches the card and button panels from the pane first. The method reads
	 * this.wizardPane, so uninstallUI must call it before nulling that field.
	 */
	protected void uninstallComponents(JWizardPane wizardPane) {
		wizardPane.removeAll();
		wizardPane.setLayout(null);

		JButton button1 = this.wizardPane.getControlButton(JWizardPane.BACK_CONTROL);
		JButton button2 = this.wizardPane.getControlButton(JWizardPane.NEXT_CONTROL);
		JButton button3 = this.wizardPane.getControlButton(JWizardPane.FINISH_CONTROL);
		JButton button4 = this.wizardPane.getControlButton(JWizardPane.CANCEL_CONTROL);
		JButton button5 = this.wizardPane.getControlButton(JWizardPane.HELP_CONTROL);
		// The field is typed JPanel; it holds a UIPanel, which is what makes the ComponentListener
		// casts below succeed.
		Object buttonPanel = this.buttonPanel;
		unconfigureButton(button1, this.backText, this.backMnemonic,
				(ComponentListener) buttonPanel);
		unconfigureButton(button2, this.nextText, this.nextMnemonic,
				(ComponentListener) buttonPanel);
		unconfigureButton(button3, this.finishText, this.finishMnemonic,
				(ComponentListener) buttonPanel);
		unconfigureButton(button4, this.cancelText, this.cancelMnemonic,
				(ComponentListener) buttonPanel);
		unconfigureButton(button5, this.helpText, this.helpMnemonic,
				(ComponentListener) buttonPanel);

		this.buttonPanel.removeAll();
		this.buttonPanel = null;

		this.cardPane.removeAll();
		this.cardPane = null;
	}

	/**
	 * One Handler serves both listener types, so uninstallListeners can remove both with the same
	 * reference.
	 */
	protected void installListeners(JWizardPane wizardPane) {
		this.handler = new Handler();
		wizardPane.addPropertyChangeListener(this.handler);
		wizardPane.addChangeListener(this.handler);
	}

	protected void uninstallListeners(JWizardPane wizardPane) {
		wizardPane.removePropertyChangeListener(this.handler);
		wizardPane.removeChangeListener(this.handler);
		this.handler = null;
	}

	/**
	 * A page counts as blank only when both its header and its description are null; such pages
	 * are shown as welcome panels.
	 */
	private boolean isBlankPage(int index) {
		if ((this.wizardPane.getHeaderAt(index) == null)
				&& (this.wizardPane.getDescriptionAt(index) == null))
			return true;
		return false;
	}

	/**
	 * Only the exact string "StepTip" selects the step style. "BannerTip", any other string, null
	 * or a non-string value all give the interior style.
	 */
	private void setPageStyle(Object pageStyleProperty) {
		if ((pageStyleProperty instanceof String)) {
			if ("BannerTip".equals(pageStyleProperty)) {
				this.pageStyle = INTERIOR_STYLE;
			} else if ("StepTip".equals(pageStyleProperty)) {
				this.pageStyle = STEP_STYLE;
			} else {
				this.pageStyle = INTERIOR_STYLE;
			}
		} else
			this.pageStyle = INTERIOR_STYLE;
	}

	/**
	 * Height is the button row's preferred height plus 314, and the width is always 495. For
	 * example, a 45-pixel button row gives 495 by 359. Before installComponents runs, it returns
	 * the shared static default size.
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		Dimension buttonSize = null;
		if (this.buttonPanel != null) {
			buttonSize = this.buttonPanel.getPreferredSize();
		}
		if (buttonSize != null) {
			buttonSize.height += sideImageSize.height;
			buttonSize.width = defaultSize.width;
			return buttonSize;
		}
		return defaultSize;
	}

	/**
	 * Same calculation as the preferred size, but using the button row's minimum height and the
	 * minimum width.
	 */
	@Override
	public Dimension getMinimumSize(JComponent c) {
		Dimension buttonSize = null;
		if (this.buttonPanel != null) {
			buttonSize = this.buttonPanel.getMinimumSize();
		}
		if (buttonSize != null) {
			buttonSize.height += sideImageSize.height;
			buttonSize.width = minimumSize.width;
			return buttonSize;
		}
		return minimumSize;
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Chooses the panel kind for page index. A blank page gets a welcome panel. A page with text
	 * gets an interior panel when the style is interior, otherwise a step panel. For example,
	 * header null, description "x" and the step style give a StepPagePanel. The panel is inserted
	 * into the card pane at index, the step list is told a row was added, and the navigation
	 * buttons are relabeled.
	 */
	@Override
	public void addPageAt(JWizardPane wizardPane, int index) {
		String header = wizardPane.getHeaderAt(index);
		String description = wizardPane.getDescriptionAt(index);
		Component component = wizardPane.getComponentAt(index);
		AbstractPagePanel pagePanel;
		if ((header == null) && (description == null)) {
			pagePanel = new WelcomePagePanel();
			if (component != null) {
				pagePanel.setComponent(component);
			}
			WelcomePagePanel wp = (WelcomePagePanel) pagePanel;
			ImageIcon sideImage = wizardPane.getSideImageIcon();
			if (sideImage != null)
				wp.setSideImage(sideImage);
		} else {
			if (this.pageStyle == INTERIOR_STYLE) {
				pagePanel = new InteriorPagePanel();
				if (component != null) {
					pagePanel.setComponent(component);
				}
				if (header != null) {
					pagePanel.setHeader(header);
				}
				if (description != null) {
					pagePanel.setDescription(description);
				}
				InteriorPagePanel ip = (InteriorPagePanel) pagePanel;
				ImageIcon bannerImage = wizardPane.getBannerImageIcon();
				if (bannerImage != null) {
					ip.setBannerImage(bannerImage);
				}
				Icon logoIcon = wizardPane.getLogoIcon();
				if (logoIcon != null) {
					ip.setLogoIcon(logoIcon);
				}
				ip.setLogoText(wizardPane.getLogoText());
			} else {
				// Header and description are not pushed into a step panel; its list reads them
				// from the pane through the shared model.
				pagePanel = createStepPagePanel();
				if (component != null) {
					pagePanel.setComponent(component);
				}
				pagePanel.setLogoText(wizardPane.getLogoText());
			}
		}

		// The append case passes -1 instead of the index.
		if (index == this.cardPane.getComponentCount())
			this.cardPane.add(pagePanel, null, -1);
		else {
			this.cardPane.add(pagePanel, null, index);
		}
		// The model exists only once a step panel has been built; firing the event makes the
		// shared lists show the new row.
		if (this.stepListModel != null)
			this.stepListModel.addPageAt(index);
		// Adding a page can change whether the selected page is the last, which decides the Next
		// button label.
		updateNavigationButtons();
	}

	@Override
	public void removePageAt(JWizardPane wizardPane, int index) {
		// The card at index is removed first, then the list is told, so both follow the pane's
		// page numbering.
		this.cardPane.remove(index);
		if (this.stepListModel != null)
			this.stepListModel.removePageAt(index);
		updateNavigationButtons();
	}

	@Override
	public void removeAllPage(JWizardPane wizardPane) {
		// Clears every page panel while leaving the button row in place.
		this.cardPane.removeAll();
		if (this.stepListModel != null)
			this.stepListModel.removeAllPage();
		updateNavigationButtons();
	}

	/**
	 * Refreshes a fresh welcome panel from the pane; it is used when a page's panel kind is
	 * swapped.
	 */
	private static void updateWelcomePage(JWizardPane wizardPane,
			WelcomePagePanel wp, int index) {
		Component component = wizardPane.getComponentAt(index);
		ImageIcon sideImage = wizardPane.getSideImageIcon();
		wp.setComponent(component);
		wp.setSideImage(sideImage);
	}

	/**
	 * Copies every interior attribute from the pane, so a panel built to replace another starts
	 * with the page's current state.
	 */
	private static void updateInteriorPage(JWizardPane wizardPane,
			InteriorPagePanel ip, int index) {
		String header = wizardPane.getHeaderAt(index);
		String description = wizardPane.getDescriptionAt(index);
		ip.setComponent(wizardPane.getComponentAt(index));
		ip.setHeader(header);
		ip.setDescription(description);
		ip.setBannerImage(wizardPane.getBannerImageIcon());
		ip.setLogoIcon(wizardPane.getLogoIcon());
		ip.setLogoText(wizardPane.getLogoText());
	}

	/**
	 * Sets header and description only to trigger a list repaint; the list itself reads the text
	 * from the shared model.
	 */
	private static void updateStepPage(JWizardPane wizardPane,
			StepPagePanel sp, int index) {
		String header = wizardPane.getHeaderAt(index);
		String description = wizardPane.getDescriptionAt(index);
		sp.setComponent(wizardPane.getComponentAt(index));
		sp.setHeader(header);
		sp.setDescription(description);
		sp.setLogoText(wizardPane.getLogoText());
	}

	/**
	 * Lazily creates the shared list model and selection model, seeding the selection with the
	 * pane's current index. Every step panel it returns shares those two objects.
	 */
	private StepPagePanel createStepPagePanel() {
		if (this.stepListModel == null) {
			this.stepListModel = new StepListModel();
		}
		ListModel listModel = this.stepListModel;
		if (this.selectionModel == null) {
			this.selectionModel = new DefaultListSelectionModel();
			this.selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			int selectedIndex = this.wizardPane.getSelectedIndex();
			this.selectionModel.setSelectionInterval(selectedIndex,
					selectedIndex);
		}
		ListSelectionModel selectionModel = this.selectionModel;

		StepPagePanel sp = new StepPagePanel(listModel, selectionModel);
		return sp;
	}

	/**
	 * When the Finish button is hidden, Next carries the finish label and mnemonic on the last
	 * page. For example, with 4 pages and index 3 selected it shows finishText. In every other
	 * case Next gets nextText, overwriting any label set by the application.
	 */
	private void updateNavigationButtons() {
		JButton finishButton = this.wizardPane.getControlButton(JWizardPane.FINISH_CONTROL);
		JButton nextButton = this.wizardPane.getControlButton(JWizardPane.NEXT_CONTROL);
		if (!finishButton.isVisible())
			if (this.wizardPane.getSelectedIndex() == this.wizardPane
					.getPageCount() - 1) {
				setButtonTextAndMnemonic(nextButton, this.finishText,
						this.finishMnemonic);
			} else {
				setButtonTextAndMnemonic(nextButton, this.nextText,
						this.nextMnemonic);
			}
		else
			setButtonTextAndMnemonic(nextButton, this.nextText,
					this.nextMnemonic);
	}

	/**
	 * Sets both values unconditionally, including null text or a 0 mnemonic.
	 */
	private static void setButtonTextAndMnemonic(JButton next, String text,
			int mnemonic) {
		next.setText(text);
		next.setMnemonic(mnemonic);
	}

	/**
	 * A 16 by 16 icon with one shared instance, drawn beside the selected step.
	 */
	static class ArrowIcon implements Icon {
		private final static Icon arrowIcon = new ArrowIcon();

		private ArrowIcon() {
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color oldColor = g.getColor();
			g.setColor(Color.black);

			// Moves the origin to the point 5 right and 8 down from the icon's corner. The loop
			// draws 7 vertical lines whose half-height shrinks from 6 to 0. Column 0 spans 13
			// pixels and column 6 is a single dot, which gives a black triangle pointing right.
			g.translate(x, y);
			g.translate(5, 8);
			int i = 0;
			for (int n = 6; n >= 0; n--) {
				g.drawLine(i, -n, i, n);
				i++;
			}
			// Undoes both translations and restores the color, so the caller's Graphics is left as
			// it was.
			g.translate(-5, -8);
			g.translate(-x, -y);
			g.setColor(oldColor);
		}

		public int getIconWidth() {
			return 16;
		}

		public int getIconHeight() {
			return 16;
		}
	}

	/**
	 * Same 16 by 16 size as the arrow, so unselected rows keep their text aligned with the
	 * selected row.
	 */
	static class EmptyIcon implements Icon {
		private final static Icon emptyIcon = new EmptyIcon();

		private EmptyIcon() {
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		public int getIconWidth() {
			return 16;
		}

		public int getIconHeight() {
			return 16;
		}
	}

	/**
	 * The button row; it also acts as the listener that keeps each strut's visibility matched to
	 * its button.
	 */
	private static class UIPanel extends JPanel implements ComponentListener,
			javax.swing.plaf.UIResource {
		private UIPanel() {
		}

		/**
		 * Looks up the strut stored on the button by installComponents. Events from anything other
		 * than a button, or from a button with no strut, change nothing.
		 */
		private static void updateStrutVisibility(ComponentEvent e, boolean visible) {
			Object source = e.getSource();
			if ((source instanceof JButton)) {
				JButton button = (JButton) source;
				Object strut = button
						.getClientProperty("com.syvotia.swing.plaf.basic.BasicWizardPanelUI#ButtonPanel.strut");
				if ((strut instanceof Component))
					((Component) strut).setVisible(visible);
			}
		}

		public void componentResized(ComponentEvent e) {
		}

		public void componentMoved(ComponentEvent e) {
		}

		public void componentShown(ComponentEvent e) {
			updateStrutVisibility(e, true);
		}

		public void componentHidden(ComponentEvent e) {
			updateStrutVisibility(e, false);
		}
	}

	/**
	 * UIResource marks the card pane as supplied by this delegate rather than by the application.
	 */
	private static class UICardPane extends JCardPane implements
			javax.swing.plaf.UIResource {
		private UICardPane() {
		}
	}

	/**
	 * Shared setter surface for the three page kinds. Each subclass throws
	 * UnsupportedOperationException for the features it lacks, so callers check the concrete type
	 * first, as Handler does.
	 */
	private abstract static class AbstractPagePanel extends JPanel {
		public abstract void setComponent(Component component);

		public abstract void setHeader(String header);

		public abstract void setDescription(String description);

		public abstract void setBannerImage(ImageIcon bannerImage);

		public abstract void setSideImage(ImageIcon sideImage);

		public abstract void setLogoIcon(Icon icon);

		public abstract void setLogoText(String text);
	}

	/**
	 * Reads the rows from the pane on demand rather than keeping its own copy; the fire methods
	 * below must be called after each pane change so the lists refresh.
	 */
	private class StepListModel extends AbstractListModel {
		public int getSize() {
			return BasicWizardPaneUI.this.wizardPane.getPageCount();
		}

		/**
		 * Builds a numbered label. Index 2 with header "Options" gives "3. Options". A blank first
		 * page uses the welcome header text from UIManager, and a blank last page uses the finish
		 * header text.
		 */
		public Object getElementAt(int index) {
			String header = BasicWizardPaneUI.this.wizardPane
					.getHeaderAt(index);
			String description = BasicWizardPaneUI.this.wizardPane
					.getDescriptionAt(index);
			if ((header == null) && (description == null))
				if (index == 0)
					header = UIManager.getString("WizardPane.welcomePageHeaderText");
				else if (index == getSize() - 1) {
					header = UIManager.getString("WizardPane.finishPageHeaderText");
				}
			return index + 1 + ". " + header;
		}

		/**
		 * Used when a page's header or description changes, so only that row repaints.
		 */
		public void chagePageAt(int index) {
			fireContentsChanged(this, index, index);
		}

		public void addPageAt(int index) {
			fireIntervalAdded(this, index, index);
		}

		public void removePageAt(int index) {
			fireIntervalRemoved(this, index, index);
		}

		/**
		 * Covers rows 0 through getSize() - 1 as the pane reports them at the time of the call.
		 */
		public void removeAllPage() {
			fireIntervalRemoved(this, 0, getSize() - 1);
		}
	}

	/**
	 * Layout puts the step list on the West side, the page content in the Center and a titled
	 * separator at the South.
	 */
	private static class StepPagePanel extends BasicWizardPaneUI.AbstractPagePanel {
		private JList list;
		private Component component;
		private XSeparator separator;

		public StepPagePanel(ListModel dataModel, ListSelectionModel sm) {
			setLayout(new BorderLayout());
			// The overrides drop every key and mouse listener, including those installed by the
			// list UI. The user therefore cannot change the highlighted step; it only follows the
			// wizard's selection.
			this.list = new JList(dataModel) {
				@Override
				public void addKeyListener(KeyListener l) {
				}

				@Override
				public void addMouseListener(MouseListener l) {
				}

				@Override
				public void addMouseMotionListener(MouseMotionListener l) {
				}
			};
			// The shared selection model is what moves the highlight when stateChanged updates it.
			this.list.setSelectionModel(sm);
			this.list.setCellRenderer(new StepListCellRenderer());
			this.list.setBorder(new EmptyBorder(12, 12, 12, 12));
			add(this.list, "West");

			this.separator = new XSeparator();
			this.separator.setEnabled(false);
			add(this.separator, "South");
		}

		/**
		 * Replaces any previous content in the Center; a null argument only removes the old one.
		 */
		public void setComponent(Component component) {
			if (this.component != null) {
				remove(this.component);
				this.component = null;
			}
			if (component == null) {
				return;
			}
			this.component = component;
			add(component, "Center");
		}

		/**
		 * The argument is ignored because the list reads the text through the model; repaint makes
		 * it show the new value.
		 */
		public void setHeader(String header) {
			this.list.repaint();
		}

		public void setDescription(String description) {
			this.list.repaint();
		}

		public void setBannerImage(ImageIcon bannerIcon) {
			throw new UnsupportedOperationException();
		}

		public void setSideImage(ImageIcon sideImageIcon) {
			throw new UnsupportedOperationException();
		}

		public void setLogoIcon(Icon icon) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The logo text becomes the title of the bottom separator.
		 */
		public void setLogoText(String text) {
			this.separator.setTitle(text);
		}

		/**
		 * Bold text with the arrow marks the selected row; other rows get the blank icon of the
		 * same width.
		 */
		private static class StepListCellRenderer extends
				DefaultListCellRenderer {
			private Font font;

			private StepListCellRenderer() {
			}

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index,
						isSelected, cellHasFocus);
				if (isSelected) {
					Font listFont = list.getFont();
					// The bold font is derived once and cached, so a later change to the list's
					// font is not reflected in selected rows.
					if ((!listFont.isBold()) && (this.font == null)) {
						this.font = listFont.deriveFont(Font.BOLD);
					}
					setFont(this.font);
					setIcon(BasicWizardPaneUI.ArrowIcon.arrowIcon);
				} else {
					setIcon(BasicWizardPaneUI.EmptyIcon.emptyIcon);
				}
				return this;
			}
		}
	}

	/**
	 * Side image panel on the West, page content in the Center and a plain separator at the South;
	 * only content and side image are supported.
	 */
	private static class WelcomePagePanel extends BasicWizardPaneUI.AbstractPagePanel {
		private JCommonPane.ImagePanel imagePanel;
		private Component component;

		public WelcomePagePanel() {
			setLayout(new BorderLayout());
			this.imagePanel = new JCommonPane.ImagePanel();
			add(this.imagePanel, "West");
			add(new JSeparator(), "South");
		}

		/**
		 * A null icon leaves the current image in place.
		 */
		public void setSideImage(ImageIcon sideImageIcon) {
			if (sideImageIcon != null)
				this.imagePanel.setImage(sideImageIcon.getImage());
		}

		public void setComponent(Component component) {
			if (this.component != null) {
				remove(this.component);
				this.component = null;
			}
			if (component == null) {
				return;
			}
			this.component = component;
			add(component, "Center");
		}

		public void setHeader(String header) {
			throw new UnsupportedOperationException();
		}

		public void setDescription(String description) {
			throw new UnsupportedOperationException();
		}

		public void setBannerImage(ImageIcon img) {
			throw new UnsupportedOperationException();
		}

		public void setLogoIcon(Icon icon) {
			throw new UnsupportedOperationException();
		}

		public void setLogoText(String text) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Banner on top, showing header, description, banner image and logo icon, with a titled
	 * separator at the bottom for the logo text.
	 */
	private static class InteriorPagePanel extends BasicWizardPaneUI.AbstractPagePanel {
		private JCommonPane.BannerPanel bannerPanel;
		private Component component;
		private XSeparator separator;

		public InteriorPagePanel() {
			setLayout(new BorderLayout());
			this.bannerPanel = new JCommonPane.BannerPanel();
			add(this.bannerPanel, "North");

			this.separator = new XSeparator();
			this.separator.setEnabled(false);
			add(this.separator, "South");
		}

		public void setComponent(Component component) {
			if (this.component != null) {
				remove(this.component);
				this.component = null;
			}
			if (component == null) {
				return;
			}
			this.component = component;
			add(component, "Center");
		}

		public void setHeader(String header) {
			this.bannerPanel.setHeader(header);
		}

		public void setDescription(String description) {
			this.bannerPanel.setDescription(description);
		}

		/**
		 * A null icon passes null on to the banner.
		 */
		public void setBannerImage(ImageIcon img) {
			if (img != null)
				this.bannerPanel.setBannerImage(img.getImage());
			else
				this.bannerPanel.setBannerImage(null);
		}

		public void setSideImage(ImageIcon sideImage) {
			throw new UnsupportedOperationException();
		}

		public void setLogoIcon(Icon icon) {
			this.bannerPanel.setLogoIcon(icon);
		}

		public void setLogoText(String text) {
			this.separator.setTitle(text);
		}
	}

	/**
	 * Translates pane events into panel updates.
	 */
	private class Handler implements PropertyChangeListener, ChangeListener {
		/**
		 * Each pane-wide property is pushed only to the panel kinds that support it, so no panel
		 * throws UnsupportedOperationException. For the index properties, the new value is the
		 * number of the page that changed.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			String property = evt.getPropertyName();
			Component pageComponent;
			if (property.equals("logoIcon")) {
				Icon newIcon = (Icon) evt.getNewValue();
				int count = BasicWizardPaneUI.this.cardPane.getComponentCount();
				for (int i = 0; i < count; i++) {
					pageComponent = BasicWizardPaneUI.this.cardPane
							.getComponent(i);
					if ((pageComponent instanceof InteriorPagePanel)) {
						InteriorPagePanel pagePanel = (InteriorPagePanel) pageComponent;
						pagePanel.setLogoIcon(newIcon);
					}

				}
			} else if (property.equals("logoText")) {
				String newText = (String) evt.getNewValue();
				int count = BasicWizardPaneUI.this.cardPane.getComponentCount();
				for (int i = 0; i < count; i++) {
					pageComponent = BasicWizardPaneUI.this.cardPane
							.getComponent(i);
					if (((pageComponent instanceof InteriorPagePanel))
							|| ((pageComponent instanceof StepPagePanel))) {
						BasicWizardPaneUI.AbstractPagePanel pagePanel = (BasicWizardPaneUI.AbstractPagePanel) pageComponent;
						pagePanel.setLogoText(newText);
					}
				}
			} else if (property.equals("sideImageIcon")) {
				ImageIcon sideImage = (ImageIcon) evt.getNewValue();
				int count = BasicWizardPaneUI.this.cardPane.getComponentCount();
				for (int i = 0; i < count; i++) {
					pageComponent = BasicWizardPaneUI.this.cardPane
							.getComponent(i);
					if ((pageComponent instanceof WelcomePagePanel)) {
						WelcomePagePanel wp = (WelcomePagePanel) pageComponent;
						wp.setSideImage(sideImage);
					}
				}
			} else if (property.equals("bannerImageIcon")) {
				ImageIcon bannerImage = (ImageIcon) evt.getNewValue();
				int count = BasicWizardPaneUI.this.cardPane.getComponentCount();
				for (int i = 0; i < count; i++) {
					pageComponent = BasicWizardPaneUI.this.cardPane
							.getComponent(i);
					if ((pageComponent instanceof InteriorPagePanel)) {
						InteriorPagePanel ip = (InteriorPagePanel) pageComponent;
						ip.setBannerImage(bannerImage);
					}

				}

			} else if (property.equals("indexForComponent")) {
				int index = ((Integer) evt.getNewValue()).intValue();
				pageComponent = BasicWizardPaneUI.this.cardPane
						.getComponent(index);
				if ((pageComponent instanceof BasicWizardPaneUI.AbstractPagePanel)) {
					BasicWizardPaneUI.AbstractPagePanel pagePanel = (BasicWizardPaneUI.AbstractPagePanel) pageComponent;
					pagePanel.setComponent(BasicWizardPaneUI.this.wizardPane
							.getComponentAt(index));
				}

			} else if (property.equals("indexForHeader")) {
				int index = ((Integer) evt.getNewValue()).intValue();
				if (BasicWizardPaneUI.this.stepListModel != null)
					BasicWizardPaneUI.this.stepListModel.chagePageAt(index);
				Component component = BasicWizardPaneUI.this.cardPane
						.getComponent(index);
				boolean isBlankPage = BasicWizardPaneUI.this.isBlankPage(index);
				int cardSelIndex = BasicWizardPaneUI.this.cardPane
						.getSelectedIndex();
				if (((component instanceof InteriorPagePanel))
						|| ((component instanceof StepPagePanel))) {
					if (!isBlankPage) {
						BasicWizardPaneUI.AbstractPagePanel pagePanel = (BasicWizardPaneUI.AbstractPagePanel) component;
						pagePanel
								.setHeader(BasicWizardPaneUI.this.wizardPane
										.getHeaderAt(index));
						return;
					} else {
						BasicWizardPaneUI.this.cardPane.remove(index);
						WelcomePagePanel wp = new WelcomePagePanel();
						BasicWizardPaneUI.updateWelcomePage(
								BasicWizardPaneUI.this.wizardPane, wp, index);
						BasicWizardPaneUI.this.cardPane.add(wp, index);
					}
				} else {
					if (!(component instanceof WelcomePagePanel))
						return;
					if (isBlankPage) {
						return;
					}
					BasicWizardPaneUI.this.cardPane.remove(index);

					if (BasicWizardPaneUI.this.pageStyle == BasicWizardPaneUI.INTERIOR_STYLE) {
						InteriorPagePanel ip = new InteriorPagePanel();
						BasicWizardPaneUI.updateInteriorPage(
								BasicWizardPaneUI.this.wizardPane, ip, index);
						BasicWizardPaneUI.this.cardPane.add(ip, index);
					} else {
						StepPagePanel sp = BasicWizardPaneUI.this
								.createStepPagePanel();
						BasicWizardPaneUI.updateStepPage(
								BasicWizardPaneUI.this.wizardPane, sp, index);
						BasicWizardPaneUI.this.cardPane.add(sp, index);
					}
				}

				BasicWizardPaneUI.this.cardPane.setSelectedIndex(cardSelIndex);
			} else if (property.equals("indexForDescription")) {
				int index = ((Integer) evt.getNewValue()).intValue();
				if (BasicWizardPaneUI.this.stepListModel != null)
					BasicWizardPaneUI.this.stepListModel.chagePageAt(index);
				Component component = BasicWizardPaneUI.this.cardPane
						.getComponent(index);
				boolean isBlankPage = BasicWizardPaneUI.this.isBlankPage(index);
				int cardSelIndex = BasicWizardPaneUI.this.cardPane
						.getSelectedIndex();
				if (((component instanceof InteriorPagePanel))
						|| ((component instanceof StepPagePanel))) {
					if (!isBlankPage) {
						BasicWizardPaneUI.AbstractPagePanel pagePanel = (BasicWizardPaneUI.AbstractPagePanel) component;
						pagePanel
								.setDescription(BasicWizardPaneUI.this.wizardPane
										.getDescriptionAt(index));
						return;
					} else {
						BasicWizardPaneUI.this.cardPane.remove(index);
						WelcomePagePanel wp = new WelcomePagePanel();
						BasicWizardPaneUI.updateWelcomePage(
								BasicWizardPaneUI.this.wizardPane, wp, index);
						BasicWizardPaneUI.this.cardPane.add(wp, index);
					}
				} else {
					if (!(component instanceof WelcomePagePanel))
						return;
					if (isBlankPage) {
						return;
					}
					BasicWizardPaneUI.this.cardPane.remove(index);

					if (BasicWizardPaneUI.this.pageStyle == BasicWizardPaneUI.INTERIOR_STYLE) {
						InteriorPagePanel ip = new InteriorPagePanel();
						BasicWizardPaneUI.updateInteriorPage(
								BasicWizardPaneUI.this.wizardPane, ip, index);
						BasicWizardPaneUI.this.cardPane.add(ip, index);
					} else {
						StepPagePanel sp = BasicWizardPaneUI.this
								.createStepPagePanel();
						BasicWizardPaneUI.updateStepPage(
								BasicWizardPaneUI.this.wizardPane, sp, index);
						BasicWizardPaneUI.this.cardPane.add(sp, index);
					}
				}

				BasicWizardPaneUI.this.cardPane.setSelectedIndex(cardSelIndex);
			} else if (property.equals("JWizardPane.interiorPageStyle")) {
				int oldPageStyle = BasicWizardPaneUI.this.pageStyle;
				BasicWizardPaneUI.this.setPageStyle(evt.getNewValue());
				if (oldPageStyle != BasicWizardPaneUI.this.pageStyle) {
					int cardSelIndex = BasicWizardPaneUI.this.cardPane
							.getSelectedIndex();
					if (BasicWizardPaneUI.this.pageStyle == BasicWizardPaneUI.INTERIOR_STYLE) {
						int count = BasicWizardPaneUI.this.wizardPane
								.getPageCount();
						for (int index = 0; index < count; index++) {
							pageComponent = BasicWizardPaneUI.this.cardPane
									.getComponent(index);
							if (!(pageComponent instanceof StepPagePanel))
								continue;
							BasicWizardPaneUI.this.cardPane.remove(index);
							InteriorPagePanel ip = new InteriorPagePanel();
							BasicWizardPaneUI.updateInteriorPage(
									BasicWizardPaneUI.this.wizardPane, ip,
									index);
							BasicWizardPaneUI.this.cardPane.add(ip, index);
						}
					} else {
						int count = BasicWizardPaneUI.this.wizardPane
								.getPageCount();
						for (int index = 0; index < count; index++) {
							pageComponent = BasicWizardPaneUI.this.cardPane
									.getComponent(index);
							if (!(pageComponent instanceof InteriorPagePanel))
								continue;
							BasicWizardPaneUI.this.cardPane.remove(index);
							StepPagePanel sp = BasicWizardPaneUI.this
									.createStepPagePanel();
							BasicWizardPaneUI.updateStepPage(
									BasicWizardPaneUI.this.wizardPane, sp,
									index);
							BasicWizardPaneUI.this.cardPane.add(sp, index);
						}
					}
					BasicWizardPaneUI.this.cardPane.setSelectedIndex(cardSelIndex);
				}
			}
		}

		/**
		 * On a selection change it relabels Next, shows the matching card and moves the step list
		 * highlight through the shared selection model, if one exists.
		 */
		public void stateChanged(ChangeEvent e) {
			BasicWizardPaneUI.this.updateNavigationButtons();
			int index = BasicWizardPaneUI.this.wizardPane.getSelectedIndex();
			BasicWizardPaneUI.this.cardPane.setSelectedIndex(index);
			if (BasicWizardPaneUI.this.selectionModel != null)
				BasicWizardPaneUI.this.selectionModel.setSelectionInterval(
						index, index);
		}
	}
}
