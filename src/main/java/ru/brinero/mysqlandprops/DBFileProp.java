/*
 * Keeps a local properties file in step with blobs stored in a MySQL properties table, keyed by
 * javaid. getProps loads that file into one static Properties object shared by every instance. It
 * fetches from the database first when the file is absent, and again once the file is older than
 * 30 minutes. setProps writes the given properties to the file and inserts the file's bytes as a
 * new row. getDataSource picks the database from javaid.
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

public class DBFileProp implements InitProperties {
    
    private static final String SOURCE_CLASS = DBFileProp.class.getSimpleName();
    
    private String javaid;
    
    /**
     * A relative path, resolved against the working directory; the methods also reopen it by bare
     * name, which points to the same file.
     */
    private File pFile = new File(SOURCE_CLASS + ".properties");
    
    /**
     * Static, so all instances share it; load adds or replaces keys but never drops keys missing
     * from the file.
     */
    private static Properties returnProperties = new Properties();
    
    public DBFileProp(String javaid) {
        this.javaid = javaid;
    }
    
    @Override
    public Properties getProps() {
        if (!pFile.exists()) {
            getPropsToFile();
        }
        try (FileInputStream fileInputStream = new FileInputStream(pFile.getName())) {
            returnProperties.load(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // local copy older than 30 minutes is refreshed from the database
        if (pFile.lastModified() < (System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30))) {
            // This refresh rewrites only the file; the properties were already loaded above, so
            // the new contents reach callers on the next call.
            getPropsToFile();
            return returnProperties;
        } else {
            return returnProperties;
        }
    }
    
    private void getPropsToFile() {
        String sql = "select * from properties where javaid = ?";
        byte[] bytes = new byte[0];
        
        // The file is opened, and so truncated, only once the query has answered, so a failed
        // query leaves it as it was.
        try (Connection connection = getDataSource().getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {

            statement.setString(1, javaid);

            try (ResultSet resultSet = statement.executeQuery()) {
                // If several rows match, the last row's blob is the one written; if none match,
                // the file is left empty.
                while (resultSet.next()) {
                    Blob readingFromDBBytes = resultSet.getBlob("bins");
                    // Blob positions start at 1, so this copies the whole blob; its length is cast
                    // to int.
                    bytes = readingFromDBBytes.getBytes(1, ((int) readingFromDBBytes.length()));
                }
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(pFile)) {
                for (byte aByte : bytes) {
                    fileOutputStream.write(aByte);
                }
            }
            
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public MysqlDataSource getDataSource() {
        MysqlDataSource ds = new RegRuMysql().getDataSource();
        // The match ignores case, so javaid "MyTest" selects the test database; a null javaid
        // throws NullPointerException.
        if (javaid.toLowerCase().contains("test")) {
            ds = new A161Mysql("testb").getDataSource();
        }
        return ds;
    }
    
    @Override
    public void setProps(Properties properties) {
        String sql = "INSERT INTO properties (bins, javaid, property, valueofproperty) values (?,?,?,?)";
        // The output stream opens first and truncates the file, so the input stream sees only what
        // store writes; store flushes before returning, so readAllBytes gets the whole stored
        // file.
        try (FileOutputStream fileOutputStream = new FileOutputStream(pFile.getName());
             Connection connection = getDataSource().getConnection();
             FileInputStream inputStream = new FileInputStream(SOURCE_CLASS + ".properties");
             PreparedStatement statement = connection.prepareStatement(sql)) {

            properties.store(fileOutputStream, "");

            statement.setBytes(1, inputStream.readAllBytes());
            statement.setString(2, javaid);
            // Property and value always hold "file"; each call inserts another row rather than
            // replacing one.
            statement.setString(3, "file");
            statement.setString(4, "file");
            statement.executeUpdate();
            
        } catch (SQLException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delProps() {
        // Deletion goes through DbProperties with the same javaid.
        new DbProperties(javaid).delProps();
    }
}
