/*
 * Wraps one tray icon, built at construction from an image, tooltip and popup menu, which add puts
 * into the desktop system tray and remove takes out. add does nothing where the system tray is
 * unsupported and logs a failed add only at FINER.
 */
package com.syvotia.swing;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.logging.Level;

/**
 * 系统任务栏托盘控制
 *
 */
public class JTray {

    //系统托盘
    private SystemTray systemTray = null;
    //托盘图标
    private TrayIcon trayIcon = null;

    public JTray(Image image, String tip, PopupMenu popMenu) {
        //托盘图标
        trayIcon = new TrayIcon(image, tip, popMenu);
    }

    public void add() {
        //判断当前系统环境是否支持托盘
        if (SystemTray.isSupported()) {
            //获取系统托盘
            systemTray = SystemTray.getSystemTray();
            try {
                //添加托盘图标
                systemTray.add(trayIcon);
            } catch (AWTException ex) {
                if (SwingUtils.getLogger().isLoggable(Level.FINER)) {
                    SwingUtils.getLogger().log(Level.FINER, null, ex);
                }
            }
        }
    }

    public void remove() {
        // systemTray is set only by add on a platform with tray support, so remove before add does
        // nothing.
        if (systemTray != null) {
            systemTray.remove(trayIcon);
        }
    }

    public TrayIcon getTrayIcon() {
        return trayIcon;
    }
}
