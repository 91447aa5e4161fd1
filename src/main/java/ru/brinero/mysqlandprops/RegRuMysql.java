/*
 * Supplies a MySQL data source whose user and password come from a file named regpass, read in the
 * constructor. A static block registers the MySQL JDBC driver once, when the class loads. The
 * credentials sit in a static array, so any construction or setUserPass replaces them for every
 * instance. getDataSource copies the current pair into this instance's data source on each call.
 */
package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RegRuMysql implements DataConnectTo, Serializable {
    
    private static final String SOURCE_CLASS = RegRuMysql.class.getSimpleName();
    
    private static final Logger LOGGER = Logger.getLogger(SOURCE_CLASS);
    
    /**
     SQL connection data
     */
    private static String[] userPass;

    /**
     SQL Data Source object
     */
    private MysqlDataSource dataSource = new MysqlDataSource();

    static {
        try {
            Driver driver = new com.mysql.jdbc.Driver();
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public RegRuMysql() {
        File file = new File("regpass");

        // At most 100 bytes are kept, and unused slots stay zero; trim later strips those zero
        // chars because they sort below space.
        byte[] pass = new byte[100];
        try (FileInputStream fileInputStream = new FileInputStream(file); ) {

            // Each pass reads into offset 0 of the same buffer. With a file under 100 bytes, the
            // first pass gets everything and the later passes hit end of file and return -1,
            // leaving the buffer unchanged.
            for (int i = 0; i < 100; i++) {
                fileInputStream.read(pass, 0, 100);
            }
        }
        catch (IOException e) {
            // A missing file ends up here with the buffer still all zero, which trims to an empty
            // string and so to the default account.
            LOGGER.warning(Arrays.toString(e.getStackTrace()));
        }

        String passFileString = new String(pass).trim();
        // Expects "user-password"; a file without a dash, empty or missing gives the default account.
        // userPass is static, so each construction replaces it for all instances.
        userPass = passFileString.split("-");
        if (userPass.length < 2) {
            passFileString = "u0000000_appdb-PASSWORD_PLACEHOLDER";
            userPass = passFileString.split("-");
        }



    }

    /**
     * getDataSource reads index 0 as the user and index 1 as the password, so the array needs at
     * least two entries.
     */
    public static void setUserPass(String[] userPass) {
        RegRuMysql.userPass = userPass;
    }

    /**
     A database data source.
     <p>

     @return {@link MysqlDataSource}
     */
    @Override
    public MysqlDataSource getDataSource() {
        dataSource.setServerName("server202.hosting.reg.ru");
        dataSource.setDatabaseName("u0000000_appdb");
        dataSource.setPassword(userPass[1]);
        dataSource.setUser(userPass[0]);
        dataSource.setAutoClosePStmtStreams(true);
        try {
            // A new log file is opened on every call, relative to the working directory. If
            // opening it fails, the one-second connect timeout on the next line is skipped.
            dataSource.setLogWriter(new PrintWriter("DataSourceSelectorReg.log"));
            dataSource.setConnectTimeout(1000);
        }
        catch (SQLException | FileNotFoundException e) {
            LOGGER.log(Level.WARNING, e.getMessage());
        }
        return dataSource;
    }

    @Override
    public String toString() {
        return "RegRuMysql{" +
            "dataSource=" + dataSource +
            ", LOGGER=" + LOGGER +
            ", SOURCE_CLASS='" + SOURCE_CLASS + '\'' +
            ", userPass=" + (userPass == null ? null : Arrays.asList(userPass)) +
            '}';
    }

}
