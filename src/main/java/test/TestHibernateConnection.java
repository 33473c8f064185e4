/*
 * Builds JDBC connections from Hibernate-style settings. getConnection with no arguments searches
 * the working directory tree for a hibernate.properties file and loads it over the system
 * properties. It then hands the result to getConnection(Properties), which loads the driver class
 * and opens the connection through DriverManager. getHbmFiles separately collects mapping files
 * from a directory tree.
 */
package test;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TestHibernateConnection {
    /**
     * Depth-first search that returns the first hibernate.properties in listing order, skipping
     * directories named deploy; null means none was found or the directory could not be listed.
     */
    public static File getHibernatePropertiesFile(File dir) {
        dir = dir == null ? new File(".") : dir;
        File[] files = dir.listFiles();
        if (files != null) {
            for (int f = 0; f < files.length; f++) {
                if (files[f].isDirectory()) {
                    if (!"deploy".equals(files[f].getName())) {
                        File ret = getHibernatePropertiesFile(files[f]);
                        if (ret != null) {
                            return ret;
                        }
                    }
                } else if (files[f].isFile() && "hibernate.properties".equals(files[f].getName())) {
                    return files[f];
                }
            }
            return null;
        }
        return null;
    }

    public static Properties getHibernateProperties() throws Exception {
        return getHibernateProperties(null);
    }

    public static Properties getHibernateProperties(File dir) throws Exception {
        // System properties act as defaults, so keys in the file win and a key missing there falls
        // back to a -D setting; with no file, only those defaults remain.
        Properties props = new Properties(System.getProperties());
        File hibernateProperties = getHibernatePropertiesFile(dir);
        if (hibernateProperties != null && hibernateProperties.exists()) {
            System.out.println("using[" + hibernateProperties.getAbsolutePath() + "]");
            InputStream in = null;
            try {
                props.load(in = new FileInputStream(hibernateProperties));
            } finally {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }
        return props;
    }

    public static Connection getConnection() throws Exception {
        return getConnection(getHibernateProperties());
    }

    public static Connection getConnection(Properties props) throws Exception {
        String driverClass = props.getProperty("hibernate.connection.driver");
        // The driver key is preferred, with driver_class as the fallback.
        driverClass = driverClass == null ? props.getProperty("hibernate.connection.driver_class") : driverClass;
        String url = props.getProperty("hibernate.connection.url");
        String username = props.getProperty("hibernate.connection.username");
        String password = props.getProperty("hibernate.connection.password");

        // The password is printed only as a mask, or null when absent.
        System.out.println("[" + driverClass + "][" + url + "][" + username + "][" + (password == null ? null : "****") + "]");

        Class.forName(driverClass);
        return DriverManager.getConnection(url, username, password);
    }

    /**
     * Unlike the properties search, this walk enters every directory, deploy included, and a null
     * listing yields an empty list.
     */
    public static List getHbmFiles(File dir) {
        List ret = new ArrayList();
        File[] files = dir.listFiles();
        for (int f = 0; files != null && f < files.length; f++) {
            if (files[f].isDirectory()) {
                ret.addAll(getHbmFiles(files[f]));
            } else if (files[f].isFile() && files[f].getName().endsWith(".hbm.xml")) {
                ret.add(files[f]);
            }
        }
        return ret;
    }
}
