/*
 * Backs a license page. It reports whether the current license check fails, lists installed
 * licenses, validates entered license text, and adds or clears license data through the license
 * manager singleton. The entered text is held in licenseData between the form setter and
 * addLicense.
 */
package com.syvotia.swing.web;

import com.syvotia.license.License;
import com.syvotia.license.LicenseManager;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

public class LicenseBean {
    
    private String licenseData;
    
    public LicenseBean() {
    }
    
    public boolean isInvalidLicense() {
        return !LicenseWeb.getInstance().verifyLicense();
    }
    
    public List<License> getAllLicense() {
        LicenseManager licenseManager = LicenseManager.getInstance();
        List<License> list = licenseManager.getAllLicenseList();
        return list;
    }

    public String getLicenseData() {
        return licenseData;
    }

    public void setLicenseData(String licenseData) {
        this.licenseData = licenseData;
    }
    
    /**
     * Any exception thrown during validation becomes a ValidatorException carrying a fixed
     * message.
     */
    public void validateLicenseData(FacesContext context, UIComponent component, Object value) {
        String licenseData = (String) value;
        try {
            LicenseManager.getInstance().validateLicenseData(licenseData);
        } catch (Exception e) {
            throw new ValidatorException(new FacesMessage("Invalid license data"));
        }
    }
    
    /**
     * Returns "false" only for empty input; otherwise it returns "true" even when validation or
     * adding throws, because those errors are swallowed. The field is cleared only after a
     * successful add, so rejected text stays in the form.
     */
    public Object addLicense() {
        if(licenseData == null || licenseData.length() == 0) {
            return "false";
        }
        try {
            LicenseManager.getInstance().validateLicenseData(licenseData);
            LicenseManager.getInstance().addLicenseData(licenseData);
            licenseData = null;
        } catch (Throwable e) {
        }
        return "true";
    }
    
    /**
     * Delegates to the manager; the outcome string is always "true".
     */
    public Object clearLicenseData() {
        LicenseManager.getInstance().clearLicenseData();
        return "true";
    }
}
