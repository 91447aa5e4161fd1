/*
 * Keeps Properties as rows of a MySQL table, one row per property, tagged with a javaid. The
 * constructor splits its argument into the table name and the javaID that scope every query.
 * getProps reads rows whose javaid starts with javaID, setProps inserts one row per entry, and
 * delProps removes rows whose javaid equals it exactly. createNewTableInDB creates the table when
 * absent and then empties it. Most methods share the data source built once per instance, but
 * updatePr builds a new one on each call.
 */
package ru.brinero.mysqlandprops.props;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

/**
 Работа с MysqlDataSource: удаление/запись/чтение
 */
public class DBRegProperties implements InitProperties {

    private static final String SOURCE_CLASS = DBRegProperties.class.getSimpleName();

    private static final Logger LOGGER = Logger.getLogger(DBRegProperties.class.getSimpleName());

    /**
     * Built before the constructor body runs; each build also writes the connection settings out
     * through FileProps.
     */
    private MysqlDataSource source = getRegSourceForProperties();

    private final String tableName;

    private final String javaID;

    static {
        // Runs once, when the class loads; a failed registration is only logged and the class
        // still loads.
        try {
            Driver driver = new com.mysql.jdbc.Driver();
            DriverManager.registerDriver(driver);
        } catch (SQLException ex) {
            LOGGER.warning(ex.getMessage());
        }
    }

    public DBRegProperties(String javaIDsString) {
        // For example, "ru.app.Main-42" gives tableName "ru_app_Main" and javaID "42"; text after
        // a second dash is dropped, and an argument with no dash throws
        // ArrayIndexOutOfBoundsException.
        String[] idS = javaIDsString.split("-");
        tableName = idS[ 0 ].replaceAll("\\Q.\\E", "_");
        javaID = idS[ 1 ];
    }

    public void updatePr(String sql) {

        // Runs the given SQL unchanged; a failure is only logged through throwing, so the caller
        // gets no signal.
        try (Connection connection = getRegSourceForProperties().getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.executeUpdate();
        } catch (SQLException e) {
            LOGGER.throwing(SOURCE_CLASS, "updatePr", e);
        }

    }

    public void createNewTableInDB() {
        String createSql = String
                .format("create table IF NOT EXISTS %s (`idproperties` int(11) NOT NULL AUTO_INCREMENT, `property` varchar(70) NOT NULL, `valueofproperty` varchar(250) DEFAULT 'value',   `javaid` varchar(250) DEFAULT 'javaid miss', `timeset` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP, PRIMARY KEY (`idproperties`), UNIQUE KEY `idx_properties_new_property_javaid` (`property`,`javaid`)) ENGINE=InnoDB  DEFAULT CHARSET=utf8 AUTO_INCREMENT=1 ;", tableName);
        String truncateSql = String.format("TRUNCATE %s;", tableName);
        try (Connection connection = source.getConnection();
                PreparedStatement createStatement = connection.prepareStatement(createSql);
                PreparedStatement truncateStatement = connection.prepareStatement(truncateSql)) {
            // Creating before truncating means the truncate always has a table to act on, so every
            // call leaves the table empty, even when it already held rows.
            createStatement.executeUpdate();
            truncateStatement.executeUpdate();
        } catch (SQLException e) {
            LOGGER.throwing(SOURCE_CLASS, "createNewTableInDB", e);
        }

    }

    /**
     Reads all rows whose javaid starts with this javaID.
    
     @return props obj from DB
     */
    @Override
    public Properties getProps() {
        Properties retProps = new Properties();
        // The table name goes in by formatting because a bind parameter cannot stand for a table
        // name.
        String sql = String.format("select * from %s where javaid like ?;", tableName);

        try (Connection connection = source.getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)
        ) {
            // This is a prefix match, so javaID "42" also reads rows tagged "420".
            statement.setString(1, javaID + "%");
            try (ResultSet resultSet = statement.executeQuery()) {
                while (resultSet.next()) {
                    // When rows from different matching javaids share a property name, the row
                    // read later overwrites the earlier value.
                    retProps.setProperty(resultSet.getString("property"), resultSet.getString("valueofproperty"));
                }
                String msg = "retProps = " + retProps + " con closed? " + connection.isClosed();
                LOGGER.info(msg);
            }
        } catch (SQLException e) {
            // On failure the result is empty, or holds only the rows read before the error.
            LOGGER.warning(e.getMessage());
        }
        return retProps;
    }


    @Override
    public boolean setProps(Properties properties) {
        String sql = String.format("insert into %s (property, valueofproperty, javaid) values (?,?,?)", tableName);
        boolean isSet;
        try (Connection connection = source.getConnection();
                PreparedStatement ps = connection.prepareStatement(sql)
        ) {
            // The lambda cannot throw the checked SQLException, so each row handles its own
            // failure and the remaining rows are still sent. An entry whose property and javaid
            // pair already exists breaks the unique key and is only logged.
            BiConsumer<Object, Object> propSend = (x, y) -> {
                try {
                    ps.setString(1, x.toString());
                    ps.setString(2, y.toString());
                    ps.setString(3, javaID);
                    LOGGER.info("sql = " + sql);
                    ps.executeUpdate();
                } catch (SQLException e) {
                    LOGGER.throwing(SOURCE_CLASS, "setProps", e);
                }
            };
            properties.forEach(propSend);
            // True once the rows were sent, whatever each row's outcome; false when connecting or
            // preparing fails.
            isSet = true;
        } catch (SQLException e) {
            isSet = false;
        }

        return isSet;
    }

    @Override
    public boolean delProps() {
        // This is an exact match, unlike the prefix in getProps, so rows tagged "420" stay when
        // javaID is "42".
        String sql = String.format("delete from %s where javaid = ?", tableName);
        boolean isDeleted = false;
        try (Connection connection = source.getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                String msg = "sql = " + sql;
                Logger.getLogger(getClass().getSimpleName()).info(msg);
                statement.setString(1, javaID);
                statement.executeUpdate();
                // True when the delete ran.
                isDeleted = true;
            } catch (SQLException e) {
                LOGGER.warning(e.getMessage());
            }
        } catch (SQLException e) {
            LOGGER.warning(e.getMessage());
        }
        return isDeleted;
    }
}
