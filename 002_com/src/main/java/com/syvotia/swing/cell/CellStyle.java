/*
 * Defines the attribute keys for table cell styling and static accessors that store and read typed
 * cell properties in a Swing AttributeSet. Each key is a CellStyle whose toString is its name, and
 * equals is not overridden, so a lookup matches only the exact constant. getFormat, getContentType
 * and getBackgroundImage also fall back to the name string as a key. Most setters remove the key
 * when given null, zero or false, so an absent key stands for the default, which the matching
 * getter supplies. Nested classes hold the values kept under some keys: UnderlineStyle constants,
 * Comment, Hyperlink and Border.
 */
package com.syvotia.swing.cell;

import com.syvotia.swing.SwingUtils;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.net.URL;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Instances only serve as attribute keys, and the private constructor means the constants declared
 * here are the only ones.
 */
public class CellStyle implements Serializable {

    /**
     * Values for the VERTICAL_ALIGNMENT key; getVerticalAlignment returns ALIGN_CENTER (1) when
     * none is stored.
     */
    public static final int ALIGN_TOP = 0, ALIGN_CENTER = 1, ALIGN_BOTTOM = 2, ALIGN_JUSTIFIED = 3;

    /**
     * Public keys, each a distinct object compared by identity, so two keys with the same name
     * string would never collide; code outside must use these constants or the accessors to reach
     * the stored values.
     */
    public static final Object
            //border
            TOP_BORDER = new CellStyle("border-top"), LEFT_BORDER = new CellStyle("border-left"),
            BOTTOM_BORDER = new CellStyle("border-bottom"), RIGHT_BORDER = new CellStyle("border-right"),
            UP_BORDER = new CellStyle("border-up"), DOWN_BORDER = new CellStyle("border-down"),

    VERTICAL_ALIGNMENT = new CellStyle("VerticalAlignment"), HYPERLINK = new CellStyle("hyperlink"),
    COMMENT = new CellStyle("comment"), FORMAT = new CellStyle("format"),
    UNDERLINE_STYLE = new CellStyle("underlineStyle"), TEXT_ROTATE = new CellStyle("text-rotate"),
    FORMAT_STYLE = new CellStyle("format-style"), VALUE_LIST = new CellStyle("value-list"),
    FORMAT_PATTERN = new CellStyle("format-pattern"), LINE_WRAP = new CellStyle("line-wrap"),
    CONTENT_TYPE = new CellStyle("content-type"), BACKGROUND_IMAGE = new CellStyle("background-image"),
    INDENT_SPACE = new CellStyle("indent-space"), HIDDEN = new CellStyle("hidden"),
    CELL_FORMAT = new CellStyle("cell-format"), DISPLAY_VALUE = new CellStyle("displayValue");


    /**
     * Private keys, so the component types can only be written and read through the editor and
     * renderer component type accessors.
     */
    private static final Object CELL_EDITOR_COMPONENT_TYPE =
            new CellStyle("cellEditorComponentType"), CELL_RENDERER_COMPONENT_TYPE = new CellStyle("cellRendererComponentType");

    /**
     * Stored unconditionally with no range check, so any int is kept, not only the ALIGN_
     * constants.
     */
    public static void setVerticalAlignment(final MutableAttributeSet attributes, final int alignment) {
        attributes.addAttribute(VERTICAL_ALIGNMENT, SwingUtils.valueOfInt(alignment));
    }

    /**
     * Returns ALIGN_CENTER when the key is absent; a non-Integer stored under the key makes the
     * cast throw ClassCastException.
     */
    public static int getVerticalAlignment(final AttributeSet attributes) {
        Integer value;
        if ((value = (Integer) attributes.getAttribute(VERTICAL_ALIGNMENT)) != null) {
            return value;
        }
        return ALIGN_CENTER;
    }

    /**
     * Same lookup with a caller-chosen default, e.g. passing ALIGN_TOP (0) yields 0 for a set with
     * no vertical alignment.
     */
    public static int getVerticalAlignment(final AttributeSet attributes, int def) {
        Integer value;
        if ((value = (Integer) attributes.getAttribute(VERTICAL_ALIGNMENT)) != null) {
            return value;
        }
        return def;
    }

    /**
     * Applies one border to the four sides only; UP_BORDER and DOWN_BORDER are left unchanged. A
     * null border removes all four side keys.
     */
    public static void setAroundBorder(final MutableAttributeSet attributes, final Border border) {
        CellStyle.setTopBorder(attributes, border);
        setLeftBorder(attributes, border);
        setBottomBorder(attributes, border);
        setRightBorder(attributes, border);
    }

    /**
     * Null removes the key rather than storing null, so getTopBorder then returns null;
     * Border.NONE, by contrast, is a stored non-null value.
     */
    public static void setTopBorder(final MutableAttributeSet attributes, final Border border) {
        if (border != null) {
            attributes.addAttribute(TOP_BORDER, border);
        }
        else {
            attributes.removeAttribute(TOP_BORDER);
        }
    }

    public static Border getTopBorder(final AttributeSet attributes) {
        return (Border) attributes.getAttribute(TOP_BORDER);
    }

    public static void setLeftBorder(final MutableAttributeSet attributes, final Border border) {
        if (border != null) {
            attributes.addAttribute(LEFT_BORDER, border);
        }
        else {
            attributes.removeAttribute(LEFT_BORDER);
        }
    }

    public static Border getLeftBorder(final AttributeSet attributes) {
        return (Border) attributes.getAttribute(LEFT_BORDER);
    }

    public static void setBottomBorder(final MutableAttributeSet attributes, final Border border) {
        if (border != null) {
            attributes.addAttribute(BOTTOM_BORDER, border);
        }
        else {
            attributes.removeAttribute(BOTTOM_BORDER);
        }
    }

    public static Border getBottomBorder(final AttributeSet attributes) {
        return (Border) attributes.getAttribute(BOTTOM_BORDER);
    }

    public static void setRightBorder(final MutableAttributeSet attributes, final Border border) {
        if (border != null) {
            attributes.addAttribute(RIGHT_BORDER, border);
        }
        else {
            attributes.removeAttribute(RIGHT_BORDER);
        }
    }

    public static Border getRightBorder(final AttributeSet attributes) {
        return (Border) attributes.getAttribute(RIGHT_BORDER);
    }

    /**
     * UP_BORDER and DOWN_BORDER are set separately from the four sides and are never touched by
     * setAroundBorder.
     */
    public static void setUpBorder(final MutableAttributeSet attributes, final Border border) {
        if (border != null) {
            attributes.addAttribute(UP_BORDER, border);
        }
        else {
            attributes.removeAttribute(UP_BORDER);
        }
    }

    public static Border getUpBorder(final AttributeSet attributes) {
        return (Border) attributes.getAttribute(UP_BORDER);
    }

    public static void setDownBorder(final MutableAttributeSet attributes, final Border border) {
        if (border != null) {
            attributes.addAttribute(DOWN_BORDER, border);
        }
        else {
            attributes.removeAttribute(DOWN_BORDER);
        }
    }

    public static Border getDownBorder(final AttributeSet attributes) {
        return (Border) attributes.getAttribute(DOWN_BORDER);
    }

    public static void setHyperlink(final MutableAttributeSet attributes, final Hyperlink hyperlink) {
        if (hyperlink != null) {
            attributes.addAttribute(HYPERLINK, hyperlink);
        }
        else {
            attributes.removeAttribute(HYPERLINK);
        }
    }

    public static Hyperlink getHyperlink(final AttributeSet attributes) {
        return (Hyperlink) attributes.getAttribute(HYPERLINK);
    }

    public static void setComment(final MutableAttributeSet attributes, final Comment comment) {
        if (comment != null) {
            attributes.addAttribute(COMMENT, comment);
        }
        else {
            attributes.removeAttribute(COMMENT);
        }
    }

    public static Comment getComment(final AttributeSet attributes) {
        return (Comment) attributes.getAttribute(COMMENT);
    }

    public static void setUnderlineStyle(final MutableAttributeSet attributes, final UnderlineStyle underlineStyle) {
        if (underlineStyle != null) {
            attributes.addAttribute(UNDERLINE_STYLE, underlineStyle);
        }
        else {
            attributes.removeAttribute(UNDERLINE_STYLE);
        }
    }

    public static UnderlineStyle getUnderlineStyle(final AttributeSet attributes) {
        return (UnderlineStyle) attributes.getAttribute(UNDERLINE_STYLE);
    }

    /**
     * Zero removes the key, so no rotation and a rotation of 0 are stored alike; e.g. setting 90
     * and then 0 leaves no TEXT_ROTATE entry.
     */
    public static void setTextRotate(final MutableAttributeSet attributes, final int textRotate) {
        if (textRotate != 0) {
            attributes.addAttribute(TEXT_ROTATE, SwingUtils.valueOfInt(textRotate));
        }
        else {
            attributes.removeAttribute(TEXT_ROTATE);
        }
    }

    public static int getTextRotate(final AttributeSet attributes) {
        Integer value;
        if ((value = (Integer) attributes.getAttribute(TEXT_ROTATE)) != null) {
            return value;
        }
        return 0;
    }

    /**
     * Unlike getTextRotate, returns null when nothing is stored, so callers can tell an unset
     * rotation apart; a value set through setTextRotate is never 0.
     */
    public static Integer getTextRotateValue(final AttributeSet attributes) {
        return (Integer) attributes.getAttribute(TEXT_ROTATE);
    }

    /**
     * Stored under FORMAT_STYLE, where getFormatStyle reads it; a null style removes it. The format
     * itself is set with setFormat.
     */
    public static void setFormatStyle(final MutableAttributeSet attributes, final FormatStyle formatStyle) {
        if (formatStyle != null) {
            attributes.addAttribute(FORMAT_STYLE, formatStyle);
        } else {
            attributes.removeAttribute(FORMAT_STYLE);
        }
    }

    public static FormatStyle getFormatStyle(final AttributeSet attributes) {
        return (FormatStyle) attributes.getAttribute(FORMAT_STYLE);
    }

    /**
     * Always wraps the argument in a new CellFormat, so a non-null value is stored even when
     * format is null; clearing the key needs setCellFormat(null). The FORMAT key is not written
     * here.
     */
    public static void setFormat(final MutableAttributeSet attributes, final Format format) {
        setCellFormat(attributes, new CellFormat(format));
    }

    /**
     * Tries three sources in turn: the CellFormat under CELL_FORMAT, asked with getFormat(false);
     * then a Format under the FORMAT key; then any value under the plain string "format", FORMAT's
     * name. The first non-null one wins. A non-Format value under FORMAT is skipped, but one under
     * the string key makes the cast throw.
     */
    public static Format getFormat(final AttributeSet attributes) {
        Format ret = null;
        final CellFormat fmt = getCellFormat(attributes);
        if (fmt != null) {
            ret = fmt.getFormat(false);
        }
        Object obj;
        if (ret == null && (obj = attributes.getAttribute(FORMAT)) instanceof Format) {
            ret = (Format) obj;
        }
        if (ret == null) {
            ret = (Format) attributes.getAttribute(FORMAT.toString());
        }
        return ret;
    }

    // -------------------------------------------------------------------------------------------- cell format methods
    public static void setCellFormat(final MutableAttributeSet attributes, final CellFormat cellFormat) {
        // Null removes CELL_FORMAT, after which getFormat falls back to the FORMAT keys.
        if (cellFormat != null) {
            attributes.addAttribute(CELL_FORMAT, cellFormat);
        }
        else {
            attributes.removeAttribute(CELL_FORMAT);
        }
    }

    public static CellFormat getCellFormat(final AttributeSet attributes) {
        return (CellFormat) attributes.getAttribute(CELL_FORMAT);
    }

    public static void setDisplayValue(final MutableAttributeSet attributes, final Object displayValue) {
        if (displayValue != null) {
            attributes.addAttribute(DISPLAY_VALUE, displayValue);
        }
        else {
            attributes.removeAttribute(DISPLAY_VALUE);
        }
    }

    public static Object getDisplayValue(final AttributeSet attributes) {
        return attributes.getAttribute(DISPLAY_VALUE);
    }

    // -------------------------------------------------------------------------------------------- special display methods
    @SuppressWarnings({"unchecked"})
    public static void setValueList(final MutableAttributeSet attributes, List valueList) {
        // Stores a new ArrayList copy, so later changes to the caller's list do not reach the
        // attribute set; null removes the key.
        if (valueList != null) {
            attributes.addAttribute(VALUE_LIST, new ArrayList(valueList));
        }
        else {
            attributes.removeAttribute(VALUE_LIST);
        }
    }

    /**
     * Returns the stored copy itself, not a further copy, so changes to the returned list alter
     * the stored value; null when unset.
     */
    @SuppressWarnings({"unchecked"})
    public static List getValueList(final AttributeSet attributes) {
        return (List) attributes.getAttribute(VALUE_LIST);
    }

    // -------------------------------------------------------------------------------------------- line wrap method
    public static void setLineWrap(final MutableAttributeSet attributes, final boolean lineWrap) {
        // Only true is stored, autoboxed; false removes the key, so after this setter getLineWrap
        // yields Boolean.TRUE or null and isLineWrap maps null to false.
        if (lineWrap) {
            attributes.addAttribute(LINE_WRAP, lineWrap);
        }
        else {
            attributes.removeAttribute(LINE_WRAP);
        }
    }

    public static Boolean getLineWrap(final AttributeSet attributes) {
        return (Boolean) attributes.getAttribute(LINE_WRAP);
    }

    public static boolean isLineWrap(final AttributeSet attributes) {
        Boolean value;
        if ((value = (Boolean) attributes.getAttribute(LINE_WRAP)) != null) {
            return value;
        }
        return false;
    }

    /**
     * Reads the standard StyleConstants.Alignment key shared with Swing text styles, returning def
     * when it is absent.
     */
    public static int getAlignment(final AttributeSet attributes, int def) {
        Integer value;
        if ((value = (Integer) attributes.getAttribute(StyleConstants.Alignment)) != null) {
            return value;
        }
        return def;
    }

    // -------------------------------------------------------------------------------------------- editor kit method
    public static void setContentType(final MutableAttributeSet attributes, final String contentType) {
        // Null removes the key; getContentType then also checks the string key "content-type".
        if (contentType != null) {
            attributes.addAttribute(CONTENT_TYPE, contentType);
        }
        else {
            attributes.removeAttribute(CONTENT_TYPE);
        }
    }

    /**
     * When the key object finds nothing, falls back to a value stored under the string
     * "content-type", CONTENT_TYPE's name, so sets using string keys are read too.
     */
    public static String getContentType(final AttributeSet attributes) {
        String value = (String) attributes.getAttribute(CONTENT_TYPE);
        if (value == null) {
            value = (String) attributes.getAttribute(CONTENT_TYPE.toString());
        }
        return value;
    }

    public static void setBackgroundImage(final MutableAttributeSet attributes, final URL image) {
        if (image != null) {
            attributes.addAttribute(BACKGROUND_IMAGE, image);
        }
        else {
            attributes.removeAttribute(BACKGROUND_IMAGE);
        }
    }

    /**
     * Same two-step lookup as getContentType: the key object first, then its name
     * "background-image".
     */
    public static URL getBackgroundImage(final AttributeSet attributes) {
        URL value = (URL) attributes.getAttribute(BACKGROUND_IMAGE);
        if (value == null) {
            value = (URL) attributes.getAttribute(BACKGROUND_IMAGE.toString());
        }
        return value;
    }

    public static Color getBackground(final AttributeSet attributes) {
        return (Color) attributes.getAttribute(StyleConstants.Background);
    }

    public static Color getForeground(final AttributeSet attributes) {
        return (Color) attributes.getAttribute(StyleConstants.Foreground);
    }

    public static String getFontFamily(final AttributeSet attributes) {
        return (String) attributes.getAttribute(StyleConstants.FontFamily);
    }

    /**
     * Returns -1 instead of a size when StyleConstants.FontSize is absent, so callers must check
     * for it before using the result.
     */
    public static int getFontSize(final AttributeSet attributes) {
        Integer ret;
        if ((ret = (Integer) attributes.getAttribute(StyleConstants.FontSize)) != null) {
            return ret;
        }
        return -1;
    }

    /**
     * Zero removes the key; any other value, negative ones included, is stored as an Integer.
     */
    public static void setIndentSpace(MutableAttributeSet attributes, int indentSpace) {
        if (indentSpace != 0) {
            attributes.addAttribute(INDENT_SPACE, indentSpace);
        }
        else {
            attributes.removeAttribute(INDENT_SPACE);
        }
    }

    public static int getIndentSpace(AttributeSet attributes) {
        Integer value;
        if ((value = (Integer) attributes.getAttribute(INDENT_SPACE)) != null) {
            return value;
        }
        return 0;
    }

    /**
     * Only true is stored; false removes the key, and isHidden then reports false.
     */
    public static void setHidden(MutableAttributeSet attributes, boolean hidden) {
        if (hidden) {
            attributes.addAttribute(HIDDEN, hidden);
        }
        else {
            attributes.removeAttribute(HIDDEN);
        }
    }

    public static boolean isHidden(AttributeSet attributes) {
        Boolean value;
        if ((value = (Boolean) attributes.getAttribute(HIDDEN)) != null) {
            return value;
        }
        return false;
    }

    public static void setCellEditorComponentType(MutableAttributeSet attributes, CellEditorComponentType componentType) {
        if (componentType != null) {
            attributes.addAttribute(CELL_EDITOR_COMPONENT_TYPE, componentType);
        }
        else {
            attributes.removeAttribute(CELL_EDITOR_COMPONENT_TYPE);
        }
    }

    public static CellEditorComponentType getCellEditorComponentType(AttributeSet attributes) {
        return (CellEditorComponentType) attributes.getAttribute(CELL_EDITOR_COMPONENT_TYPE);
    }

    public static void setCellRendererComponentType(MutableAttributeSet attributes, CellRendererComponentType componentType) {
        if (componentType != null) {
            attributes.addAttribute(CELL_RENDERER_COMPONENT_TYPE, componentType);
        }
        else {
            attributes.removeAttribute(CELL_RENDERER_COMPONENT_TYPE);
        }
    }

    public static CellRendererComponentType getCellRendererComponentType(AttributeSet attributes) {
        return (CellRendererComponentType) attributes.getAttribute(CELL_RENDERER_COMPONENT_TYPE);
    }

    /**
     * Returns null when absent, unlike getAlignment, which substitutes a default.
     */
    public static Integer getAlignmentValue(AttributeSet attributes) {
        return (Integer) attributes.getAttribute(StyleConstants.Alignment);
    }

    public static Integer getVerticalAlignmentValue(AttributeSet attributes) {
        return (Integer) attributes.getAttribute(VERTICAL_ALIGNMENT);
    }

    /**
     * Used by toString and therefore as the string fallback key in getFormat, getContentType and
     * getBackgroundImage.
     */
    private String name;

    private CellStyle(final String name) {
        this.name = name;
    }

    /**
     * Returns the key's name, e.g. "format" for FORMAT, the same string getFormat uses as its last
     * fallback key.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Four fixed underline kinds with a private constructor, so instances can be compared with ==.
     */
    @SuppressWarnings({"PublicField"})
    public static final class UnderlineStyle implements Serializable {

        public static final UnderlineStyle SINGLE = new UnderlineStyle();
        public static final UnderlineStyle SINGLE_ACCOUNTING = new UnderlineStyle();
        public static final UnderlineStyle DOUBLE = new UnderlineStyle();
        public static final UnderlineStyle DOUBLE_ACCOUNTING = new UnderlineStyle();

        // Must list the constants in declaration order, since readResolve indexes it by ordinal.
        private static final UnderlineStyle[] VALUES =
                {SINGLE, SINGLE_ACCOUNTING, DOUBLE, DOUBLE_ACCOUNTING};
        // Has no initializer, so it is 0 before the constants are built, and each constant takes
        // the next value: SINGLE 0, SINGLE_ACCOUNTING 1, DOUBLE 2, DOUBLE_ACCOUNTING 3.
        private static int nextOrdinal;

        // Written with the object when serialized, and used to map it back to its constant.
        private final int ordinal = nextOrdinal++;

        private UnderlineStyle() {
        }

        // Replaces a deserialized copy with the matching constant, e.g. ordinal 2 yields DOUBLE,
        // so identity checks still hold after serialization.
        private Object readResolve() throws ObjectStreamException {
            return VALUES[ordinal];
        }
    }


    /**
     * Cell note with required text, an optional author, a visibility flag and a helper object.
     */
    @SuppressWarnings({"PublicField"})
    public static final class Comment implements Serializable {

        private String text;
        private String author;
        private boolean visible;
        // Transient, so a deserialized comment has a null helper until setHelper is called.
        private transient Object helper;

        public Comment(String text) {
            this(text, null);
        }

        public Comment(String text, String author) {
            this(text, author, null);
        }

        public Comment(String text, String author, Object helper) {
            this(text, author, false, helper);
        }

        public Comment(String text, String author, boolean visible) {
            this(text, author, visible, null);
        }

        // Every other constructor delegates here, with visible defaulting to false and author and
        // helper to null; a null text throws NullPointerException.
        public Comment(String text, String author, boolean visible, Object helper) {
            if (text == null) {
                throw new NullPointerException("text cannot be null");
            }
            this.text = text;
            this.author = author;
            this.visible = visible;
            this.helper = helper;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        public final String getText() {
            return text;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        public final String getAuthor() {
            return author;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        public final boolean isVisible() {
            return visible;
        }

        public final Object getHelper() {
            return helper;
        }

        public final void setHelper(Object helper) {
            this.helper = helper;
        }
    }


    /**
     * Link value for the HYPERLINK key; the URL is required, while the description and target are
     * optional.
     */
    @SuppressWarnings({"PublicField"})
    public static final class Hyperlink implements Serializable {

        private URL linkURL;
        private String description;
        private String target;


        public Hyperlink(URL linkURL) {
            this(linkURL, null, null);
        }

        public Hyperlink(URL linkURL, String description) {
            this(linkURL, description, null);
        }

        // Rejects a null URL with NullPointerException, so linkURL is non-null in every instance.
        public Hyperlink(URL linkURL, String description, String target) {
            if (linkURL == null) {
                throw new NullPointerException("url cannot be null");
            }
            this.linkURL = linkURL;
            this.description = description;
            this.target = target;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        public final URL getLinkURL() {
            return linkURL;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        public final String getTarget() {
            return target;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        public final String getDescription() {
            return description;
        }

        // Hashes the same three values that equals compares, using the URL's external form, so
        // equal links always get equal hashes.
        @Override
        public final int hashCode() {
            int ret = 17;
            ret = 37 * ret + (linkURL != null ? linkURL.toExternalForm().hashCode() : 0);
            ret = 37 * ret + (target != null ? target.hashCode() : 0);
            ret = 37 * ret + (description != null ? description.hashCode() : 0);
            return ret;
        }

        // Compares URLs by their external form strings, so two URL objects with identical text are
        // equal here; target and description are compared null-safely.
        @Override
        public final boolean equals(Object object) {
            if (object == this) {
                return (true);
            }
            if (!(object instanceof Hyperlink)) {
                return (false);
            }
            Hyperlink link = (Hyperlink) object;
            if (Objects.equals(linkURL.toExternalForm(), link.getLinkURL().toExternalForm()) &&
                    Objects.equals(target, link.getTarget()) &&
                    Objects.equals(description, link.getDescription())) {
                return (true);
            }
            return (false);
        }
    }

    /**
     * Paint and stroke for one cell edge. No equals is defined, so two borders with the same paint
     * and stroke are still different objects.
     */
    public static final class Border {

        /**
         * Shared border with null paint and stroke; it is non-null, so storing it keeps the border
         * key present, unlike passing null to a setter.
         */
        public static final Border NONE = new Border();
        private Paint paint;
        private Stroke stroke;

        public Border() {
            this(null, null);
        }

        public Border(Paint paint) {
            this(paint, null);
        }

        public Border(Paint paint, Stroke stroke) {
            this.paint = paint;
            this.stroke = stroke;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        public final Paint getPaint() {
            return paint;
        }

        @SuppressWarnings({"UnusedDeclaration"})
        public final Stroke getStroke() {
            return stroke;
        }
    }
}
