package ru.brinero.mysqlandprops.props;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.SQLException;
import java.util.Properties;

import ru.brinero.mysqlandprops.CheckConditions;
import ru.brinero.mysqlandprops.FileProps;

/**
 Описание интерфейсов с настройками
 */
public interface InitProperties {

    Properties getProps();

    boolean setProps(Properties properties);

    /**
     Builds the data source and also stores its connection settings through {@link FileProps}.
     */
    default MysqlDataSource getRegSourceForProperties() {
        Properties properties = new Properties();
        MysqlDataSource regSource = new MysqlDataSource();
        regSource.setServerName("db.example");
        regSource.setPort(3306);
        if (CheckConditions.isMyPS()) {
            regSource.setUser("props_rw");
            regSource.setPassword("PASSWORD_PLACEHOLDER");
        } else {
            regSource.setUser("props_ro");
            regSource.setPassword("READONLY_PASSWORD_PLACEHOLDER");
        }
        regSource.setDatabaseName("app_properties");
        regSource.setAutoClosePStmtStreams(true);
        regSource.setCreateDatabaseIfNotExist(true);
        regSource.setCharacterEncoding("UTF-8");
        regSource.setEncoding("UTF-8");
        regSource.setUseSSL(true);
        regSource.setVerifyServerCertificate(true);
        // TLSv1.2 by name: for a server that reports an old version the connector offers only older TLS, which Java turns off.
        regSource.setEnabledTLSProtocols("TLSv1.2");
        try {
            // Connect timeout is 1000 ms. If a setter here throws, the trace is printed and the
            // remaining steps still run.
            regSource.setMaxRows(2000);
            regSource.setConnectTimeout(1000);
            regSource.exposeAsProperties(properties);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Set after exposeAsProperties so these two keys always hold this data source's values.
        properties.setProperty("user", regSource.getUser());
        properties.setProperty("url", regSource.getURL());
        // Runs on every call, so each new DBRegProperties and each updatePr writes these settings
        // again.
        new FileProps(InitProperties.class.getSimpleName()).setProps(properties);
        return regSource;
    }

    boolean delProps();
}
