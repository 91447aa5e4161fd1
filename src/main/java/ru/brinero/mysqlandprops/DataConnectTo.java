package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

public interface DataConnectTo{
    /**
     * Фабрика подключений
     * @see com.mysql.jdbc.jdbc2.optional.MysqlDataSource
     @return источник подключения к MySQL
     */
    MysqlDataSource getDataSource();
    

    default void authMe(){}

    
}
