package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.util.Properties;

/**
 {@link DataConnectTo} для {@code db-alt.example}
 */
public class SrvGitSQL implements DataConnectTo {


    private static final String SOURCE_CLASS = SrvGitSQL.class.getSimpleName();

    private static InitProperties initProperties = new DbProperties(SOURCE_CLASS);

    private static SrvGitSQL gitSQL = new SrvGitSQL();

    private static String schemaName;

    public static SrvGitSQL getGitSQL(String schemaName) {
        SrvGitSQL.schemaName = schemaName;
        return gitSQL;
    }

    private SrvGitSQL() {
    }

    /**
     {@link MysqlDataSource MysqlDataSource} для {@code db-alt.example}

     @return MySQL dataSource
     @see MysqlDataSource
     */
    @Override public MysqlDataSource getDataSource() {
        Properties props = initProperties.getProps();
        MysqlDataSource dataSource = new MysqlDataSource();
        dataSource.setServerName("db-alt.example");
        dataSource.setDatabaseName(schemaName);
        dataSource.setPassword(props.getProperty("pass"));
        dataSource.setUser(props.getProperty("user"));
        dataSource.setAutoClosePStmtStreams(true);
        dataSource.setRelaxAutoCommit(true);
        dataSource.setCreateDatabaseIfNotExist(true);
        dataSource.setEncoding("UTF-8");
        dataSource.setVerifyServerCertificate(true);
        dataSource.setUseSSL(true);
        // TLSv1.2 by name: for a server that reports an old version the connector offers only older TLS, which Java turns off.
        dataSource.setEnabledTLSProtocols("TLSv1.2");
        return dataSource;
    }
}
