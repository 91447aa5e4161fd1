package ru.brinero.mysqlandprops;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;

/**
 <b>Получение/отправка настроек в {fileName}.properties</b>
 <p>
 Файл создаётся там где стартанул.
 <p>
 */
public class FileProps implements InitProperties {

    /**
     Файл настроек для класса вида {@code javaid}.properties
     */
    private String javaid;

    /**
     Конструктор. Вместо {this.javaid} Указываем класс, для которого это всё.
     Напр.:
     <pre>
     this.javaid = WeekTO.class.getSimpleName();
     this.javaid = X-RayTO;
     </pre>
     В файл добавляется расширение:
     <pre> {@code this.javaid+-properties} (this.javaid = "X-RayTO") -{@literal > }X-RayTO.properties</pre>
     @param javaid имя Java-файла
     */
    public FileProps(String javaid) {
        this.javaid = javaid;
    }

    /**
     Возвращает {@link Properties} из файла {@code javaid}.properties.
     Если {@code javaid} пустой, бросает {@link UnsupportedOperationException}.
     */
    @Override public Properties getProps() {
        if (javaid.isEmpty()) {
            throw new UnsupportedOperationException("Please, use FileProps(String) constructor, or set this param into method!\nРЈРєР°Р¶РёС‚Рµ РёРјСЏ С„Р°Р№Р»Р° (Class Simple Name) Р»РёР±Рѕ РІ РєРѕРЅСЃС‚СЂСѓРєС‚РѕСЂРµ, Р»РёР±Рѕ РїРµСЂРµРґР°Р№С‚Рµ РїР°СЂР°РјРµС‚СЂ РІ РјРµС‚РѕРґ.");
        }
        return getProps(javaid);
    }

    /**
     @param javaid имя класса, для которого
     @return {@link Properties}
     */
    private Properties getProps(String javaid) {
        this.javaid = javaid;
        Properties properties = new Properties();
        File file = new File(javaid + ".properties");
        if (file.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                properties.load(fileInputStream);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (properties != null) {
            return properties;
        }
        else {
            try {
                file.createNewFile();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return properties;
        }
    }

    @Override public MysqlDataSource getDataSource() {
        throw new UnsupportedOperationException();
    }

    /**
     Сохраняем {@link Properties} в файл {fileName}.properties

     @param properties {@link Properties} для сохранения
     */
    @Override public void setProps(Properties properties) {
        File file = new File(String.format("%s.properties", javaid));
        byte[] nameB = "Keeper".getBytes();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 1; i < nameB.length; i++) {
            i = new Random().nextInt(nameB.length);
            stringBuilder.append((char) nameB[i]);

        }
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            properties.store(fileOutputStream, stringBuilder.toString() + "  " + new Random().nextBoolean());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     Удаляем файл настроек if({@link File#delete()})
     */
    @Override public void delProps() {
        File file = new File(String.format("%s.properties", javaid));
        boolean delete = file.delete();
        System.out.println("delete = " + delete);
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("FileProps{");
        sb.append("javaid='").append(javaid).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
