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
 * Подключение к БД.
 */
@Deprecated (since = "18.07.2018 (0:21)")
public class A161Mysql implements DataConnectTo{
    
    
    private static final String SOURCE_CLASS = A161Mysql.class.getSimpleName();

    private static final Logger LOGGER = Logger.getLogger(SOURCE_CLASS);

    
    private MysqlDataSource dataSource = new MysqlDataSource();

    
    String schemaName;

    static {
        try {
            final InetAddress inetAddress = InetAddress.getByName("db.example");
            boolean reachable = inetAddress.isReachable(1000);
            if(!reachable){
                new SrvGitSQL();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            final Driver driver = new com.mysql.jdbc.Driver();
            DriverManager.registerDriver(driver);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public A161Mysql(String schemaName) {
        this.schemaName = schemaName;
    }

    @Override
    public MysqlDataSource getDataSource() {
        dataSource.setServerName("db.example");
        dataSource.setDatabaseName(schemaName);
        dataSource.setPassword("PASSWORD_PLACEHOLDER");
        dataSource.setUser("it");
        dataSource.setAutoClosePStmtStreams(true);
        dataSource.setRelaxAutoCommit(true);
        dataSource.setCreateDatabaseIfNotExist(true);
        dataSource.setEncoding("UTF-8");
        dataSource.setUseSSL(true);
        dataSource.setVerifyServerCertificate(true);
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
