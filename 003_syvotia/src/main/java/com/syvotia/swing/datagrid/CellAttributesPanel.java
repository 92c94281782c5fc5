/*
 * Builds a tabbed editor for the format, text, border, background and protection settings of a
 * JDataGrid's selected cells, and shows it through JCommonPane. showCellAttributesDialog takes the
 * grid, its model and its resources from the bean and fills a settings map with a title, a header,
 * a minimum size, this panel and its Ok button for JCommonPane. Every tab is a Managable panel.
 * The tabbed pane's change listener calls load on each tab as the user opens it, and Ok calls save
 * on all tabs, which write into one shared MutableAttributeSet that is then handed to the grid.
 * The border, lock and format tabs also write straight to the model during save.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.formula.Formula;
import com.syvotia.swing.AbstractDataGridModel;
import com.syvotia.swing.BoxLayout2;
import com.syvotia.swing.DataGridModel;
import com.syvotia.swing.EmptyIcon;
import com.syvotia.swing.JCommonPane;
import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.JDataGridBean;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.XSeparator;
import com.syvotia.swing.cell.Cell;
import com.syvotia.swing.cell.CellStyle;
import com.syvotia.swing.cell.ColorCellRenderer;
import com.syvotia.swing.cell.FormatStyle;
import com.syvotia.swing.cell.StrokeCellRenderer;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A <code>JDataGrid</code> specific <code>JPanel</code>,
 * used to set the attributes of a cell. <p>
 *
 * <b>NOTE:</b> This class is not intended to be used external to the
 *  JDataGrid code.
 *
 */
class CellAttributesPanel extends JPanel {

    /**
     * Used only in applyChanges, to trace the attribute set sent to the grid at FINER level.
     */
    private final static Logger logger = Logger.getLogger(CellAttributesPanel.class.getName());  

    /**
     * The dialog we are in or null
     */
    private JDialog dialog;

    /*=========================================== 
     *               variables
     *===========================================*/

    /**
     * The settings map handed to JCommonPane
     */
    private Map returnMap;
    
    /**
     * The data grid whose cell attributes are edited
     */
    private JDataGrid grid;

    /**
     * The tabbebedPane used to determine the
     * current categories
     */
    private JTabbedPane tabbedPane;


    /**
     * Supplies the labels, tab titles and icons through getString and getIcon, and is handed to
     * each number and date format panel that the format tab creates.
     */
    private ResourceManager resourceManager;

    /**
     * The cellAttributes provided to use when this
     * dialog was instantiated or null if this dialog
     * is being used request information from the user.
     */
    private AttributeSet cellAttributes;

    /**
     * The selected cell currently being edited 
     */ 
    private Cell selectedCell;

    /**
     * Our storage for the attributes
     */
    private MutableAttributeSet mutableAttributes;

    /**
     * Responsible for the Format panel
     */
    private FormatPanel formatPanel;

    /**
     * Responsible for the Text panel
     */
    private TextPanel textPanel;

    /**
     * Responsible for the Border panel
     */
    private BorderPanel borderPanel;

    /**
     * Responsible for the Background panel
     */
    private BackgroundPanel backgroundPanel;

    /**
     * Responsible for the Protected panel
     */
    private ProtectedPanel protectedPanel;

    /**
     * The ok button for this dialog
     */
    private JButton okButton;

    /**
     * The ActionListener/ChangeListener 
     */
    private Handler handler;


    /*========================================= 
     *                getters
     *=========================================*/
    private String getString(String key){
	return resourceManager.getString(key);
    }
    private Icon getIcon(String key){
	return resourceManager.getIcon(key);
    }
    /**
     * Asks JCommonPane for the dialog that holds this panel rather than reading the dialog field,
     * which the map-based constructor leaves null.
     */
    private JDialog getDialog(){

	return JCommonPane.getDialog(this);
    }

    /**
     * @return The Map stored under the "return-map" key
     */
    private Map getReturnMap(){

	return (Map)returnMap.get("return-map");

    }
    private AttributeSet getCellAttributes(){

	return cellAttributes;

    }
    private Cell getSelectedCell(){

	return selectedCell;

    }
    /**
     * Created lazily, so applyChanges can tell from a null field that no tab wrote anything. Every
     * save writes through this getter, so all tabs share one set.
     */
    private MutableAttributeSet getMutableAttributes(){

	if(mutableAttributes == null)
	    mutableAttributes = new SimpleAttributeSet();


	return mutableAttributes;
    }



    /**
     * Delegates with no dialog, then keeps the settings map. The map is assigned only after the
     * tabs and buttons are built, so nothing run during construction can read it.
     */
    private CellAttributesPanel(Map returnMap, JDataGrid grid,
				ResourceManager resourceManager){

	this((JDialog)null, grid, resourceManager);
	this.returnMap = returnMap;
    }

    /**
     * Lays out the tabbed editors in the centre and the Ok and Cancel row below, inside a
     * 12/12/11/11 empty border.
     */
    private CellAttributesPanel(JDialog dialog, JDataGrid grid,
				ResourceManager resourceManager){

	this.dialog = dialog;
	this.grid = grid;
	this.resourceManager = resourceManager;

	// These two snapshots must be taken before createTabbedPane. The format tab loads inside that
	// call and reads both the attributes and the selected cell. Every later load reads these same
	// values, not the grid's live state.
	cellAttributes = grid.getCellAttributes();
	selectedCell = grid.getSelectedCell();

	this.setLayout(new BorderLayout());
	tabbedPane = createTabbedPane();

	add(tabbedPane, BorderLayout.CENTER);
	add(createButtonPanel(), BorderLayout.SOUTH);

	setBorder(new EmptyBorder(12, 12, 11, 11));

    }
	

    /**
     * Only the format tab is loaded here, because it is the first tab and is shown at once. The
     * other tabs load when the change listener sees them selected. The listener is added after all
     * the tabs, so the selection change fired by adding the first tab triggers no load.
     */
    private JTabbedPane createTabbedPane(){

	JTabbedPane tabbedPane = new JTabbedPane();
	// Keeps the five tabs on one scrolling row instead of wrapping them onto several rows.
	tabbedPane.setTabLayoutPolicy(tabbedPane.SCROLL_TAB_LAYOUT);

	formatPanel = new FormatPanel();
	formatPanel.load();

	textPanel = new TextPanel();
	borderPanel = new BorderPanel();
	backgroundPanel = new BackgroundPanel();
	protectedPanel = new ProtectedPanel();
	
	tabbedPane.addTab(getString("cellFormatTabTitle"), formatPanel);
	tabbedPane.addTab(getString("cellTextTabTitle"), textPanel);
	tabbedPane.addTab(getString("cellBorderTabTitle"), borderPanel);
	tabbedPane.addTab(getString("cellBackgroundTabTitle"), backgroundPanel);
	tabbedPane.addTab(getString("cellProtectedTabTitle"), protectedPanel);

	tabbedPane.addChangeListener(getHandler());

	return tabbedPane;
    }

    /**
     * Pixel gap placed between the Ok and Cancel buttons.
     */
    private final static int buttonGap = 5;

    /**
     * Glue placed first pushes both buttons to the right edge. The Ok button is kept in a field so
     * showDialog can register it as the dialog's default button.
     */
    private JPanel createButtonPanel(){
	JPanel buttonPanel = new JPanel();
	buttonPanel.setLayout(new BoxLayout2(buttonPanel, BoxLayout.X_AXIS));
	buttonPanel.setBorder(new EmptyBorder(11, 0, 0, 0));
	JButton okButton = new JButton(getString("CellAttributesDialog.okText"));
	JButton cancelButton = new JButton(getString("CellAttributesDialog.cancelText"));
    
	buttonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(okButton);
	buttonPanel.add(Box.createHorizontalStrut(buttonGap));
	buttonPanel.add(cancelButton);


	// Both buttons share one Handler, which tells them apart only by these command strings. Each
	// string must match the one tested in actionPerformed.
	okButton.addActionListener(getHandler());
	okButton.setActionCommand("Ok");

	cancelButton.addActionListener(getHandler());
	cancelButton.setActionCommand("Cancel");
	this.okButton = okButton;

	return buttonPanel;
    }

    private JButton getOkButton(){

	return okButton;
    }



    /**
     * Returns the shared <code>Handler</code>, creating it
     * on first use
     */
    private Handler getHandler(){

	if(handler == null)
	    handler = new Handler();
    
	return handler;
    }


    


    /**
     * A single listener that serves the Ok and Cancel buttons and the tabbed pane, so all routing
     * for the dialog happens in this class.
     */
    class Handler implements ActionListener, ChangeListener{

	/**
	 * Ok saves every tab and applies the result before closing. Cancel closes without calling any
	 * save, so neither the attribute set nor the model is written. Both paths hide the dialog and
	 * then dispose it to release its window resources.
	 */
	public void actionPerformed(ActionEvent e){
	    JDialog dialog = getDialog();
	    String action = e.getActionCommand();

	    if ("Ok".equals(action)){
		applyChanges();

		dialog.setVisible(false);
		dialog.dispose();
	    }else if("Cancel".equals(action)){
		dialog.setVisible(false);
		dialog.dispose();
	    }
	}

	/**
	 * Runs when the user switches tabs and loads the newly shown tab from the snapshot taken at
	 * construction. All five tabs implement Managable, so the cast holds. Each load returns at
	 * once after its first run, so revisiting a tab keeps the edits made there.
	 */
	public void stateChanged(ChangeEvent e){
	    JTabbedPane tabbedPane = (JTabbedPane)e.getSource();
	    Managable managable = (Managable)tabbedPane.getSelectedComponent();
	    managable.load();

	}


    }

    /**
     * Saves the tabs in tab order (format, text, border, background, protection) into the shared
     * set. A tab that has not been opened returns from save without writing, except the format
     * tab, which is already loaded at construction. The set goes to the grid only afterwards.
     */
    private void applyChanges(){

	int size = tabbedPane.getTabCount();

	for(int i = 0; i < size; i++){
	    Component component = tabbedPane.getComponentAt(i);
	    if(component instanceof Managable){
		Managable managable = (Managable)component;
		managable.save();
	    }
	}
	// If no tab added an attribute, the grid is not called at all. For example, a dialog whose
	// opened tabs all kept their defaults sends nothing, even though the border tab may already
	// have written to the model.
	if(mutableAttributes != null && mutableAttributes.getAttributeCount() != 0){
	    grid.setCellAttributes(getMutableAttributes());

	    if (logger.isLoggable(Level.FINER)) {
		logger.log(Level.FINER, "mutableAttributes=" + mutableAttributes);
    }
	}

    }

    /**
     * @param dataGridBean The bean whose data grid and resources
     *    are used, also the master of the dialog (Required)
     */
    public static void showCellAttributesDialog(JDataGridBean dataGridBean){

	// The bean serves as the dialog's parent component as well as the source of the grid and the
	// resources.
	showDialog(dataGridBean, dataGridBean.getDataGrid(), dataGridBean.getResourceManager());
    }

    /**
     * Returns without showing anything when no cell is selected or the grid has no model. The tabs
     * rely on a selected cell, and the border, lock and format saves need the model.
     */
    private static void showDialog(Component component, 
				   JDataGrid grid,
				   ResourceManager resourceManager){


	
	Cell selectedCell = grid.getSelectedCell();
	int selectionRow = grid.getSelectionModel().getLeadSelectionIndex();
	int selectionColumn = grid.getColumnModel().getSelectionModel().getLeadSelectionIndex();
	DataGridModel model = grid.getDataGridModel();

	if(selectedCell == null || model == null)
	    return;


	Map returnMap = new HashMap(5);
	String dialogTitle = resourceManager.getString("cellAttributesDialogTitle");
	String dialogHeader = resourceManager.getString("cellAttributesDialogHeader");
	// The height is raised by 100 pixels to fit the tab content. For example, a 400x300 default
	// becomes 400x400.
	Dimension minSize = JCommonPane.getDefaultNormalSize();
	minSize.height += 100;



	returnMap.put("dialog-title", dialogTitle);
	returnMap.put("minimum-size", minSize);
	returnMap.put("header", dialogHeader);

	// The panel must be built before the two entries that refer to it, because the map needs both
	// the panel and its Ok button.
	CellAttributesPanel attributesPanel = 
	    new CellAttributesPanel(returnMap, grid, resourceManager);
	returnMap.put("center-panel", attributesPanel);
	returnMap.put("default-button", attributesPanel.getOkButton());


	// Hands over the five entries put above: the title, the minimum size, the header, the centre
	// panel and the default button.
	JCommonPane.showDialog(component, returnMap);

    }


    /**
     * Loads and saves the Cell Attributes specified by the user.
     */
    interface Managable{

	/**
	 * Tell's the receiver to load up it's
	 * AttributeSet settings into their respective
	 * editors
	 */
	void load();

	/**
	 * Tell's the receiver to save all the 
	 * AttributeSet settings from their respective
	 * editors.
	 */
	void save();
	

    }

    /**
     * Implemented if the panel can allow their
     * specified format to be saved/retrieved.
     */
    interface Formatable{

	/**
	 * Sets the Format for the implementor of this
	 * interface
	 */
	void setFormat(Format format);

	/**
	 * Returns the Format for the implementor of this
	 * interface
	 */
	Format getFormat();
    }

    /**
     * Edits horizontal and vertical alignment and text rotation. Combo indexes 0 to 3 stand for
     * left/top, centre, right/bottom and justified in both load and save, so the two mappings must
     * change together with the token arrays in the constructor.
     */
    class TextPanel extends JPanel implements Managable{

	/**
	 * Is true once the panel's components have been
	 * loaded
	 */
	private boolean loaded;

	private JComboBox horizontalAlignBox, verticalAlignBox;

	/**
	 * Holds the rotation in whole degrees. The spinner's number model limits it to the range -90
	 * to 90.
	 */
	private JSpinner angleSpinner;

	public void load(){

	    // Returns on every visit after the first, so edits made on an earlier visit to this tab
	    // are not overwritten by the snapshot.
	    if(loaded)
		return;

	    // Passing the alignment constant as an index works because StyleConstants.ALIGN_LEFT is 0
	    // and ALIGN_RIGHT is 2, which are the left and right positions in the box.
	    horizontalAlignBox.setSelectedIndex(getDefaultAlignment());
	    if(getCellAttributes() != null){
		AttributeSet attributeSet = getCellAttributes();
		int alignment = attributeSet.getAttribute(StyleConstants.Alignment) != null
		    ? StyleConstants.getAlignment(attributeSet) : getDefaultAlignment();
		int verticalAlignment = CellStyle.getVerticalAlignment(getCellAttributes());

		// A stored ALIGN_RIGHT selects index 2. A value that matches none of the four constants
		// leaves index 0, which is left or top.
		int index = 0;
		if(alignment == StyleConstants.ALIGN_LEFT)
		    index = 0;
		else if(alignment == StyleConstants.ALIGN_CENTER)
		    index = 1;
		else if(alignment == StyleConstants.ALIGN_RIGHT)
		    index = 2;
		else if(alignment == StyleConstants.ALIGN_JUSTIFIED)
		    index = 3;
		horizontalAlignBox.setSelectedIndex(index);


		index = 0;
		if(verticalAlignment == CellStyle.ALIGN_TOP)
		    index = 0;
		else if(verticalAlignment == CellStyle.ALIGN_CENTER)
		    index = 1;
		else if(verticalAlignment == CellStyle.ALIGN_BOTTOM)
		    index = 2;
		else if(verticalAlignment == CellStyle.ALIGN_JUSTIFIED)
		    index = 3;
		verticalAlignBox.setSelectedIndex(index);


		int angle = CellStyle.getTextRotate(attributeSet);
		// The value is wrapped as an Integer because the spinner's SpinnerNumberModel was built
		// from int values.
		angleSpinner.setValue(new Integer(angle));

	    }

	    loaded = true;

	}
	/**
	 * The horizontal alignment a cell shows when none is stored: right for a number, else left.
	 */
	private int getDefaultAlignment(){
	    // Only a single-cell selection is checked. A range or no selection gives left. For
	    // example, an Integer cell gives ALIGN_RIGHT because Number is assignable from Integer.
	    Cell cell = getSelectedCell();
	    Class cellClass = cell != null && cell.isSingleCell()
		? grid.getCellClass(cell.getFirstRow(), cell.getFirstColumn()) : null;
	    return cellClass != null && Number.class.isAssignableFrom(cellClass)
		? StyleConstants.ALIGN_RIGHT : StyleConstants.ALIGN_LEFT;
	}
	/**
	 * An alignment is written only when the current attributes define it or the choice differs
	 * from its default: horizontal the cell's default, vertical 1. This keeps untouched defaults
	 * out of the set. A tab never opened saves nothing.
	 */
	public void save(){

	    if(!loaded)
		return;

	    // An index of -1 (no selection) or anything outside 0 to 3 keeps the left and centre
	    // fallbacks set below.
	    int horizontalIndex = horizontalAlignBox.getSelectedIndex();
	    int verticalIndex = verticalAlignBox.getSelectedIndex();

	    int alignment = StyleConstants.ALIGN_LEFT;

	    if (horizontalIndex == 0)
		alignment = StyleConstants.ALIGN_LEFT;
	    else if (horizontalIndex == 1)
		alignment = StyleConstants.ALIGN_CENTER;
	    else if (horizontalIndex == 2)
		alignment = StyleConstants.ALIGN_RIGHT;
	    else if (horizontalIndex == 3)
		alignment = StyleConstants.ALIGN_JUSTIFIED;


	    int verticalAlignment = CellStyle.ALIGN_CENTER;

	    if (verticalIndex == 0)
		verticalAlignment = CellStyle.ALIGN_TOP;
	    else if (verticalIndex == 1)
		verticalAlignment = CellStyle.ALIGN_CENTER;
	    else if (verticalIndex == 2)
		verticalAlignment = CellStyle.ALIGN_BOTTOM;
	    else if (verticalIndex == 3)
		verticalAlignment = CellStyle.ALIGN_JUSTIFIED;


	    // currentSet is the snapshot taken when the dialog opened, not the set being built. It
	    // decides whether an alignment was explicitly stored before.
	    AttributeSet currentSet = getCellAttributes();
	    MutableAttributeSet attributeSet = getMutableAttributes();


	    if (currentSet != null){
		if (currentSet.isDefined(StyleConstants.Alignment) || alignment != getDefaultAlignment())
		    StyleConstants.setAlignment(attributeSet, alignment);

		if (currentSet.isDefined(CellStyle.VERTICAL_ALIGNMENT) || verticalAlignment != CellStyle.ALIGN_CENTER)
		    CellStyle.setVerticalAlignment(attributeSet, verticalAlignment);

	    } else {
		if (alignment != getDefaultAlignment())
		    StyleConstants.setAlignment(attributeSet, alignment);
		if (verticalAlignment != CellStyle.ALIGN_CENTER)
		    CellStyle.setVerticalAlignment(attributeSet, verticalAlignment);
	    }

	    int angle = ((Number)angleSpinner.getValue()).intValue();

	    // Only a non-zero angle is written, so a rotation left at 0 adds no attribute.
	    if(angle != 0){
		CellStyle.setTextRotate(attributeSet, angle);
	    }



	}

	/**
	 * Both combo boxes are capped at their preferred size, so the vertical BoxLayout does not
	 * stretch them, and they are left-aligned with alignmentX 0. The vertical box starts at index
	 * 1 (centre), the same value that save treats as unchanged.
	 */
	public TextPanel(){

	    setBorder(new EmptyBorder(6, 6, 6, 6));
	    XSeparator xSeparator = new XSeparator();
	    xSeparator.setTitle(getString("textAlignmentTitle"));
	    xSeparator.setAlignmentX(0.0F);

	    // The order of these tokens fixes the index mapping used in load and save.
	    String horizontalAlignTokens[] = {
		getString("leftAlignText"),
		getString("centerAlignText"),
		getString("rightAlignText"),
		getString("justifiedText")

	    };

	    String verticalAlignTokens[] = {
		getString("topAlignText"),
		getString("centerAlignText"),
		getString("bottomAlignText"),
		getString("justifiedText")

	    };


	    JLabel horizontalLabel = new JLabel(getString("horizontalAlignmentLabel"));
	    horizontalAlignBox = new JComboBox(horizontalAlignTokens);
	    horizontalAlignBox.setMaximumSize(horizontalAlignBox.getPreferredSize());
	    horizontalAlignBox.setAlignmentX(0.0F);


	    JLabel verticalLabel = new JLabel(getString("verticalAlignmentLabel"));
	    verticalAlignBox = new JComboBox(verticalAlignTokens);
	    verticalAlignBox.setSelectedIndex(1);
	    verticalAlignBox.setMaximumSize(verticalAlignBox.getPreferredSize());
	    verticalAlignBox.setAlignmentX(0.0F);

	    // Created with no layout and then given a BoxLayout, which needs the panel itself as its
	    // target.
	    JPanel alignPanel = new JPanel(null);
	    alignPanel.setBorder(new EmptyBorder(0, 12, 0, 0));
	    alignPanel.setLayout(new BoxLayout(alignPanel, BoxLayout.Y_AXIS));
	    alignPanel.add(horizontalLabel);
	    alignPanel.add(horizontalAlignBox);
	    alignPanel.add(Box.createVerticalStrut(5));
	    alignPanel.add(verticalLabel);
	    alignPanel.add(verticalAlignBox);


	    JPanel leftPanel = new JPanel();
	    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
	    leftPanel.add(xSeparator);
	    leftPanel.add(alignPanel);


	    setLayout(new BorderLayout());
	    add(leftPanel, BorderLayout.CENTER);
	    add(createAnglePanel(), BorderLayout.EAST);
	}

	/**
	 * Puts the spinner and its label in one row inside a titled box on the tab's right side. The
	 * row is capped at its preferred size so the spinner stays small.
	 */
	private JPanel createAnglePanel(){

	    JPanel anglePanel = new JPanel();
	    anglePanel.setBorder(new CompoundBorder(new TitledBorder(getString("anglePanelTitle")),  
				       new EmptyBorder(0, 5, 5, 5)));

	    anglePanel.setLayout(new BoxLayout(anglePanel, BoxLayout.Y_AXIS));


	    angleSpinner = new JSpinner();
	    angleSpinner.setModel(new SpinnerNumberModel(0, -90, 90, 1));
	   
	    JLabel label = new JLabel(getString("anglePanelAngleText"));

	    JPanel spinnerPanel = new JPanel();
	    spinnerPanel.setLayout(new BoxLayout(spinnerPanel, BoxLayout.X_AXIS));
	    spinnerPanel.add(angleSpinner);
	    spinnerPanel.add(label);

	    spinnerPanel.setAlignmentX(0.0F);
	    spinnerPanel.setMaximumSize(spinnerPanel.getPreferredSize());


	    anglePanel.add(spinnerPanel);
	    return anglePanel;

	}
    }


    /**
     * Eight toggles around a CellBorderLabel preview choose border lines, and the preview changes
     * as each toggle is clicked. Save writes six of them (top, bottom, left, right and the two
     * diagonals) as CellStyle.Border values built from one stroke and one colour. The two centre
     * toggles affect only the preview. Three preset buttons clear all lines, select the outer
     * edges or select the centre lines.
     */
    class BorderPanel extends JPanel implements ActionListener, Managable{

	private Icon largeIcon = new EmptyIcon(36, 36);
	
	/**
	 * Is true once the panel's components have been
	 * loaded
	 */
	private boolean loaded;
    
	/**
	 * A button that turns off all
	 * the cell borders
	 */
	private JButton emptyButton;

	/**
	 * A button that turns on only
	 * the top, bottom, left and right 
	 * borders
	 */
	private JButton outerButton;

	/**
	 * A button that turns on only
	 * the center horizontal and vertical 
	 * lines
	 */
	private JButton innerButton;

	/**
	 * Selects each toggle whose border is stored and takes the line colour from the first stored
	 * border, checked in the order top, bottom, left, right, up, down. The centre toggles are not
	 * read from the attributes.
	 */
	public void load(){

	    if(loaded)
		return;

	    if(getCellAttributes() != null){
		AttributeSet attributeSet = getCellAttributes();
		Paint paint = null;

		CellStyle.Border topBorder = CellStyle.getTopBorder(attributeSet);
		topToggle.setSelected(topBorder != null);

		CellStyle.Border bottomBorder = CellStyle.getBottomBorder(attributeSet);
		bottomToggle.setSelected(bottomBorder != null);

		CellStyle.Border leftBorder = CellStyle.getLeftBorder(attributeSet);
		leftToggle.setSelected(leftBorder != null);

		CellStyle.Border rightBorder = CellStyle.getRightBorder(attributeSet);
		rightToggle.setSelected(rightBorder != null);

		CellStyle.Border upBorder = CellStyle.getUpBorder(attributeSet);
		upToggle.setSelected(upBorder != null);

		CellStyle.Border downBorder = CellStyle.getDownBorder(attributeSet);
		downToggle.setSelected(downBorder != null);


		if(topBorder != null)
		    paint = topBorder.getPaint();

		else if(bottomBorder != null)
		    paint = bottomBorder.getPaint();

		else if(leftBorder != null)
		    paint = leftBorder.getPaint();

		else if(rightBorder != null)
		    paint = rightBorder.getPaint();

		else if(upBorder != null)
		    paint = upBorder.getPaint();

		else if(downBorder != null)
		    paint = downBorder.getPaint();


		// Only a Color can be shown, because the box and the preview hold Color values. Any other
		// Paint leaves both as they were.
		if(paint instanceof Color){
		    colorBox.setSelectedItem((Color)paint);
		    borderPreview.setLineColor((Color)paint);
		}

		// Needed because setSelected fires no action event, so without this call the preview would
		// not match the toggles just set.
		syncBorderFlags();	    

	    }

	    Cell selectedCell = getSelectedCell();
	    if(selectedCell != null){
		// A single cell has no inner lines, so the centre toggles and the inner preset are
		// disabled for it. They stay enabled when no cell is selected.
		boolean enabled = !selectedCell.isSingleCell();
		innerButton.setEnabled(enabled);

		JToggleButton[] toggles = getCenterToggles();
		for(int i = 0; i < toggles.length; i++)
		    toggles[i].setEnabled(enabled);
	    }


	    loaded = true;
	}

	public void save(){

	    // a tab never opened shows no borders: saving it would clear the cell's
	    if(!loaded)
		return;

	    Cell cell = getSelectedCell();
	    MutableAttributeSet mutableAttributeSet = getMutableAttributes();

	    if(cell != null){

		// With no stroke cell selected, or with the top-left null entry selected, the stroke stays
		// null and the border carries only the colour.
		int row = strokeTable.getSelectedRow();
		int column = strokeTable.getSelectedColumn();

		Stroke stroke = null;

		if(row != -1 && column != -1)
		    stroke = (Stroke)strokeTable.getValueAt(row, column);

		// The box selects its first listed colour, black, until the user changes it, so this is
		// always one of the offered colours.
		Color color = (Color)colorBox.getSelectedItem();

		// One Border object is shared by every selected side, so all sides get the same colour and
		// stroke.
		CellStyle.Border border = new CellStyle.Border(color, stroke);

		// Each side is set either way. A side that is turned off is passed to CellStyle as null
		// instead of being skipped.
		if(topToggle.isSelected())
		    CellStyle.setTopBorder(mutableAttributeSet, border);

		else
		    CellStyle.setTopBorder(mutableAttributeSet, null);

		if(bottomToggle.isSelected())
		    CellStyle.setBottomBorder(mutableAttributeSet, border);

		else
		    CellStyle.setBottomBorder(mutableAttributeSet, null);

		if(leftToggle.isSelected())
		    CellStyle.setLeftBorder(mutableAttributeSet, border);
		else
		    CellStyle.setLeftBorder(mutableAttributeSet, null);

		if(rightToggle.isSelected())
		    CellStyle.setRightBorder(mutableAttributeSet, border);
		else
		    CellStyle.setRightBorder(mutableAttributeSet, null);

		if(upToggle.isSelected())
		    CellStyle.setUpBorder(mutableAttributeSet, border);
		else
		    CellStyle.setUpBorder(mutableAttributeSet, null);

		if(downToggle.isSelected())
		    CellStyle.setDownBorder(mutableAttributeSet, border);
		else
		    CellStyle.setDownBorder(mutableAttributeSet, null);

		// Applied at the selection's top-left cell only. The shared set may already hold
		// attributes that the format and text tabs saved before this one.
		applyBorders(grid.getDataGridModel(), 
			     mutableAttributeSet, cell.getFirstRow(), 
			     cell.getFirstColumn());
		
	    }



	}

	/**
	 * Writes the set to the cell and then mirrors its four straight edges onto the neighbouring
	 * cells, so a shared edge agrees from both sides. Top becomes the upper cell's bottom, left
	 * becomes the left cell's right, bottom becomes the lower cell's top, and right becomes the
	 * right cell's left. A null edge is copied as null. Diagonals are not mirrored.
	 */
	private void applyBorders(DataGridModel model, 
				  AttributeSet attributeSet, 
				  int row, int column){

	    model.setCellAttributes(attributeSet, row, column);

	    AttributeSet adjacentSet = null;
	    SimpleAttributeSet simpleAttributeSet = null;

	    CellStyle.Border border = CellStyle.getTopBorder(attributeSet);
	    if(row > 0){

		// The neighbour's attributes are copied into a fresh set, so its other settings are
		// carried along when only the matching edge is replaced.
		adjacentSet = model.getCellAttributes(row-1, column);

		simpleAttributeSet = new SimpleAttributeSet();
		if(adjacentSet != null){
		    simpleAttributeSet.addAttributes(adjacentSet);
		}

		CellStyle.setBottomBorder(simpleAttributeSet, border);

		model.setCellAttributes(simpleAttributeSet, 
					row-1, column);
			

	    }

	    border = CellStyle.getLeftBorder(attributeSet);
	    if(column > 0){
		adjacentSet = model.getCellAttributes(row, column - 1);

		simpleAttributeSet = new SimpleAttributeSet();
		if(adjacentSet != null){
		    simpleAttributeSet.addAttributes(adjacentSet);
		}

		CellStyle.setRightBorder(simpleAttributeSet, border);

		model.setCellAttributes(simpleAttributeSet, 
					row, column -1);
	    }


	    border = CellStyle.getBottomBorder(attributeSet);
	    // Neighbours outside the grid are skipped. For example, in a 10-row model, row 9 has no
	    // lower neighbour because 9 < 9 fails.
	    if(row < model.getRowCount() - 1){

		adjacentSet = model.getCellAttributes(row+1, column);

		simpleAttributeSet = new SimpleAttributeSet();
		if(adjacentSet != null){
		    simpleAttributeSet.addAttributes(adjacentSet);
		}

		CellStyle.setTopBorder(simpleAttributeSet, border);

		model.setCellAttributes(simpleAttributeSet, 
					row+1, column);
			

	    }

	    border = CellStyle.getRightBorder(attributeSet);
	    if(column < model.getColumnCount() - 1){
		    adjacentSet = model.getCellAttributes(row, column + 1);

		    simpleAttributeSet = new SimpleAttributeSet();
		    if(adjacentSet != null){
			simpleAttributeSet.addAttributes(adjacentSet);
		    }

		    CellStyle.setLeftBorder(simpleAttributeSet, border);

		    model.setCellAttributes(simpleAttributeSet,
					    row, column+1);
	    }


	}

	/**
	 * The left side holds the three preset buttons and, below a second separator, the preview
	 * framed by its toggles. The stroke and colour chooser sits to the east. This panel listens to
	 * its own buttons, toggles and colour box.
	 */
	public BorderPanel(){

	    setBorder(new EmptyBorder(6, 6, 6, 6));
	    XSeparator xSeparator = new XSeparator();
	    xSeparator.setTitle(getString("defaultBorderStyleTitle"));


	    
	    emptyButton = new JButton(getIcon("borderEmpty.smallIcon"));
	    emptyButton.setMargin(new Insets(0, 0, 0, 0));
	    emptyButton.addActionListener(this);

	    outerButton = new JButton(getIcon("borderOuter.smallIcon"));
	    outerButton.setMargin(new Insets(0, 0, 0, 0));
	    outerButton.addActionListener(this);

	    innerButton = new JButton(getIcon("borderInner.smallIcon"));
	    innerButton.setMargin(new Insets(0, 0, 0, 0));
	    innerButton.addActionListener(this);


	    JPanel basePanel = new JPanel();
	    basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.X_AXIS));
	    basePanel.add(Box.createHorizontalGlue());
 	    basePanel.add(emptyButton);
	    basePanel.add(Box.createHorizontalStrut(24));
 	    basePanel.add(outerButton);
	    basePanel.add(Box.createHorizontalStrut(24));
 	    basePanel.add(innerButton);
	    basePanel.add(Box.createHorizontalGlue());
	    basePanel.setMaximumSize(basePanel.getPreferredSize());
 


	    XSeparator xSeparator2 = new XSeparator();
	    xSeparator2.setTitle(getString("customBorderStyleTitle"));


	    JPanel sheetPanel = new JPanel();
	    sheetPanel.setLayout(new BoxLayout(sheetPanel, BoxLayout.Y_AXIS));
	    sheetPanel.add(Box.createHorizontalGlue());
	    sheetPanel.add(createBorderPreviewPanel());
	    sheetPanel.add(Box.createHorizontalGlue());


	    JPanel leftPanel = new JPanel();
	    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
	    leftPanel.add(xSeparator);
	    leftPanel.add(basePanel);
	    leftPanel.add(xSeparator2);
	    leftPanel.add(sheetPanel);
	    leftPanel.add(Box.createVerticalGlue());


	    setLayout(new BorderLayout());
	    add(leftPanel, BorderLayout.CENTER);
	    add(createStrokePanel(), BorderLayout.EAST);
	}

	/**
	 * The cell preview panel
	 */
	private CellBorderLabel borderPreview;


	private Icon placeholderIcon = new EmptyIcon(16, 16);

	/**
	 * A single zero Insets shared by all toggles, so each button fits tightly around its icon.
	 */
	private final Insets toggleMargin = new Insets(0, 0, 0, 0);

	/**
	 * Named for where they sit around the preview: top, hCenter and bottom run down the left side,
	 * and up, left, vCenter, right and down run along the bottom.
	 */
	private JToggleButton topToggle, hCenterToggle, bottomToggle,
	    upToggle, leftToggle, vCenterToggle, rightToggle, downToggle;

	private JPanel createBorderPreviewPanel(){

	    JPanel panel = new JPanel(new BorderLayout());

	    JPanel leftPanel = new JPanel();
	    leftPanel.setBorder(new EmptyBorder(0, 0, 0, 12));
	    leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

	    topToggle = new JToggleButton(getIcon("borderTop.smallIcon"));
	    topToggle.setMargin(toggleMargin);
	    topToggle.addActionListener(this);

	    hCenterToggle = new JToggleButton(getIcon("borderHCenter.smallIcon"));
	    hCenterToggle.setMargin(toggleMargin);
	    hCenterToggle.addActionListener(this);

	    bottomToggle = new JToggleButton(getIcon("borderBottom.smallIcon"));
	    bottomToggle.setMargin(toggleMargin);
	    bottomToggle.addActionListener(this);


	    leftPanel.add(topToggle);
	    leftPanel.add(Box.createVerticalGlue());
	    leftPanel.add(hCenterToggle);
	    leftPanel.add(Box.createVerticalGlue());
	    leftPanel.add(bottomToggle);

	    panel.add(leftPanel, BorderLayout.WEST);


	    borderPreview = new CellBorderLabel();
	    borderPreview.setText(getString("borderPreviewText"));
	    borderPreview.setHorizontalAlignment(SwingConstants.CENTER);
	    borderPreview.setBorder(new EtchedBorder());
	    borderPreview.setBackground(Color.white);
	    borderPreview.setPreferredSize(new Dimension(160, 100));
	    
	    panel.add(borderPreview, BorderLayout.CENTER);

	    JPanel bottomPanel = new JPanel();
	    bottomPanel.setBorder(new EmptyBorder(12, 0, 0, 0));
	    bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));

	    upToggle = new JToggleButton(getIcon("borderUp.smallIcon"));
	    upToggle.setMargin(toggleMargin);
	    upToggle.addActionListener(this);

	    leftToggle = new JToggleButton(getIcon("borderLeft.smallIcon"));
	    leftToggle.setMargin(toggleMargin);
	    leftToggle.addActionListener(this);

	    vCenterToggle = new JToggleButton(getIcon("borderVCenter.smallIcon"));
	    vCenterToggle.setMargin(toggleMargin);
	    vCenterToggle.addActionListener(this);

	    rightToggle = new JToggleButton(getIcon("borderRight.smallIcon"));
	    rightToggle.setMargin(toggleMargin);
	    rightToggle.addActionListener(this);

	    downToggle = new JToggleButton(getIcon("borderDown.smallIcon"));
	    downToggle.setMargin(toggleMargin);
	    downToggle.addActionListener(this);


	    bottomPanel.add(upToggle);
	    bottomPanel.add(Box.createHorizontalGlue());
	    bottomPanel.add(leftToggle);
	    bottomPanel.add(Box.createHorizontalGlue());
	    bottomPanel.add(vCenterToggle);
	    bottomPanel.add(Box.createHorizontalGlue());
	    bottomPanel.add(rightToggle);
	    bottomPanel.add(Box.createHorizontalGlue());
	    bottomPanel.add(downToggle);
	
	    panel.add(bottomPanel, BorderLayout.SOUTH);

	    panel.setMaximumSize(panel.getPreferredSize());
	    return panel;
	}

	private JTable strokeTable;
	private JComboBox colorBox;


	private JPanel createStrokePanel(){

	    JPanel strokePanel = new JPanel();
	    strokePanel.setBorder(new CompoundBorder(new TitledBorder(getString("strokePanelTitle")), 
						     new EmptyBorder(0, 5, 5, 5)));

	    
	    // In the arrays below, the zeros are BasicStroke.CAP_BUTT and JOIN_MITER, 10 is the miter
	    // limit, and each float array is a dash pattern. The first cell is null and stands for no
	    // stroke.
	    JLabel label = new JLabel(getString("strokePanelStyleText"));
	    // Data to be displayed in the JTable.
	    Object[][] data = {
		{
		    null,
		    new BasicStroke(2.0F, 0, 0, 10.0F, new float[] {
			2.0F, 2.0F, 2.0F, 2.0F, 2.0F
		    }, 0.0F)
		},

		{
		    new BasicStroke(1.0F, 0, 0, 10.0F, new float[] {
			1.0F, 1.0F
		    }, 0.0F), 
		    new BasicStroke(2.0f, 0, 0, 10.0F, new float[] {
			4f, 1f, 2f, 1f
		    }, 0.0F)
		},




		{
		    new BasicStroke(1.0F, 0, 0, 10.0F, new float[] {
			2.0F, 1.0F
		    }, 0.0F), 

		    new BasicStroke(2.0f, 0, 0, 10.0F, new float[] {
			4f, 1f, 1f, 1f
		    }, 0.0F) 
		},

		{
		    new BasicStroke(1.0F, 0, 0, 10.0F, new float[] {
			3.0F, 3.0F, 3.0F, 3.0F, 3.0f
		    }, 0.0F),

		    new BasicStroke(2.0F, 0, 0, 10.0F, new float[] {
			4.0F, 1.0F
		    }, 0.0F)
		},

		{
		    new BasicStroke(1.0F, 0, 0, 10.0F, new float[] {
			3.0F, 1.0F, 3.0F
		    }, 0.0F),

		    new BasicStroke(2.0F, 0, 0, 10.0F, null, 0.0F)
		},

		{
		    new BasicStroke(1.0F, 0, 0, 10.0F, new float[] {
			2.0F, 1.0F
		    }, 0.0F),

		    new BasicStroke(3.0F, 0, 0, 10.0F, null, 0.0F)
		},


		{
		    new BasicStroke(1.0F),

		    new BasicStroke(1.0F)

		}
	
	    };
	    // Column names 
	    Object[] columnNames = { 
		"", "",
	    };

	    // Each cell holds the Stroke object itself and one StrokeCellRenderer draws every cell.
	    // Save reads the selected cell's value directly. Editing is turned off, so a click only
	    // selects a cell.
	    strokeTable = new JTable(data, columnNames)
		{
		    private StrokeCellRenderer strokeRenderer = new StrokeCellRenderer();
		    public boolean isCellEditable(int row, int col){
			return false;
		    }
		    public TableCellRenderer getCellRenderer(int row, int column) { 
			return strokeRenderer;
		    }
		};
	    strokeTable.setShowGrid(false);
	    strokeTable.setBorder(new EtchedBorder());
	    strokeTable.setPreferredScrollableViewportSize(null);
	    strokeTable.getColumnModel().getColumn(0).setPreferredWidth(50);
	    strokeTable.getColumnModel().getColumn(1).setPreferredWidth(50);
	    strokeTable.setAlignmentX(0.0F);


	    JScrollPane scrollPane = new JScrollPane(strokeTable);

    
	    JLabel colorLabel = new JLabel(getString("storkePanelColorText"));
	    // Colors offered in the combo box.
	    Object[] colorData = {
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
		Color.blue,
	    };

	    colorBox = new JComboBox(colorData);
	    colorBox.setMaximumSize(colorBox.getPreferredSize());
	    colorBox.setRenderer(new ColorCellRenderer());
	    colorBox.setAlignmentX(0.0F);
	    // Listening here lets a colour choice recolour the preview and the stroke table at once.
	    colorBox.addActionListener(this);


	    strokePanel.setLayout(new BoxLayout(strokePanel, BoxLayout.Y_AXIS));
	    strokePanel.add(label);
	    strokePanel.add(strokeTable);
	    strokePanel.add(Box.createVerticalStrut(5));
	    strokePanel.add(colorLabel);
	    strokePanel.add(colorBox);


	    return strokePanel;
	}


	/**
	 * setSelected fires no action events, so callers must update the preview themselves.
	 */
	private void setAll(JToggleButton[] toggles, boolean flag){

	    for(int i = 0; i < toggles.length; i++)
		toggles[i].setSelected(flag);
	}


	private JToggleButton[] getAllToggles(){

	    return new JToggleButton[]{
		topToggle, hCenterToggle, bottomToggle,
		upToggle, leftToggle, vCenterToggle,
		rightToggle, downToggle
	    };
	}

	/**
	 * The four outer-edge toggles, which the outer preset turns on.
	 */
	private JToggleButton[] getCornerToggles(){

	    return new JToggleButton[]{
		topToggle, bottomToggle,
		leftToggle, rightToggle
	    };
	}

	/**
	 * The two toggles that are enabled only for multi-cell selections and that the inner preset
	 * turns on.
	 */
	private JToggleButton[] getCenterToggles(){

	    return new JToggleButton[]{
		hCenterToggle,
		vCenterToggle
	    };
	}


	/**
	 * Each toggle pushes its own state to the matching preview line. Each preset first clears the
	 * preview and every toggle, then turns on its own group. The colour box recolours the preview
	 * and sets the stroke table's foreground.
	 */
	public void actionPerformed(ActionEvent e){


	    if(e.getSource() == topToggle)
		borderPreview.setTopBorder(topToggle.isSelected());

	    else if(e.getSource() == hCenterToggle)
		borderPreview.setMiddleHorizontal(hCenterToggle.isSelected());


	    else if(e.getSource() == bottomToggle)
		borderPreview.setBottomBorder(bottomToggle.isSelected());

	    else if(e.getSource() == upToggle)
		borderPreview.setDiagonalUp(upToggle.isSelected());


	    else if(e.getSource() == leftToggle)
		borderPreview.setLeftBorder(leftToggle.isSelected());


	    else if(e.getSource() == vCenterToggle)
		borderPreview.setMiddleVertical(vCenterToggle.isSelected());

	    else if(e.getSource() == rightToggle)
		borderPreview.setRightBorder(rightToggle.isSelected());

	    else if(e.getSource() == downToggle)
		borderPreview.setDiagonalDown(downToggle.isSelected());

	    else if(e.getSource() == emptyButton){
		borderPreview.setAllBorders(false);
		setAll(getAllToggles(), false);

	    }

	    else if(e.getSource() == outerButton){
		borderPreview.setAllBorders(false);
		borderPreview.setBottomRightAndDiagonals(true);
		setAll(getAllToggles(), false);
		setAll(getCornerToggles(), true);

	    }

	    else if(e.getSource() == innerButton){
		borderPreview.setAllBorders(false);	    
		borderPreview.setMiddleLines(true);
		setAll(getAllToggles(), false);
		setAll(getCenterToggles(), true);
	    }


	    else if(e.getSource() == colorBox){
		Color color = (Color)colorBox.getSelectedItem();
		borderPreview.setLineColor(color);
		strokeTable.setForeground(color);
	    }


	}


	/**
	 * Copies all eight toggle states onto the preview. Load calls it after setting toggles,
	 * because setting them fires no events.
	 */
	private void syncBorderFlags(){

	    borderPreview.setTopBorder(topToggle.isSelected());
	    borderPreview.setMiddleHorizontal(hCenterToggle.isSelected());
	    borderPreview.setBottomBorder(bottomToggle.isSelected());
	    borderPreview.setDiagonalUp(upToggle.isSelected());
	    borderPreview.setLeftBorder(leftToggle.isSelected());
	    borderPreview.setMiddleVertical(vCenterToggle.isSelected());
	    borderPreview.setRightBorder(rightToggle.isSelected());

	    borderPreview.setDiagonalDown(downToggle.isSelected());  
	}

    }



    /**
     * A JColorChooser for the cell background. Load shows the stored background colour if there is
     * one; otherwise the chooser keeps its own initial colour.
     */
    class BackgroundPanel extends JPanel implements Managable{

	/**
	 * Used by this panel to capture the user's choice
	 */
	private JColorChooser colorChooser;

	/**
	 * Is true once the panel's components have been
	 * loaded
	 */
	private boolean loaded;


	public BackgroundPanel(){

	
	    XSeparator xSeparator = new XSeparator();
	    xSeparator.setTitle(getString("cellBackgroundPanelTitle"));
	    setBorder(new EmptyBorder(6, 6, 6, 6));
	    setLayout(new BorderLayout());
	    add(xSeparator, BorderLayout.NORTH);


	    colorChooser = new JColorChooser ();
	    add(colorChooser, BorderLayout.CENTER);
	}

	public void load(){

	    if(loaded)
		return;



	    Color color = null;

		AttributeSet attributeSet = getCellAttributes();
		if(attributeSet != null)
		    color = StyleConstants.getBackground(attributeSet);

		if(color != null)
		    colorChooser.setColor(color);


	    loaded = true;
	}
	public void save(){
	    // The chooser's colour is written once the tab has been opened, even if it was not
	    // changed. A tab never opened holds the chooser's own default colour and saves nothing.
	    if(!loaded)
		return;
	    StyleConstants.setBackground(getMutableAttributes(), colorChooser.getColor());
	}
    }

    /**
     * Edits two protection settings. Hidden is kept in the attribute set. Locked is not an
     * attribute but the model's per-cell editable flag.
     */
    class ProtectedPanel extends JPanel implements Managable{



	/**
	 * Is true once the panel's components have been
	 * loaded
	 */
	private boolean loaded;

	private JCheckBox lockedCheckBox;
	private JCheckBox hiddenCheckBox;

	public ProtectedPanel(){

	    setBorder(new EmptyBorder(6, 6, 6, 6));
	    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	    lockedCheckBox = new JCheckBox(getString("cellLockText"));
	    hiddenCheckBox = new JCheckBox(getString("cellHiddenText"));

	    add(lockedCheckBox);
	    add(hiddenCheckBox);

	}

	/**
	 * A locked cell is one the model does not let the user edit, as the workbook readers and
	 * writers take it; the selected cell's top-left cell is shown.
	 */
	private boolean isLocked(){
	    // Expects a selected cell. showDialog returns early when there is none.
	    Cell cell = getSelectedCell();
	    return !grid.getDataGridModel().isCellEditable(cell.getFirstRow(), cell.getFirstColumn());
	}

	/**
	 * Hidden comes from the snapshot. Locked is read live from the model, for the top-left cell of
	 * the selection.
	 */
	public void load(){

	    if(loaded)
		return;

	    if(getCellAttributes() != null){
		hiddenCheckBox.setSelected(CellStyle.isHidden(getCellAttributes()));
	    }
	    lockedCheckBox.setSelected(isLocked());

	    loaded = true;
	}
	/**
	 * Hidden is written when it is set or the cell defines it; the grid adds the set to each
	 * cell's own attributes, so it is written as FALSE to clear it. The lock is written to every
	 * selected cell only when the box was changed, so a look at the tab changes no cell.
	 */
	public void save(){

	    if(!loaded)
		return;

	    boolean hidden = hiddenCheckBox.isSelected();
	    if(hidden || (getCellAttributes() != null && getCellAttributes().isDefined(CellStyle.HIDDEN)))
		getMutableAttributes().addAttribute(CellStyle.HIDDEN, Boolean.valueOf(hidden));

	    boolean locked = lockedCheckBox.isSelected();
	    // A cell that was editable shows unchecked. If the box is still unchecked, false equals
	    // false and nothing is written.
	    if(locked == isLocked())
		return;
	    // Every cell of every selected range is updated, not only the top-left cell that isLocked
	    // checks. Editable is always the inverse of locked.
	    Cell[] cells = grid.getSelectedCells();
	    for(int i = 0; i < cells.length; i++){
		// Bounds are inclusive, so a range from row 2 to row 4 updates rows 2, 3 and 4.
		for(int row = cells[i].getFirstRow(); row <= cells[i].getLastRow(); row++){
		    for(int column = cells[i].getFirstColumn(); column <= cells[i].getLastColumn(); column++){
			grid.getDataGridModel().setCellEditable(!locked, row, column);
		    }
		}
	    }
	}
    }


    /**
     * Shows seven categories in a list. Each index is tied to a cell class in dataTypes, a
     * FormatStyle in formatStyles and a detail panel from getPanelForType, so these three and
     * createCategoryList must keep the same order. Selecting a category swaps its cached detail
     * panel into the content area.
     */
    class FormatPanel extends JPanel implements ListSelectionListener, 
						Managable{

	/**
	 * Is true once the panel's components have been
	 * loaded
	 */
	private boolean loaded;

	/**
	 * The JList which displays the formatting choices
	 */
	private JList categoryList;

	/**
	 * Contains the specific format panel for one of the
	 * JLists below
	 */
	private JPanel contentPanel;

	/**
	 * This format with which to initialize this panel as well
	 * as this format will be set in the mutable attribute set
	 * as the current format when the save method is invoked.
	 */
	private Format format;

	/**
	 * This FormatStyle with which to initialize this panel
	 * as well as this FormatStyle will be set in the mutable
	 * attribute set as the current FormatStyle when the save
	 * method is invoked.
	 */
	private FormatStyle formatStyle;


	/**
	 * The Class of the selected cell when this panel was loaded;
	 * the cells are only given a new class on save if the chosen
	 * class differs from it.
	 */
	private Class cellClass;

	/**
	 * Reads the stored Format and FormatStyle, then picks the category from the class of a single
	 * selected cell. String gives 6, a Number gives 1, 2 or 5 depending on the style, and a Date
	 * gives 3 or 4. Any other class, or a range, leaves the constructor's selection of 0
	 * (General).
	 */
	public void load(){

	    if(loaded)
		return;

	    AttributeSet attributeSet = getCellAttributes();
	    if(attributeSet != null){
		format = CellStyle.getFormat(attributeSet);
		formatStyle = CellStyle.getFormatStyle(attributeSet);
	    }


	    Class cellClass = null;
	    Cell selectedCell = grid.getSelectedCell();
	    if(selectedCell != null && selectedCell.isSingleCell())
		cellClass = grid.getCellClass(selectedCell.getFirstRow(),
					      selectedCell.getFirstColumn());
	    this.cellClass = cellClass;

	    int type = -1;

	    if(cellClass != null){
		if(cellClass == String.class)
		    type = 6;

		else if(Number.class.isAssignableFrom(cellClass)){
		    // Styles are compared by identity. For example, an Integer cell with no stored style
		    // gives category 1 (Number).
		    if(formatStyle == FormatStyle.CURRENCY_NUMBER)
			type = 2;

		    else if(formatStyle == FormatStyle.PERCENT_NUMBER)
			type = 5;

		    else
			type = 1;

		}else if(Date.class.isAssignableFrom(cellClass)){
		    // A Date with no recognised style falls back to 3, the date category.
		    if(formatStyle instanceof FormatStyle.DateFormatStyle)
			type = 3;

		    else if(formatStyle instanceof FormatStyle.TimeFormatStyle)
			type = 4;
		    else
			type = 3;
		}
	    }



	    if(type != -1){

		// setSelectedIndex fires valueChanged, which creates, caches and shows the detail panel.
		// The setFormat below therefore reaches the same panel that is on screen.
		categoryList.setSelectedIndex(type);
		if(format != null){
		    JPanel panel = getPanelForType(type);
		    if(panel instanceof Formatable)
			((Formatable)panel).setFormat(format);
		}
	    }

	    loaded = true;
	}


	/**
	 * Saves whichever category is selected, even if it is unchanged from what load found. So
	 * pressing Ok writes the format style again for the Number, Currency, Date, Time and
	 * Percentage categories. This save has no loaded check because the tab is loaded at
	 * construction.
	 */
	public void save(){

	    int type = categoryList.getSelectedIndex();
	    if(type == -1)
		return;
	    Class cellClass = dataTypes[type];
	    JPanel panel = getPanelForType(type);

	    Format format = null;
	    if(panel instanceof Formatable)
		format = ((Formatable)panel).getFormat();

	    // General (0) and String (6) carry no style, so they add no style attribute.
	    FormatStyle formatStyle = formatStyles[type];
	    MutableAttributeSet attributeSet = getMutableAttributes();

	    if(format != null)
		CellStyle.setFormat(attributeSet, format);

	    if(formatStyle != null)
		CellStyle.setFormatStyle(attributeSet, formatStyle);

	    // A class is set only when the chosen category's class does not already cover the class
	    // recorded in load (Number covers Integer), and only on AbstractDataGridModel models.
	    if(cellClass != this.cellClass && (cellClass == null || this.cellClass == null
					       || !cellClass.isAssignableFrom(this.cellClass))){

		// For example, if load recorded Integer.class and Number is chosen, nothing changes
		// because Number is assignable from Integer. If String is chosen instead, every selected
		// range gets String.class. With a multi-cell selection nothing is recorded, so any
		// category except General sets a class.
		Cell[] cells = grid.getSelectedCells();

		Cell cell = null;
		for(int i = 0; i < cells.length; i++){
		    cell = cells[i];
		    DataGridModel dataGridModel = grid.getDataGridModel();
		    // a formula cell keeps its class: the format applies to its result
		    if(cell.isSingleCell() && dataGridModel.getValueAt(cell.getFirstRow(), cell.getFirstColumn()) instanceof Formula)
			continue;
		    if(dataGridModel instanceof AbstractDataGridModel){
			AbstractDataGridModel abstractDataGridModel =
			    (AbstractDataGridModel)dataGridModel;

			// Automatic class setting is turned off while the explicit class is set, and it is
			// restored in finally even if setCellClass throws. The model's own flag is therefore
			// never left changed.
			boolean autoSetsCellClass 
			    = abstractDataGridModel.getAutoSetsCellClass();
			try{
			    abstractDataGridModel.setAutoSetsCellClass(false);
			    abstractDataGridModel.setCellClass(cellClass, cell);

			}finally{

			    abstractDataGridModel.
				setAutoSetsCellClass(autoSetsCellClass);
			}
		    }  
		}
	    }
	}



	/**
	 * The list listener is added before contentPanel exists, so the first setSelectedIndex(0) must
	 * come last, after contentPanel is built. That call shows the General panel, and load may
	 * change the selection afterwards.
	 */
	public FormatPanel(){

	    setLayout(new BorderLayout());
	    categoryList = createCategoryList();

	    categoryList.addListSelectionListener(this);

	    JPanel formatListPanel = new JPanel(new BorderLayout());
	    formatListPanel.add(new JScrollPane(categoryList), 
				BorderLayout.NORTH);


	    contentPanel = new JPanel(new BorderLayout());
	    CompoundBorder attributesBorder = 
		new CompoundBorder(new TitledBorder(getString("formatPanelSetupTitle")),
				   new EmptyBorder(0, 5, 5, 5));

	    contentPanel.setBorder(attributesBorder);

	    XSeparator categorySeparator = new XSeparator();
	    categorySeparator.setTitle(getString("formatPanelCategoryText"));

	    JPanel leftPanel = new JPanel(new BorderLayout());
	    leftPanel.setBorder(new EmptyBorder(0, 0, 0, 6));
	    leftPanel.add(formatListPanel, BorderLayout.CENTER);
	    leftPanel.add(categorySeparator, BorderLayout.NORTH);

	    setBorder(new EmptyBorder(6, 6, 6, 6));
	    add(leftPanel, BorderLayout.WEST);
	    add(contentPanel, BorderLayout.CENTER);


	    categoryList.setSelectedIndex(0);
	}

	/**
	 * Used to determine how to initialize the components in this
	 * panel
	 */
	private final Class dataTypes[] =
	    {
		null,
		Number.class,
		Number.class,
		Date.class,
		Date.class,
		Number.class,
		String.class
	    };

	/**
	 * The FormatStyles to use when applying a format if this format
	 * doesn't contain such information.
	 */
	private final FormatStyle formatStyles[] =
	    {
		null,
		FormatStyle.DEFAULT_NUMBER,
		FormatStyle.CURRENCY_NUMBER,
		FormatStyle.DEFAULT_DATE,
		FormatStyle.DEFAULT_TIME,
		FormatStyle.PERCENT_NUMBER,
		null
	    };

	/**
	 * The order of the tokens must match the category indexes. The prototype value sizes every row
	 * from that one sample string instead of measuring each item.
	 */
	private JList createCategoryList(){
	    String[] tokens = { 
		getString("GeneralFormatText"),
		getString("NumberFormatText"),
		getString("CurrencyFormatText"),
		getString("DateFormatText"),
		getString("TimeFormatText"),
		getString("PercentageFormatText"),
		getString("StringFormatText"),			    

	    };

	    JList list = new JList(tokens);
	    list.setPrototypeCellValue("Percentage123");	    
	    return list;
	}


	/**
	 * Builds each category's panel once and reuses it, so a format entered in a detail panel
	 * survives switching categories. An index outside 0 to 6, including -1, gives null and is not
	 * cached. panelCache is a field initializer, so it exists before the constructor first calls
	 * this method.
	 */
	private JPanel getPanelForType(int type){

	    Integer key = new Integer(type);
	    if(panelCache.containsKey(key))
		return (JPanel)panelCache.get(key);


	    JPanel panel = null;

	    if(type == 0)
		panel = new JPanel();

	    else if(type == 1)
		panel = createNumberPanel(NumberFormatPanel.FORMAT_NUMBER);

	    else if(type == 2)
		panel = createNumberPanel(NumberFormatPanel.FORMAT_CURRENCY);	

	    else if(type == 3)
		panel = createDateTimePanel(DateFormatPanel.DATE_TYPE);


	    else if(type == 4)
		panel = createDateTimePanel(DateFormatPanel.TIME_TYPE);

	    else if(type == 5)
		panel = createNumberPanel(NumberFormatPanel.FORMAT_PERCENT);

	    else if(type == 6)
		panel = new JPanel();

	    if(panel != null)
		panelCache.put(key, panel);



	    return panel;
	}

	/**
	 * Stores the created Panels to speed things up once
	 * they have been created.
	 */
	private Map panelCache = new HashMap();

	/**
	 * Makes a new NumberFormatPanel on each call. Panels are shared only through panelCache.
	 */
	private JPanel createNumberPanel(int type){

	    NumberFormatPanel numberFormatPanel = 
		new NumberFormatPanel(resourceManager);

	    numberFormatPanel.setFormatType(type);
	    return numberFormatPanel;
	}

	private JPanel createDateTimePanel(int type){

	    DateFormatPanel dateFormatPanel = new DateFormatPanel(resourceManager);
	    dateFormatPanel.setFormatType(type);
	    return dateFormatPanel;	
	}


	/**
	 * Swaps the content area to the selected category's panel. With no selection (-1) the area is
	 * left empty. revalidate and repaint are needed because the child changed after the last
	 * layout.
	 */
	public void valueChanged(ListSelectionEvent e){

	    int index = categoryList.getSelectedIndex();

	    contentPanel.removeAll();
	    JPanel panel = getPanelForType(index);
	    if(panel != null)
		contentPanel.add(panel);
	    contentPanel.revalidate();
	    contentPanel.repaint();

	}
    }

}
