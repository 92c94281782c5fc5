/*
 * Edits a NumberFormat through a fraction-digit spinner, a grouping check box and a currency
 * combo, and previews the result on two sample numbers drawn with that same format. setFormatType
 * builds a format with createNumberFormat and hands it to setFormat, which copies its settings
 * into the widgets. From then on, widget events flow through stateChanged and actionPerformed into
 * setFractionDigits, setGroupingUsed and setCurrency on the shared format, and these edits repaint
 * the preview list. The currency combo starts with a short preset list; the first time its popup
 * opens, a SwingWorker runs loadCurrencies and populateCurrencies replaces the tail of the list.
 */
package com.syvotia.swing.datagrid;

import com.syvotia.swing.ModelFactory;
import com.syvotia.swing.ResourceManager;
import com.syvotia.swing.SwingWorker;
import com.syvotia.swing.cell.NumberCellRenderer;
import com.syvotia.swing.cell.ObjectCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The panel listens to its own spinner, check boxes and combo popup, and these listener callbacks
 * are the only path from widget edits into the format.
 */
class NumberFormatPanel extends JPanel implements ChangeListener,
				ActionListener, PopupMenuListener,
				CellAttributesPanel.Formatable {
	private static final Logger logger = 
				Logger.getLogger(CellAttributesPanel.class.getName());
	
	private static final int VISIBLE_ROW_COUNT = 5;
	
	private static final int DEFAULT_FRACTION_DIGITS = 2;
	private static final int MAX_FRACTION_DIGITS = 30;
	
	/**
	 * Format type codes read by createNumberFormat; FORMAT_CUSTOM and any unlisted code get a
	 * plain number instance.
	 */
	public static final int FORMAT_NUMBER = 0;
	public static final int FORMAT_CURRENCY = 1;
	public static final int FORMAT_PERCENT = 2;
	public static final int FORMAT_CUSTOM = 3; //自定义格式
	public static final int FORMAT_INTEGER = 4;
	
	/**
	 * 根据格式类型参数创建一个数字格式器
	 */
	public NumberFormat createNumberFormat() {
		int fType = getFormatType();
		if (fType == FORMAT_NUMBER) {
			return NumberFormat.getNumberInstance();
		} else if (fType == FORMAT_CURRENCY) {
			return NumberFormat.getCurrencyInstance();
		} else if (fType == FORMAT_PERCENT) {
			return NumberFormat.getPercentInstance();
		} else if (fType == FORMAT_INTEGER) {
			return NumberFormat.getIntegerInstance();
		} else {
			return NumberFormat.getNumberInstance();
		}
	}
	
	/**
	 * Starts at -1, which is outside every type code, so the constructor's
	 * setFormatType(FORMAT_NUMBER) counts as a change and builds the first format.
	 */
	private int formatType = -1;
	private boolean useCurrencyDefaultFractionDigits;
	/**
	 * Mirror of the spinner value; setFractionDigits compares against it to skip repeated values.
	 */
	private int fractionDigits;
	/**
	 * The format being edited; the preview renderer is handed this same object, so edits to it
	 * show on the next repaint.
	 */
	private NumberFormat numberFormat;
	
	private ResourceManager resourceManager;
	
	/** 设置小数位长度的Spinner */
	private JSpinner fractionDigitsSpinner;
	/** 是否使用分组符 */
	private JCheckBox groupingCheckBox;
	/** 货币符号选择 */
	private JComboBox currencyComboBox;
	private NumberCellRenderer numberRenderer;
	
	private JList numberList;
	
	private JCheckBox currencyDefaultCheckBox;
	
	/**
	 * Set by populateCurrencies; stays false if loading fails, so the next popup opening tries
	 * again.
	 */
	private boolean currencyListLoaded;
	
	public NumberFormatPanel(ResourceManager resourceManager) {
		this.resourceManager = resourceManager;
		
		//小数位长度
		JLabel fractionDigitsLabel = new JLabel(getResourceText("fractionDigitsLabel"));
		fractionDigitsSpinner = new JSpinner(
				new SpinnerNumberModel(DEFAULT_FRACTION_DIGITS, 0, MAX_FRACTION_DIGITS, 1));
		fractionDigitsSpinner.addChangeListener(this);
		Dimension spinnerSize = fractionDigitsSpinner.getPreferredSize();
		Dimension spinnerMaxSize = fractionDigitsSpinner.getMaximumSize();
		// Capping the maximum height at the preferred height keeps the BoxLayout from stretching
		// the spinner vertically; its width may grow up to 200, and its preferred width gets 50
		// extra pixels.
		spinnerMaxSize.height = spinnerSize.height;
		spinnerMaxSize.width = 200;
		spinnerSize.width += 50;
		fractionDigitsSpinner.setMaximumSize(spinnerMaxSize);
		fractionDigitsSpinner.setPreferredSize(spinnerSize);
		
		//使用货币的小数位长度为显示的小数位长度
		currencyDefaultCheckBox = new JCheckBox(getResourceText("currencyDefaultFractionDigitsUsedLabel"));
		currencyDefaultCheckBox.addActionListener(this);
		
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(fractionDigitsLabel);
		p.add(Box.createHorizontalStrut(5));
		p.add(fractionDigitsSpinner);
		p.add(Box.createHorizontalStrut(5));
		p.add(currencyDefaultCheckBox);
		
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Fixing the row at its preferred size keeps the vertical BoxLayout from stretching it.
		p.setMaximumSize(p.getPreferredSize());
		
		//是否使用分组符
		groupingCheckBox = new JCheckBox(getResourceText("groupUsedLabel"));
		groupingCheckBox.addActionListener(this);
		groupingCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		//Select Currency Panel
		JLabel currencyLabel = new JLabel(getResourceText("currencyLabel"));
		currencyLabel.setHorizontalTextPosition(JLabel.LEADING);
		
		currencyComboBox = new JComboBox(ModelFactory.
				createComboBoxModel(
						getPresetCurrencies()
				));
		currencyComboBox.setRenderer(new LocaleCurrencyCellRenderer());
		currencyComboBox.addPopupMenuListener(this);
		// The prototype string sets the combo's width, so the width does not depend on the items,
		// either before or after the loaded list replaces them.
		currencyComboBox.setPrototypeDisplayValue("Simplified Chinese");
		currencyComboBox.setMaximumSize(currencyComboBox.getPreferredSize());
		currencyComboBox.addActionListener(this);
		currencyComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		JLabel previewLabel = new JLabel(getResourceText("numberFormatPreviewLabel"));
		// A positive and a negative value with many decimals and more than three integer digits,
		// so the digit limit, the grouping separator and the sign all show in the preview.
		Number[] numbers = new Number[] {
			new Double(1234.9876543210987),
			new Double(-1234.9876543210987)
		};
		numberList = new JList(numbers);
		numberList.setVisibleRowCount(VISIBLE_ROW_COUNT);
		numberList.setPrototypeCellValue("-1234.9876543210");
		numberRenderer = new NumberCellRenderer();
		numberRenderer.setDefaultHorizontalAlignment(JLabel.LEADING);
		numberList.setCellRenderer(numberRenderer);
		
		JScrollPane scrollPane = new JScrollPane(numberList);
		Dimension scrollSize = scrollPane.getPreferredSize();
		// Preferred and maximum width are both pinned to 150, keeping only the list's natural
		// height.
		scrollPane.setPreferredSize(new Dimension(150, scrollSize.height));
		scrollPane.setMaximumSize(new Dimension(150, scrollSize.height));
		scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(p);
		add(Box.createVerticalStrut(5));
		add(groupingCheckBox);
		add(Box.createVerticalStrut(5));
		
		add(currencyLabel);
		add(currencyComboBox);
		add(Box.createVerticalStrut(5));
		add(previewLabel);
		add(scrollPane);
		add(Box.createVerticalGlue());
		
		// Must come last: setFormat writes to the spinner, check box, combo and renderer, and all
		// of them exist only from here on.
		setFormatType(FORMAT_NUMBER);
	}
	
	/**
	 * 获取当前环境中的所有货币
	 */
	private Currency[] getAvailableCurrencies() {
		List currencyList = new ArrayList();
		Locale[] availableLocales = NumberFormat.getAvailableLocales();
		
		for (int i = 0; i < availableLocales.length; i++) {
			Locale language = availableLocales[i];
			try {
				// Currency.getInstance throws for a locale without a supported country, such as a
				// language-only locale, and may return null for a country without a currency; both
				// are skipped, the exception after its trace is printed.
				Currency currency = Currency.getInstance(language);
				if (currency != null) {
					currencyList.add(currency);
					//日志
					if (logger.isLoggable(Level.FINER)) {
						// The symbol string is built only when FINER logging is on.
						String log = "symbol=" + currency.getSymbol(language);
						logger.log(Level.FINER, log);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (Currency[]) currencyList.toArray(new Currency[currencyList.size()]);
	}
	
	/**
	 * 返回预览选择的货币对象数组。
	 * 
	 * 与loadCurrencies()整合，可作为动态货币显示。
	 */
	private LocaleCurrency[] getPresetCurrencies() {
		// Eight slots: slot 1 holds the default locale and slot 2 holds US. The rest stay null and
		// show as blank rows until the full list loads. Slot 1 stays blank too when the default
		// locale has no supported country, as loadCurrencies skips such a locale.
		LocaleCurrency[] ret = new LocaleCurrency[8];
		
		Locale locale = Locale.getDefault();
		try {
			ret[1] = new LocaleCurrency(locale, Currency.getInstance(locale));
		} catch (IllegalArgumentException e) {
		}
		
		locale = Locale.US;
		Currency currency = Currency.getInstance(locale);
		
		LocaleCurrency u = new LocaleCurrency(locale, currency);
		ret[2] = u;
		
		return ret;
	}
	
	/**
	 * 加载所有货币对象。
	 * 
	 * 将本地化货币置于最前的默认的Locale.getDefault()
	 * 和美元「US」两种格式。
	 */
	private LocaleCurrency[] loadCurrencies() {
		// localeList gathers locale-bound entries with the default first and US second;
		// currencyList gathers a locale-free entry for every locale with a currency, so a currency
		// shared by many locales appears many times.
		List localeList = new ArrayList();
		List currencyList = new ArrayList();
		
		Locale[] availableLocales = NumberFormat.getAvailableLocales();
		Locale defaultLocale = Locale.getDefault();
		Locale displayUSLocale = Locale.US;
		
		for (int i = 0; i < availableLocales.length; i++) {
			Locale language = availableLocales[i];
			Currency currency;
			try {
				currency = Currency.getInstance(language);
			} catch (Exception e) {
				continue;
			}
			if (currency != null) {
				LocaleCurrency u = new LocaleCurrency(language, currency);
				// Placement does not depend on iteration order: if US comes first it goes to 0,
				// and the default, inserted at 0 later, pushes it to 1; if the default came first,
				// US is inserted right after it. A default that is US takes only this branch,
				// giving a single entry.
				if (language.equals(defaultLocale)) {
					localeList.add(0, u);
				} else if (language.equals(displayUSLocale)) {
					if (!localeList.isEmpty() && Locale.getDefault().equals(
							((LocaleCurrency) localeList.get(0)).getLocale())) {
						//将默认的Locale放第0位，
						localeList.add(1, u);
					} else {
						localeList.add(0, u);
					}
				} else {
					localeList.add(u);
				}
				
				//不将Locale本地化的货币显示到数组中
				u = new LocaleCurrency(null, currency);
				currencyList.add(u);
			}
		}
		
		localeList.addAll(currencyList);
		// Final shape is [null, default, US, other locales..., locale-free currencies...], or
		// [null, US, ...] when the default is US or has no currency; populateCurrencies relies on
		// this shape.
		localeList.add(0, null);
		
		return (LocaleCurrency[]) localeList.toArray(new LocaleCurrency[localeList.size()]);
	}
	
	/**
	 * Pairs a currency with the locale used to display it; a null locale marks a currency-only
	 * entry that is shown by its symbol alone.
	 */
	static class LocaleCurrency {
		private Locale locale;
		private Currency currency;
		
		public LocaleCurrency(Locale locale, Currency currency) {
			this.locale = locale;
			this.currency = currency;
		}
		
		public Locale getLocale() {
			return locale;
		}
		
		public Currency getCurrency() {
			return currency;
		}
	}
	
	static class LocaleCurrencyCellRenderer extends ObjectCellRenderer {
		@Override
		protected void setValue(Object value) {
			super.setValue(value);
			
			if (value instanceof LocaleCurrency) {
				LocaleCurrency u = (LocaleCurrency) value;
				Locale locale = u.getLocale();
				Currency currency = u.getCurrency();
				
				String text = null;
				// A locale entry shows the symbol as written in that locale, followed by the
				// locale's display name; a locale-free entry uses getSymbol() for the default
				// locale.
				if (locale != null) {
					text = currency.getSymbol(locale) + "  " + locale.getDisplayName();
				} else {
					text = currency.getSymbol();
				}
				label.setText(text);
			} else if (value == null) {
				// A null item gets a single space rather than empty text, so blank rows keep the
				// height of a text row.
				label.setText(" ");
			}
		}
	}
	
	public NumberFormat getFormat() {
		return numberFormat;
	}
	
	/**
	 * The argument must be a NumberFormat or the cast throws. The field is replaced even for null,
	 * but the widgets refresh only for a new non-null format, and passing the current object again
	 * changes nothing.
	 */
	public void setFormat(Format format) {
		NumberFormat used = (NumberFormat) format;
		NumberFormat oldValue = numberFormat;
		numberFormat = used;
		
		if (oldValue == used || used == null) {
			return;
		}
		
		int maximumFractionDigits = used.getMaximumFractionDigits();
		
		//指定使用货币的小数位默认长度
		if (isUseCurrencyDefaultFractionDigits() && used.getCurrency() != null && 
				used.getCurrency().getDefaultFractionDigits() != -1) {
			maximumFractionDigits = used.getCurrency().getDefaultFractionDigits();
		}
		
		// Setting the spinner to a different value fires stateChanged, which goes through
		// setFractionDigits and writes the count back into the new format.
		fractionDigitsSpinner.setValue(new Integer(maximumFractionDigits));
		groupingCheckBox.setSelected(used.isGroupingUsed());
		// The combo holds LocaleCurrency items: the first one of the format's currency is chosen,
		// none when the list holds no such item yet.
		LocaleCurrency item = null;
		for (int i = 0; item == null && i < currencyComboBox.getItemCount(); i++) {
			LocaleCurrency u = (LocaleCurrency) currencyComboBox.getItemAt(i);
			if (u != null && u.getCurrency().equals(used.getCurrency())) {
				item = u;
			}
		}
		currencyComboBox.setSelectedItem(item);
		
		// The preview draws with this very object, so later setters on it show without handing it
		// over again.
		numberRenderer.setDefaultFormat(used);
	}
	
	private String getResourceText(String key) {
		return resourceManager.getString(key);
	}
	
	private void refreshNumberList() {
		numberList.repaint();
	}
	
	private int getSpinnerValue() {
		// The spinner model holds Numbers between 0 and MAX_FRACTION_DIGITS, stepping by 1.
		return ((Number) fractionDigitsSpinner.getValue()).intValue();
	}
	
	public void stateChanged(ChangeEvent e) {
		setFractionDigits(getSpinnerValue());
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == groupingCheckBox) {
			boolean b = groupingCheckBox.isSelected();
			getFormat().setGroupingUsed(b);
			refreshNumberList();
		} else if (e.getSource() == currencyComboBox) {
			// A null selection, meaning a blank preset slot, is ignored and leaves the format's
			// currency as it was.
			Currency c = getSelectedCurrency();
			if (c == null) { //该货币值不受理
				return;
			}
			getFormat().setCurrency(c);
			// With the flag on, picking a currency also moves the digit count to that currency's
			// default; for example, a currency whose default is 0 sets the spinner to 0.
			if (isUseCurrencyDefaultFractionDigits() && c.getDefaultFractionDigits() != -1) {
				//设定货币默认的小数位长度
				setFractionDigits(c.getDefaultFractionDigits());
			}
			refreshNumberList();
		} else if (e.getSource() == currencyDefaultCheckBox) {
			setUseCurrencyDefaultFractionDigits(currencyDefaultCheckBox.isSelected());
		}
	}
	
	/**
	 * 动态加载货币显示
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// The flag is set only once populateCurrencies runs, so opening the popup again before
		// loading ends starts another worker.
		if (currencyListLoaded) {
			return;
		}
		
		//使用SwingWorker动态模拟加载货币列表对象
		SwingWorker c = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				return loadCurrencies();
			}
			@Override
			protected void done() {
				try {
					// get() returns the array from doInBackground or throws its failure; on
					// failure the trace is printed and the flag stays false.
					LocaleCurrency[] result = (LocaleCurrency[]) get();
					populateCurrencies(result);
				} catch (Exception e) {
					e.printStackTrace();;
				}
			}
		};
		
		// Loading finishes in the background; done() fills the open popup's list.
		c.execute();
	}
	
	/**
	 * Keeps the first three combo entries (the blank, default and US slots) and replaces
	 * everything after them with the loaded list past its blank, default and US entries. The
	 * loaded list holds one entry for a default that is US and none for a default without a
	 * currency. The combo model has to implement List, or the cast fails. A second call replaces
	 * the same tail again.
	 */
	private void populateCurrencies(LocaleCurrency[] currencies) {
		currencyListLoaded = true;
		List model = (List) currencyComboBox.getModel();
		// Example: with default locale France, the loaded list is [null, France, US, ...] with US
		// at 2, so three leading entries are skipped; with default US it is [null, US, X, ...], so
		// two are skipped and X is kept.
		int skip = Locale.US.equals(currencies[2].getLocale()) ? 3 : 2;
		// Clearing the subList view removes those items from the model itself; indexes 0 to 2
		// remain.
		model.subList(3, model.size()).clear();
		model.addAll(Arrays.asList(currencies).subList(skip, currencies.length));
	}
	
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}
	
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
	
	private Currency getSelectedCurrency() {
		LocaleCurrency u = (LocaleCurrency) currencyComboBox.getSelectedItem();
		return u != null ? u.getCurrency() : null;
	}
	
	public int getFormatType() {
		return formatType;
	}
	
	/**
	 * 设置该NumberFormatPanel显示的数字的格式。使用一个NumberFormat.getXXXInstance系列的方法.
	 */
	public void setFormatType(int type) {
		// Repeating the current type keeps the existing format and its edits; only a new type
		// builds a fresh format, and setFormat then loads that format's grouping, currency and
		// digits into the widgets.
		int oldType = formatType;
		formatType = type;
		if (oldType != type) {
			setFormat(createNumberFormat());
		}
	}
	
	public boolean isUseCurrencyDefaultFractionDigits() {
		return useCurrencyDefaultFractionDigits;
	}
	
	/**
	 * 设置是否使用默认的货币小数位长度显示.
	 */
	public void setUseCurrencyDefaultFractionDigits(boolean b) {
		boolean oldBool = useCurrencyDefaultFractionDigits;
		useCurrencyDefaultFractionDigits = b;
		
		// Toggling in either direction applies the selected currency's default digit count when it
		// has one; turning the flag off does not restore the earlier count.
		if (oldBool != b) {
			Currency currency = getSelectedCurrency();
			if (currency != null && currency.getDefaultFractionDigits() != -1) {
				setFractionDigits(currency.getDefaultFractionDigits());
			}
		}
	}
	
	/**
	 * 获取显示的数字的小数位长度，即最大小数位
	 */
	public int getFractionDigits() {
		return fractionDigits;
	}
	
	/**
	 * 设置显示的数字的小数位长度，即最大小数位数。
	 */
	public void setFractionDigits(int n) {
		int oldInt = fractionDigits;
		// The field is updated before the spinner is set because the spinner's change event calls
		// back into this method with the same n, which then stops at the equality check instead of
		// recursing.
		fractionDigits = n;
		
		if (oldInt != n) {
			fractionDigitsSpinner.setValue(new Integer(n));
			getFormat().setMaximumFractionDigits(n);
			refreshNumberList();
		}
	}
	
	
}
