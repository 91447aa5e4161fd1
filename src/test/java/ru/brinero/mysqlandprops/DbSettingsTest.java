package ru.brinero.mysqlandprops;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 Settings in table properties: rows (DbProperties) and whole files in a blob (PropertiesAsFileToDB, DBFileProp).
 */
class DbSettingsTest {

    private static Properties settings() {
        Properties properties = new Properties();
        properties.setProperty("alpha", "1");
        properties.setProperty("beta", "two");
        return properties;
    }

    private static int rows(DataConnectTo dataConnectTo, String javaid) throws SQLException {
        try (Connection c = dataConnectTo.getDataSource().getConnection();
          PreparedStatement ps = c.prepareStatement("select count(*) from properties where javaid = ?")) {
            ps.setString(1, javaid);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    @Test
    void dbPropertiesSavesLoadsAndDeletesThroughRegRuMysql() throws SQLException {
        InitProperties dbProperties = new DbProperties("DbSettings");
        dbProperties.delProps();
        dbProperties.setProps(settings());
        assertEquals(2, rows(new RegRuMysql(), "DbSettings"));
        assertEquals(settings(), new DbProperties("DbSettings").getProps());
        dbProperties.delProps();
        assertTrue(new DbProperties("DbSettings").getProps().isEmpty());
    }

    @Test
    void testJavaidGoesToDatabaseTestb() throws SQLException {
        InitProperties dbProperties = new DbProperties("SettingsTest");
        dbProperties.delProps();
        dbProperties.setProps(settings());
        assertEquals(2, rows(new A161Mysql("testb"), "SettingsTest"));
        assertEquals(0, rows(new RegRuMysql(), "SettingsTest"));
        assertEquals(settings(), new DbProperties("SettingsTest").getProps());
        dbProperties.delProps();
        assertEquals(0, rows(new A161Mysql("testb"), "SettingsTest"));
    }

    @Test
    void unknownJavaidLoadsEmpty() {
        assertTrue(new DbProperties("NoSuchJavaid").getProps().isEmpty());
    }

    /**
     An unknown javaid loads empty; saves, removes the local cache file, loads: exactly the saved keys come back; delete removes the rows.
     */
    private static void wholeFileComesBack(Function<String, InitProperties> blobFor, String javaid, String cacheFile) throws SQLException {
        new File(cacheFile).delete();
        assertTrue(blobFor.apply("NoSuchJavaid").getProps().isEmpty());
        InitProperties blob = blobFor.apply(javaid);
        blob.delProps();
        blob.setProps(settings());
        assertTrue(new File(cacheFile).delete());
        assertEquals(settings(), blobFor.apply(javaid).getProps());
        blob.delProps();
        assertEquals(0, rows(new RegRuMysql(), javaid));
    }

    @Test
    void propertiesAsFileToDBLoadsExactlyTheSavedKeys() throws SQLException {
        wholeFileComesBack(PropertiesAsFileToDB::new, "BlobSettings", "PropertiesAsFileToDB.properties");
    }

    @Test
    void dbFilePropLoadsExactlyTheSavedKeys() throws SQLException {
        wholeFileComesBack(DBFileProp::new, "CachedSettings", "DBFileProp.properties");
    }
}
