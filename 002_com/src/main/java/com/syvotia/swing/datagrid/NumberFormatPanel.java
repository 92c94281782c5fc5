/*
 * Edits a number, currency or percent cell format through a fraction-digit spinner, a grouping
 * check box, a currency combo with a default-digits check box, and a preview list of two sample
 * values. The constructor builds a starting NumberFormat for the given type and passes it to
 * applyFormat, the same path setFormat uses. Listeners then change that format in place and
 * repaint the preview, and getFormat packs it with the type and chosen currency into a CellFormat.
 * The currency combo starts with a short list, whose tail is replaced by the list from
 * loadCurrencies once a SwingWorker finishes.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.JDataGrid;
import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingUtils;
import com.syvotia.swing.SwingWorker;
import com.syvotia.swing.cell.CellFormat;
import com.syvotia.swing.cell.CellFormatType;
import com.syvotia.swing.cell.CurrencyCellRenderer;
import com.syvotia.swing.cell.LocaleCurrency;
import com.syvotia.swing.cell.NumberCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class NumberFormatPanel extends JPanel implements CellAttributesPanel.Formatable, ActionListener, ChangeListener, PopupMenuListener {
    static {
        SwingUtils.getLogger();
    }

    private JDataGrid dataGrid;
    private ResourceManager resourceManager;

    private JSpinner spinner;
    private JCheckBox groupCheckBox;
    JComboBox currencyComboBox;
    /**
     * The format being edited: replaced by applyFormat and changed in place by the spinner,
     * grouping and default-digits handlers.
     */
    private NumberFormat numberFormat;
    private JList previewList;
    /**
     * Null until the constructor assigns it; decides which controls are visible and whether
     * applyFormat touches the currency list.
     */
    private CellFormatType formatType;
    private JCheckBox defaultDigitsCheckBox;
    private JLabel currencyLabel;
    private NumberCellRenderer numberRenderer;
    /**
     * Set once the full currency list is in the combo model; after that loadCurrenciesInBackground
     * returns at once.
     */
    private boolean currencyListLoaded;
    // the currency applyFormat asked for, selected again once the full list has loaded
    private LocaleCurrency pendingCurrency;

    public NumberFormatPanel(
            CellAttributesFormatPanel attributesPanel,
            CellFormatType formatType) {
        super();
        JDataGrid dataGrid = attributesPanel.getDataGrid();
        ResourceManager rm = attributesPanel.getResourceManager();
        this.dataGrid = dataGrid;
        this.resourceManager = rm;

        JLabel label = new JLabel(getLabel("fractionDigitsLabel"));

        // Starts at 2 digits and allows 0 to 30 in steps of 1.
        spinner = new JSpinner(new SpinnerNumberModel(2, 0, 30, 1));
        spinner.addChangeListener(this);

        Dimension prefSize = spinner.getPreferredSize();
        Dimension maximumSize = spinner.getMaximumSize();
        // Height is clamped to the preferred height and width capped at 200, so the box layout
        // cannot stretch the spinner; the preferred width grows by 50 pixels.
        maximumSize.height = prefSize.height;
        maximumSize.width = 200;
        prefSize.width += 50;
        spinner.setMaximumSize(maximumSize);
        spinner.setPreferredSize(prefSize);

        defaultDigitsCheckBox = new JCheckBox(getLabel("currencyDefaultFractionDigitsUsedLabel"));
        defaultDigitsCheckBox.addActionListener(this);

        JPanel firstLinePanel = new JPanel();
        firstLinePanel.setLayout(new BoxLayout(firstLinePanel, BoxLayout.X_AXIS));
        firstLinePanel.add(label);
        firstLinePanel.add(Box.createHorizontalStrut(5));
        firstLinePanel.add(spinner);
        firstLinePanel.add(Box.createHorizontalStrut(5));
        firstLinePanel.add(defaultDigitsCheckBox);
        firstLinePanel.setAlignmentX(LEFT_ALIGNMENT);
        firstLinePanel.setMaximumSize(firstLinePanel.getPreferredSize());

        groupCheckBox = new JCheckBox(getLabel("groupUsedLabel"));
        groupCheckBox.addActionListener(this);
        groupCheckBox.setAlignmentX(LEFT_ALIGNMENT);

        currencyLabel = new JLabel(getLabel("currencyLabel"));
        currencyLabel.setHorizontalTextPosition(JLabel.LEADING);

        // Placeholder model of 8 slots: index 0 is null as the empty choice, 1 the default
        // locale's currency, 2 the US one, and the rest null. This follows the head of the list
        // loadCurrencies builds, which is why the loader keeps indices 0 to 2 and replaces
        // everything after them.
        LocaleCurrency[] currencies = new LocaleCurrency[8];
        currencies[1] = LocaleCurrency.getInstance(Locale.getDefault());
        currencies[2] = LocaleCurrency.getInstance(Locale.US);

        currencyComboBox = new JComboBox(ModelFactory.createComboBoxModel(currencies));
        currencyComboBox.setRenderer(new CurrencyCellRenderer());
        currencyComboBox.addPopupMenuListener(this);
        // The prototype string sets the combo's width, and the maximum size is then fixed to that
        // preferred size.
        currencyComboBox.setPrototypeDisplayValue("Simplified Chinese");
        Dimension ret = currencyComboBox.getPreferredSize();
        currencyComboBox.setMaximumSize(ret);
        currencyComboBox.addActionListener(this);
        currencyComboBox.setAlignmentX(LEFT_ALIGNMENT);

        JLabel previewLabel = new JLabel(getLabel("numberFormatPreviewLabel"));
        Number[] numbers = {
                new Double(1234.9876543210987),
                new Double(-1234.9876543210987),
        };
        previewList = new JList(numbers);
        previewList.setVisibleRowCount(5);
        previewList.setPrototypeCellValue("-1234.9876543210");
        numberRenderer = new NumberCellRenderer();
        numberRenderer.setDefaultHorizontalAlignment(SwingConstants.LEADING);
        previewList.setCellRenderer(numberRenderer);

        JScrollPane scrollPane = new JScrollPane(previewList);
        Dimension prefSize2 = scrollPane.getPreferredSize();
        scrollPane.setPreferredSize(new Dimension(150, prefSize2.height));
        scrollPane.setMaximumSize(new Dimension(150, prefSize2.height));
        scrollPane.setAlignmentX(LEFT_ALIGNMENT);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(firstLinePanel);
        add(Box.createVerticalStrut(5));
        add(groupCheckBox);
        add(Box.createVerticalStrut(5));
        add(currencyLabel);
        add(currencyComboBox);
        add(Box.createVerticalStrut(5));
        add(previewLabel);
        add(scrollPane);
        add(Box.createVerticalGlue());

        // this.formatType is still null here, so this block runs for any non-null type and is
        // skipped for null.
        if (formatType != this.formatType) {
            this.formatType = formatType;
            NumberFormat format;
            if (this.formatType == CellFormatType.CURRENCY) {
                format = NumberFormat.getCurrencyInstance();
            } else if (this.formatType == CellFormatType.PERCENT) {
                format = NumberFormat.getPercentInstance();
            } else {
                // A Number client property overrides the default of 2 digits. For 3, the min and
                // max become 3, so the sample 1234.9876543210987 shows as 1,234.988 in an English
                // locale; -1 keeps the NumberFormat defaults.
                Object obj = dataGrid.getClientProperty("JDataGrid.defaultNumberFractionDigits");
                int dft = 2;
                if (obj instanceof Number) {
                    dft = ((Number) obj).intValue();
                }
                format = NumberFormat.getNumberInstance();
                if (dft != -1) {
                    format.setMinimumFractionDigits(dft);
                    format.setMaximumFractionDigits(dft);
                }
            }
            // formatType is assigned first so that applyFormat sees CURRENCY and starts the
            // currency load.
            applyFormat(format, null);
        }

        if (this.formatType != CellFormatType.CURRENCY) {
            currencyComboBox.setVisible(false);
            defaultDigitsCheckBox.setVisible(false);
            currencyLabel.setVisible(false);
        }
    }

    /**
     * Builds the full combo list with one domestic and one international LocaleCurrency for each
     * available locale that has a currency. The default locale goes to the front, and the US goes
     * right after it, or to the front if the default is not there yet; a later default then pushes
     * the US entry to second. International entries follow all domestic ones, and a null is put at
     * index 0, giving null, default, US, the other domestic entries, then the international ones.
     */
    private static LocaleCurrency[] loadCurrencies() {
        List currencies = new ArrayList();
        List internationalCurrencies = new ArrayList();
        Locale[] locales = NumberFormat.getAvailableLocales();
        for (int i = 0; i < locales.length; i++) {
            Locale locale = locales[i];
            try {
                // Currency.getInstance throws for locales without a supported country, such as
                // language-only ones; the catch below logs those at FINER and skips them.
                Currency cy = Currency.getInstance(locale);
                if (cy != null) {
                    LocaleCurrency currency = LocaleCurrency.getInstance(locale);
                    if (locale.equals(Locale.getDefault())) {
                        //default locale's currency goes first
                        currencies.add(0, currency);
                    } else if (locale.equals(Locale.US)) {
                        //.and USA's domain currency(US$) goes second
                        if (!currencies.isEmpty() && Locale.getDefault().equals(((LocaleCurrency) currencies.get(0)).getLocale())) {
                            //if the default locale's currency is already first,
                            //the USA's goes second right after it.
                            currencies.add(1, currency);
                        } else {
                            currencies.add(0, currency);
                        }
                    } else {
                        currencies.add(currency);
                    }
                    //international currency must be added after all domain currncies
                    internationalCurrencies.add(LocaleCurrency.getInternationalInstance(locale));
                }
            } catch (Exception ex) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER))
                    SwingUtils.getLogger().log(Level.FINER, null, ex);
            }

        }
        currencies.addAll(internationalCurrencies);
        currencies.add(0, null);
        LocaleCurrency[] ret = new LocaleCurrency[currencies.size()];
        currencies.toArray(ret);
        return ret;
    }

    public CellFormat getFormat() {
        // The currency is whatever the combo shows, which may be null.
        return new CellFormat(numberFormat, formatType, (LocaleCurrency) currencyComboBox.getSelectedItem());
    }

    public void setFormat(CellFormat format) {
        // A null CellFormat, or one whose format is not a NumberFormat, leaves the panel
        // unchanged.
        if (format == null || !(format.getFormat(false) instanceof NumberFormat))
            return;
        applyFormat((NumberFormat) format.getFormat(true), format.getLocaleCurrency());
    }

    private void applyFormat(NumberFormat numberFormat, LocaleCurrency localeCurrency) {
        // numberFormat must be assigned before the spinner is set, because a spinner change runs
        // setFractionDigits on it. A changed spinner value therefore also forces the minimum
        // fraction digits to the maximum: a percent format with 0 maximum digits moves the spinner
        // from 2 to 0 and gets a minimum of 0.
        this.numberFormat = numberFormat;
        int fractionDigits = numberFormat.getMaximumFractionDigits();
        spinner.setValue(SwingUtils.valueOfInt(fractionDigits));
        groupCheckBox.setSelected(numberFormat.isGroupingUsed());
        numberRenderer.setDefaultFormat(numberFormat);
        if (formatType == CellFormatType.CURRENCY) {
            // Remembered so the loader can select it again after it swaps the model's entries.
            pendingCurrency = localeCurrency;
            loadCurrenciesInBackground();
            // Deferred to a later event, and only set when it differs from the current selection,
            // null included.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Object selected = currencyComboBox.getSelectedItem();
                    if (selected == null ? localeCurrency != null : !selected.equals(localeCurrency))
                        currencyComboBox.setSelectedItem(localeCurrency);
                }
            });
        }
    }

    private String getLabel(String key) {
        return resourceManager.getString(key);
    }

    public void stateChanged(ChangeEvent e) {
        // Every spinner change, whether from the user or from code, sets both the minimum and
        // maximum fraction digits.
        int fractionDigits = ((Number) spinner.getValue()).intValue();
        setFractionDigits(fractionDigits);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == groupCheckBox) {
            boolean newValue = groupCheckBox.isSelected();
            numberFormat.setGroupingUsed(newValue);
            previewList.repaint();
            return;
        }

        if (e.getSource() == currencyComboBox) {
            LocaleCurrency localeCurrency = (LocaleCurrency) currencyComboBox.getSelectedItem();
            // Choosing the null entry keeps the current format; any other entry rebuilds a
            // currency format for that locale.
            if (localeCurrency != null) {
                Locale locale = localeCurrency.getLocale();
                DecimalFormat newFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
                applyFormat(newFormat, localeCurrency);
            }
            previewList.repaint();
            return;
        }

        if (e.getSource() == defaultDigitsCheckBox) {
            boolean newValue = defaultDigitsCheckBox.isSelected();
            if (formatType == CellFormatType.CURRENCY) {
                // Only checking the box acts: the digits jump to the currency's default, such as 2
                // for US dollars or 0 for yen. Currencies reporting -1 are left alone, and so is
                // unchecking.
                if (newValue) {
                    Currency cy = null;
                    LocaleCurrency lc = (LocaleCurrency) currencyComboBox.getSelectedItem();
                    if (lc != null)
                        cy = lc.getCurrency();
                    if (cy != null && cy.getDefaultFractionDigits() != -1)
                        setFractionDigits(cy.getDefaultFractionDigits());
                }
            }
        }
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // Opening the popup is the other trigger for loading the full list.
        loadCurrenciesInBackground();
    }

    private void loadCurrenciesInBackground() {
        if (currencyListLoaded)
            return;
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                LocaleCurrency[] currencies = loadCurrencies();
                return currencies;
            }

            @Override
            protected void done() {
                try {
                    LocaleCurrency[] currencies = (LocaleCurrency[]) get();
                    // Rechecked because several loads can be started before one finishes; only the
                    // first to finish rewrites the model.
                    if (!currencyListLoaded) {
                        //remove extra elements
                        List model = (List) currencyComboBox.getModel();
                        // Keeps entries 0 to 2 (null, default, US) and appends the loaded list
                        // from its index 3 on.
                        model.subList(3, model.size()).clear();
                        model.addAll(Arrays.asList(currencies).subList(3, currencies.length));
                        currencyListLoaded = true;
                        // The loaded entries may be new objects, so the pending currency is
                        // selected again; that fires the combo's action event and rebuilds the
                        // format from its locale.
                        if (pendingCurrency != null && !pendingCurrency.equals(currencyComboBox.getSelectedItem()))
                            currencyComboBox.setSelectedItem(pendingCurrency);
                    }
                } catch (Exception e) {
                    if (SwingUtils.getLogger().isLoggable(Level.FINER))
                        SwingUtils.getLogger().log(Level.FINER, null, e);
                }
            }
        };
        worker.execute();
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    private void setFractionDigits(int fractionDigits) {
        // Setting the spinner to its current value fires no change, so calling this from
        // stateChanged does not loop.
        spinner.setValue(SwingUtils.valueOfInt(fractionDigits));
        numberFormat.setMinimumFractionDigits(fractionDigits);
        numberFormat.setMaximumFractionDigits(fractionDigits);
        previewList.repaint();
    }
}
