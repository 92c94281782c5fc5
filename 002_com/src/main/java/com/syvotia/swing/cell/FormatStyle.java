package com.syvotia.swing.cell;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 格式样式。
 */
public interface FormatStyle extends Serializable {
	/**
	 * For date and time styles this is the DateFormat constant; for boolean and number styles it
	 * is this package's own code.
	 */
	int getStyle();
	/**
	 * A null locale means the default locale; each call builds a new Format.
	 */
	Format createFormat(Locale locale);
	/**
	 * Default format style for DateElement.
	 */
	FormatStyle DEFAULT_DATE = DateFormatStyle.DEFAULT;
	/**
	 * Full format style for DateElement.
	 */
	FormatStyle FULL_DATE = DateFormatStyle.FULL;
	/**
	 * Long format style for DateElement.
	 */
	FormatStyle LONG_DATE = DateFormatStyle.LONG;
	/**
	 * Medium format style for DateElement.
	 */
	FormatStyle MEDIUM_DATE = DateFormatStyle.MEDIUM;
	/**
	 * Short format style for DateElement.
	 */
	FormatStyle SHORT_DATE = DateFormatStyle.SHORT;
	/**
	 * Default format style for TimeElement.
	 */
	FormatStyle DEFAULT_TIME = TimeFormatStyle.DEFAULT;
	/**
	 * Full format style for TimeElement.
	 */
	FormatStyle FULL_TIME = TimeFormatStyle.FULL;
	/**
	 * Long format style for TimeElement.
	 */
	FormatStyle LONG_TIME = TimeFormatStyle.LONG;
	/**
	 * Medium format style for TimeElement.
	 */
	FormatStyle MEDIUM_TIME = TimeFormatStyle.MEDIUM;
	/**
	 * Short format style for TimeElement.
	 */
	FormatStyle SHORT_TIME = TimeFormatStyle.SHORT;
	/**
	 * Default format style for NumberElement.
	 */
	FormatStyle DEFAULT_NUMBER = NumberFormatStyle.DEFAULT;
	/**
	 * Currency format style for NumberElement.
	 */
	FormatStyle CURRENCY_NUMBER = NumberFormatStyle.CURRENCY;
	/**
	 * Percent format style for NumberElement.
	 */
	FormatStyle PERCENT_NUMBER = NumberFormatStyle.PERCENT;
	/**
	 * Scientific format style for NumberElement.
	 */
	FormatStyle SCIENTIFIC_NUMBER = NumberFormatStyle.SCIENTIFIC;
	/**
	 * True/False format style for BooleanElement.
	 */
	FormatStyle TRUE_FALSE = BooleanFormatStyle.TRUE_FALSE;
	/**
	 * Yes/No format style for BooleanElement.
	 */
	FormatStyle YES_NO = BooleanFormatStyle.YES_NO;
	/**
	 * On/Off format style for BooleanElement.
	 */
	FormatStyle ON_OFF = BooleanFormatStyle.ON_OFF;
	
	/**
	 * Constant for date style.
	 */
	enum DateFormatStyle implements FormatStyle {
		/**
		 * Default style 2
		 */
		DEFAULT(DateFormat.DEFAULT),
		/**
		 * Full style 0
		 */
		FULL(DateFormat.FULL),
		/**
		 * Long style 1
		 */
		LONG(DateFormat.LONG),
		/**
		 * Medium style 2
		 */
		MEDIUM(DateFormat.MEDIUM),
		/**
		 * Short style 3
		 */
		SHORT(DateFormat.SHORT);
		
		/**
		 * DEFAULT and MEDIUM both hold DateFormat's value 2, so their formats are the same.
		 */
		private DateFormatStyle(int style){
			this.style = style;
		}
		
		private int style;
		
		public final int getStyle(){
			return style;
		}
		
		
		/**
		 * Builds a date-only format in this style.
		 */
		public final Format createFormat(Locale locale){
			if(null==locale)
				return DateFormat.getDateInstance(getStyle());
			return DateFormat.getDateInstance(getStyle(),locale);	
		}
	}

	/**
	 * Constant for time style.
	 */
	static enum TimeFormatStyle implements FormatStyle {
		/**
		 * Default style 2
		 */
		DEFAULT(DateFormat.DEFAULT),
		/**
		 * Full style 0
		 */
		FULL(DateFormat.FULL),
		/**
		 * Long style 1
		 */
		LONG(DateFormat.LONG),
		/**
		 * Medium style 2
		 */
		MEDIUM(DateFormat.MEDIUM),
		/**
		 * Short style 3
		 */
		SHORT(DateFormat.SHORT);
		
		private TimeFormatStyle(int style){
			this.style = style;
		}
		
		private int style;
		public final int getStyle(){
			return style;
		}
		
		
		/**
		 * Builds a time-only format; DEFAULT and MEDIUM again share value 2.
		 */
		public final Format createFormat(Locale locale){
			if(null==locale)
				return DateFormat.getTimeInstance(getStyle());
			return DateFormat.getTimeInstance(getStyle(),locale);
		}
	}

	/**
	 * Constant for boolean style.
	 */
	static enum BooleanFormatStyle implements FormatStyle {
		/**
		 * True/False style 0
		 */
		TRUE_FALSE(0),
		/**
		 * Yes/No style 1
		 */
		YES_NO(1),
		/**
		 * On/Off style 2
		 */
		ON_OFF(2);
		
		/**
		 * The code is passed straight to BooleanFormat.getInstance.
		 */
		private BooleanFormatStyle(int style){
			this.style = style;
		}
		
		private int style;
		
		public final int getStyle(){
			return style;
		}
		
		
		/**
		 * The locale is ignored for boolean styles.
		 */
		public final Format createFormat(Locale locale){
			return BooleanFormat.getInstance(getStyle());
		}
	}
	
	/**
	 * Constant for number style.
	 */
	static enum NumberFormatStyle implements FormatStyle {
		/**
		 * Default style 0
		 */
		DEFAULT(0),
		/**
		 * Currency style 1
		 */
		CURRENCY(1),
		/**
		 * Percent style 2
		 */
		PERCENT(2),
		/**
		 * Scientific style 3
		 */
		SCIENTIFIC(3),
		/**
		 * Custom style -1
		 */
		CUSTOM(-1);
		
		/**
		 * CUSTOM, -1, has no constant in FormatStyle.
		 */
		private NumberFormatStyle(int style){
			this.style = style;
		}
		
		private int style;
		public final int getStyle(){
			return style;
		}
		
		/**
		 * DEFAULT, CURRENCY and PERCENT each get their own NumberFormat factory, with the locale
		 * when one is given.
		 */
		public final Format createFormat(Locale locale){
			NumberFormat format = null;
			if(null==locale){
				if(this==DEFAULT){
					format = NumberFormat.getInstance();
				}else if(this==CURRENCY){
					format = NumberFormat.getCurrencyInstance();
				}else if(this==PERCENT){
					format = NumberFormat.getPercentInstance();
				}else if(this==SCIENTIFIC){
					format = new DecimalFormat("0.###E0");
				}else{
					format = NumberFormat.getNumberInstance();
				}
			}else{
				if(this==DEFAULT){
					format = NumberFormat.getInstance(locale);
				}else if(this==CURRENCY){
					format = NumberFormat.getCurrencyInstance(locale);
				}else if(this==PERCENT){
					format = NumberFormat.getPercentInstance(locale);
				}else if(this==SCIENTIFIC){
					format = new DecimalFormat("0.###E0", new DecimalFormatSymbols(locale));
				}else{
					format = NumberFormat.getNumberInstance(locale);
				}
			}
			return format;
		}
	}
}
