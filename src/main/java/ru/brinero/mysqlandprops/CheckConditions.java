package ru.brinero.mysqlandprops;

import java.io.IOException;
import java.io.InputStream;

/**
 Проверка условий запуска.
 */
public class CheckConditions {

    /**
     Имя компьютера владельца задаётся настройкой (system property) {@code ru.brinero.owner.hostname}.
     <p>
     Имя этого компьютера читается командой {@code hostname}, без обращения к DNS.

     @return true, если программа запущена на компьютере владельца; без настройки или без имени компьютера false
     */
    public static boolean isMyPS() {
        String ownerHostName = System.getProperty("ru.brinero.owner.hostname");
        if (ownerHostName == null) {
            return false;
        }
        try (InputStream inputStream = new ProcessBuilder("hostname").start().getInputStream()) {
            return ownerHostName.equalsIgnoreCase(new String(inputStream.readAllBytes()).trim());
        }
        catch (IOException e) {
            return false;
        }
    }
}
