/*
 * Checks how each data source connects: SrvGitSQL with the account it reads through DbProperties,
 * A161Mysql over TLS and only to a server certificate the trust store accepts, and RegRuMysql with
 * the account from a regpass file or its default. sslCipher reports the session cipher, so a
 * non-empty value means the connection runs over TLS. Tests that change a file or system
 * properties restore them in finally blocks.
 */
package ru.brinero.mysqlandprops;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DataSourcesTest {

    /**
     The cipher of the connection's TLS session; empty without TLS.
     */
    private static String sslCipher(Connection c) throws SQLException {
        // The second column of SHOW STATUS holds the value.
        try (ResultSet rs = c.createStatement().executeQuery("show status like 'Ssl_cipher'")) {
            rs.next();
            return rs.getString(2);
        }
    }

    @Test
    void srvGitSqlConnectsWithTheAccountThatDbPropertiesKeeps() throws SQLException {
        // SrvGitSQL reads user and pass from rows saved under javaid "SrvGitSQL"; deleting first
        // keeps the inserts from adding to older rows.
        InitProperties kept = new DbProperties("SrvGitSQL");
        kept.delProps();
        Properties account = new Properties();
        account.setProperty("user", "it");
        account.setProperty("pass", "YOUR_PASSWORD");
        kept.setProps(account);
        try (Connection c = SrvGitSQL.getGitSQL("testb").getDataSource().getConnection()) {
            assertEquals("testb", c.getCatalog());
            // The server reports the account as user@host.
            assertTrue(c.getMetaData().getUserName().startsWith("it@"));
            assertFalse(sslCipher(c).isEmpty());
        }
        finally {
            kept.delProps();
        }
    }

    @Test
    void a161MysqlTalksTlsOnlyToAServerItTrusts() throws SQLException {
        // First connects with the JVM's own trust settings, which must accept the server.
        try (Connection c = new A161Mysql("testb").getDataSource().getConnection()) {
            assertFalse(sslCipher(c).isEmpty());
        }
        String trustStore = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        // Pointing at the JDK's default store makes the server certificate untrusted, and with
        // verifyServerCertificate on the handshake fails.
        System.setProperty("javax.net.ssl.trustStore", System.getProperty("java.home") + "/lib/security/cacerts");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        try {
            SQLException refused = assertThrows(SQLException.class, () -> new A161Mysql("testb").getDataSource().getConnection());
            assertTrue(refused.getCause() instanceof javax.net.ssl.SSLHandshakeException, refused.toString());
        }
        finally {
            System.setProperty("javax.net.ssl.trustStore", trustStore);
            System.setProperty("javax.net.ssl.trustStorePassword", password);
        }
    }

    @Test
    void regRuMysqlReadsRegpassAndUsesItsDefaultWithout() throws IOException, SQLException {
        // The file holds a user, a dash, then the rest; the user is the part before the dash.
        File regpass = new File("regpass");
        Files.writeString(regpass.toPath(), "it-YOUR_PASSWORD");
        try {
            assertEquals("it", new RegRuMysql().getDataSource().getUser());
            Files.writeString(regpass.toPath(), "nodash");
            // Without a dash the default user is used.
            assertEquals("u0000000_appdb", new RegRuMysql().getDataSource().getUser());
        }
        finally {
            // Asserting the delete means later tests run with no regpass file.
            assertTrue(regpass.delete());
        }
        MysqlDataSource dataSource = new RegRuMysql().getDataSource();
        assertEquals("u0000000_appdb", dataSource.getUser());
        try (Connection c = dataSource.getConnection()) {
            assertEquals("u0000000_appdb", c.getCatalog());
        }
    }

    @Test
    void checkInetAnswersTrueWithItsSettingsPointedHere() throws IOException {
        // Passes only when the inet.check system properties point at hosts that answer.
        assertTrue(new DbProperties("checkInet").checkInet());
    }
}
