/*
 * Swing component that shows bands such as toolbars in a row, drawn by a pluggable BandBarUI
 * delegate, with an optional logo icon. updateUI makes sure the basic UI class is registered under
 * "BandBarUI" in the UIManager defaults, then resolves and installs the delegate. Band add and
 * remove calls go straight to the container methods, while addImpl keeps UIResource children after
 * all bands. getBandCount counts one component fewer when a logo icon is set, and the run count
 * comes from the delegate. Accessibility reports the BAND_BAR role.
 */
package com.syvotia.swing;

import com.syvotia.accessibility.XAccessibleRole;
import com.syvotia.swing.plaf.BandBarUI;

import java.awt.Component;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * <p>ツールバーなどのコンポーネントをバンドとして並べて表示するバンドバー。
 * ロゴアイコンを設定できる。
 */
@SuppressWarnings("serial")
public class JBandBar extends JComponent implements Accessible {
           
    /** logoicon **/
    private Icon logoIcon;

    /** ui registered **/
    private boolean uiRegistered;

    public JBandBar() {
        setOpaque(true);
        setDoubleBuffered(true);
        updateUI();
    }

    // Bar操作
    @Override
    public void updateUI() {
        // The basic UI class is put into the UIManager defaults before lookup so UIManager.getUI
        // can resolve a delegate; the flag is per instance, so each new bar puts the entry again.
        if (!uiRegistered) {
            UIManager.getDefaults().put("BandBarUI", "com.syvotia.swing.plaf.basic.BasicBandBarUI");
            uiRegistered = true;
        }
        setUI((BandBarUI)UIManager.getUI(this));
    }
    
    public BandBarUI getUI() {
        return (BandBarUI)ui;
    }
    
    public void setUI(BandBarUI ui) {
        super.setUI(ui);
    }

    @Override
    public String getUIClassID() {
        return "BandBarUI";
    }
    
    public void setLogoIcon(Icon logoIcon) {
        final Icon old_val = this.logoIcon;
        this.logoIcon = logoIcon;
        // Listeners are told of the new icon; no event is sent when the old and new icon are
        // equal.
        firePropertyChange("logoIcon", old_val, logoIcon);
    }
    
    public Icon getLogoIcon() {
        return logoIcon;
    }
    
    /**
     * <p>
     * UIResource のコンポーネントは常に末尾に追加する。
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        // Children installed by the UI are kept after the bands whatever index is requested, so
        // band indices given by callers are not shifted by them.
        if (comp instanceof UIResource) {
            super.addImpl(comp, constraints, -1);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }
    
    /**
     * バンドを末尾に追加する。
     */
    public void addBand(Component band) {
        // An index of -1 appends the band at the end.
        add(band, -1);
    }
    
    public void addBandAt(Component band, int index) {
        add(band, index);
    }
    
    public void removeBand(Component band) {
        remove(band);
    }
    
    public void removeBandAt(int index) {
        remove(index);
    }
    
    public void removeAllBand() {
        removeAll();
    }

    // 情報数
    /**
     * 指定位置のコンポーネントを返す。範囲外の場合は null を返す。
     */
    public Component getComponentAt(int index) {
        final int count = getComponentCount();
        // Out-of-range indices return null instead of throwing, as Container.getComponent would.
        if ((index < 0) || (index >= count)) {
            return null;
        }
        return getComponents()[index];
    }
    
    public int indexOfComponent(Component cmp) {
        final int count = getComponentCount();
        final Component[] c = getComponents();
        for (int i = 0; i < count; i++) {
            // Matches by identity, not by equals.
            if (c[i] == cmp) {
                return i;
            }
        }
        return -1;
    }
    
    public int getBandCount() {
        // With a logo set, one child component is not counted as a band.
        if (getLogoIcon() == null) {
            return getComponentCount();
        }
        return getComponentCount() - 1;
    }
    
    public int getBandRunCount() {
        // The count is computed by the installed delegate, so it depends on the current layout.
        return getUI().getBandRunCount(this);
    }
    
    /** デバッグ用のパラメータ文字列を返す。
     */
    @Override
    protected String paramString() {
        return super.paramString();
    }

    // access
    /** JBandBar の AccessibleContext を返す。
     */
    @Override
    public AccessibleContext getAccessibleContext() {
        // Created on first request and reused afterwards.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJBandBar();
        }
        return accessibleContext;
    }

    protected class AccessibleJBandBar extends AccessibleJComponent {

        protected AccessibleJBandBar() {
            super();
        }
        
        /** アクセシブルロールとして BAND_BAR を返す。
         */
        @Override
        public AccessibleRole getAccessibleRole() {
            return XAccessibleRole.BAND_BAR;
        }
    }
    
}
