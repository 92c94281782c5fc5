/*
 * Writes the application name, version and hide-splash flag into JVM system properties, each only
 * when it is not already set. It also copies the package's specification and implementation
 * manifest attributes into syvotia.swing.* properties. The static set builds a short-lived
 * instance just to carry the three values into applyToSystemProperties. Reads go through
 * resolveBooleanProperty, which tries an optional property first, falls back to
 * application.hideSplash, and gives false when neither is set or reading fails.
 */
package com.syvotia.swing;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * <p>
 * 该类主要包括：<br>
 * 1、用于属性的获取；<br>
 * 2、设置框架的系统属性；<br>
 * 3、获取框架信息版本等
 */
class AppProperties {

    String name;

    String version;
    
    boolean hideSplash;

    private AppProperties(String name, String version, boolean hideSplash) {

        super();

        this.name = name;
        this.version = version;
        this.hideSplash = hideSplash;
    }

    /**
     * Values already present, for example from a -D command-line option, are kept; only missing
     * ones are filled in.
     */
    public static void set(String name, String version, boolean hideSplash) {

        AppProperties properties = new AppProperties(name, version, hideSplash);

        properties.applyToSystemProperties();
    }

    private AppProperties applyToSystemProperties() {

        // Setting stops at the first exception, which is swallowed. System.setProperty throws on a
        // null value, so a null name or version, or a package without manifest attributes, leaves
        // the remaining properties unset.
        try {
            AccessController.doPrivileged(new PrivilegedAction() {

                public Object run() {

                    // Application Properties Setting
                    String applicationPrefix = "application"; //$NON-NLS-1$

                    String name = applicationPrefix + ".name"; //$NON-NLS-1$
                    String version = applicationPrefix + ".version"; //$NON-NLS-1$
                    String hideSplash = applicationPrefix + ".hideSplash"; //$NON-NLS-1$

                    // Only fills the property when absent, so an externally supplied value wins
                    // over the one passed to set.
                    if (System.getProperty(name) == null) {
                        System.setProperty(name, AppProperties.this.name);
                    }

                    if (System.getProperty(version) == null) {
                        System.setProperty(version, AppProperties.this.version);
                    }

                    if (System.getProperty(hideSplash) == null) {
                        System.setProperty(hideSplash, Boolean.toString(AppProperties.this.hideSplash));
                    }

                    // Framework Information Properties Setting
                    Package pkg = AppProperties.this.getClass().getPackage();

                    // These come from the manifest of the jar that holds this package and are null
                    // when it has no such attributes.
                    String specTitle = pkg.getSpecificationTitle();
                    String specVendor = pkg.getSpecificationVendor();
                    String specVersion = pkg.getSpecificationVersion();

                    String implTitle = pkg.getImplementationTitle();
                    String implVendor = pkg.getImplementationVendor();
                    String implVersion = pkg.getImplementationVersion();

                    String swing_spec_title = "syvotia.swing.spec.title"; //$NON-NLS-1$
                    String swing_spec_vendor = "syvotia.swing.spec.vendor"; //$NON-NLS-1$
                    String swing_spec_version = "syvotia.swing.spec.version"; //$NON-NLS-1$

                    String swing_impl_title = "syvotia.swing.impl.title"; //$NON-NLS-1$
                    String swing_impl_vendor = "syvotia.swing.impl.vendor"; //$NON-NLS-1$
                    String swing_impl_version = "syvotia.swing.impl.version"; //$NON-NLS-1$

                    // Unlike the application keys, these are overwritten each time.
                    System.setProperty(swing_spec_title, specTitle);
                    System.setProperty(swing_spec_vendor, specVendor);
                    System.setProperty(swing_spec_version, specVersion);

                    System.setProperty(swing_impl_title, implTitle);
                    System.setProperty(swing_impl_vendor, implVendor);
                    System.setProperty(swing_impl_version, implVersion);

                    return null;
                }

            });
        } catch (Exception ignored) {
            // ignored
        }

        return this;
    }
    
    /**
     * Passing null as the secondary name makes the lookup read application.hideSplash directly.
     */
    public static boolean isHideSplash(){
    	
    	return resolveBooleanProperty(null, "application.hideSplash"); //$NON-NLS-1$
    }
    
    /**
     * Reads the given property and falls back to application.hideSplash when it is unset. For
     * example, with that property unset and application.hideSplash set to true, the result is
     * true.
     */
    static boolean getBooleanProperty(String property){
    	
    	return resolveBooleanProperty(property, "application.hideSplash");
    }
    
    /**
     * Boolean.valueOf yields true only for the text true, ignoring case, so any other non-null
     * text gives false.
     */
    private static boolean resolveBooleanProperty(String secondaryName , String primaryName){
    	
    	boolean b = false;
        
        try {
            
            String property = null;

            if (secondaryName != null) {
                
                property = System.getProperty(secondaryName);
            }
            
            if (property == null) {
                property = System.getProperty(primaryName);
            }

            if (property != null) {
                b = Boolean.valueOf(property).booleanValue();
            }
        }
        catch (Exception ignored) {
            // ignored
        }
        
        return b;
    }
    
    /**
     * Like set, this leaves an existing value alone, so after an earlier set or a -D option this
     * call has no effect.
     */
    public static void setHideSplash(boolean hideSplah){
    	
    	try {
    		String hidesplash = "application.hideSplash"; //$NON-NLS-1$
    		if (System.getProperty(hidesplash) == null) {
    			System.setProperty(hidesplash, Boolean.toString(hideSplah));
    		}
    	} catch (Exception e) {
    	}
    }
}
