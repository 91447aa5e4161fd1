/*
 * Exercises settings kept in the properties table, both one row per key (DbProperties) and a whole
 * file in a blob (PropertiesAsFileToDB, DBFileProp). rows counts the rows of a javaid through a
 * given data source, so a test can check which database a save reached. wholeFileComesBack runs
 * the same steps for both blob classes: it saves, deletes the local cache to force a database
 * read, then ages the cache and breaks the account to show that a cache is kept when it cannot be
 * refreshed.
 */
package ru.brinero.mysqlandprops;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 Settings in table properties: rows (DbProperties) and whole files in a blob (PropertiesAsFileToDB, DBFileProp).
 */
class DbSettingsTest {

    /**
     * A new instance on each call, so a test can compare against it after the saved one was used.
     */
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
        // Clears earlier rows so the count below sees only this save.
        dbProperties.delProps();
        dbProperties.setProps(settings());
        // One row per key: two keys give 2.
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

    private static Properties cached(String cacheFile) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream fileInputStream = new FileInputStream(cacheFile)) {
            properties.load(fileInputStream);
        }
        return properties;
    }

    /**
     An unknown javaid loads empty; saves a file of over 20480 bytes, removes the local cache file, loads: exactly the saved keys
     come back; delete removes the rows. A fresh cache file is not fetched again, and a stale one stays when the database refuses.
     */
    private static void wholeFileComesBack(Function<String, InitProperties> blobFor, String javaid, String cacheFile) throws SQLException, IOException {
        // Removed first so the empty load below cannot come from an old cache.
        new File(cacheFile).delete();
        assertTrue(blobFor.apply("NoSuchJavaid").getProps().isEmpty());
        InitProperties blob = blobFor.apply(javaid);
        blob.delProps();
        Properties saved = settings();
        // A 30000-character value pushes the stored file past 20480 bytes.
        saved.setProperty("long", "x".repeat(30000));
        blob.setProps(saved);
        // setProps must have written the cache; deleting it makes the next load read the database.
        assertTrue(new File(cacheFile).delete());
        assertTrue(saved.equals(blobFor.apply(javaid).getProps()), "the saved file comes back");
        blob.delProps();
        assertEquals(0, rows(new RegRuMysql(), javaid));
        // The rows are gone, so the file read next can only be the fresh cache, which must not be
        // fetched again.
        blobFor.apply(javaid).getProps();
        assertTrue(saved.equals(cached(cacheFile)), "a fresh cache file is not fetched again");
        // Setting the cache one hour back makes it stale, so the next load tries the database.
        assertTrue(new File(cacheFile).setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1)));
        File regpass = new File("regpass");
        // A regpass account that the server refuses makes that database read fail.
        Files.writeString(regpass.toPath(), "u0000000_appdb-wrong");
        try {
            blobFor.apply(javaid).getProps();
        }
        finally {
            assertTrue(regpass.delete());
        }
        assertTrue(saved.equals(cached(cacheFile)), "a stale cache file stays when the database refuses");
    }

    @Test
    void propertiesAsFileToDBLoadsExactlyTheSavedKeys() throws SQLException, IOException {
        // Each class gets its own javaid and cache file, so the two tests do not share rows or
        // files.
        wholeFileComesBack(PropertiesAsFileToDB::new, "BlobSettings", "PropertiesAsFileToDB.properties");
    }

    @Test
    void dbFilePropLoadsExactlyTheSavedKeys() throws SQLException, IOException {
        wholeFileComesBack(DBFileProp::new, "CachedSettings", "DBFileProp.properties");
    }
}
