package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class A161Mysql implements DataConnectTo {

    String schemaName;

    private static final String SOURCE_CLASS = A161Mysql.class.getSimpleName();

    private static final Logger LOGGER = Logger.getLogger(SOURCE_CLASS);

    private MysqlDataSource dataSource = new MysqlDataSource();

    static {
        try {
            InetAddress inetAddress = InetAddress.getByName("a161.db.example");
            // Waits at most 1000 ms for an answer.
            boolean b = inetAddress.isReachable(1000);
            if (!b) {
                // This NullPointerException escapes the IOException handler, so an unreachable
                // host makes class loading fail with ExceptionInInitializerError.
                throw new NullPointerException("HOST A161 is unreachable");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Runs once per class load, before any instance exists.
            Driver driver = new com.mysql.jdbc.Driver();
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public A161Mysql(String schemaName) {
        this.schemaName = schemaName;
    }

    /**
     * Every call reapplies these settings to the same dataSource instance and returns it.
     * createDatabaseIfNotExist lets connecting create the schema named in the constructor if it is
     * absent.
     */
    @Override
    public MysqlDataSource getDataSource() {
        dataSource.setServerName("a161.db.example");
        dataSource.setDatabaseName(schemaName);
        dataSource.setPassword("PASSWORD_PLACEHOLDER");
        dataSource.setUser("it");
        dataSource.setAutoClosePStmtStreams(true);
        dataSource.setRelaxAutoCommit(true);
        dataSource.setCreateDatabaseIfNotExist(true);
        dataSource.setEncoding("UTF-8");
        dataSource.setVerifyServerCertificate(true);
        dataSource.setUseSSL(true);
        LOGGER.log(Level.INFO, "OK");
        return dataSource;
    }

    @Override
    public String toString() {
        return "A161Mysql{" +
                "dataSource=" + dataSource +
                ", LOGGER=" + LOGGER +
                ", schemaName='" + schemaName + '\'' +
                ", SOURCE_CLASS='" + SOURCE_CLASS + '\'' +
                '}';
    }
}
