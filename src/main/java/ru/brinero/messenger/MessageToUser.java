/*
 * Declares the calls the program uses to talk to the user: windows built from a header, a title
 * and a body, single-text variants, a timed info, warnings and a confirmation whose choice comes
 * back as a String. The tests show that implementations differ per call, so a caller cannot assume
 * every method opens a window.
 */
package ru.brinero.messenger;

/**
 * Сообщения пользователю: окна, предупреждения в лог, подтверждение.
 */
public interface MessageToUser {

    void errorAlert(String headerMsg, String titleMsg, String bodyMsg);

    void info(String headerMsg, String titleMsg, String bodyMsg);

    void infoNoTitles(String bodyMsg);

    void info(String bodyMsg);

    void infoTimer(int inSec, String bodyMsg);

    void error(String bodyMsg);

    void error(String headerMsg, String titleMsg, String bodyMsg);

    void warn(String headerMsg, String titleMsg, String bodyMsg);

    void warn(String bodyMsg);

    void warning(String headerMsg, String titleMsg, String bodyMsg);

    void warning(String bodyMsg);

    String confirm(String headerMsg, String titleMsg, String bodyMsg);
}
