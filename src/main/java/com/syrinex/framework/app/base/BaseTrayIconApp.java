/*
 * Runs a desktop app as a system tray icon. The constructor registers the instance as the static
 * application, sets Swing look-and-feel options and queues run on the event-dispatch thread. run
 * then builds the tray icon and its popup menu. Subclasses add their own items through addAppMenu,
 * before the separator and Exit item are appended. Other classes read and write a string config
 * map on the registered instance through static methods. Choosing Exit removes every tray icon and
 * ends the JVM.
 */
package com.syrinex.framework.app.base;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class BaseTrayIconApp implements Runnable,ActionListener {
    protected static final Logger logger = LogManager.getLogger(BaseTrayIconApp.class);
    
    public BaseTrayIconApp(){
        // Each new instance replaces the static reference, so setConfig and getConfigMap act on
        // the most recently constructed app and need one to exist first.
        application=this;
        //Schedule a job for the event-dispatching thread:
        //adding TrayIcon.
        try{
            // If this look and feel can't be loaded, for example off Windows, the error is only
            // logged and startup continues with the default.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        }catch(Exception ex){logger.error("UIManager.setLookAndFeel failed: "+ex);}
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        // Because run is queued rather than called here, the tray is built after this constructor
        // and any subclass constructor have finished initialising fields.
        SwingUtilities.invokeLater(this);
    }
    
    public void run(){ createAndShowGUI(); }
    
    private static BaseTrayIconApp application = null;
    protected HashMap<String,String> configMap=new HashMap<String,String>();
    public static void setConfig(String key,String value){
        application.configMap.put(key, value);
    }
    /**
     * Returns a shallow copy, so callers can't change the live config through the returned map.
     */
    public static Map getConfigMap(){return new HashMap(application.configMap);}
    
    
    protected abstract void addAppMenu(PopupMenu menu);
    protected abstract String getAppName();

    public void actionPerformed(ActionEvent ae){
       // Only the Exit item is handled here; subclasses call this first and then test their own
       // items.
       if(exitItem.equals(ae.getSource())){
           try{
               SystemTray tray = SystemTray.getSystemTray();
               TrayIcon[] trayIcons = tray.getTrayIcons();
               for(int i=0;i<trayIcons.length;i++){
                   tray.remove(trayIcons[i]);
               }
           }catch(Exception ex){logger.error("SystemTray failed: "+ex);}
           System.exit(0);
       }
    }
    
    public static BufferedImage getIconImage() throws IOException {
        return ImageIO.read(BaseTrayIconApp.class.getResource("/icon.png"));
    }
    
    private MenuItem exitItem = new MenuItem("Exit");
    
    protected void createAndShowGUI() {
        // Without tray support, no icon is created and nothing is retried.
        if(!SystemTray.isSupported()) {
            logger.error("SystemTray is not supported");
            return;
        }
        try{
            TrayIcon trayIcon = new TrayIcon(getIconImage());
            SystemTray tray = SystemTray.getSystemTray();
            PopupMenu popup = new PopupMenu();
            addAppMenu(popup);
            popup.addSeparator();
            popup.add(exitItem);
            trayIcon.setPopupMenu(popup);
            // The listener is added only after the menu is built, and only when tray support
            // exists.
            exitItem.addActionListener(this);
            tray.add(trayIcon);
        }catch(Exception ex){ logger.error("createAndShowGUI",ex); }
    }
}
