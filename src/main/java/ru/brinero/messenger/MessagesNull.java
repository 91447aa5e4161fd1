/*
 * Implements MessageToUser so that warnings are silently dropped and any call that would show a
 * window, time a message or ask for confirmation fails at once. The three fields are set when an
 * instance is built, and no method reads them.
 */
package ru.brinero.messenger;

/**
 * warn and warning do nothing. Every other method, including confirm, throws NullPointerException.
 */
public class MessagesNull implements MessageToUser {

    /**
     * getClass gives the runtime class, so a subclass stores its own simple name here.
     */
    private String headerMsg = getClass().getSimpleName();

    /**
     * For this class this is ru.brinero.messenger.
     */
    private String titleMsg = getClass().getPackage().getName();

    /**
     * Runs during field initialisation, so it yields Object's default class-name-and-hash text.
     */
    private String bodyMsg = toString();

    @Override
    public void errorAlert(String headerMsg, String titleMsg, String bodyMsg) {
        // No argument is read, so the exception is thrown whether the texts are null or not.
        throw new NullPointerException();
    }

    @Override
    public void info(String headerMsg, String titleMsg, String bodyMsg) {
        throw new NullPointerException();
    }

    @Override
    public void infoNoTitles(String bodyMsg) {
        throw new NullPointerException();
    }

    @Override
    public void info(String bodyMsg) {
        throw new NullPointerException();
    }

    @Override
    public void infoTimer(int inSec, String bodyMsg) {
        throw new NullPointerException();
    }

    @Override
    public void error(String bodyMsg) {
        throw new NullPointerException();
    }

    @Override
    public void error(String headerMsg, String titleMsg, String bodyMsg) {
        throw new NullPointerException();
    }

    @Override
    public void warn(String headerMsg, String titleMsg, String bodyMsg) {
    }

    @Override
    public void warn(String bodyMsg) {
    }

    @Override
    public void warning(String headerMsg, String titleMsg, String bodyMsg) {
    }

    @Override
    public void warning(String bodyMsg) {
    }

    @Override
    public String confirm(String headerMsg, String titleMsg, String bodyMsg) {
        // No value is ever returned, so callers never receive a button choice.
        throw new NullPointerException();
    }
}
