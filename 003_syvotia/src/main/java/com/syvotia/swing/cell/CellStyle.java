package com.syvotia.swing.cell;

import java.awt.Paint;
import java.awt.Stroke;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.net.URL;
import java.text.Format;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;

/**
 * 该类应该作为 AttributeSet 中 key 的静态字符串对象。
 * 这些keys包括所有有关单元格修饰属性。由于MutableAttributeSet 无法存储空值属性，所以可以调用 setXXX 
 * 方法去对指定的属性进行添加或移除操作。
 */
public class CellStyle implements Serializable {

	/**
	 * topborder的关键字
	 */
	public final static Object TOP_BORDER = new CellStyle("border-top");

	/**
	 * leftborder的关键字
	 */
	public final static Object LEFT_BORDER = new CellStyle("border-left");

	/**
	 * bottomborder的关键字
	 */
	public final static Object BOTTOM_BORDER = new CellStyle("border-bottom");

	/**
	 * rightborder的关键字
	 */
	public final static Object RIGHT_BORDER = new CellStyle("border-right");

	/**
	 * updouble borders的关键字
	 */
	public final static Object UP_BORDER = new CellStyle("border-up");

	/**
	 * downdouble borders的关键字
	 */
	public final static Object DOWN_BORDER = new CellStyle("border-down");

	/**
	 * 垂直排列的关键字
	 */
	public final static Object VERTICAL_ALIGNMENT = new CellStyle(
			"VerticalAlignment");

	/**
	 * 超链接样式的关键字
	 */
	public final static Object HYPERLINK = new CellStyle("hyperlink");

	/**
	 * 单元格注释的关键字
	 */
	public final static Object COMMENT = new CellStyle("comment");

	/**
	 * 单元格格式的关键字
	 */
	public final static Object FORMAT = new CellStyle("format");

	/**
	 * 指定单元格下划线样式的关键字
	 */
	public final static Object UNDERLINE_STYLE = new CellStyle("underlineStyle");

	/**
	 * 指定文本旋转度数的关键字
	 */
	public final static Object TEXT_ROTATE = new CellStyle("text-rotate");

	/**
	 * 定义文章编排风格
	 */
	public final static Object FORMAT_STYLE = new CellStyle("format-style");

	/**
	 * 值列表的关键字
	 */
	public final static Object VALUE_LIST = new CellStyle("value-list");

	/**
	 * 单元格的格式图案
	 */
	public static final Object FORMAT_PATTERN = new CellStyle("format-pattern");

	/**
	 * 顶部排列方式
	 */
	public static final int ALIGN_TOP = 0;

	/**
	 * 中间排列方式
	 */
	public static final int ALIGN_CENTER = 1;

	/**
	 * 底部排列方式
	 */
	public static final int ALIGN_BOTTOM = 2;

	/**
	 * 两端对齐的排列方式
	 */
	public static final int ALIGN_JUSTIFIED = 3;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * @param newName
	 */
	private CellStyle(String newName) {
		// The constructor is private, so the constants above are the only keys. No equals is
		// defined, so keys match by identity; the name only serves toString.
		name = newName;
	}

	/**
	 * 
	 * 获取名称
	 * 
	 * @return String
	 */
	public String toString() {
		// getFormat also uses this name as a second, plain string key.
		return name;
	}

	/**
	 * 
	 * 添加属性
	 * 
	 * @param attrs
	 * @param alignment
	 */
	public static void setVerticalAlignment(MutableAttributeSet attrs,
			int alignment) {
		// Any int is stored without a range check, although the ALIGN_ constants cover only 0 to
		// 3. This setter always adds the attribute and never removes it.
		attrs.addAttribute(VERTICAL_ALIGNMENT, new Integer(alignment));
	}

	/**
	 * 
	 * 获取单元的垂直对齐属性
	 * 
	 * @param attrs
	 * @return int
	 */
	public static int getVerticalAlignment(AttributeSet attrs) {
		// A value of another type stored under this key throws ClassCastException here.
		Integer retval = (Integer) attrs.getAttribute(VERTICAL_ALIGNMENT);
		if (retval != null) {
			return retval.intValue();
		}
		// With no alignment set, a cell is centered vertically.
		return ALIGN_CENTER;
	}

	/**
	 * 
	 * 对相应的边框属性
	 * 
	 * @param attrs
	 * @param pen
	 */
	public static void setTopBorder(MutableAttributeSet attrs,
			CellStyle.Border pen) {
		// A null argument removes the key, because a MutableAttributeSet cannot hold null values.
		// Every object setter below follows the same rule.
		if (pen != null) {
			attrs.addAttribute(TOP_BORDER, pen);
		} else {
			attrs.removeAttribute(TOP_BORDER);
		}
	}

	/**
	 * 
	 * 获取上边框的属性
	 * 
	 * @param attrs
	 * @return Border
	 */
	public static CellStyle.Border getTopBorder(AttributeSet attrs) {
		// Returns null when no top border is set. The cast fails if another type is stored under
		// the key.
		return (CellStyle.Border) attrs.getAttribute(TOP_BORDER);
	}

	/**
	 * 
	 * 对相应的边框属性
	 * 
	 * @param attrs
	 * @param pen
	 */
	public static void setLeftBorder(MutableAttributeSet attrs,
			CellStyle.Border pen) {
		if (pen != null) {
			attrs.addAttribute(LEFT_BORDER, pen);
		} else {
			attrs.removeAttribute(LEFT_BORDER);
		}
	}

	/**
	 * 
	 * 获取左边框的属性
	 * 
	 * @param attrs
	 * @return Border
	 */
	public static CellStyle.Border getLeftBorder(AttributeSet attrs) {
		return (CellStyle.Border) attrs.getAttribute(LEFT_BORDER);
	}

	/**
	 * 
	 * 对相应的边框属性
	 * 
	 * @param attrs
	 * @param pen
	 */
	public static void setBottomBorder(MutableAttributeSet attrs,
			CellStyle.Border pen) {
		if (pen != null) {
			attrs.addAttribute(BOTTOM_BORDER, pen);
		} else {
			attrs.removeAttribute(BOTTOM_BORDER);
		}
	}

	/**
	 * 
	 * 获取下边框的属性
	 * 
	 * @param attrs
	 * @return Border
	 */
	public static CellStyle.Border getBottomBorder(AttributeSet attrs) {
		return (CellStyle.Border) attrs.getAttribute(BOTTOM_BORDER);
	}

	/**
	 * 
	 * 对相应的边框属性
	 * 
	 * @param attrs
	 * @param pen
	 */
	public static void setRightBorder(MutableAttributeSet attrs,
			CellStyle.Border pen) {
		if (pen != null) {
			attrs.addAttribute(RIGHT_BORDER, pen);
		} else {
			attrs.removeAttribute(RIGHT_BORDER);
		}
	}

	/**
	 * 
	 * 获取右边框的属性
	 * 
	 * @param attrs
	 * @return Border
	 */
	public static CellStyle.Border getRightBorder(AttributeSet attrs) {
		return (CellStyle.Border) attrs.getAttribute(RIGHT_BORDER);
	}

	/**
	 * 
	 * 对相应的边框属性
	 * 
	 * @param attrs
	 * @param pen
	 */
	public static void setUpBorder(MutableAttributeSet attrs,
			CellStyle.Border pen) {
		if (pen != null) {
			attrs.addAttribute(UP_BORDER, pen);
		} else {
			attrs.removeAttribute(UP_BORDER);
		}
	}

	/**
	 * 
	 * 获取上边框的属性
	 * 
	 * @param attrs
	 * @return Border
	 */
	public static CellStyle.Border getUpBorder(AttributeSet attrs) {
		return (CellStyle.Border) attrs.getAttribute(UP_BORDER);
	}

	/**
	 * 
	 * 对相应的边框属性
	 * 
	 * @param attrs
	 * @param pen
	 */
	public static void setDownBorder(MutableAttributeSet attrs,
			CellStyle.Border pen) {
		if (pen != null) {
			attrs.addAttribute(DOWN_BORDER, pen);
		} else {
			attrs.removeAttribute(DOWN_BORDER);
		}
	}

	/**
	 * 
	 * 获取下边框的属性
	 * 
	 * @param attrs
	 * @return Border
	 */
	public static CellStyle.Border getDownBorder(AttributeSet attrs) {
		return (CellStyle.Border) attrs.getAttribute(DOWN_BORDER);
	}

	/**
	 * 
	 * 设置指定单元格的超链接
	 * 
	 * @param attrs
	 * @param value
	 */
	public static void setHyperlink(MutableAttributeSet attrs, Hyperlink value) {
		if (value != null) {
			attrs.addAttribute(HYPERLINK, value);
		} else {
			attrs.removeAttribute(HYPERLINK);
		}
	}

	/**
	 * 
	 * 检索当前单元格的超链接
	 * 
	 * @param attrs
	 * @return Hyperlink
	 */
	public static Hyperlink getHyperlink(AttributeSet attrs) {
		return (Hyperlink) attrs.getAttribute(HYPERLINK);
	}

	/**
	 * 
	 * 对当前的单元格添加注释
	 * 
	 * @param attrs
	 * @param comment
	 */
	public static void setComment(MutableAttributeSet attrs, Comment comment) {
		if (comment != null) {
			attrs.addAttribute(COMMENT, comment);
		} else {
			attrs.removeAttribute(COMMENT);
		}
	}

	/**
	 * 
	 * 检索当前单元格的注释
	 * 
	 * @param attrs
	 * @return Comment
	 */
	public static Comment getComment(AttributeSet attrs) {
		return (Comment) attrs.getAttribute(COMMENT);
	}

	/**
	 * 
	 * 改变当前的单元格格式
	 * 
	 * @param attrs
	 * @param format
	 */
	public static void setFormat(MutableAttributeSet attrs, Format format) {
		if (format != null) {
			attrs.addAttribute(FORMAT, format);
		} else {
			attrs.removeAttribute(FORMAT);
		}
	}

	/**
	 * 
	 * 检索当前单元格的格式
	 * 
	 * @param attrs
	 * @return Format
	 */
	public static Format getFormat(AttributeSet attrs) {
		// The value stored under the key object is used only when it is a Format. Any other type
		// there is ignored instead of throwing.
		Format format = null;
		Object value = attrs.getAttribute(FORMAT);
		if (value instanceof Format) {
			format = (Format) value;
		}
		// A format added under the string "format" is found when the key object yields none. A
		// non-Format under that string throws ClassCastException.
		if (format == null) {
			// Fall back to a format stored under the key's string name.
			format = (Format) attrs.getAttribute(FORMAT.toString());
		}
		return format;
	}

	/**
	 * 
	 * 改变这个目前单元格的下划线演示风格
	 * 
	 * @param attrs
	 * @param value
	 */
	public static void setUnderlineStyle(MutableAttributeSet attrs,
			UnderlineStyle value) {
		if (value != null) {
			attrs.addAttribute(UNDERLINE_STYLE, value);
		} else {
			attrs.removeAttribute(UNDERLINE_STYLE);
		}
	}

	/**
	 * 
	 * 获得这个目前单元格的下划线演示风格
	 * 
	 * @param attrs
	 * @return UnderlineStyle
	 */
	public static UnderlineStyle getUnderlineStyle(AttributeSet attrs) {
		return (UnderlineStyle) attrs.getAttribute(UNDERLINE_STYLE);
	}

	/**
	 * 
	 * 设置该当前文字单元格的旋转详细情况（角度）
	 * 
	 * @param attrs
	 * @param rotate
	 */
	public static void setTextRotate(MutableAttributeSet attrs, int rotate) {
		// Any angle is stored as given. Like vertical alignment, it can be overwritten but not
		// removed here.
		attrs.addAttribute(TEXT_ROTATE, new Integer(rotate));
	}

	/**
	 * 
	 * 获得该当前文字单元格的旋转详细情况（角度）
	 * 
	 * @param attrs
	 * @return int
	 */
	public static int getTextRotate(AttributeSet attrs) {
		Integer retval = (Integer) attrs.getAttribute(TEXT_ROTATE);
		if (retval != null) {
			return retval.intValue();
		}
		// With no rotation set, the angle is 0.
		return 0;
	}

	/**
	 * 
	 * 设置格式方式
	 * 
	 * @param attrs
	 * @param formatStyle
	 */
	public static void setFormatStyle(MutableAttributeSet attrs,
			FormatStyle formatStyle) {
		if (formatStyle != null) {
			attrs.addAttribute(FORMAT_STYLE, formatStyle);
		} else {
			attrs.removeAttribute(FORMAT_STYLE);
		}
	}

	/**
	 * 
	 * 获得格式风格
	 * 
	 * @param attrs
	 * @return FormatStyle
	 */
	public static FormatStyle getFormatStyle(AttributeSet attrs) {
		return (FormatStyle) attrs.getAttribute(FORMAT_STYLE);
	}

	/**
	 * 
	 * 设置值的列表
	 * 
	 * @param attrs
	 * @param values
	 */
	public static void setValueList(MutableAttributeSet attrs, List values) {
		if (values != null) {
			attrs.addAttribute(VALUE_LIST, values);
		} else {
			attrs.removeAttribute(VALUE_LIST);
		}
	}

	/**
	 * 
	 * 获得值的列表
	 * 
	 * @param attrs
	 * @return List
	 */
	public static List getValueList(AttributeSet attrs) {
		return (List) attrs.getAttribute(VALUE_LIST);
	}

	/**
	 * 定义一个新样式
	 * 
	 */
	public static final class Border {
		/**
		 * The paint and the stroke may each be null; the first two constructors leave them null.
		 * Border defines no equals, so two borders match only by identity.
		 */
		private Paint paint;

		private Stroke stroke;

		/**
		 * 创建一个具有非透明黑色和清晰线路粗细的样式。
		 */
		public Border() {
			this(null, null);
		}

		/**
		 * 
		 * 创建一个具有制定颜色的非透明且具有清晰线路粗细的风格
		 * 
		 * @param paint
		 *            - 绘制颜料
		 */
		public Border(Paint paint) {
			this(paint, null);
		}

		/**
		 * 
		 * 用指定的粗细创建一个制定颜色的风格
		 * 
		 * @param paint
		 *            - 绘制颜料，
		 * @param stroke
		 *            - 粗体
		 */
		public Border(Paint paint, Stroke stroke) {
			this.paint = paint;
			this.stroke = stroke;
		}

		/**
		 * 
		 * 获取绘制颜料
		 * 
		 * @return Paint
		 */
		public Paint getPaint() {
			return paint;
		}

		/**
		 * 
		 * 获取粗体
		 * 
		 * @return Stroke
		 */
		public Stroke getStroke() {
			return stroke;
		}
	}

	/**
	 * 超链接，如URL，对于一个单元格
	 */
	public static final class Hyperlink implements Serializable {
		private URL linkURL;

		private String description;

		private String target;

		/**
		 * URL ，连接文件的位置
		 * 
		 * @param linkURL
		 * @param description
		 *            - description
		 * @param target
		 *            - HTML 目标
		 * @exception NullPointerException
		 *                - 如果 url 参数为空
		 */
		public Hyperlink(URL linkURL, String description, String target) {
			// Only the URL is required; description and target may be null.
			if (linkURL == null) {
				throw new NullPointerException("url cannot be null");
			}
			this.linkURL = linkURL;
			this.description = description;
			this.target = target;
		}

		/**
		 * 
		 * 获得链接的目的地址
		 * 
		 * @return URL
		 */
		public URL getLinkURL() {
			return linkURL;
		}

		/**
		 * 
		 * 获得用来打开链接的连接目标
		 * 
		 * @return String
		 */
		public String getTarget() {
			return target;
		}

		/**
		 * 
		 * 获得目前链接的描述
		 * 
		 * @return String
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * Computes and returns the hashcode for this object.
		 */
		public int hashCode() {
			// The URL's external form is hashed because URL.hashCode can do a host name lookup.
			// For example, with all three values null the hash is ((17*37)*37)*37 = 843,241.
			int hash = 17;
			hash = hash * 37
					+ (linkURL == null ? 0 : linkURL.toExternalForm()
							.hashCode());
			hash = hash * 37 + (target == null ? 0 : target.hashCode());
			hash = hash * 37
					+ (description == null ? 0 : description.hashCode());
			return hash;
		}

		/**
		 * 检查对象是否为指定类的实例
		 * 
		 * @param o
		 *            - 同其他对象进行比较
		 * @return boolean
		 */
		public boolean equals(Object o) {
			// Fields are compared through objectsEqual, so a null matches only a null.
			if (o == this) {
				return true;
			} else if (!(o instanceof Hyperlink)) {
				return false;
			}
			Hyperlink other = (Hyperlink) o;
			URL otherURL = other.getLinkURL();
			return (objectsEqual(linkURL == null ? null : linkURL.toExternalForm(),
					otherURL == null ? null : otherURL.toExternalForm())
					&& objectsEqual(target, other.getTarget()) && objectsEqual(
					description, other.getDescription()));
		}
	}

	/**
	 * 
	 * 比较两个对象
	 * 
	 * @param obj1
	 * @param obj2
	 * @return boolean
	 */
	private static boolean objectsEqual(Object obj1, Object obj2) {
		// A null equals only another null; otherwise the first object's equals decides.
		return obj1 == null ? obj2 == null : obj1.equals(obj2);
	}

	/**
	 * 
	 * 定义一个单元格注释
	 */
	public static final class Comment implements Serializable {
		private String text;

		private String author;

		// helper field to associate additional data with the comment
		// data only, it should be independent of the comment.
		private transient Object helper;

		/**
		 * 
		 * @param text
		 */
		public Comment(String text) {
			this(text, null);
		}

		/**
		 * 
		 * @param text
		 * @param author
		 */
		public Comment(String text, String author) {
			this(text, author, null);
		}

		/**
		 * @param text
		 * @param author
		 * @param helper
		 */
		public Comment(String text, String author, Object helper) {
			// Text is required; author and helper may be null.
			if (text == null) {
				throw new NullPointerException("text cannot be null");
			}
			this.text = text;
			this.author = author;
			// helper is transient, so a deserialized comment always has a null helper.
			this.helper = helper;
		}

		/**
		 * 获得注释的文本
		 * 
		 * @return String
		 */
		public String getText() {
			return text;
		}

		/**
		 * 
		 * 获得注释的作者
		 * 
		 * @return String
		 */
		public String getAuthor() {
			return author;
		}

		/**
		 * Returns an helper object that is associated with the comment.
		 * 
		 * @return helper
		 */
		public Object getHelper() {
			return helper;
		}
	}

	/**
	 * Defines an underline style that attributes or subattributes of the cell
	 * use.
	 */
	public static final class UnderlineStyle implements Serializable {
		public static final UnderlineStyle SINGLE = new UnderlineStyle();

		public static final UnderlineStyle SINGLE_ACCOUNTING = new UnderlineStyle();

		public static final UnderlineStyle DOUBLE = new UnderlineStyle();

		public static final UnderlineStyle DOUBLE_ACCOUNTING = new UnderlineStyle();

		/**
		 * This array must list the constants in the order they are built, because readResolve
		 * indexes it by ordinal.
		 */
		private static final UnderlineStyle[] allStyles = { SINGLE,
				SINGLE_ACCOUNTING, DOUBLE, DOUBLE_ACCOUNTING };

		/**
		 * This field has no initializer and is still 0 while the constants above are built. SINGLE
		 * gets ordinal 0 and DOUBLE_ACCOUNTING gets 3.
		 */
		private static int nextOrdinal;

		private UnderlineStyle() {
			ordinal = nextOrdinal++;
		}

		/*
		 * Emulates an enumerated type by returning the guaranteed unique
		 * instance of this value. This secured the ability to use the ==
		 * operator on instances of this class.
		 */
		private Object readResolve() throws ObjectStreamException {
			// Returns the shared constant for the ordinal, so == still works after
			// deserialization.
			return allStyles[ordinal];
		}

		/* The zero-based ordinal of this numeral. */
		private final int ordinal;
	}
}
