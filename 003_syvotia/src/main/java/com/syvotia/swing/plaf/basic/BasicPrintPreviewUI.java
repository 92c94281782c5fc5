/*
 * Builds and drives the Swing UI delegate for a print preview component: a toolbar holding the
 * component's four control buttons, page navigation and zoom controls, placed above a center view
 * that shows either one page image or every page in a wrapping list. installUI reads localized
 * text, icons, mnemonics and the page count pattern from UIManager, builds the widgets, and then
 * registers one shared Handler; uninstallUI undoes these steps in reverse order. Handler turns
 * button and field actions into page index or zoom changes on the component. It also turns the
 * component's property change events back into view and control updates, so most user actions
 * round-trip through the component before the view changes. Page count, sizes and images are
 * fetched from the component when needed rather than cached here, apart from the image held by the
 * single-page renderer.
 */
package com.syvotia.swing.plaf.basic;

import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.JPrintPreview;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.border.ShadowBorder;
import com.syvotia.swing.plaf.PrintPreviewUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.NumberFormat;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * State is per component: createUI makes one delegate per preview, and every field refers to the
 * single component stored by installUI.
 */
public class BasicPrintPreviewUI extends PrintPreviewUI
{

  /**
   * Client property key read from the component to choose the page view; its String value is
   * matched against the two values below, and anything else means single page.
   */
  private static final String pageViewModeKey = "JPrintPreview.pageViewMode";
  private static final String singlePageValue = "SinglePage";
  private static final String continuousPageValue = "ContinuousPage";
  private static final int singlePageMode = 0;
  private static final int continuousPageMode = 1;

  /**
   * Current view mode, set from the client property by setPageViewMode each time the page view is
   * installed; showPage branches on it.
   */
  private int pageViewMode = singlePageMode;

  private JPrintPreview printPreview;

  /**
   * Created lazily by getHandler and shared as the property listener and the action listener of
   * every control, so removePropertyListener can detach the same instance.
   */
  private Handler handler;

  // localizable print preview properties
  private String printText;
  private String pageSetupText;
  private String helpText;
  private String closeText;
  private String firstToolTipText;
  private String lastToolTipText;
  private String forwardToolTipText;
  private String backToolTipText;
  private String zoomInToolTipText;
  private String zoomOutToolTipText;
  private int printMnemonic;
  private int pageSetupMnemonic;
  private int helpMnemonic;
  private int closeMnemonic;
  private Icon lastIcon;
  private Icon forwardIcon;
  private Icon firstIcon;
  private Icon backIcon;
  private Icon zoomInIcon;
  private Icon zoomOutIcon;

  // page count format
  private MessageFormat pageCountFormat;

  // spacer size between elements in toolbar
  private int strutSize = 5;

  // commands
  private static final String nextPageCommand = "next-page";
  /**
   * Command strings are compared by reference in Handler.actionPerformed, which works because each
   * control gets its command from these same constants.
   */
  private static final String previousPageCommand = "previous-pgae";
  private static final String firstPageCommand = "first-page";
  private static final String lastPageCommand = "last-page";
  private static final String setPageCommand = "set-page";
  private static final String zoomCommand = "zoom";
  private static final String zoomInCommand = "zoom-in";
  private static final String zoomOutCommand = "zoom-out";

  // page views
  private JList pageList;
  private PageRenderer pageRenderer;

  // control buttons
  private JButton firstButton;
  private JButton lastButton;
  private JButton previousButton;
  private JButton nextButton;
  private JTextField pageField;
  private JLabel pageCountLabel;
  private JButton zoomInButton;
  private JButton zoomOutButton;
  private JComboBox zoomComboBox;
  /**
   * Factors run from largest to smallest, so a lower combo index means more zoom: zoom in
   * decrements the index and zoom out increments it. Index 6 holds 1.0, the initial selection.
   */
  private double[] zoomLevels = new double[] { 16.0, 8.0, 4.0, 2.0, 1.5, 1.25,
      1.0, 0.5, 0.25, 0.1 };

  public BasicPrintPreviewUI()
  {
    super();
  }

  /**
   * Touches the look-and-feel singleton first so the PrintPreview keys read by loadDefaults are
   * present, then returns a new delegate.
   */
  public static ComponentUI createUI(JComponent c)
  {
    // fill LookAndFeel defaults table if not already done
    com.syvotia.swing.plaf.basic.XBasicLookAndFeel.getInstance();
    return new BasicPrintPreviewUI();
  }

  /**
   * Order matters: loadDefaults must run before installComponents, because the toolbar and page
   * count label are built from the loaded text, icons and format; the listener is added last so no
   * event reaches controls that do not exist yet.
   */
  public void installUI(JComponent c)
  {
    printPreview = (JPrintPreview) c;
    loadDefaults();
    installComponents();
    addPropertyListener();
  }

  /**
   * Listener removal comes first so no event touches half-removed controls, and
   * resetControlButtons runs before clearResources because it compares button text and mnemonics
   * against the still-loaded values.
   */
  public void uninstallUI(JComponent c)
  {
    removePropertyListener();
    uninstallComponents();
    clearResources();
    printPreview = null;
  }

  /**
   * A missing string key yields null text or tooltip, and a missing mnemonic key yields 0 through
   * readMnemonic.
   */
  private void loadDefaults()
  {
    printText = UIManager.getString("PrintPreview.printText");
    pageSetupText = UIManager.getString("PrintPreview.pageSetupText");
    helpText = UIManager.getString("PrintPreview.helpText");
    closeText = UIManager.getString("PrintPreview.closeText");
    firstToolTipText = UIManager.getString("PrintPreview.firstToolTipText");
    lastToolTipText = UIManager.getString("PrintPreview.lastToolTipText");
    forwardToolTipText = UIManager
        .getString("PrintPreview.forwardToolTipText");
    backToolTipText = UIManager.getString("PrintPreview.backToolTipText");
    zoomInToolTipText = UIManager.getString("PrintPreview.zoomInToolTipText");
    zoomOutToolTipText = UIManager.getString("PrintPreview.zoomOutToolTipText");

    lastIcon = UIManager.getIcon("PrintPreview.lastIcon");
    forwardIcon = UIManager.getIcon("PrintPreview.forwardIcon");
    firstIcon = UIManager.getIcon("PrintPreview.firstIcon");
    backIcon = UIManager.getIcon("PrintPreview.backIcon");
    zoomInIcon = UIManager.getIcon("PrintPreview.zoomInIcon");
    zoomOutIcon = UIManager.getIcon("PrintPreview.zoomOutIcon");

    printMnemonic = readMnemonic("PrintPreview.printMnemonic");
    pageSetupMnemonic = readMnemonic("PrintPreview.pageSetupMnemonic");
    helpMnemonic = readMnemonic("PrintPreview.helpMnemonic");
    closeMnemonic = readMnemonic("PrintPreview.closeMnemonic");

    // The pattern is expected to hold a {0} placeholder, which getPageCountText fills with the
    // page count.
    pageCountFormat = new MessageFormat(UIManager
        .getString("PrintPreview.pageCountFormat"));
  }

  /**
   * Uses the first character's code as the key code, for example "P" gives 80; a null or empty
   * string gives 0, which setMnemonic treats as no mnemonic.
   */
  private int readMnemonic(String key)
  {
    int mnemonic = 0;
    String str = UIManager.getString(key);
    if (str != null && str.length() > 0) mnemonic = str.charAt(0);
    return mnemonic;
  }

  private void clearResources()
  {
    printText = null;
    pageSetupText = null;
    helpText = null;
    closeText = null;
    firstToolTipText = null;
    lastToolTipText = null;
    forwardToolTipText = null;
    backToolTipText = null;
    zoomInToolTipText = null;
    zoomOutToolTipText = null;

    lastIcon = null;
    forwardIcon = null;
    firstIcon = null;
    backIcon = null;
    zoomInIcon = null;
    zoomOutIcon = null;
    pageCountFormat = null;
  }

  /**
   * The toolbar is built before installPageView because showPage and updateControls write to
   * pageField and to the navigation buttons created there.
   */
  private void installComponents()
  {
    printPreview.setLayout(new BorderLayout());
    printPreview.add(createToolBar(), BorderLayout.NORTH);

    installPageView();
    // Passing false keeps the model just built by installPageView; updateControls with false only
    // syncs the field and buttons without writing the index back to the component.
    showPage(printPreview.getPageIndex(), false);
    updateControls(printPreview.getPageIndex(), false);
    // Selects the combo entry matching the component's current zoom, overriding the 1.0 default
    // set in createControlBar.
    updateZoomSelection(printPreview.getZoomFactor());
  }

  /**
   * Nulls the control and view fields so the delegate holds no widgets after uninstall; the
   * component's four control buttons stay with the component and only lose the text and mnemonic
   * set here.
   */
  private void uninstallComponents()
  {
    resetControlButtons();
    clearPageViews();
    printPreview.removeAll();
    printPreview.setLayout(null);
  }

  /**
   * The order of the adds fixes the left-to-right layout: print, page setup, nested control bar,
   * help and close, separated by struts.
   */
  private Component createToolBar()
  {
    JToolBar toolBar = new JToolBar();
    toolBar.setLayout(new BoxLayout2(toolBar, BoxLayout.X_AXIS)
    {
      // Do not force a contained toolbar (i.e. zoom bar
      // below) to be grouped
      protected boolean canGroup(Component comp)
      {
        if (comp instanceof JToolBar)
        {
          return false;
        }
        return super.canGroup(comp);
      }
    });

    // control buttons: 0 print, 1 page setup, 2 help, 3 close
    JButton printButton = printPreview.getControlButton(0);
    configureButton(printButton, printText, printMnemonic);
    JButton pageSetupButton = printPreview
        .getControlButton(1);
    configureButton(pageSetupButton, pageSetupText, pageSetupMnemonic);
    JButton helpButton = printPreview.getControlButton(2);
    configureButton(helpButton, helpText, helpMnemonic);
    JButton closeButton = printPreview.getControlButton(3);
    configureButton(closeButton, closeText, closeMnemonic);

    toolBar.add(printButton);
    toolBar.add(createSpacer());
    toolBar.add(pageSetupButton);
    toolBar.add(createSpacer());
    toolBar.add(createControlBar());
    toolBar.add(createSpacer());
    toolBar.add(helpButton);
    toolBar.add(createSpacer());
    toolBar.add(closeButton);
    return toolBar;
  }

  /**
   * Only text and mnemonics that still equal the loaded values are removed, so values the
   * application changed in the meantime survive.
   */
  private void resetControlButtons()
  {
    unconfigureButton(printPreview.getControlButton(0),
        printText, printMnemonic);
    unconfigureButton(printPreview.getControlButton(1),
        pageSetupText, pageSetupMnemonic);
    unconfigureButton(printPreview.getControlButton(2),
        helpText, helpMnemonic);
    unconfigureButton(printPreview.getControlButton(3),
        closeText, closeMnemonic);
    firstButton = null;
    lastButton = null;
    previousButton = null;
    nextButton = null;
    pageField = null;
    zoomInButton = null;
    zoomOutButton = null;
    zoomComboBox = null;
    pageCountLabel = null;
  }

  private JToolBar createControlBar()
  {
    // add page control buttons to the toolbar
    JToolBar controlBar = new JToolBar();
    // The same Handler receives every control's action; the command string, not the source,
    // decides what happens.
    Handler prh = getHandler();
    controlBar.setBorder(null);
    controlBar.setFloatable(false);
    // Swing client property asking look-and-feels that support it to draw these buttons in
    // rollover style.
    controlBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

    firstButton = createControlButton(firstIcon, firstToolTipText, prh,
        firstPageCommand);
    lastButton = createControlButton(lastIcon, lastToolTipText, prh,
        lastPageCommand);
    previousButton = createControlButton(backIcon, backToolTipText, prh,
        previousPageCommand);
    nextButton = createControlButton(forwardIcon, forwardToolTipText, prh,
        nextPageCommand);

    zoomInButton = createControlButton(zoomInIcon, zoomInToolTipText, prh,
        zoomInCommand);
    zoomOutButton = createControlButton(zoomOutIcon, zoomOutToolTipText, prh,
        zoomOutCommand);

    pageField = new JTextField(4)
    {
      // suppress size growth by returning preferred
      // size as maximum and minimum size.
      public Dimension getMinimumSize()
      {
        return getPreferredSize();
      }

      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }
    };
    pageField.setHorizontalAlignment(JTextField.CENTER);
    pageField.setDocument(new PlainDocument()
    {
      // allow numerical input only
      public void insertString(int offset, String str, AttributeSet set)
          throws BadLocationException
      {
        try
        {
          // Each insertion, such as one typed digit or a pasted string, must parse as an int as a
          // whole: "7" passes, while "a" or "-" fails and nothing is inserted.
          Integer.parseInt(str);
        } catch (NumberFormatException nfe)
        {
          // throw BadLocationException to prevent update
          throw new BadLocationException(str, offset);
        }
        super.insertString(offset, str, set);
      }
    });
    // Pressing Enter in the field fires setPageCommand, and Handler reads the typed number as a
    // 1-based page.
    pageField.setActionCommand(setPageCommand);
    pageField.addActionListener(prh);

    pageCountLabel = createPageCountLabel();

    zoomComboBox = new JComboBox(ModelFactory
        .createComboBoxModelByReference(zoomLevels))
    {

      // suppress size growth by returning preferred
      // size as maximum size.
      public Dimension getMaximumSize()
      {
        return getPreferredSize();
      }
    };

    // Selected before the action listener is added, so this initial 1.0 choice fires no zoom
    // command.
    zoomComboBox.setSelectedIndex(6);
    zoomComboBox.setRenderer(new DefaultListCellRenderer()
    {

      private NumberFormat percentFormat = NumberFormat.getPercentInstance();

      public Component getListCellRendererComponent(JList list, Object value,
          int index, boolean isSelected, boolean cellHasFocus)
      {
        super.getListCellRendererComponent(list, value, index, isSelected,
            cellHasFocus);
        Double zoomFactor = (Double) value;
        // Formats the factor as a percentage in the default locale, for example 1.25 shows as 125%
        // and 0.1 as 10%.
        setText(percentFormat.format(zoomFactor.doubleValue()));
        return this;
      }
    });

    zoomComboBox.setActionCommand(zoomCommand);
    zoomComboBox.addActionListener(prh);

    controlBar.add(firstButton);
    controlBar.add(previousButton);
    controlBar.add(pageField);
    controlBar.add(pageCountLabel);
    controlBar.add(nextButton);
    controlBar.add(lastButton);
    controlBar.addSeparator();
    controlBar.add(zoomOutButton);
    controlBar.add(zoomComboBox);
    controlBar.add(zoomInButton);
    return controlBar;
  }

  /**
   * Called after a zoom change. It fixes every list cell to the size of page 0, so all cells share
   * one size at the new zoom, and makes the single-page renderer recompute its preferred size,
   * which is read from the component.
   */
  private void updatePageRenderers()
  {
    if (pageList != null)
    {
      // set fixed cell width and height to match the page width and
      // height
      pageList.setFixedCellWidth(printPreview.getPageWidth(0));
      pageList.setFixedCellHeight(printPreview.getPageHeight(0));
    }
    if (pageRenderer != null)
    {
      pageRenderer.revalidate();
      pageRenderer.repaint();
    }
  }

  /**
   * The strut is strutSize pixels wide, 5 by default.
   */
  private Component createSpacer()
  {
    return Box.createHorizontalStrut(strutSize);
  }

  private JLabel createPageCountLabel()
  {
    JLabel pageCountLabel = new JLabel(getPageCountText());
    pageCountLabel.setBorder(new EmptyBorder(0, 3, 0, 3));
    return pageCountLabel;
  }

  /**
   * Example: a pattern such as "/ {0}" with a component reporting 12 pages gives "/ 12".
   */
  private String getPageCountText()
  {
    Object[] pageCountParams = new Object[1];
    pageCountParams[0] = new Integer(printPreview.getPageCount());
    return pageCountFormat.format(pageCountParams);
  }

  /**
   * Requires pageCountLabel to exist, so it is only valid between installComponents and
   * uninstallComponents.
   */
  private void updatePageCountText()
  {
    pageCountLabel.setText(getPageCountText());
  }

  private JButton createControlButton(Icon icon, String toolTipText,
      ActionListener listener, String actionCommand)
  {
    JButton button = new JButton(icon);
    button.setToolTipText(toolTipText);
    button.setActionCommand(actionCommand);
    button.addActionListener(listener);
    return button;
  }

  private void configureButton(JButton button, String text, int mnemonic)
  {
    button.setText(text);
    button.setMnemonic(mnemonic);
  }

  /**
   * For example, if the application renamed the print button after install, its text no longer
   * equals printText and is kept.
   */
  private void unconfigureButton(JButton button, String text, int mnemonic)
  {
    // clear text and mnemonic only if they still match the
    // values that were set on the button
    String btnText = button.getText();
    int btnMenmonic = button.getMnemonic();
    if (btnText != null && btnText.equals(text))
    {
      button.setText(null);
    }
    if (mnemonic == btnMenmonic)
    {
      button.setMnemonic(0);
    }

  }

  /**
   * setPageViewMode always yields one of the two modes, so a view is created. showPage runs before
   * the view is added, so the first page image or list model is ready when the view is first laid
   * out.
   */
  private void installPageView()
  {
    // retrieve page view mode, set accordingly
    setPageViewMode(printPreview.getClientProperty(pageViewModeKey));

    JComponent pageView = null;
    if (pageViewMode == singlePageMode)
    {
      pageView = createSinglePageView();
    }
    else if (pageViewMode == continuousPageMode)
    {
      pageView = createContinuousPageView();
    }
    // show page at current page index
    showPage(printPreview.getPageIndex(), true);
    // install page view
    if (pageView != null) printPreview.add(pageView, BorderLayout.CENTER);
  }

  private void clearPageViews()
  {
    pageRenderer = null;
    pageList = null;
  }

  /**
   * A scroll pane holds a white panel that centers one PageRenderer through CenterLayout; the
   * renderer's preferred size follows the page size, so scroll bars appear once a zoomed page
   * exceeds the viewport.
   */
  private JComponent createSinglePageView()
  {
    JPanel panel = new JPanel(new CenterLayout());
    pageRenderer = new PageRenderer();
    pageRenderer.setBorder(new EmptyBorder(12, 12, 12, 12));
    panel.setBackground(Color.white);
    panel.add(pageRenderer);
    // wrap in scroll pane to provide scroll bars when needed
    return new JScrollPane(panel);
  }

  /**
   * Every cell is drawn by one shared PageRenderer. The list wraps cells horizontally when the
   * orientation call succeeds and otherwise stays vertical.
   */
  private JComponent createContinuousPageView()
  {
    pageList = new JList();
    pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    pageList.setBorder(new EmptyBorder(12, 12, 12, 12));
    pageList.setCellRenderer(new PageRenderer());
    setListLayoutOrientation(pageList, JList.HORIZONTAL_WRAP);
    return new JScrollPane(pageList);
  }

  private void addPropertyListener()
  {
    printPreview.addPropertyChangeListener(getHandler());
  }

  /**
   * Removes the instance getHandler created; nulling it lets a later install create a fresh one.
   */
  private void removePropertyListener()
  {
    printPreview.removePropertyChangeListener(handler);
    handler = null;
  }

  /**
   * Accepts the raw client property: null, a non-String or an unknown String all select single
   * page mode, so the view is never left without a mode.
   */
  private void setPageViewMode(Object pageViewMode)
  {
    if ((pageViewMode != null) && (pageViewMode instanceof String))
    {
      if (singlePageValue.equals(pageViewMode))
      {
        this.pageViewMode = singlePageMode;
      }
      else if (continuousPageValue.equals(pageViewMode))
      {
        this.pageViewMode = continuousPageMode;
      }
      else
      {
        this.pageViewMode = singlePageMode;
      }
    }
    else
    {
      this.pageViewMode = singlePageMode;
    }

  }

  private Handler getHandler()
  {
    if (handler == null)
    {
      handler = new Handler();
    }
    return handler;
  }

  /**
   * In single page mode, an index outside 0 to pageCount-1, such as -1 for an empty document,
   * clears the image; in continuous mode the index goes to the list unchanged. A true flag
   * replaces the list model, which is needed whenever the page count or images change, because
   * PageListModel fires no change events.
   */
  private void showPage(int pageIndex, boolean updatePageRenderer)
  {
    // use selected page view mode. If in single page mode
    // then set page renderer page, otherwise scroll to page
    if (pageViewMode == singlePageMode)
    {
      if (pageIndex >= 0 && pageIndex < printPreview.getPageCount())
      {
        pageRenderer.setImage(printPreview.getPageImage(pageIndex));
      }
      else
      {
        pageRenderer.setImage(null);
      }
      pageRenderer.revalidate();
      pageRenderer.repaint();
    }
    else if (pageViewMode == continuousPageMode)
    {
      // reset list model
      if (updatePageRenderer)
      {
        pageList.setModel(createPageListModel());
      }
      pageList.setSelectedIndex(pageIndex);
      // scroll list if necessary
      pageList.ensureIndexIsVisible(pageIndex);
    }
  }

  /**
   * Jumps back to the first page after new data, or to -1 when there are no pages; updateControls
   * with true also sets this index on the component.
   */
  private void handlePrintDataChange(PropertyChangeEvent event)
  {
    event.getNewValue();
    int pageCount = printPreview.getPageCount();
    int newIndex = 0;
    if (pageCount <= 0) newIndex = -1;
    showPage(newIndex, true);
    updateControls(newIndex, true);
    updatePageCountText();
  }

  // refresh page render images and show first page
  private void handlePageFormatChange(PropertyChangeEvent event)
  {
    // Same steps as a data change: a new format can change the page count and sizes, so the model
    // is rebuilt rather than kept.
    int newIndex = 0;
    int pageCount = printPreview.getPageCount();
    if (pageCount <= 0) newIndex = -1;
    // reset model and refresh page view
    showPage(newIndex, true);
    updateControls(newIndex, true);
    updatePageCountText();
  }

  /**
   * Swaps the center component for one in the new mode; the old view is found through the
   * BorderLayout, so it relies on installComponents having set that layout.
   */
  private void handlePageViewModeChange(PropertyChangeEvent event)
  {
    event.getNewValue();
    // refill the container with the selected page view component
    Component oldView = ((BorderLayout) printPreview.getLayout())
        .getLayoutComponent(BorderLayout.CENTER);
    if (oldView != null) printPreview.remove(oldView);
    // Drops both view references first so the new install does not reuse the old renderer or list.
    clearPageViews();
    installPageView();
    // Revalidate and repaint are needed because a child changed after the container was shown.
    printPreview.revalidate();
    printPreview.repaint();
  }

  /**
   * Only syncs the view and controls: false keeps the index from being written back to the
   * component, which would re-enter this path.
   */
  private void handlePageIndexChange(PropertyChangeEvent event)
  {
    Integer newPageIndex = (Integer) event.getNewValue();
    showPage(newPageIndex.intValue(), false);
    updateControls(newPageIndex.intValue(), false);
  }

  /**
   * Syncs the combo box and buttons to the new factor, then resizes the page views, since page
   * width and height come from the component at its current zoom.
   */
  private void handleZoomChange(PropertyChangeEvent event)
  {
    updateZoomSelection(((Double) event.getNewValue()).doubleValue());
    updatePageRenderers();
  }

  private ListModel createPageListModel()
  {
    return new PageListModel();
  }

  /**
   * Centers the first child of its container in the area inside the insets, at the child's
   * preferred size; any other children are ignored.
   */
  static class CenterLayout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {}

    public void removeLayoutComponent(Component comp)
    {}

    /**
     * Child preferred size plus the container insets: a 600x800 page with 10 pixel insets on every
     * side gives 620x820.
     */
    public Dimension preferredLayoutSize(Container parent)
    {
      Component comp = parent.getComponent(0);
      if (comp != null)
      {
        Dimension prefSize = comp.getPreferredSize();
        Insets insets = parent.getInsets();
        prefSize.width += insets.left + insets.right;
        prefSize.height += insets.top + insets.bottom;
        return prefSize;
      }
      return new Dimension(0, 0);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      // Minimum equals preferred, so an enclosing scroll pane never squeezes the page below its
      // full size.
      return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
      // Any exception during layout is swallowed, leaving the child where it was.
      try
      {
        Component comp = parent.getComponent(0);
        comp.setSize(comp.getPreferredSize());
        Dimension prefSize = comp.getSize();
        Dimension containerSize = parent.getSize();
        Insets insets = parent.getInsets();
        containerSize.width -= insets.left + insets.right;
        containerSize.height -= insets.top + insets.bottom;

        // Example: an inner area of 1000x900 and a 600x800 child give x=200 and y=50; a child
        // wider than the area gets a negative x and is clipped equally on both sides.
        int x = containerSize.width / 2 - prefSize.width / 2;
        int y = containerSize.height / 2 - prefSize.height / 2;
        comp.setBounds(x + insets.left, y + insets.top, prefSize.width,
            prefSize.height);
      } catch (Exception e)
      {}
    }
  }

  /**
   * One class serves both as the single-page view and as the renderer for every list cell; it
   * draws whatever image setImage last stored, at a size taken from the component's current page.
   */
  private class PageRenderer extends JPanel implements ListCellRenderer
  {

    /**
     * One pixel wide, matching the selected line border, so cells do not shift when the selection
     * changes.
     */
    protected Border unselectedBorder = new EmptyBorder(1, 1, 1, 1);

    // line border in a darkened list selection color
    private Border selectedBorder = createSelectedBorder();
    private Image image;
    private JPanel imagePanel;

    /**
     * A non-null color is darkened twice, once here and once when the border is built; a missing
     * key falls back to black.
     */
    private Border createSelectedBorder()
    {
      Color color = UIManager.getColor("List.selectionBackground");
      // The user could have set lists selection background to
      // null, so we handle it gracefully.
      if (color == null) color = Color.BLACK;
      else
        color = color.darker();
      return new LineBorder(color.darker());
    }

    public PageRenderer()
    {
      super();
      setLayout(new BorderLayout());
      setBackground(Color.white);
      // The inner panel draws the image and carries the page-shaped border; the outer panel only
      // carries the selection border or padding.
      imagePanel = new JPanel()
      {
        protected void paintComponent(Graphics g)
        {
          super.paintComponent(g);
          if (image != null)
          {
            Insets insets = getInsets();
            int leftInset = insets.left;
            int topInset = insets.top;
            int width = getWidth() - (insets.left + insets.right);
            int height = getHeight() - (insets.top + insets.bottom);
            // Scales the image to fill the area inside the border, so the drawn page follows the
            // preferred size, not the image's own size.
            g.drawImage(image, leftInset, topInset, width, height, this);
          }
        }

        public Dimension getPreferredSize()
        {
          Dimension size = new Dimension();
          // Reads the size of the component's current page even when rendering another list cell,
          // so in continuous mode all cells take that size unless fixed cell sizes are set.
          size.width = printPreview.getPageWidth(printPreview.getPageIndex());
          size.height = printPreview
              .getPageHeight(printPreview.getPageIndex());
          Insets insets = getInsets();
          size.width += (insets.left + insets.right);
          size.height += (insets.top + insets.bottom);
          return size;
        }
      };
      // Shadow on the outside, thin black line on the inside, around the page.
      Border shadowBorder = new ShadowBorder(Color.black, 2, 2);
      Border lineBorder = new LineBorder(Color.black);
      CompoundBorder compoundBorder = new CompoundBorder(shadowBorder,
          lineBorder);
      imagePanel.setBorder(compoundBorder);
      imagePanel.setBackground(Color.white);
      imagePanel.setOpaque(true);
      add(imagePanel, BorderLayout.CENTER);
    }

    /**
     * Picks the border by selection state, stores the cell value (a page Image from
     * PageListModel), and returns this shared instance for painting.
     */
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus)
    {
      if (isSelected)
      {
        setBorder(selectedBorder);
      }
      else
      {
        setBorder(unselectedBorder);
      }
      setImage((Image) value);
      return this;
    }

    /**
     * Stores the image without repainting; showPage repaints afterwards, and the list paints the
     * cell right after rendering.
     */
    public void setImage(Image image)
    {
      this.image = image;
    }
  }

  private class Handler implements PropertyChangeListener, ActionListener
  {
    public void propertyChange(PropertyChangeEvent event)
    {
      // The first two names are compared with equals and the last three by reference, which
      // matches only when the event carries the same interned constant string.
      String property = event.getPropertyName();
      if (property.equals("printData"))
      {
        handlePrintDataChange(event);
      }
      else if (property.equals("pageFormat"))
      {
        handlePageFormatChange(event);
      }
      else if (property == pageViewModeKey)
      {
        handlePageViewModeChange(event);
      }
      else if (property == "pageIndex")
      {
        handlePageIndexChange(event);
      }
      else if (property == "zoomFactor")
      {
        handleZoomChange(event);
      }
    }

    public void actionPerformed(ActionEvent event)
    {
      // The wait cursor is set only on the control that fired; setting null at the end restores
      // the cursor it inherits.
      Component source = (Component) event.getSource();
      // show wait cursor while the action is being handled
      source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      String command = event.getActionCommand();
      if (command == nextPageCommand)
      {
        int oldPage = printPreview.getPageIndex();
        int newPage = oldPage + 1;
        // True sets the new index on the component, whose pageIndex event then shows the page;
        // updateControls disables the next button on the last page.
        updateControls(newPage, true);
      }
      else if (command == previousPageCommand)
      {
        int oldPage = printPreview.getPageIndex();
        int newPage = oldPage - 1;
        updateControls(newPage, true);
      }
      else if (command == firstPageCommand)
      {
        int newPage = 0;
        updateControls(newPage, true);
      }
      else if (command == lastPageCommand)
      {
        // For example, with 7 pages the index becomes 6; with no pages nothing happens.
        int newPage = printPreview.getPageCount();
        if (newPage > 0)
          updateControls(newPage - 1, true);
      }
      else if (command == setPageCommand)
      {
        String newPageText = pageField.getText();
        try
        {
          // The field is 1-based: typing 3 selects index 2, and with 5 pages only 1 to 5 are
          // accepted.
          int newPage = Integer.parseInt(newPageText);
          newPage--;
          int pageCount = printPreview.getPageCount();
          if (newPage >= 0 && newPage <= pageCount - 1)
          {
            updateControls(newPage, true);
          }
          else
          {
            // An out-of-range number is replaced by the current page number, or by an empty field
            // when no page is shown.
            int oldPage = printPreview.getPageIndex();
            if (oldPage >= 0)
            {
              pageField.setText("" + (oldPage + 1));
            }
            else
            {
              pageField.setText("");
            }
          }
        } catch (NumberFormatException nfe)
        {
          nfe.printStackTrace();
        }
      }
      else if (command == zoomInCommand)
      {
        // A lower index is a larger factor, so zoom in moves from 1.0 at index 6 to 1.25 at index
        // 5; updateZoomButtons selects it, and the combo box then fires its zoom command, which
        // applies it to the component.
        int index = zoomComboBox.getSelectedIndex();
        index--;
        updateZoomButtons(index);
      }
      else if (command == zoomOutCommand)
      {
        // Zoom out moves, for example, from index 6 (1.0) to index 7 (0.5) by the same route.
        int index = zoomComboBox.getSelectedIndex();
        index++;
        updateZoomButtons(index);
      }
      else if (command == zoomCommand)
      {
        // The factor goes to the component, whose zoomFactor event comes back through
        // handleZoomChange and resizes the views.
        Double zoomFactor = (Double) ((JComboBox) event.getSource())
            .getSelectedItem();
        printPreview.setZoomFactor(zoomFactor.doubleValue());
      }
      // restore the cursor
      source.setCursor(null);
    }
  }

  /**
   * A live view over the component: size and elements are queried on each call and no change
   * events are fired, so showPage installs a new instance to refresh the list.
   */
  private class PageListModel extends AbstractListModel
  {

    public int getSize()
    {
      return printPreview.getPageCount();
    }

    public Object getElementAt(int index)
    {
      return printPreview.getPageImage(index);
    }
  }

  /**
   * pageIndex is 0-based and shown 1-based in the field, with -1 meaning no page. With 5 pages and
   * index 0, first and previous are disabled while next and last are enabled; with no pages and
   * -1, all four are disabled.
   */
  private void updateControls(int pageIndex, boolean showPage)
  {
    // True writes the index to the component, as user navigation does; false only mirrors an index
    // the component already holds.
    if (showPage) printPreview.setPageIndex(pageIndex);

    // update page field value
    if (pageIndex >= 0)
    {
      pageField.setText("" + (pageIndex + 1));
    }
    else
    {
      pageField.setText("");
    }
    // adjust enabled status of first/previous/next/last
    // buttons appropriately for the current page.
    firstButton.setEnabled((pageIndex > 0));
    lastButton.setEnabled((pageIndex < printPreview.getPageCount() - 1));
    previousButton.setEnabled((pageIndex > 0));
    nextButton.setEnabled((pageIndex < printPreview.getPageCount() - 1));
  }

  /**
   * Selecting the index makes the combo box fire its action, which is how the zoom buttons reach
   * the component. Index 0 (16.0) disables zoom in, and index 9 (0.1) disables zoom out.
   */
  private void updateZoomButtons(int index)
  {
    int length = zoomLevels.length;
    // at index 0, current zoom is max
    zoomInButton.setEnabled((index > 0));
    // at index length -1, current zoom is min
    zoomOutButton.setEnabled((index < length - 1));
    zoomComboBox.setSelectedIndex(index);
  }

  // given zoom factor, update combo box and buttons
  private void updateZoomSelection(double zoomFactor)
  {
    // Uses exact double comparison: 1.5 finds index 4, while a factor not in the list, such as
    // 3.0, leaves -1 and clears the combo selection.
    int zoomIndex = -1;
    for (int k = 0; k < zoomLevels.length; k++)
    {
      if (zoomLevels[k] == zoomFactor)
      {
        zoomIndex = k;
        break;
      }
    }
    updateZoomButtons(zoomIndex);
  }

  // set once setLayoutOrientation could not be invoked, so it is
  // not tried again
  private boolean orientationUnsupported;

  /**
   * Calls JList.setLayoutOrientation by reflection, so this code still runs on a JList without
   * that method; the first failure sets orientationUnsupported, and later calls do nothing.
   */
  private void setListLayoutOrientation(JList list, int orientation)
  {
    if (!orientationUnsupported)
    {
      try
      {
        Class[] paramTypes = new Class[] { Integer.TYPE };
        Method m = list.getClass().getMethod("setLayoutOrientation",
            paramTypes);
        // The Integer array serves as the Object argument array, giving one int argument after
        // unboxing.
        m.invoke(list, new Integer[] { new Integer(orientation) });
      } catch (Exception e)
      {
        orientationUnsupported = true;
        e.printStackTrace();
      }
    }
  }

}
