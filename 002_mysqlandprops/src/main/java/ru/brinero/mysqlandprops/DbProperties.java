package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

public class DbProperties implements InitProperties{

    Properties returnProps = new Properties();

    private static final Logger LOGGER = Logger.getLogger(DbProperties.class.getSimpleName());
    
    private String javaid;

    public DbProperties(String javaid) {
        this.javaid = javaid;
    }

    @Override
    public Properties getProps() {
        return getProps(javaid);
    }
    
    private Properties getProps(String javaid) {
        String sql = "select * from properties where javaid = ?;";
        try (
            Connection connection = getDataSource().getConnection();
            PreparedStatement ps = connection.prepareStatement(sql);
        ) {
            ps.setString(1, javaid);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    returnProps.setProperty(rs.getString("property"), rs.getString("valueofproperty"));
                }
            }
        } catch ( SQLException e ) {
            LOGGER.warning(e.getMessage());
        }
        LOGGER.warning(returnProps.toString());
        return returnProps;
    }

    @Override
    public MysqlDataSource getDataSource() {
        MysqlDataSource mysqlDataSource = new RegRuMysql().getDataSource();
        if (javaid.toLowerCase().contains("test")) {
            mysqlDataSource = new A161Mysql("testb").getDataSource();
        }
        return mysqlDataSource;
    }

    @Override
    public void setProps(Properties properties) {
        final String sql = "insert into properties (property, valueofproperty, javaid) values (?,?,?)";
        try (
            Connection connection = getDataSource().getConnection();
            PreparedStatement ps = connection.prepareStatement(sql);
        ) {
            BiConsumer<Object, Object> propSend = (x, y) -> {
                try {
                    ps.setString(1, x.toString());
                    ps.setString(2, y.toString());
                    ps.setString(3, javaid);
                    ps.executeUpdate();
                } catch ( SQLException e ) {
                    e.printStackTrace();
                }
            };
            properties.forEach(propSend);
        } catch ( SQLException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public void delProps() {
        final String sql = "delete from properties where javaid = ?";
        System.out.println("sql = " + sql);
        try (
            Connection connection = getDataSource().getConnection();
            PreparedStatement ps = connection.prepareStatement(sql);
        ) {
            ps.setString(1, javaid);
            ps.executeUpdate();
        } catch ( SQLException e ) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "DbProperties{" +
            "javaid='" + javaid + '\'' +
            ", LOGGER=" + LOGGER +
            ", returnProps=" + returnProps +
            '}';
    }
}
