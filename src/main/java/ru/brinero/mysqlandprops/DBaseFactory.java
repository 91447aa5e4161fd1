/*
 * Runs one MySQL statement per call and returns its outcome as a map, so an instance can be handed
 * to an executor as a Callable. A Builder collects the settings, its constructors pick the mode,
 * and build copies them into the factory. In read mode call executes sqlQuery and flattens every
 * row into the map. Otherwise sendToDB either inserts colAndData into dbTableName or runs sqlQuery
 * as an update, and it reports success or the SQL error as a string. Every connection comes
 * through dbSourceSelector, which prefers explicit credentials over the supplied DataConnectTo.
 */
package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class DBaseFactory implements Callable<Map<String, Object>>{


    private static final String SOURCE_CLASS = DBaseFactory.class.getSimpleName();

    /**
     * Target table for the INSERT that sendToDB builds; only the map-taking Builder constructor
     * sets it.
     */
    private String dbTableName;

    private boolean needMail;

    private DataConnectTo dataConnectTo;

    private String schemaName;

    private String sqlQuery;

    private String dbPassword;

    /**
     * When null, dbSourceSelector ignores schemaName, dbPassword and dbServer and uses
     * dataConnectTo instead.
     */
    private String dbUsername;

    private String dbServer;

    /**
     * True selects read mode in call; false routes the call to sendToDB.
     */
    private boolean needGet;

    /**
     * Column labels read from each result row, in list order; each name also becomes part of a
     * result key.
     */
    private List<String> tableColumns;

    /**
     * Column name to value for a single inserted row; when null, sendToDB runs sqlQuery unchanged
     * instead.
     */
    private Map<String, Object> colAndData;

    private DBaseFactory(Builder builder) {
        this.schemaName = builder.schemaName;

        this.sqlQuery = builder.sqlQuery;

        this.dataConnectTo = builder.dataConnectTo;

        this.dbPassword = builder.dbPassword;

        this.dbUsername = builder.dbUsername;

        this.dbServer = builder.dbServer;

        this.needGet = builder.needGet;

        this.tableColumns = builder.tableColumns;

        this.colAndData = builder.colAndData;

        this.dbTableName = builder.dbTableName;

        this.needMail = builder.needMail;
    }

    public static String getSourceClass() {
        return SOURCE_CLASS;
    }

    public DataConnectTo getDataConnectTo() {
        return dataConnectTo;
    }

    public void setDataConnectTo(DataConnectTo dataConnectTo) {
        this.dataConnectTo = dataConnectTo;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getSqlQuery() {
        return sqlQuery;
    }

    public void setSqlQuery(String sqlQuery) {
        this.sqlQuery = sqlQuery;
    }

    public String getDbPassword() {
        return dbPassword;
    }

    public void setDbPassword(String dbPassword) {
        this.dbPassword = dbPassword;
    }

    public String getDbUsername() {
        return dbUsername;
    }

    public void setDbUsername(String dbUsername) {
        this.dbUsername = dbUsername;
    }

    public String getDbServer() {
        return dbServer;
    }

    public void setDbServer(String dbServer) {
        this.dbServer = dbServer;
    }

    public boolean isNeedGet() {
        return needGet;
    }

    public void setNeedGet(boolean needGet) {
        this.needGet = needGet;
    }

    public List<String> getTableColumns() {
        return tableColumns;
    }

    public void setTableColumns(List<String> tableColumns) {
        this.tableColumns = tableColumns;
    }

    public Map<String, Object> getColAndData() {
        return colAndData;
    }

    public void setColAndData(Map<String, Object> colAndData) {
        this.colAndData = colAndData;
    }

    /**
     * The mail step runs first, before any database work, and a new HashMap is created on every
     * call.
     */
    @Override
    public Map<String, Object> call() throws Exception {

        if (needMail) {
            sendEmail();
        }

        Map<String, Object> dataMap = new HashMap<>();

        if (!needGet) {
            // Write mode yields a one-entry map keyed by the fully qualified class name,
            // "ru.brinero.mysqlandprops.DBaseFactory", holding sendToDB's status string.
            dataMap.put(getClass().getTypeName(), sendToDB());
            return dataMap;
        }

        MysqlDataSource ds = dbSourceSelector();

        // Try-with-resources closes the result set, statement and connection even when reading
        // throws; an SQLException here propagates out of call rather than being turned into a
        // string.
        try (
            Connection connection = ds.getConnection();
            PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery);
            ResultSet resultSet = preparedStatement
                .executeQuery()
        ) {
            // The counter runs across all rows and is pre-incremented, so keys start at 2. With
            // columns [id, name] and two rows, the keys are "2id", "3name", "4id", "5name".
            int i = 1;

            while (resultSet.next()) {
                for (String col : tableColumns) {
                    dataMap.put(++i + col, resultSet.getObject(col));
                }
            }
        }
        return dataMap;
    }

    private void sendEmail() {
        throw new UnsupportedOperationException("Not Ready Yet 14.07.2018 (2:37)");
    }

    /**
     * Whether colAndData is null decides between a parameterised insert and the raw sqlQuery; an
     * empty map still takes the insert path, giving empty column and value lists.
     */
    private Object sendToDB() {
        MysqlDataSource mysqlDataSource = dbSourceSelector();
        Set<String> keySet;
        if (colAndData != null) {
            keySet = colAndData.keySet();
        }
        else {
            return queryExec();
        }

        // One row: every column of the map, each value in its own parameter.
        sqlQuery = "INSERT INTO " + getDbTableName() + " (" + String.join(", ", keySet) + ") VALUES (" + String.join(", ", Collections.nCopies(keySet.size(), "?")) + ");";
        // The INSERT text has replaced the sqlQuery field, so getSqlQuery afterwards returns it,
        // and a repeated call rebuilds it from the map.
        try (
            Connection connection = mysqlDataSource.getConnection();
            PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery);
        ) {
            // JDBC parameters are 1-based, and iterating the same key set used for the column list
            // keeps each value aligned with its column. For example, keys {name, age} bind name to
            // 1 and age to 2.
            int i = 0;
            for (String key : keySet) {
                preparedStatement.setObject(++i, colAndData.get(key));
            }
            preparedStatement.executeUpdate();
        } catch ( SQLException sqlException ) {
            // Failures in connecting, preparing or executing are caught and returned as text with
            // the message and stack trace, so the caller sees them only in the map value.
            return "DBaseFactoryTest_95\n" + sqlException.getMessage() + "\n" + Arrays.toString(sqlException.getStackTrace());
        }

        return "All OK!\nData query was: " + sqlQuery;
    }

    /**
     * Explicit credentials win: with dbUsername set, each call builds a new data source from
     * schemaName, dbUsername, dbPassword and dbServer; otherwise the source comes from
     * dataConnectTo.
     */
    private MysqlDataSource dbSourceSelector() {
        if (dbUsername == null) {
            return dataConnectTo.getDataSource();
        }
        else {
            MysqlDataSource ds = new MysqlDataSource();
            ds.setDatabaseName(schemaName);
            ds.setUser(dbUsername);
            ds.setPassword(dbPassword);
            ds.setServerName(dbServer);
            return ds;
        }
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    /**
     * Runs sqlQuery through executeUpdate, so under JDBC a statement that returns a result set
     * raises SQLException, which comes back as the error string.
     */
    private Object queryExec() {
        MysqlDataSource ds = dbSourceSelector();

        try (
            Connection connection = ds.getConnection();
            PreparedStatement preparedStatement = connection.prepareStatement(sqlQuery)
        ) {
            preparedStatement.executeUpdate();
        } catch ( SQLException e ) {
            // The trace is both printed to standard error and returned in the result string.
            e.printStackTrace();
            return "DBaseFactoryTest_95\n" + e.getMessage() + "\n" + Arrays.toString(e.getStackTrace());
        }
        return "All OK!\nData query was: " + sqlQuery;
    }

    /**
     * The constructors choose the mode: the column-list one enables reading, the map one sets up
     * an insert, and the others leave needGet false so sendToDB runs sqlQuery. Setters return the
     * builder for chaining.
     */
    public static class Builder {

        private DataConnectTo dataConnectTo;

        private String dbTableName;

        private String schemaName;

        private String sqlQuery;

        private boolean needFile;

        private Map<String, Object> colAndData;

        /**
         * Defaults to false, so only the column-list constructor or setNeedGet(true) enables read
         * mode.
         */
        private boolean needGet ;

        private boolean needMail;

        private String dbPassword;

        /**
         * Setting this switches the factory from dataConnectTo to a data source built from the
         * schema, password and server fields.
         */
        private String dbUsername;

        private String dbServer;

        private List<String> tableColumns;

        public Builder(DataConnectTo dataConnectTo, String sqlQuery) {
            this.sqlQuery = sqlQuery;
            this.dataConnectTo = dataConnectTo;
        }

        public boolean isNeedFile() {
            return needFile;
        }

        public Builder setNeedFile(boolean needFile) {
            this.needFile = needFile;
            return this;
        }

        public boolean isNeedMail() {
            return needMail;
        }

        public Builder setNeedMail(boolean needMail) {
            this.needMail = needMail;
            return this;
        }

        public List<String> getTableColumns() {
            return tableColumns;
        }

        public Builder setTableColumns(List<String> tableColumns) {
            this.tableColumns = tableColumns;
            return this;
        }

        /**
         * Получение данных из указанных столбцов
         */
        public Builder(DataConnectTo dataConnectTo, String sqlQuery, List<String> tableColumns, boolean needMail) {
            this.dataConnectTo = dataConnectTo;
            this.sqlQuery = sqlQuery;
            this.tableColumns = tableColumns;
            this.needGet = true;
            this.needMail = needMail;
        }

        /**
         * No sqlQuery is given here; sendToDB builds the INSERT from dbTableName and the map keys.
         */
        public Builder(DataConnectTo dataConnectTo, String dbTableName, Map<String, Object> colAndData ) {
            this.dataConnectTo = dataConnectTo;
            this.dbTableName = dbTableName;
            this.colAndData = colAndData;
            this.needGet = false;
        }

        public Builder(DataConnectTo dataConnectTo, String sqlQuery, boolean needFile) {
            this.dataConnectTo = dataConnectTo;
            this.sqlQuery = sqlQuery;
            this.needFile = needFile;
        }

        public Map<String, Object> getColAndData() {
            return colAndData;
        }

        public Builder setColAndData(Map<String, Object> colAndData) {
            this.colAndData = colAndData;
            return this;
        }

        public boolean isNeedGet() {
            return needGet;
        }

        public Builder setNeedGet(boolean needGet) {
            this.needGet = needGet;
            return this;
        }

        public String getDbServer() {
            return dbServer;
        }

        public Builder setDbServer(String dbServer) {
            this.dbServer = dbServer;
            return this;
        }

        public DataConnectTo getDataConnectTo() {
            return dataConnectTo;
        }

        public Builder setDataConnectTo(DataConnectTo dataConnectTo) {
            this.dataConnectTo = dataConnectTo;
            return this;
        }

        public String getSchemaName() {
            return schemaName;
        }

        public Builder setSchemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        public String getSqlQuery() {
            return sqlQuery;
        }

        public Builder setSqlQuery(String sqlQuery) {
            this.sqlQuery = sqlQuery;
            return this;
        }

        public String getDbPassword() {
            return dbPassword;
        }

        public Builder setDbPassword(String dbPassword) {
            this.dbPassword = dbPassword;
            return this;
        }

        public String getDbUsername() {
            return dbUsername;
        }

        public Builder setDbUsername(String dbUsername) {
            this.dbUsername = dbUsername;
            return this;
        }

        private String getDbTableName() {
            return dbTableName;
        }

        private Builder setDbTableName(String dbTableName) {
            this.dbTableName = dbTableName;
            return this;
        }

        /**
         * Each call makes a new factory holding the builder's current values; the list and map are
         * passed by reference, not copied.
         */
        public synchronized DBaseFactory build() {
            return new DBaseFactory(this);
        }

    }
}
