package com.calveto.chitme.servercommunication;

import com.calveto.chitme.common.DeviceDetails;
import com.calveto.chitme.database.DatabaseLogic;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Makes the program's data folder in the user's home on the first run: its sub folders and, in
 * data/, the shared database and the template user database (UserName.db3) that a first login
 * copies for the user. The databases are created from the schema that DatabaseLogic ships.
 */
public class ZipFileExtracter {

    private static final Logger logger = Logger.getLogger(ZipFileExtracter.class);

    static final String[] FOLDERS = {"data", "resources", "attachment", "drawing", "sound", "stamp"};

    public static void unzip() {
        String dataPath = DeviceDetails.getDataPath();
        for (String folder : FOLDERS) {
            new File(dataPath + folder).mkdirs();
        }
        DatabaseLogic.getDBConnection("TextWand");
        DatabaseLogic.getDBConnection("UserName");
        logger.debug("data folder made in " + dataPath);
    }
}
