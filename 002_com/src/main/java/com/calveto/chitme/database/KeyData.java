package com.calveto.chitme.database;

/**
 * This class represents user key data for database interaction.   
 *
 */
public class KeyData {

    String algorithmName;
    int keySize;
    
    /**
     * Stores the values as given; keySize is not checked for range.
     */
    public KeyData( String algorithmName, int keySize ) {
        this.algorithmName=algorithmName;
        this.keySize=keySize;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public int getKeySize() {
        return keySize;
    }

}
