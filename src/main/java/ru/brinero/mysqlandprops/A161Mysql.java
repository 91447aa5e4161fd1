/*
 * Builds a MySQL data source for one schema on a fixed host, or on the address in the a161mysql.ip
 * system property when that host did not answer. A static block runs once on class load: it pings
 * the host with a one-second timeout, keeps the result in reachable, and registers the MySQL
 * driver. The constructor writes the schema name into a static field, so every instance's
 * getDataSource uses the name given to the most recently constructed one. getDataSource sets up
 * the same per-instance data source again on each call and returns it.
 */
package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 {@link DataConnectTo} для {@code db-main.example}
 */
@Deprecated (since = "18.07.2018 (0:21)")
public class A161Mysql implements DataConnectTo {


    // Static and shared by all instances: each constructor call replaces it, and getDataSource
    // reads it when called.
    private static String schemaName;

    private static final String SOURCE_CLASS = A161Mysql.class.getSimpleName();

    private static final Logger LOGGER = Logger.getLogger(SOURCE_CLASS);

    private MysqlDataSource dataSource = new MysqlDataSource();

    // Written only in the static block, so the host choice in getDataSource is fixed for the life
    // of the class.
    private static boolean reachable;

    /**
     Запускается при загрузке класса.
      Проверяем доступность хоста {@code db-main.example}; если недоступен, обращаемся к {@link SrvGitSQL}.
      Регистрируем драйвер MySQL.

     @see java.net.InetAddress
     */
    static {
        // Any IOException from name lookup or the ping is handled like an unreachable host.
        try {
            InetAddress inetAddress = InetAddress.getByName("db-main.example");
            reachable = inetAddress.isReachable(1000);
            if (!reachable) {
                retDS();
            }
        }
        catch (IOException | ExceptionInInitializerError e) {
            retDS();
        }

        // Registered after the reachability check; a failure here only prints its trace, and class
        // loading goes on.
        try {
            Driver driver = new com.mysql.jdbc.Driver();
            DriverManager.registerDriver(driver);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public A161Mysql(String schemaName) {
        A161Mysql.schemaName = schemaName;
        System.out.println("schemaName = " + schemaName);
    }

    private static DataConnectTo retDS() {
        return SrvGitSQL.getGitSQL(getSchemaName());
    }

    public static String getSchemaName() {
        return schemaName;
    }

    /**
     {@link MysqlDataSource MysqlDataSource} для {@code db-main.example}

     @return MySQL dataSource
     @see MysqlDataSource
     */
    @Override public MysqlDataSource getDataSource() {
        // Picks the server from the result of the load-time ping, not from a fresh check.
        if (reachable) {
            dataSource.setServerName("db-main.example");
        }
        else {
            dataSource.setServerName(System.getProperty("a161mysql.ip", "192.168.13.42"));
        }
        dataSource.setDatabaseName(schemaName);
        dataSource.setPassword("YOUR_PASSWORD");
        dataSource.setUser("it");
        // Each call sets these options again on the same object, so values changed by a caller
        // between calls are overwritten.
        dataSource.setAutoClosePStmtStreams(true);
        dataSource.setRelaxAutoCommit(true);
        dataSource.setCreateDatabaseIfNotExist(true);
        dataSource.setEncoding("UTF-8");
        dataSource.setVerifyServerCertificate(true);
        dataSource.setUseSSL(true);
        // TLSv1.2 by name: for a server that reports an old version the connector offers only older TLS, which Java turns off.
        dataSource.setEnabledTLSProtocols("TLSv1.2");
        LOGGER.log(Level.INFO, "OK");
        return dataSource;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("A161Mysql{");
        sb.append("dataSource=").append(dataSource);
        sb.append(", LOGGER=").append(LOGGER);
        sb.append(", schemaName='").append(schemaName).append('\'');
        sb.append(", SOURCE_CLASS='").append(SOURCE_CLASS).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
