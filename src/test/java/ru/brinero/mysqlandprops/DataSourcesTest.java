package ru.brinero.mysqlandprops;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DataSourcesTest {

    @Test
    void srvGitSqlConnectsWithTheAccountThatDbPropertiesKeeps() throws SQLException {
        InitProperties kept = new DbProperties("SrvGitSQL");
        kept.delProps();
        Properties account = new Properties();
        account.setProperty("user", "it");
        account.setProperty("pass", "YOUR_PASSWORD");
        kept.setProps(account);
        try (Connection c = SrvGitSQL.getGitSQL("testb").getDataSource().getConnection()) {
            assertEquals("testb", c.getCatalog());
            assertTrue(c.getMetaData().getUserName().startsWith("it@"));
        }
        finally {
            kept.delProps();
        }
    }

    @Test
    void regRuMysqlReadsRegpassAndUsesItsDefaultWithout() throws IOException, SQLException {
        File regpass = new File("regpass");
        Files.writeString(regpass.toPath(), "it-YOUR_PASSWORD");
        try {
            assertEquals("it", new RegRuMysql().getDataSource().getUser());
        }
        finally {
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
        assertTrue(new DbProperties("checkInet").checkInet());
    }
}
