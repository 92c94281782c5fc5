/*
 * Abstract ComponentUI contract for JBandBar delegates, adding a band run count query.
 */
package com.syvotia.swing.plaf;

import com.syvotia.swing.JBandBar;

import javax.swing.plaf.ComponentUI;

public abstract class BandBarUI extends ComponentUI {

    public abstract int getBandRunCount(JBandBar bar);
}
