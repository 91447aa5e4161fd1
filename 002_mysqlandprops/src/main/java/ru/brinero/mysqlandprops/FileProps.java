package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;

public class FileProps implements InitProperties {

    private String javaid;

    public FileProps(String javaid) {
        this.javaid = javaid;
    }
    @Override
    public Properties getProps() {
        if (javaid.isEmpty()) {
            throw new UnsupportedOperationException("Please, use FileProps(String) constructor, or set this param into method!\n\u0420\u0408\u0420\u0454\u0420\u00b0\u0420\u00b6\u0420\u0451\u0421\u201a\u0420\u00b5 \u0420\u0451\u0420\u0458\u0421\u040f \u0421\u201e\u0420\u00b0\u0420\u2116\u0420\u00bb\u0420\u00b0 (Class Simple Name) \u0420\u00bb\u0420\u0451\u0420\u00b1\u0420\u0455 \u0420\u0406 \u0420\u0454\u0420\u0455\u0420\u0405\u0421\u0403\u0421\u201a\u0421\u0402\u0421\u0453\u0420\u0454\u0421\u201a\u0420\u0455\u0421\u0402\u0420\u00b5, \u0420\u00bb\u0420\u0451\u0420\u00b1\u0420\u0455 \u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0491\u0420\u00b0\u0420\u2116\u0421\u201a\u0420\u00b5 \u0420\u0457\u0420\u00b0\u0421\u0402\u0420\u00b0\u0420\u0458\u0420\u00b5\u0421\u201a\u0421\u0402 \u0420\u0406 \u0420\u0458\u0420\u00b5\u0421\u201a\u0420\u0455\u0420\u0491.");
        }
        return getProps(javaid);
    }

    private Properties getProps(String javaid) {
        this.javaid = javaid;
        Properties properties = new Properties();
        File file = new File(javaid + ".properties");
        try (FileInputStream fileInputStream = new FileInputStream(file)){
            properties.load(fileInputStream);
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        if (properties != null) {
            return properties;
        }
        else {
            return new DbProperties(javaid).getProps();
        }
    }

    @Override
    public void setProps(Properties properties) {
        File file = new File(String.format("%s.properties", javaid));
        final byte[] nameB = "Sample".getBytes();
        StringBuilder stringBuilder = new StringBuilder();
        for( int i = 1; i < nameB.length; i++) {
            i = new Random().nextInt(nameB.length);
            stringBuilder.append((char) nameB[i]);
        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            properties.store(fileOutputStream, stringBuilder.toString() + "  " + new Random().nextBoolean());
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void delProps() {
        File file = new File(String.format("%s.properties", javaid));
        boolean delete = file.delete();
        System.out.println("delete = " + delete);
    }

    @Override
    public String toString() {
        return "FileProps{" +
            "javaid='" + javaid + '\'' +
            '}';
    }

    /**
     * Не поддерживается.
     @throws UnsupportedOperationException всегда
     */
    @Override
    public MysqlDataSource getDataSource(){
        throw new UnsupportedOperationException();
    }
    
    
}
