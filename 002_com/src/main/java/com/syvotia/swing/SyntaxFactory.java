/*
 * Resolves syntax-highlighting rules and text colours for a file extension or type name. Every
 * lookup first maps its argument to a FileType through a static registry, then keys both the
 * syntax cache and the colour maps by that type's name. A syntax not yet cached is read from
 * "<preferred extension>.properties", taken from syntaxFileDir when it is set or else from the
 * classpath resource path, and parsed by PropertySyntaxFile. The factory is one shared instance,
 * so its cache and settings are shared by all callers.
 */
package com.syvotia.swing;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class SyntaxFactory {

  private static SyntaxFactory instance = new SyntaxFactory();

  public static SyntaxFactory getInstance() {
    return instance;
  }
  /**
   * Keyed by FileType name, so "htm" and "html" share one entry; failed reads are not stored, so
   * they are retried on the next lookup.
   */
  private Map<String, Syntax> syntaxCache = new HashMap<String, Syntax>();
  private File syntaxFileDir;
  private String syntaxFileResourcePath = "/com/syvotia/swing/syntax/";
  private Map<String, Map<String, AttributeSet>> attributesMaps = new HashMap<String, Map<String, AttributeSet>>();
  /**
   * Fallback for every type without its own map; the same map object is returned to all of them,
   * so changing it changes the colours of each such type.
   */
  private Map<String, AttributeSet> defaultAttributesMap;

  private SyntaxFactory() {
    Map<String, AttributeSet> attributes = new HashMap<String, AttributeSet>();
    SimpleAttributeSet att;
    att = new SimpleAttributeSet();
    StyleConstants.setForeground(att, Color.BLUE);
    attributes.put("Keyword", att);
    att = new SimpleAttributeSet();
    StyleConstants.setForeground(att, Color.GRAY);
    attributes.put("Comment", att);
    att = new SimpleAttributeSet();
    StyleConstants.setForeground(att, new Color(206, 123, 0));
    attributes.put("Quotation", att);
    defaultAttributesMap = attributes;
  }

  public File getSyntaxFileDir() {
    return syntaxFileDir;
  }

  public void setSyntaxFileDir(File syntaxFileDir) {
    this.syntaxFileDir = syntaxFileDir;
  }

  public String getSyntaxFileResourcePath() {
    return syntaxFileResourcePath;
  }

  public void setSyntaxFileResourcePath(String syntaxFileResourcePath) {
    this.syntaxFileResourcePath = syntaxFileResourcePath;
  }

  /**
   * Returns the type's own map if one was put, else the shared default map, so the result is never
   * null.
   */
  public Map<String, AttributeSet> getAttributesMap(String ext) {
    FileType t = FileType.getFileTypeByExtension(ext);
    String name = t.getName();
    Map<String, AttributeSet> attributes = attributesMaps.get(name);
    if (attributes == null) {
      attributes = defaultAttributesMap;
    }
    return attributes;
  }

  public void putAttributesMap(String ext, Map<String, AttributeSet> attr) {
    FileType t = FileType.getFileTypeByExtension(ext);
    String name = t.getName();
    attributesMaps.put(name, attr);
  }

  /**
   * Example: "htm" maps to type HTML, whose preferred extension is "html", so "html.properties" is
   * read once and cached under HTML. A cached Syntax.DEFAULT is reported to callers as null.
   */
  public Syntax getSyntax(final String ext) {


    FileType t = FileType.getFileTypeByExtension(ext);
    String name = t.getName();


    Syntax syntax = syntaxCache.get(name);
    if (syntax == null) {
      String n = t.getPreferredExtensionName();
      String fn = n + ".properties";
      syntax = readSyntaxFile(fn);
      if (syntax != null) {
        syntaxCache.put(name, syntax);
      }
    }
    if (syntax == Syntax.DEFAULT) {
      return null;
    }
    return syntax;
  }

  public void putSyntax(String ext, Syntax syntax) {
    FileType t = FileType.getFileTypeByExtension(ext);
    String name = t.getName();
    syntaxCache.put(name, syntax);
  }

  /**
   * A set directory wins over the resource path; with neither, a warning is logged and null
   * returned, and file errors are logged only at FINER and also give null.
   */
  private Syntax readSyntaxFile(String fileName) {
    Syntax syntax = null;

    if (syntaxFileDir != null) {
      File file = new File(syntaxFileDir, fileName);
      try {
        InputStream in = new FileInputStream(file);
        try {
          syntax = parseSyntax(in);
        } finally {
          in.close();
        }
      } catch (Exception ex) {
        if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
          SwingUtils.getLogger().log(Level.FINER, null, ex);
        }
      }
    } else if (syntaxFileResourcePath != null) {
      String p = syntaxFileResourcePath;
      // Ensures a separator, so path "/a/syntax" and file "java.properties" give
      // "/a/syntax/java.properties".
      if (!p.endsWith("/")) {
        p += "/";
      }
      String resPath = p + fileName;
      // A missing resource yields a null stream that is still handed to parseSyntax; only a
      // non-null stream is closed.
      InputStream in = SyntaxFactory.class.getResourceAsStream(resPath);
      try {
        syntax = parseSyntax(in);
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (Exception ex) {
            if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
              SwingUtils.getLogger().log(Level.FINER, null, ex);
            }
          }
        }
      }
    } else {
      if (SwingUtils.getLogger().isLoggable(Level.WARNING)) {
        SwingUtils.getLogger().log(Level.WARNING, "The syntax file dir have not set");
      }
    }

    return syntax;
  }

  /**
   * Any exception from loading is logged at FINER and turned into null rather than thrown.
   */
  private static Syntax parseSyntax(InputStream in) {
    try {
      PropertySyntaxFile syntaxFile = new PropertySyntaxFile();
      return syntaxFile.load(in);
    } catch (Exception ex2) {
      if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
        SwingUtils.getLogger().log(Level.FINER, null, ex2);
      }
      return null;
    }
  }

  /**
   * A named file type with its extensions; the static registry is shared by all lookups and grows
   * as unknown extensions arrive.
   */
  static class FileType {

    private String name;
    /**
     * Insertion-ordered, so the first extension given to the constructor is the preferred one that
     * names the syntax file.
     */
    private Set<String> extensions = new LinkedHashSet<String>();
    private static Map<String, FileType> registry = new HashMap();

    static {
      registry.put("Java", new FileType("Java", "java"));
      registry.put("HTML", new FileType("HTML", "html", "htm"));
      registry.put("XML", new FileType("XML", "xml", "xhtml", "xsl", "dtd", "jnlp", "xsd", "svg"));
      registry.put("CSS", new FileType("CSS", "css"));
      registry.put("JavaScript", new FileType("JavaScript", "js"));
      registry.put("SQL", new FileType("SQL", "sql"));
    }

    public FileType(String name, String... ext) {
      this.name = name;
      addExtensionNames(ext);
    }

    public String getName() {
      return name;
    }

    public void addExtensionNames(String... name) {
      extensions.addAll(Arrays.asList(name));
    }

    public String getPreferredExtensionName() {
      return extensions.iterator().next();
    }

    public boolean isType(String type) {
      if (extensions.contains(type)) {
        return true;
      } else {
        return false;
      }
    }

    public static Set<String> getAllFileTypeNames() {
      return new HashSet<String>(registry.keySet());
    }

    /**
     * Searches extensions first, then registry keys, then registers a new type. "Java" matches no
     * extension but is the Java key; "py" matches nothing, so a type named "py" with sole
     * extension "py" is created and kept for later lookups.
     */
    public static FileType getFileTypeByExtension(String fileType) {
      for (FileType t : registry.values()) {
        if (t.isType(fileType)) {
          return t;
        }
      }
      FileType t = registry.get(fileType);
      if (t == null) {
        t = new FileType(fileType, fileType);
        registry.put(fileType, t);
      }
      return t;
    }
  }
}
