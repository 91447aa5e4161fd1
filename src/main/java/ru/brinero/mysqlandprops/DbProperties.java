package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

/**
 <b>Работа с properties в базе данных (таблица properties, строка javaid)</b>
 <p>
 Доступ к БД записан в {@link RegRuMysql}.
 <p>
 */
public class DbProperties implements InitProperties {

    /**
     Имя Java-файла, для которого возвращается Properties
     */
    private String javaid;

    /**
     Возвращаемые свойства
     */
    private Properties returnProps = new Properties();

    /**
     Logger для {@link DbProperties}
     */
    private static final Logger LOGGER = Logger.getLogger(DbProperties.class.getSimpleName());

    /**
     Конструктор
      Не забываем, что здесь указываем имя Java-файла.

     @param javaid имя файла, для которого возвращаем {@link Properties}
     */
    public DbProperties(String javaid) {
        this.javaid = javaid;
    }

    /**
     Возвращает Properties для класса


     @return Properties для класса
     */
    @Override public Properties getProps() {
        return getProps(javaid);
    }

    /**
     Здесь возвращаем Properties для определённого {@link Class}

     @param javaid имя класса/файла
     @return возвращаем {@link Properties} для {@link Class}
     */
    @SuppressWarnings("ObjectAllocationInLoop") private Properties getProps(String javaid) {
        String sql = "select * from properties where javaid = ?;";

        try (Connection c = getDataSource().getConnection();
          PreparedStatement ps = c.prepareStatement(sql)) {
            ps.setString(1, javaid);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    returnProps.setProperty(rs.getString("property"), rs.getString("valueofproperty"));
                }
            }
        }
        catch (SQLException e) {
            LOGGER.warning(e.getMessage());
        }
        LOGGER.warning(returnProps.toString());
        return returnProps;
    }

    @Override public MysqlDataSource getDataSource() {
        MysqlDataSource mysqlDataSource = new RegRuMysql().getDataSource();
        if (javaid.toLowerCase().contains("test")) {
            mysqlDataSource = new A161Mysql("testb").getDataSource();
        }
        return mysqlDataSource;
    }

    /**
     Отправляем Properties и сохраняем в БД

     @param properties {@link Properties}
     */
    @Override public void setProps(Properties properties) {
        String sql = "insert into properties (property, valueofproperty, javaid) values (?,?,?)";

        try (Connection c = getDataSource().getConnection();
          PreparedStatement ps = c.prepareStatement(sql)) {
            BiConsumer<Object, Object> propSend = (x, y) -> {
                try {
                    ps.setString(1, x.toString());
                    ps.setString(2, y.toString());
                    ps.setString(3, javaid);
                    ps.executeUpdate();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            };

            properties.forEach(propSend);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     Удаляем по {@code javaid}
     */
    @Override public void delProps() {
        String sql = "delete from properties where javaid = ?";
        System.out.println("sql = " + sql);
        try (Connection c = getDataSource().getConnection(); PreparedStatement ps = c.prepareStatement(sql)){

            ps.setString(1, javaid);
            ps.executeUpdate();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("DbProperties{");
        sb.append("javaid='").append(javaid).append('\'');
        sb.append(", LOGGER=").append(LOGGER);
        sb.append(", returnProps=").append(returnProps);
        sb.append('}');
        return sb.toString();
    }
}
