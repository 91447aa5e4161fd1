/*
 * Shows messages as JavaFX Alert dialogs under the MessageToUser contract, and implements only the
 * error, information and confirmation paths; the other methods throw
 * UnsupportedOperationException. Each implemented method builds a new Alert, passes its texts
 * through toUTF, and then either blocks in showAndWait or returns at once after show.
 */
package ru.brinero.messenger;

import java.io.UnsupportedEncodingException;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

@Deprecated
public class MessageFX implements MessageToUser {

    @Override
    public void errorAlert(String headerMsg, String titleMsg, String bodyMsg) {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(toUTF(headerMsg));
        alert.setHeaderText(toUTF(titleMsg + "!"));
        alert.setContentText(toUTF(bodyMsg));
        alert.showAndWait();
    }

    @Override
    public synchronized void info(String headerMsg, String titleMsg, String bodyMsg) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle(toUTF(headerMsg));
        alert.setHeaderText(toUTF(titleMsg));
        alert.setContentText(toUTF(bodyMsg));
        alert.show();
    }

    @Override
    public void infoNoTitles(String bodyMsg) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("Information");
        // The window title is a fixed English word, while the header is a constant string passed
        // through the same toUTF step as the caller's body.
        alert.setHeaderText(toUTF("\u0420\u201d\u0420\u00bb\u0421\u040f \u0420\u0406\u0420\u00b0\u0421\u0403 \u0421\u0403\u0420\u0455\u0420\u0455\u0420\u00b1\u0421\u2030\u0420\u00b5\u0420\u0405\u0420\u0451\u0420\u00b5:"));
        alert.setContentText(toUTF(bodyMsg));

        alert.show();
    }

    @Override
    public void info(String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void infoTimer(int inSec, String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void error(String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void error(String headerMsg, String titleMsg, String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void warn(String headerMsg, String titleMsg, String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void warn(String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void warning(String headerMsg, String titleMsg, String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void warning(String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String confirm(String headerMsg, String titleMsg, String bodyMsg) {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        // The title here goes in without the toUTF step, unlike the header and content texts.
        alert.setTitle(headerMsg);
        alert.setHeaderText(toUTF(titleMsg));
        alert.setContentText(toUTF(bodyMsg));
        alert.showAndWait();
        // After showAndWait returns, getResult holds the ButtonType the user picked, and callers
        // receive its toString form.
        return alert.getResult().toString();
    }

    /**
     * Encodes with the platform default charset and decodes those bytes as UTF-8, so when the
     * default is UTF-8 the text comes back unchanged; a null argument throws NullPointerException
     * at getBytes.
     */
    private String toUTF(String s) {
        try {
            return new String(s.getBytes(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new UnsupportedOperationException("Cant decode your string");
        }
    }
}
