package com.syrinex.framework.app.base;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A window of a tray application: closing it only hides it, and showTop() shows it again on top
 * with its form reset.
 */
public class AppJFrame extends JFrame {
    private static final long serialVersionUID = -2709734517402745633L;

    public AppJFrame(String title, int width, int height, boolean resizable) {
        super(title);
        setSize(width, height);
        setResizable(resizable);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    public void showTop() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Container pane = getContentPane();
                if (pane instanceof IAppForm) {
                    ((IAppForm) pane).resetForm();
                }
                setVisible(true);
                setExtendedState(NORMAL);
                toFront();
                requestFocus();
            }
        });
    }
}
