import java.util.Properties;

import ru.brinero.messenger.MessageSwing;
import ru.brinero.messenger.MessageToUser;
import ru.brinero.mysqlandprops.DbProperties;
import ru.brinero.mysqlandprops.InitProperties;

/**
 The README's example: settings of one javaid saved to MySQL, read back, printed and shown in a window.
 */
public class Example {

    public static void main(String[] args) {
        InitProperties dbProperties = new DbProperties("Example");
        Properties properties = new Properties();
        properties.setProperty("greeting", "hello");
        properties.setProperty("answer", "42");
        dbProperties.setProps(properties);
        Properties loaded = new DbProperties("Example").getProps();
        dbProperties.delProps();
        System.out.println("loaded = " + loaded);
        MessageToUser messageToUser = new MessageSwing();
        messageToUser.info("Example", "Settings of javaid Example", loaded.toString());
    }
}
