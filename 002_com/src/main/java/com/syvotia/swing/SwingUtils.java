package com.syvotia.swing;

import com.syvotia.license.LicenseManager;
import com.syvotia.swing.cell.CellStyle;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

/**
 * Static Swing and general utility methods.
 * Many methods are simply convenience methods that prevent excessive casting, or reduce the 
 * syntactic overhead for some repeated operations.
 */
public class SwingUtils {
	
	public static Logger getLogger() {
		return logger;
	}
	private static final Logger logger = Logger.getLogger("com.syvotia.swing");
	public static void debug(String msg){
		// Despite the method name, messages are logged at INFO.
		if(getLogger().isLoggable(Level.INFO)){
			getLogger().log(Level.INFO, msg);
		}
	}
	
	/**
	 * Factory method that simply returns a new instance cast as an Object.
	 * @param	className The fully qualified name of the class to instantiate.
	 * @return	A new instance of the class, or null if an error occurred.
	 */public static Object newInstance(String className)
	{
		Class newClass = null;
		Object newObject = null;		
		try
		{
			// The class needs an accessible no-argument constructor; any failure is logged as
			// SEVERE and null is returned.
			newClass = Class.forName(className);
			newObject = newClass.newInstance();
		}catch(Exception e){
			if (logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, null, e);
			newObject = null;
		}
		return newObject;
	}

	/**
	 *	Sets the application-level properties.
	 *
	 *	@param name		The name of the application.
	 *	@param version	The version identifier of the application.
	 *	@param hideSplash True if no splash screen should be displayed.
	 *
	 */ public static void setAppProperties(String name, String version, boolean hideSplash)
	{
		AppProperties.set(name, version, hideSplash);
	}
	
	/**
	 *	Getter for the hideSplash application property.
	 *	@return	True if no splash screen should be displayed.
	 */public static boolean isAppHideSplash()
	{
		return AppProperties.isHideSplash();
	}
	
	/**
	 *	Setter for the <code>hideSplash</code> application property.
	 *	<p>Indicates whether or not the application should display a splash screen at startup.
	 *	@param hideSplash True if the splash screen should be hidden.
	 */
	public static void setAppHideSplash(boolean hideSplash)
	{
		AppProperties.setHideSplash(hideSplash);
	}
	
	/**
	 * Given a string that contains a list of values delimited by the separator string, return
	 * an ordered Set containing the trimmed, non-empty values.
	 * @param mapString The delimited list of values; may be null.
	 * @param separator The separator characters, such as ",".
	 * @return A java.util.Set of values
	 */public static Set<String> fromSeparatorText(String mapString, String separator)
	{
		/* Delegates the parsing of the mapString to the string tokenizer. This loop
		** inserts each value into the set.
		*/
		Set<String> map = new LinkedHashSet<String>();
		if (mapString != null)
		{
			// The separator is a set of delimiter characters, not a literal string. Runs of
			// delimiters yield no empty tokens, so " a, b,,a " gives [a, b] in first-seen order.
			StringTokenizer maptok = new StringTokenizer(mapString, separator);
			while (maptok.hasMoreTokens())
			{
				String value = maptok.nextToken().trim();
				if (value.length() != 0)
					map.add(value); // Note this is a set.
			}
		}
		return map;
	}
	
	/**
	 *	Parses a comma-delimited list of String values and returns a Set containing the individual elements.
	 *	<p>This method simply calls fromSeparatorText(mapString, ",").
	 *	@param mapString	A comma-delimited list of value text.
	 *	@return	A java.util.Set of values.
	 *		
	 */ public static Set<String> fromCommaText(String mapString)
	{
		return fromSeparatorText(mapString, ",");
	}
	
	/**
	 * Requests the focus for the component, or for a suitable focusable component inside it.
	 * <p>If the component is a container that is a focus cycle root, the default component of its
	 * focus traversal policy gets the focus. Otherwise the component following the container in its
	 * focus cycle is used, if it lies inside the container. Failing that, the component itself gets
	 * the focus if it is focusable.
	 * @param	focus The source component.
	 * @return	The component that receives the focus, or null if no focus candidate is found.
	 * 		
	 */public static Component compositeRequestFocus(Component focus)
	{
		Component request = null;
		// The body runs at most once; every path returns or breaks.
		while(true)
		{
			if(focus instanceof Container)
			{
				Container container = (Container)focus;
				if(container.isFocusCycleRoot())
				{
					FocusTraversalPolicy policy = container.getFocusTraversalPolicy();
					request = policy.getDefaultComponent(container);
					if(request!=null)
					{
						request.requestFocus();
						return request;
					}
				}
				Container cycleRoot = container.getFocusCycleRootAncestor();
				if(cycleRoot!=null)
				{
					FocusTraversalPolicy policy = cycleRoot.getFocusTraversalPolicy();
					request = policy.getComponentAfter(cycleRoot, container);
	
					// The policy may return a component that isn't a descendant of the container.
					if(request!=null && SwingUtilities.isDescendingFrom(request, container))
					{
						request.requestFocus();
						return request;
					}
				}
			}
			if(focus.isFocusable())
			{
				focus.requestFocus();
				return focus;
			}
			break;
		}
		return null;
	}
	
	/**
	 * Boxes an int value.
	 * @return The Integer object representing the value.
	 */
	public static Integer valueOfInt(int value)
	{
		return value;
	}
	/**
	 * Return the RGB color as the string #RRGGBB
	 */
	static String toHexColor(Color color) {
		String rs = "", hexColor = "#";
		rs = Integer.toHexString( color.getRed() );
		if(rs.length() > 2) {
			rs = rs.substring(0, 2);
		}
		else if(rs.length() < 2){
			// Pads single hex digits, e.g. red 10 gives "a", which becomes "0a". The result is
			// upper-cased at the end, so Color(10, 255, 0) gives "#0AFF00".
			rs = "0" + rs;
		}
		hexColor = hexColor + rs;
		rs = Integer.toHexString( color.getGreen() );
		if(rs.length() > 2) {
			rs = rs.substring(0, 2);
		}
		else if(rs.length() < 2) {
			rs = "0" + rs;
		}
		hexColor = hexColor + rs;
		rs = Integer.toHexString( color.getBlue() );
		if(rs.length() > 2) {
			rs = rs.substring(0, 2);
		}
		else if(rs.length() < 2) {
			rs = "0" + rs;
		}
		hexColor = hexColor + rs;
		return hexColor.toUpperCase();
	}
	
	/**
	 * Convert a string containing hex color coding into a color,  
	 * patterned after java.awt.Color.decode().
	 * @param  encodeColor (format not case sensitive)
	 *      <code>#FF0000</code>
	 *      <code>FF0000</code>
	 * @return color, or null if the string cannot be decoded
	 */
	static final Color parseColor(String encodeColor)
	{
		String colorstr = null;
		// check hex color string marker
		if(encodeColor.startsWith("#"))
			// keep at most 6 hex digits after the marker: FF00FFAA -> FF00FF
			colorstr = encodeColor.substring(1,Math.min(encodeColor.length(),7));
		else
			colorstr = encodeColor;
		// add hex color prefix
		colorstr = "0x"+colorstr;
		Color color = null;
		try {
			color = Color.decode(colorstr);
		}
		catch(NumberFormatException nfe) {
			color = null;
		}
		return color;
	}
	
	/**
	 * Convenience function for null-safe object equality.
	 */
	public static boolean eq(Object o1, Object o2)
	{
		if(o1==null)
			return o2==null;
		// o1.equals decides, so the result follows o1's equals even when o2's differs.
		return o1.equals(o2);
	}
	
	/**
	 * @param value The string expression.
	 * @return True if the string is null or (length==0) 
	 */
	public static boolean isEmpty(String value)
	{
		return value==null || value.length()==0;
	}
	
	/**
	 * Recursively searches the parent container and its descendants, returning the first match of
	 * the child type.
	 * @param parent The parent container.
	 * @param childType The target type for which we search.
	 * @return The first component found matching the specified type, or null.
	 */
	public static Component findChild(Container parent, Class childType)
	{
		// The parent itself is tested first, so a matching parent is returned without looking at
		// its children.
		if(childType.isInstance(parent))
			return parent;
		Component result = null;
		Component children[] = parent.getComponents();
		// Depth-first in child order. A match deep inside an earlier child wins over a direct
		// match among later children, e.g. children [panel containing a JButton, JButton] returns
		// the nested button.
		for(int i=0, len=children.length; i<len; ++i)
		{
			if(childType.isInstance(children[i]))
			{
				result = children[i];
				break;
			}
			else
			{
				if(children[i] instanceof Container)
				{
					result = findChild((Container)children[i], childType);
					if(result!=null)
						break;
				}
			}
		}
		return result;
	}

	static private List<Locale> dateFormatLocales = null;
	public static List<Locale> getDateFormatAllLocale()
	{
		// Built once and cached in a static field; later calls reuse it.
		if(dateFormatLocales==null)
		{
			Locale locales[] = DateFormat.getAvailableLocales();
			List<Locale> sublocales = new ArrayList<Locale>(Arrays.asList(locales));
			List<Locale> progenitors = Arrays.asList(new Locale[]{Locale.getDefault(), Locale.US});
			// Removes the two leading locales from the rest before inserting them at the front.
			// When the default locale is Locale.US it therefore appears twice at the front.
			sublocales.removeAll(progenitors);
			// Put the default locale and Locale.US at the beginning, followed by all the rest.
			sublocales.addAll(0, progenitors); // insert
			dateFormatLocales = sublocales;
		}
		// A copy is returned so callers cannot change the cached list.
		return new ArrayList<Locale>(dateFormatLocales); // clients may modify
	}

	/**
	 * Convenience method for zooming.
	 * @param g Graphics context; assumed to be Graphics2D.
	 * @param scale The zoom factor (actual pixels per default pixel).
	 */
	public static void zoomGraphics(Graphics g, double scale)
	{
		if(scale>0 && scale!=1)
			((Graphics2D)g).scale(scale, scale);
	}
	
	
	/**
	 * Convenience method for zooming.
	 * @param p The point to zoom.
	 * @param scale The zoom factor (actual pixels per default pixel).
	 */
	public static void zoomPoint(Point p, double scale)
	{
		if(scale>0 && scale!=1)
		{
			// The cast truncates toward zero, e.g. scale 1.5 turns x = 3 into 4. Scales of 0 or
			// below, or exactly 1, leave the point unchanged.
			p.x = (int)(scale*p.x);
			p.y = (int)(scale*p.y);
		}
	}
	
	/**
	 * Convenience method for zooming.
	 * @param e The event to zoom.
	 * @param scale The zoom factor (actual pixels per default pixel).
	 */
	public static void zoomMouseEvent(MouseEvent e, double scale)
	{
		if (scale > 0 && scale != 1) {
			Point p = e.getPoint();
			zoomPoint(p, scale);
			// translatePoint takes offsets, not a location, so the difference between the scaled
			// and the original point is passed. For (10, 20) at scale 2 that is (10, 20).
			e.translatePoint(p.x - e.getX(), p.y - e.getY());
		}
	}

	/**
	 * Convenience method for zooming.
	 * @param d The default size.
	 * @param scale The zoom factor (actual pixels per default pixel).
	 */
	public static void zoomSize(Dimension d, double scale)
	{
		if(scale>0 && scale!=1)
		{
			// Truncates like zoomPoint, e.g. a width of 5 at scale 0.5 becomes 2.
			d.width = (int)(scale*d.width);
			d.height = (int)(scale*d.height);
		}
	}
	
	/**
	 * Convenience method for zooming.
	 * @param r The default bounds.
	 * @param scale The zoom factor (actual pixels per default pixel).
	 */
	public static void zoomBounds(Rectangle r, double scale)
	{
		if(scale>0 && scale!=1)
		{
			r.x = (int)(scale*r.x);
			r.y = (int)(scale*r.y);
			r.width = (int)(scale*r.width);
			r.height = (int)(scale*r.height);
		}
	}
	
	/**
	 * Loads an image; GIF files via ImageIcon, others via ImageIO, falling back to
	 * Apache Commons Imaging when ImageIO cannot read the image.
	 */
	public static Image readImage(URL url) throws Exception
	{
		Image image;
		String extension = DefaultFileFilter.getExtensionName(url);
		if(extension.equals("gif"))
			image = new ImageIcon(url).getImage();
		else
		{
			image = ImageIO.read(url);
			if(image==null)
			{
				// load external commons-imaging package (BMP, ICO, etc.)
				InputStream is = null;
				try
				{
					// Loaded by reflection, so commons-imaging is needed only at run time. If it
					// is absent, ClassNotFoundException propagates to the caller.
					Class impclass = Class.forName("org.apache.commons.imaging.Imaging");
					if(impclass!=null)
					{
						is = url.openStream();
						// The file name tells commons-imaging the format, which it cannot always
						// tell from the bytes (XPM, for one).
						Method getBuf = impclass.getMethod("getBufferedImage", new Class[]{InputStream.class, String.class});
						image = (Image)getBuf.invoke(null, is, url.getPath());
					}
				}
				finally {
					// The stream is closed even when the reflective call fails.
					if(is!=null)
						is.close();
				}
			}
		}
		return image;
	}

	public static void setContainerOpaque(JComponent c, boolean opaque)
	{
		// Only descendants are changed; c itself keeps its opacity. Non-JComponent children and
		// everything below them are skipped.
		int len = c.getComponentCount();
		for(int i=0; i<len; ++i)
		{
			Component child = c.getComponent(i);
			if(child instanceof JComponent)
			{
				JComponent subcomponent = (JComponent)child;
				subcomponent.setOpaque(opaque);
				setContainerOpaque(subcomponent, opaque); // recursive
			}
		}
	}

	static void clearBuilder(StringBuilder sb)
	{
		sb.delete(0, sb.length());
	}

	static boolean startsWith2(CharSequence chars, CharSequence startsWith)
	{
		return regionMatches(chars, startsWith, 0);
	}
	
	static boolean endsWith2(CharSequence chars, CharSequence endsWith)
	{
		return regionMatches(chars, endsWith, chars.length()-endsWith.length());
	}

	private static boolean regionMatches(CharSequence chars, CharSequence match, int toffset)
	{
		// Increment the index for each character compared, instead of adding the offset each time.
		int tlen = chars.length(),
			tindex = 0 + toffset,
			oindex = 0,
			olen = match.length();
		// Rejects a negative offset, which endsWith2 produces when the suffix is longer than the
		// text. It also rejects a match that would run past the end. Example: chars "abc" and
		// suffix "bc" give offset 1.
		if(toffset < 0 || toffset > tlen - olen)
			return false;
		while(--olen >= 0)
		{
			if(chars.charAt(tindex++) != match.charAt(oindex++))
				return false;
		}
		return true;
	}

	static String getStringOrDefault(Map propertyMap, String key, String defaultValue)
	{
		if(propertyMap==null)
			return defaultValue;
		Object value = propertyMap.get(key);
		// A value of any other type, or a missing key, gives the default.
		return value instanceof String ? (String)value : defaultValue;
	}

	// returns the double quote character unless the map holds a Character for the key
	static char getCharOrDefault(Map instance, String key, char defaultValue)
	{
		if(instance==null)
			return '"';
		Object value = instance.get(key);
		return value instanceof Character ? (char)value : '"';
	}

	static void putBoolean(Map map, String key, boolean value) {
		if(value)
			map.put(key, Boolean.TRUE);
		else
			map.put(key, Boolean.FALSE);
	}
	
	static Boolean getBoolean(Map<?,?> map, String key, Boolean defaultValue)
	{
		if(map==null)
			return defaultValue;
		Object value = map.get(key);
		if(value instanceof Boolean)
			return ((Boolean)value).booleanValue();
		// Boolean.valueOf gives true only for "true", ignoring case; any other string gives false.
		if(value instanceof String)
			return Boolean.valueOf((String)value);
		return defaultValue;
	}

	static Insets getInsets(Map<?,?> map, String key, Insets defaultValue)
	{
		if(map==null)
			return defaultValue;
		Object value = map.get(key);
		return value instanceof Insets ? (Insets) value : defaultValue;
	}

	static Rectangle getRectangle(Map<?,?> map, String key, Rectangle defaultValue)
	{
		if(map==null)
			return defaultValue;
		Object r = map.get(key);
		Rectangle rectangle = defaultValue;
		if(r instanceof Rectangle)
			rectangle = (Rectangle)r;
		return rectangle;
	}

	static void putInt(Map map, String key, int value)
	{
		map.put(key, valueOfInt(value));
	}

	static int getInt(Map<?,?> map, String key, int defaultValue)
	{
		if(map==null)
			return defaultValue;
		Object value = map.get(key);
		if(value instanceof Integer)
			return ((Integer)value).intValue();
		if(value instanceof String)
		{
			// An unparseable string falls back to the default instead of throwing.
			try {
				return Integer.parseInt((String)value);
			}
			catch(NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	static Font getFont(Map<?,?> map, String key, Font defaultValue)
	{
		if(map==null)
			return null;
		Object value = map.get(key);
		return value instanceof Font ? (Font) value : null;
	}
	
	static MessageFormat getMessageFormat(Map<?,?> map, String key, MessageFormat defaultValue)
	{
		if(map==null)
			return null;
		Object value = map.get(key);
		if(value instanceof MessageFormat)
			return (MessageFormat)value;
		if(value instanceof String)
		{
			String pattern = (String)value;
			// A new MessageFormat is built on every call; a malformed pattern throws
			// IllegalArgumentException.
			return new MessageFormat(pattern);
		}
		return null;
	}

	static Icon getIcon(Map<?,?> map, String key, Icon defaultValue)
	{
		if(map==null)
			return null;
		Object value = map.get(key);
		if(value instanceof Icon)
			return (Icon)value;
		// A URL value loads a new ImageIcon on every call.
		if(value instanceof URL)
			return new ImageIcon((URL)value);
		if(value instanceof Image)
			return new ImageIcon((Image)value);
		return null;
	}

	static Image getImage2(Map<?,?> map, String key, Image defaultValue)
	{
		if(map==null)
			return null;
		Object value = map.get(key);
		if(value instanceof Image)
			return (Image)value;
		if(value instanceof ImageIcon)
			return ((ImageIcon)value).getImage();
		if(value instanceof URL)
			return new ImageIcon((URL)value).getImage();
		return null;
	}
	
	static Component getComponent(Map<?,?> map, String key, Component defaultValue)
	{
		if(map==null)
			return defaultValue;
		Object value = map.get(key);
		return value instanceof Component ? (Component)value : defaultValue;
	}
	
	static Dimension getDimension(Map<?,?> map, String key, Dimension defaultValue)
	{
		if(map==null)
			return null;
		Object value = map.get(key);
		return value instanceof Dimension ? (Dimension) value : null;
	}

	static URL getURL(Map<?,?> map, String key, URL defaultValue)
	{
		if(map==null)
			return null;
		Object value = map.get(key);
		if(value instanceof URL)
			return (URL) value;
		if(value instanceof String)
		{
			try
			{
				URL url = new URL((String) value);
				return url;
			}
			catch(MalformedURLException ignore){
				if(getLogger().isLoggable(Level.FINER))
					getLogger().log(Level.FINER, null, ignore);
			}
		}
		return null;
	}
	
	// map alignment attribute values to SwingConstants values
	private static final int[] valignMap = { 1, 0, 3, 0 };
	private static final int[] halignMap = { 2, 0, 4, 0 };
	private static DateFormat timestampFormat;

	/**
	 * Gets the vertical alignment specified by the document attributes.
	 * @param attribs The document attributes.
	 * @param alignment The default alignment; usually SwingConstants.TOP.
	 * @return The integer constant matching SwingConstants, as specified by the vertical alignment attribute;
	 * <code>alignment</code> if the attribute is not present.
	 */
	public static int getValign(AttributeSet attribs, int alignment)
	{
		if(attribs!=null)
		{
			Object valign = attribs.getAttribute(CellStyle.VERTICAL_ALIGNMENT);
			if(valign instanceof Integer)
				alignment = valignMap[(Integer)valign];
		}
		return alignment;
	}
	
	/**
	 * Gets the horizontal alignment specified by the document attributes.
	 * @param attribs The document attributes.
	 * @param alignment The default alignment; usually SwingConstants.LEFT.
	 * @return The integer constant matching SwingConstants, as specified in the document attributes; 
	 * <code>alignment</code> if the attribute is not present.
	 */
	public static int getHalign(AttributeSet attribs, int alignment)
	{
		if(attribs!=null)
		{
			Object halign = attribs.getAttribute(StyleConstants.Alignment);
			if(halign instanceof Integer)
			{
				int align = (Integer)halign;
				// Same rule as getValign: the attribute value must be 0 to 3.
				alignment = halignMap[align];
			}
		}
		return alignment;
	}

	public static int toSwingConstantsHalign(int align) 
	{
		// align must be 0 to 3, the same range as the table.
		return halignMap[align];
	}
	
	public static int toStyleConstantsHalign(int align) 
	{
		int style;
		switch(align)
		{
			// LEADING and TRAILING map to left and right without regard to component orientation;
			// unknown values map to left.
			case SwingConstants.LEADING:
			case SwingConstants.LEFT:
				style = StyleConstants.ALIGN_LEFT;
				break;
			case SwingConstants.CENTER:
				style = StyleConstants.ALIGN_CENTER;
				break;
			case SwingConstants.TRAILING:
			case SwingConstants.RIGHT:
				style = StyleConstants.ALIGN_RIGHT;
				break;
			default:
				style = StyleConstants.ALIGN_LEFT;
				break;
		}
		return style;
	}
	
	/**
	 * Types other than these four yield null; a String that is not a valid URI throws
	 * URISyntaxException.
	 */
	public static URI toUri(Object object) throws URISyntaxException
	{
		if(object instanceof URI)
			return (URI) object;
		if(object instanceof URL)
			return ((URL) object).toURI();
		if(object instanceof String)
			return new URI((String) object);
		if(object instanceof File)
			return ((File) object).toURI();
		return null;
	}

	static URL toURL2(Object object) throws MalformedURLException
	{
		if(object instanceof URL)
			return (URL) object;
		if(object instanceof URI)
			return ((URI) object).toURL();
		if(object instanceof String)
			return new URL((String)object);
		if(object instanceof File)
			return ((File) object).toURI().toURL();
		return null;
	}

	static void bindEscapeKey(JComponent target, Action action)
	{
		KeyStroke escapeKey = KeyStroke.getKeyStroke('\u001b'); // typed ESC character
		InputMap inputMap = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		InputMap uiInputMap = target.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = target.getActionMap();
		if(inputMap!=null && actionMap!=null)
		{
			final String keyCancel = "cancel";
			// Bound in both the window-wide and the focused input maps under "cancel", which
			// replaces any existing "cancel" action in the action map.
			inputMap.put(escapeKey, keyCancel);
			uiInputMap.put(escapeKey, keyCancel);
			actionMap.put(keyCancel, action);
		}
	}
	
	@SuppressWarnings("serial")
	public static void registerEscapeAction(final JComponent comp)
	{
		Action action = new AbstractAction()
		{
			public final void actionPerformed(ActionEvent e)
			{
				// The window is looked up when ESC is pressed, not when the action is registered.
				Window parentWindow = SwingUtilities.getWindowAncestor(comp);
				if(parentWindow!=null)
				{
					// Hidden first, then disposed to release its native resources.
					parentWindow.setVisible(false);
					parentWindow.dispose();
				}
			}
		};
		bindEscapeKey(comp, action);
	}
	
	@SuppressWarnings("serial")
	static void bindEscapeToClose(JComponent comp, final Window window)
	{
		Action action = new AbstractAction()
		{
			public final void actionPerformed(ActionEvent e)
			{
				window.setVisible(false);
				window.dispose();
			}
		};
		bindEscapeKey(comp, action);
	}

	/**
	 * Binds ESC in the button's window to the listener, as if the cancel button were pressed.
	 */
	@SuppressWarnings("serial")
	static void registerCancelAction(final JButton cancelButton, final ActionListener listener)
	{
		Action action = new AbstractAction()
		{
			public final void actionPerformed(ActionEvent e)
			{
				listener.actionPerformed(new ActionEvent(cancelButton, ActionEvent.ACTION_PERFORMED,
					cancelButton.getActionCommand()));
			}
		};
		bindEscapeKey(cancelButton, action);
	}
	
	/**
	 * Removes the escape binding from the window input map and the "cancel" action.
	 * @param target The target component, presumably already registered.
	 */
	static void unbindEscapeKey(JComponent target)
	{
		// Only the WHEN_IN_FOCUSED_WINDOW binding and the action are removed; the WHEN_FOCUSED
		// binding set by bindEscapeKey stays.
		KeyStroke escapeKey = KeyStroke.getKeyStroke('\u001b'); // typed ESC character
		InputMap inputMap = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = target.getActionMap();
		if(inputMap!=null && actionMap!=null)
		{
			final String keyCancel = "cancel";
			inputMap.remove(escapeKey);
			actionMap.remove(keyCancel);
		}
	}

	/**
	 * Binds an action to a key stroke while the component's window has the focus.
	 * @param target The component target.
	 * @param keyCodeString A key stroke description as accepted by KeyStroke.getKeyStroke(String).
	 * @param actionKey A unique string identifier for the action.
	 * @param action The action to invoke when the event is delivered.
	 */
	public static void addInputAction(JComponent target, String keyCodeString, String actionKey, Action action)
	{
		KeyStroke stroke = KeyStroke.getKeyStroke(keyCodeString);
		InputMap inputMap = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = target.getActionMap();
		if(inputMap!=null && actionMap!=null)
		{
			inputMap.put(stroke, actionKey);
			actionMap.put(actionKey, action);
		}
	}
	
	/**
	 * Removes a key stroke from the component's focused input map and its UI input map.
	 * @param target The component target.
	 * @param keyCodeString A key stroke description as accepted by KeyStroke.getKeyStroke(String).
	 */
	public static void removeInputAction(JComponent target, String keyCodeString)
	{
		KeyStroke stroke = KeyStroke.getKeyStroke(keyCodeString);
		InputMap inputMap = target.getInputMap(JComponent.WHEN_FOCUSED);
		InputMap uiInputMap = SwingUtilities.getUIInputMap(target, JComponent.WHEN_FOCUSED);
		if(inputMap!=null)
		{
			inputMap.remove(stroke);
			if(uiInputMap!=null)
				uiInputMap.remove(stroke);
		}
	}

	static void showFile(File file) 
	{
		try
		{
			URL url = file.toURL();
			showURLExternally(url);
		}
		catch (MalformedURLException e)
		{
			if(logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, null, e);
		}
	}

	static boolean showURL(URL url, Component forWindow)
	{
		boolean success = showURLInApplet(url, forWindow);
		if(!success)
			success = showURLViaJnlp(url);
		if(!success)
			success = showURLExternally(url);
		return success;
	}

	/**
	 * Opens the URL in the system browser.
	 * @param url The URL to show.
	 */ 
	static boolean showURLExternally(URL url)
	{
		boolean success;
		if(url.getProtocol().equals("file"))
		{
			// File URLs are passed on as a plain, decoded path rather than as the URL text.
			File file = toFile(url);
			success = SwingUtils.openInDefaultBrowser(file.getPath());
		}
		else
		{
			success = SwingUtils.openInDefaultBrowser(url.toExternalForm());
		}
		return success;
	}
	
	public static boolean showURLInApplet(URL url, Component forWindow)
	{
		return showURLInAppletTarget(url, "_blank", forWindow);
	}

	/**
	 * Shows the document in the browser, if the application is running as an applet.
	 * @param url The URL to show.
	 * @param windowTarget The target window; "_blank" if null.
	 * @param child A component from which we obtain an AppletContext (if it exists).
	 */
	static boolean showURLInAppletTarget(URL url, String windowTarget, Component child)
	{
		if(windowTarget==null)
			windowTarget = "_blank";
		// Returns false when child has no Applet ancestor or no applet context.
		Applet applet = (Applet)SwingUtilities.getAncestorOfClass(Applet.class, child);
		if(applet!=null)
		{
			AppletContext context = applet.getAppletContext();
			if(context!=null)
			{
				context.showDocument(url, windowTarget);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Shows the document in the URL using JWS's BasicService.
	 * @param url The URL to show.
	 */
	static boolean showURLViaJnlp(URL url)
	{
		try
		{
			String cname = "javax.jnlp.ServiceManager";
			// Reached by reflection, so javax.jnlp is not needed at compile time. Any failure,
			// including running outside Java Web Start, returns false.
			Class clasz = Class.forName(cname);
			Method lookup = clasz.getMethod("lookup", new Class[]{String.class});
			Object basicService = lookup.invoke(null, new Object[]{"javax.jnlp.BasicService"});
			Class[] showParam = new Class[]{URL.class};
			Method show = basicService.getClass().getMethod("showDocument", showParam);
			show.invoke(basicService, new Object[]{url});
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}

	/**
	 ** Displays a URL or file path in the system browser.
	 **
	 ** @param url the URL or file path to show.
	 ** @return true if a browser was started.
	 **/
	private static boolean openInDefaultBrowser(String url)
	{
		// Use the desktop API if available
		if(Desktop.isDesktopSupported())
		{
			Desktop desktop = Desktop.getDesktop();
			if(desktop.isSupported(Desktop.Action.BROWSE))
			{
				try
				{
					// URI.create throws IllegalArgumentException on spaces or backslashes, as in a
					// Windows file path. The catch below logs it, and the platform commands are
					// tried instead.
					URI desktopUri = URI.create(url);
					desktop.browse(desktopUri);
					return true;
				}
				catch(Exception e)
				{
					if(logger.isLoggable(Level.FINER))
						logger.log(Level.FINER, null, e);
				}
			}
		}

		if(SwingUtils.isWindows())
		{
			return SwingUtils.execCommand("rundll32.exe url.dll,FileProtocolHandler", new String[]{url});
		}
		else
		{
			boolean isMacSafari = System.getProperty("os.name")==null 
				? false : System.getProperty("os.name").startsWith("Mac");
			if(isMacSafari)
				return openInMacBrowser(url);
			boolean success = openInMozillaOrNetscape(url);
			return success;
		}
	}

	private static boolean openInMozillaOrNetscape(String url)
	{
		String[] strArr = 
		{
			"mozilla -remote openURL(" + url + ")", 
			"mozilla " + url, 
			"netscape -remote openURL(" + url + ")", 
			"netscape " + url
		};
		for(int i=0; i<strArr.length; i+=2)
		{
			try
			{
				// Commands are taken in pairs: the remote form first and, if it does not exit with
				// 0, the plain launch. If that launch has already exited, the loop moves on to the
				// netscape pair, and an IOException, such as a missing program, does the same.
				if(Runtime.getRuntime().exec(strArr[i]).waitFor() == 0)
					return true;
				else
					Runtime.getRuntime().exec(strArr[i+1]).exitValue();
			}
			catch(IOException ex)
			{
			}
			catch(InterruptedException ex)
			{
			}
			catch(IllegalThreadStateException itse)
			{
				// the browser process is still running
				return true;
			}
		}
		return false;
	}
	
	private static boolean openInMacBrowser(String url)
	{
		try
		{
			// Reflective lookup; any failure is logged at FINEST and returns false.
			Class mrjUtils = Class.forName("com.apple.mrj.MRJFileUtils");
			Method openURL = mrjUtils
				.getMethod("openURL", new Class[]{Class.forName("java.lang.String")});
			openURL.invoke(null, new Object[]{url});
			return true;
		}
		catch(Exception e)
		{
			if(logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, "showDocumentInMac failed", e);
			return false;
		}
	}

	private static boolean execCommand(String cmdDefault, String[] parameters)
	{
		int cnt = 0;
		/* parse the command-line into one String for each token */
		StringTokenizer cmdtok = new StringTokenizer(cmdDefault);
		String base[] = new String[cmdtok.countTokens()];
		while(cmdtok.hasMoreTokens())
			base[cnt++] = cmdtok.nextToken();
		/* append the first parameter to the command tokens */
		String cmd[] = new String[base.length+1];
		System.arraycopy(base, 0, cmd, 0, base.length);
		// Only parameters[0] is copied, so parameters must hold at least one element. For example
		// "rundll32.exe url.dll,FileProtocolHandler" plus a url gives {"rundll32.exe",
		// "url.dll,FileProtocolHandler", url}. Passing an array keeps a url that contains spaces
		// as one argument.
		System.arraycopy(parameters, 0, cmd, base.length, 1);
		try
		{
			Runtime.getRuntime().exec(cmd);
			// True once the process starts; its exit status is not checked.
			return true;
		}
		catch(IOException e)
		{
			if(logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, "exec failed", e);
			return false;
		}
	}
	
	static boolean isWindows()
	{
		return System.getProperty("os.name").indexOf("Windows")>=0;
	}

	/**
	 * Appends URL-encoded query parameters to the URL.
	 * @param url
	 * @param params
	 * @return The new URL, or null on error.
	 */
	static URL appendQueryParams(URL url, Map<String, String> params)
	{
		try
		{
			String rawUrl = url.toExternalForm();
			StringBuilder sb = new StringBuilder(rawUrl);
			String joinString = (url.getQuery() == null) ? "?" : "&";
			// Despite its name, this flag means a separator has already been written. The first
			// entry gets "?" or "&" depending on the existing query, and every later entry gets
			// "&".
			boolean first = false;
			for(Map.Entry<String, String> entry : params.entrySet())
			{
				if(first)
				{
					sb.append("&");
				}
				else
				{
					sb.append(joinString);
					first = true;
				}
				String key = entry.getKey();
				String value = entry.getValue();
				// URLEncoder turns a space into '+', so with an existing query x=1 the entry {a:
				// "b c"} appends "&a=b+c". An empty map returns the URL text unchanged.
				sb.append(URLEncoder.encode(key, "UTF-8"));
				sb.append("=");
				sb.append(URLEncoder.encode(value, "UTF-8"));
			}
			String newUrl = sb.toString();
			URL nu = new URL(newUrl);
			return nu;
		}
		catch(UnsupportedEncodingException e){
			if (getLogger().isLoggable(Level.SEVERE))
				getLogger().log(Level.SEVERE, null, e);
		}
		catch(MalformedURLException e){
			if (getLogger().isLoggable(Level.SEVERE))
				getLogger().log(Level.SEVERE, null, e);
		}
		return null;
	}

	static URL appendQueryParam(URL url, String name, String value) 
	{
		try
		{
			String rawUrl = url.toExternalForm();
			StringBuilder sb = new StringBuilder(rawUrl);
			String joinString = (url.getQuery() == null) ? "?" : "&";
			sb.append(joinString);
			sb.append(URLEncoder.encode(name, "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(value, "UTF-8"));
			String newUrl = sb.toString();
			URL nu = new URL(newUrl);
			return nu;
		}
		catch(UnsupportedEncodingException e) {
			if(getLogger().isLoggable(Level.SEVERE))
				getLogger().log(Level.SEVERE, null, e);
		}
		catch(MalformedURLException e) {
			if(getLogger().isLoggable(Level.SEVERE))
				getLogger().log(Level.SEVERE, null, e);
		}
		return null;
	}
	
	/**
	 * Resolves a source string against the URL. Sources starting with "http:", "ftp:"
	 * or "file:" are absolute; all others are resolved relative to the directory of the
	 * URL's path on the same protocol, host and port.
	 * @param relSrc The absolute or relative source.
	 * @return The URL built from relSrc (if absolute) or the relative path info
	 *         found in the url; null on error.
	 */
    static URL resolveUrl(URL url, String relSrc)
    {
    	if (isEmpty(relSrc))
    		return null;
		try
		{
			// Only these three lower-case prefixes count as absolute; every other source goes
			// through relative resolution.
			if(relSrc.startsWith("http:")
			|| relSrc.startsWith("ftp:")
			|| relSrc.startsWith("file:"))
				return new URL(relSrc);
			return resolveRelativeUrl(url, relSrc);
		}
		catch(MalformedURLException ignore)
		{
			if (getLogger().isLoggable(Level.FINER))
				getLogger().log(Level.FINER, null, ignore);
		}
		return null;
    }

    private static URL resolveRelativeUrl(URL url, String relUrl)
    {
    	if(url==null || relUrl==null)
    		return null;
		String urlPath = url.getPath();
		int slashIdx = urlPath.lastIndexOf('/');
		URL resolvedUrl = null;
		try
		{
			boolean needsSlash = false;
			// A leading slash makes relUrl absolute on the same host. Otherwise it is joined to
			// the directory of the base path, e.g. base "/docs/a/index.html" and "img.png" give
			// "/docs/a/img.png". The base URL's query is not carried over.
			if(!relUrl.startsWith("/"))
			{
				relUrl = "/" + relUrl;
				needsSlash = true;
			}
			if (slashIdx != -1)
			{
				String p = urlPath.substring(0, slashIdx);
				if (needsSlash)
					relUrl = p + relUrl;
				resolvedUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), relUrl);
			}
			else
			{
				resolvedUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), relUrl);
			}
		}
		catch(java.net.MalformedURLException ignore)
		{
			if(getLogger().isLoggable(Level.FINER))
				getLogger().log(Level.FINER, null, ignore);
		}
		return resolvedUrl;
	}
    
    /**
     * Appends the newPath onto the path contained in the url's path,
     * ensuring that a '/' separates them.
     * @param url The URL that owns url's path.
     * @param appendFilePath A suffix of a file path to append to the path of the url. 
     * @return The resolved URL.
     */
    static URL appendPath(URL url, String appendFilePath)
    {
    	if(url==null || appendFilePath==null)
    		return null;
		URL resolvedUrl = null;
		try
		{
			String query = url.getQuery();
			String urlPath = url.getPath();
			// Inserts a single '/' only when neither side supplies one, e.g. "/base" and "f.txt"
			// give "/base/f.txt". The base query is re-appended after the new path.
			if (!urlPath.endsWith("/") && !appendFilePath.startsWith("/"))
				appendFilePath = urlPath + "/" + appendFilePath;
			else
				appendFilePath = urlPath + appendFilePath;
			if(query!=null)
				appendFilePath = appendFilePath + "?" + query;
			resolvedUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), appendFilePath);
		}
		catch(java.net.MalformedURLException ignore)
		{
			if(getLogger().isLoggable(Level.FINER))
				getLogger().log(Level.FINER, null, ignore);
		}
		return resolvedUrl;
	}

	static String baseName(String urlEntityPath)
	{
		String filename = urlEntityPath.substring(urlEntityPath.lastIndexOf('/')+1);
		return filename;
	}
	
	static String fileNameOrDefault(URL url, String filename)
	{
		if(filename!=null)
			return filename;
		if(url!=null)
		{
			String path = url.getPath();
			filename = path.substring(path.lastIndexOf('/')+1);
			return filename;
		}
		return null;
	}

	static String extensionOrDefault(String filename, String extension)
	{
		if(extension!=null)
			return extension;
		if(filename!=null)
		{
			extension = DefaultFileFilter.getExtensionName(filename);
			return extension;
		}
		return null;
	}
	
	/**
	 * Creates the filename from components.
	 * @param filename filename source
	 * @param extension named of extension to apply
	 * @param postfix apply timestamp?
	 * @return filename + '-' + timestamp + '.' + extension
	 */
	static String buildFileName(String filename, String extension, boolean postfix)
	{
		String basename = DefaultFileFilter.getNameWithoutExtension(filename);
		String xformedfile;
		if(postfix)
		{
			Date now = new Date();
			// The formatter is created once and kept in a static field.
			if(timestampFormat==null)
				timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String timestamp = timestampFormat.format(now);
			// For example "report.txt", "pdf" and postfix true give "report-" plus a 14-digit
			// yyyyMMddHHmmss timestamp plus ".pdf".
			xformedfile = new StringBuilder(
				basename + '-' + timestamp + '.' + extension).toString();
		} 
		else
		{
			xformedfile = new StringBuilder(
				basename + '.' + extension).toString();
		}
		return xformedfile;
	}
	
	static void loadLicense(URL licenseUrl) throws Exception
	{
		if(licenseUrl!=null)
		{
			StringBuilder licenseData = new StringBuilder();
			// Reads with the platform default charset; surrounding whitespace of the whole text is
			// trimmed before it is added.
			BufferedReader in = new BufferedReader(
				new InputStreamReader(licenseUrl.openStream()));
			char[] buf = new char[8192];
			for(int len = in.read(buf); len!=-1; len = in.read(buf))
				licenseData.append(buf,0,len);
			String licData = licenseData.toString().trim();
			LicenseManager licM = LicenseManager.getInstance();
			licM.addLicenseData(licData);
		}
	}
	
	static void applyAppletLocale(Applet applet)
	{
		// locale taken from the applet parameters
		String language = applet.getParameter("user.language");
		String country = applet.getParameter("user.country");
		Locale locale = null;
		// A country without a language is ignored.
		if(language!=null && country!=null)
			locale = new Locale(language, country);
		else if(language!=null)
			locale = new Locale(language);
		if(locale!=null)
		{
			try
			{
				// setDefault can throw a SecurityException under a security manager; it is logged
				// and the locale is left unchanged.
				Locale.setDefault(locale);
			}
			catch(Exception ignore)
			{
				if(getLogger().isLoggable(Level.FINER))
					getLogger().log(Level.FINER, null, ignore);
			}
		}
	}

	static Map<String,String> loadPropertiesMap(URL propertiesUrl, String qKey)
	{
		BufferedReader in = null;
		String line;
		Map<String,String> nvp = null;
		try
		{
			nvp = new HashMap<String,String>();
			in = new BufferedReader(new InputStreamReader(propertiesUrl.openStream()));
			for(line = in.readLine(); line!=null; line = in.readLine())
			{
				// The line is split on every '=', and only the first two parts are kept, so
				// "a=b=c" stores "b".
				String[] split = line.split("=");
				if(split.length<2)
					continue;
				String key = split[0];
				String value = split[1];
				// only the value of the given key is URL-decoded
				if(key.equals(qKey))
					value = URLDecoder.decode(value, "UTF-8");
				nvp.put(key, value);
			}
		}
		catch(IOException ignore)
		{
			if(getLogger().isLoggable(Level.SEVERE))
				getLogger().log(Level.SEVERE, null, ignore);
			// Any read failure returns null, even after some lines were read.
			nvp = null;
		}
		finally
		{
			try
			{
				if(in!=null)
					in.close();
			}
			catch(IOException ignore)
			{
				if(getLogger().isLoggable(Level.FINER))
					getLogger().log(Level.FINER, null, ignore);
			}
		}
		return nvp;
	}

	static void loadLicenseFromMap(Map<String,String> nvpMap)
	{
		String englishLicense;
		// A null or empty map, or a map without "licenseData", does nothing.
		if(nvpMap!=null && !nvpMap.isEmpty())
		{
			englishLicense = nvpMap.get("licenseData");
			if(englishLicense!=null)
			{
				try
				{
					LicenseManager.getInstance().addLicenseData(englishLicense);
				}
				catch(Exception ignore)
				{
					if(getLogger().isLoggable(Level.FINER))
						getLogger().log(Level.FINER, "addLicenseData failed", ignore);
				}
			}
		}
	}

	static void requestFocusLater(Component options)
	{
		// The request runs on the event dispatch thread after events already queued.
		SwingUtilities.invokeLater(new RequestFocusTask(options));
	}
	
	static class RequestFocusTask implements Runnable
	{
		private Component component;
		public RequestFocusTask(Component component)
		{
			this.component = component;
		}

		public void run()
		{
			component.requestFocusInWindow();
		}
	}
	
	static File toFile(URL url)
	{
		String protocol = url.getProtocol();
		if(protocol.equals("file"))
		{
			// The decoded URI path is used, so "%20" is turned back into a space; getFile is the
			// fallback when the URL is not a valid URI.
			String filepath = url.getFile();
			try
			{
				String decoded = url.toURI().getPath();
				if(decoded!=null)
					filepath = decoded;
			}
			catch(URISyntaxException ignore)
			{
			}
			File file = new File(filepath);
			return file;
		}
		return null;
	}

	/**
	 * Returns the index of the first element of the model equal to the value, or -1.
	 */
	static int indexOf(ListModel model, Object value)
	{
		int size = model.getSize();
		for(int i=0; i<size; ++i)
		{
			// Uses eq, so a null value matches the first null element.
			if(eq(model.getElementAt(i), value))
				return i;
		}
		return -1;
	}

	static String getText(JTextComponent component)
	{
		try
		{
			Document document = component.getDocument();
			String viewText = document.getText(0, document.getLength());
			return viewText;
		}
		catch(BadLocationException ignore)
		{
		}
		return null;
	}
	
	static void appendText(JTextComponent comp, String text, AttributeSet attrs)
	{
		try
		{
			int offset = comp.getDocument().getLength();
			// Inserts at the current end of the document.
			comp.getDocument().insertString(offset, text, attrs);
		}
		catch(BadLocationException e)
		{
		}
	}

	static void clearText(JTextComponent comp)
	{
		try
		{
			int offset = comp.getDocument().getLength();
			comp.getDocument().remove(0, offset);
		}
		catch(BadLocationException ignored)
		{
		}
	}

	/**
	 * Sets whether all descendants of the component <code>comp</code>
	 * will inherit the popup menu of their parent component.
	 */
	public static void setInheritsPopupMenu(JComponent comp, boolean value)
	{
		// As with setContainerOpaque, comp itself is left alone, and subtrees under non-JComponent
		// children are not reached.
		int len = comp.getComponentCount();
		for(int i=0; i<len; ++i)
		{
			Component child = comp.getComponent(i);
			if(child instanceof JComponent)
			{
				JComponent subcomponent = (JComponent)child;
				subcomponent.setInheritsPopupMenu(value);
				setInheritsPopupMenu(subcomponent, value); // recursive
			}
		}
	}
	
	
	/**
	 * Determines if the Java version is at least 1.5; the arguments are not used.
	 */
	static boolean isJavaVersionAtLeast(int major, int minor)
	{
		String propName, version = null;
		boolean ok = false;
		try
		{
			propName = "java.version";
			version = System.getProperty(propName);
		}
		catch(Exception ignore)
		{
			// presumably applet security sandbox
		}
		if(version!=null)
		{
			// "1.8.0_20" gives major 1 and minor 8, hence true; "11.0.2" is true through the major
			// part. A bare major number such as "17" is checked directly; other strings with fewer
			// than two dots yield false.
			int p1 = version.indexOf('.');
			if(p1==-1 && version.matches("\\d+"))
				ok = Integer.parseInt(version)>1;
			if(p1!=-1)
			{
				int maj = Integer.parseInt(version.substring(0,p1));
				version = version.substring(p1+1);
				p1 = version.indexOf('.');
				if(p1!=-1)
				{
					int min = Integer.parseInt(version.substring(0,p1));
					if(maj>1 || (maj==1 && min>=5))
						ok = true;
				}
			}
		}
		return ok;
	}
	
	/**
	 * Formats a length as whole Bytes, KB, MB or GB.
	 * @param length The length.
	 * @return The string representation, e.g. 12 MB.
	 */
	public static String formatLength(Long length)
	{
		String lenString;
		// Integer division truncates at each step, so 1536 gives "1 KB" and 1048575 gives "1023
		// KB". A null length throws NullPointerException when unboxed.
		if(length < 1024) {
			lenString = length + " Bytes" ;
		}
		else if((length /= 1024) < 1024) {
			lenString = length + " KB" ; // KBytes
		}
		else if((length /= 1024) < 1024) {
			lenString = length + " MB" ; // MBytes
		}
		else {
			length = length / 1024;
			lenString = length + " GB" ; // GBytes
		}
		return lenString;
	}

	private static boolean hasSunBase64(){
		try
		{ 
			Class.forName ("sun.misc.BASE64Encoder").newInstance();
			return true;
		}
		catch(Exception ignore){
			return false;
		}
	}

	private static boolean hasCommonsCodec()
	{
		try
		{ 
			Class.forName ("org.apache.commons.codec.binary.Base64").newInstance();
			return true;
		}
		catch(Exception ignore){
			return false;
		}
	}

	public static String encodeBase64(byte[] octets)
	{
		// Probes are repeated on every call; the sun.misc encoder is preferred over commons-codec
		// when both are present.
		if(hasSunBase64()){
			return SunBASE64.encodeBase64(octets);
		}
		if(hasCommonsCodec()){
			return CommonsCodec.encodeBase64(octets);
		}
		// Thrown only when neither encoder class can be loaded and instantiated.
		throw new RuntimeException("cannot found Base64 encoder");
	}
	
	
	public static byte[] decodeBase64(String phrase)
	{
		if(hasSunBase64())
			return SunBASE64.decodeBase64(phrase);
		else if(hasCommonsCodec())
			return CommonsCodec.decodeBase64(phrase);
		throw new RuntimeException("cannot found Base64 decoder");
	}
}
