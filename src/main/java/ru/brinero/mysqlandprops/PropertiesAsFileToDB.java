/*
 * Keeps a Properties set in a local file named after the class, whose bytes are stored as a blob
 * in the properties table under javaid. getProps downloads the blob into the file when the file is
 * absent, then loads the file into a static Properties that all instances share. It also rewrites
 * the file from the database once the file is over 30 minutes old, but it returns the set loaded
 * before that rewrite. setProps writes the given set to the file and inserts that file's bytes as
 * a new row. javaid also chooses which data source is used.
 */
package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class PropertiesAsFileToDB implements InitProperties {


    private static final String SOURCE_CLASS = PropertiesAsFileToDB.class.getSimpleName();

    /**
     * Static, so loads from any instance add to one shared set, and keys missing from a later file
     * stay in it.
     */
    private static Properties returnProperties = new Properties();

    private String javaid;

    /**
     * The path is relative to the working directory, and it has no directory part, so getName
     * gives the same name.
     */
    private File pFile = new File(SOURCE_CLASS + ".properties");


    public PropertiesAsFileToDB(String javaid) {
        this.javaid = javaid;
    }

    @Override
    public Properties getProps() {
        if (!pFile.exists()) {
            getPropsToFile();
        }

        try {
            returnProperties.load(new FileInputStream(pFile.getName()));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Example: a file changed 45 minutes ago is older than now minus 1,800,000 ms, so it is
        // refreshed, but its new contents are loaded only on the next call.
        if (pFile.lastModified() < (System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30))) {
            getPropsToFile();
            return returnProperties;
        }
        else {
            return returnProperties;
        }
    }

    private void getPropsToFile() {
        String sql = "select * from properties where javaid = ?";

        byte[] bytes = new byte[0];
        // The file is opened, and so truncated, only once the query has answered, so a failed
        // query leaves it as it was.
        try (Connection c = getDataSource().getConnection();
             PreparedStatement p = c.prepareStatement(sql)) {
            p.setString(1, javaid);

            try (ResultSet r = p.executeQuery()) {
                // With several matching rows only the last blob is kept; with none, the file is
                // left empty.
                while (r.next()) {
                    Blob readingFromDBBytes = r.getBlob("bins");
                    // Blob positions start at 1
                    bytes = readingFromDBBytes.getBytes(1, (int) readingFromDBBytes.length());
                }
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(pFile)) {
                for (byte b : bytes) {
                    fileOutputStream.write(b);
                }
            }
        }
        catch (IOException | SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public MysqlDataSource getDataSource() {
        // The default source is always built first. A javaid containing "test" in any case, such
        // as "MyTestApp", switches to the A161Mysql source for "testb".
        MysqlDataSource ds = new RegRuMysql().getDataSource();
        if (javaid.toLowerCase().contains("test")) {
            ds = new A161Mysql("testb").getDataSource();
        }
        return ds;
    }

    @Override
    public void setProps(Properties properties) {
        String sql = "INSERT INTO properties (bins, javaid, property, valueofproperty) values (?,?,?,?)";
        // Opening the output stream empties the file before the input stream on the same name is
        // read. store then writes and flushes it, so readAllBytes gets the freshly stored text.
        try (FileOutputStream fileOutputStream = new FileOutputStream(pFile.getName());
             Connection c = getDataSource().getConnection();
             FileInputStream inputStream = new FileInputStream(SOURCE_CLASS + ".properties");
             PreparedStatement p = c.prepareStatement(sql)) {
            properties.store(fileOutputStream, "");
            p.setBytes(1, inputStream.readAllBytes());
            p.setString(2, javaid);
            // Both text columns get the fixed value "file", and the content travels only in bins.
            p.setString(3, "file");
            p.setString(4, "file");
            p.executeUpdate();
        }
        catch (SQLException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delProps() {
        // Only the database side is delegated; the local file stays and getProps keeps reading it
        // until it is refreshed.
        new DbProperties(javaid).delProps();
    }

}
