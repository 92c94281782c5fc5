/*
 * Pairs a license file with the text read from it; both are fixed at construction, and the text is
 * null when reading failed.
 */
package com.syvotia.swing.web;

import java.io.File;

class LicenseData {
    
    private File file;
    private String data;
    
    public LicenseData(File file, String data) {
        this.file = file;
        this.data = data;
    }
    
    public String getData() {
        return data;
    }
    
    public File getFile() {
        return file;
    }
}
