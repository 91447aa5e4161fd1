/*
 * Integration tests for DBRegProperties against MySQL. An instance is read-write only while the
 * OWNER system property holds this machine's host name. asOwner sets it, and the after-each hook
 * clears it. Ids such as "reg.owner-c" map to table reg_owner, with the part after the dash naming
 * the rows.
 */
package ru.brinero.mysqlandprops.props;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import ru.brinero.mysqlandprops.FileProps;

import static org.junit.jupiter.api.Assertions.*;

class DBRegPropertiesTest {

    /**
     * Setting this to the host name makes instances act as owner; clearing it makes them
     * read-only.
     */
    private static final String OWNER = "ru.brinero.owner.hostname";

    private static void asOwner() throws IOException {
        Process process = new ProcessBuilder("hostname").start();
        // The output is trimmed to drop the trailing newline so it matches the host name exactly.
        System.setProperty(OWNER, new String(process.getInputStream().readAllBytes()).trim());
    }

    /**
     * Takes alternating keys and values, e.g. ("a","1","b","2") gives {a=1, b=2}; an odd count
     * throws.
     */
    private static Properties props(String... keyValues) {
        Properties properties = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        return properties;
    }

    @AfterEach
    void elsewhere() {
        System.clearProperty(OWNER);
    }

    @Test
    void ownerSavesReadsByPrefixDeletesByIdAndUpdates() throws IOException {
        asOwner();
        // Both "reg.owner-c" and "reg.owner-cd" use table reg_owner.
        DBRegProperties c = new DBRegProperties("reg.owner-c");
        c.createNewTableInDB();
        assertTrue(c.setProps(props("a", "1")));
        assertTrue(new DBRegProperties("reg.owner-cd").setProps(props("b", "2")));
        // Reading as "c" also returns the rows of "cd", since "c" is its prefix.
        assertEquals(props("a", "1", "b", "2"), c.getProps());
        // Deleting removes only the rows of "c" itself.
        assertTrue(c.delProps());
        assertEquals(props("b", "2"), c.getProps());
        // The raw SQL sets every value to its key, so b=2 becomes b=b.
        c.updatePr("update reg_owner set valueofproperty = property");
        assertEquals(props("b", "b"), c.getProps());
        // Recreating the table leaves it empty.
        c.createNewTableInDB();
        assertTrue(c.getProps().isEmpty());
    }

    @Test
    void readOnlyAccountReadsAndChangesNothing() throws IOException, SQLException {
        asOwner();
        DBRegProperties owner = new DBRegProperties("reg.elsewhere-e");
        owner.createNewTableInDB();
        owner.setProps(props("a", "1"));
        // Owner status is dropped here, so the instance built next is read-only.
        elsewhere();
        DBRegProperties readOnly = new DBRegProperties("reg.elsewhere-e");
        assertEquals(props("a", "1"), readOnly.getProps());
        // As read-only, creating and writing raise nothing, but the stored values stay the same.
        readOnly.createNewTableInDB();
        readOnly.setProps(props("b", "2"));
        assertEquals(props("a", "1"), readOnly.getProps());
        new DBRegProperties("reg.never-e").createNewTableInDB();
        try (Connection connection = readOnly.getRegSourceForProperties().getConnection()) {
            // The read-only create left no reg_never table in the app_properties catalog.
            assertFalse(connection.getMetaData().getTables("app_properties", null, "reg_never", null).next());
            try (ResultSet cipher = connection.createStatement().executeQuery("show status like 'Ssl_cipher'")) {
                // A non-empty cipher means the connection uses SSL.
                assertTrue(cipher.next() && !cipher.getString(2).isEmpty());
            }
        }
    }

    @Test
    void regSourceIsReadWriteOnlyForTheOwnerAndSavesItsSettings() throws IOException {
        DBRegProperties reg = new DBRegProperties("reg.source-s");
        MysqlDataSource readOnly = reg.getRegSourceForProperties();
        assertEquals("props_ro", readOnly.getUser());
        asOwner();
        // The same instance gives a different account once owner status is set.
        MysqlDataSource readWrite = reg.getRegSourceForProperties();
        assertEquals("props_rw", readWrite.getUser());
        // As owner, the read-write settings are saved under the file id "InitProperties".
        Properties saved = new FileProps("InitProperties").getProps();
        assertEquals("props_rw", saved.getProperty("user"));
        assertEquals(readWrite.getURL(), saved.getProperty("url"));
    }

    @Test
    void idWithoutDashFails() {
        // The id must contain a dash; without one, construction throws.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new DBRegProperties("nodash"));
    }
}
