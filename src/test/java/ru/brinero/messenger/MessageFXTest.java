/*
 * Drives MessageFX through real JavaFX dialogs. A JavaFX runtime is started once for the class;
 * each test then asks for an alert on the FX thread, finds the showing window by its title, checks
 * its header and content texts, and closes it by firing a button. The helpers move every read and
 * click onto the FX thread and wait with a five-second limit, so a dialog that never shows fails
 * the test instead of hanging it.
 */
package ru.brinero.messenger;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 The alerts are built and shown on the JavaFX Application Thread, as MessageFX asks.
 */
class MessageFXTest {

    private final MessageToUser messageToUser = new MessageFX();

    @BeforeAll
    static void startJavaFX() {
        // Without this, closing the last alert could end the FX runtime, and later tests would
        // have no thread to run on.
        Platform.setImplicitExit(false);
        Platform.startup(() -> {
        });
    }

    /**
     * Runs the supplier on the FX thread and waits at most 5 seconds for its value; a slower
     * answer throws TimeoutException.
     */
    private static <T> T onFx(Supplier<T> supplier) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> result.complete(supplier.get()));
        return result.get(5, TimeUnit.SECONDS);
    }

    /**
     * Polls every 20 ms for up to 5 seconds, because the alert is shown asynchronously after
     * runLater. It casts each window to Stage and its scene root to DialogPane.
     */
    private static DialogPane dialog(String title) throws Exception {
        long deadLine = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadLine) {
            DialogPane pane = onFx(() -> Window.getWindows().stream()
                    .filter(window -> window.isShowing() && title.equals(((Stage) window).getTitle()))
                    .map(window -> (DialogPane) window.getScene().getRoot()).findFirst().orElse(null));
            if (pane != null) {
                return pane;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no alert titled " + title);
    }

    private static void press(DialogPane pane, ButtonType buttonType) throws Exception {
        onFx(() -> {
            ((Button) pane.lookupButton(buttonType)).fire();
            return null;
        });
    }

    @Test
    void infoAndErrorAlertShowTheirTexts() throws Exception {
        // The header argument becomes the window title and the title argument the pane's header
        // text, as the asserts below check.
        Platform.runLater(() -> messageToUser.info("Info header", "Info title", "Info body"));
        DialogPane info = dialog("Info header");
        assertEquals("Info title", info.getHeaderText());
        assertEquals("Info body", info.getContentText());
        press(info, ButtonType.OK);

        Platform.runLater(() -> messageToUser.errorAlert("Error header", "Error title", "Error body"));
        DialogPane error = dialog("Error header");
        // The error alert appends "!" to the title text.
        assertEquals("Error title!", error.getHeaderText());
        assertEquals("Error body", error.getContentText());
        press(error, ButtonType.OK);
    }

    @Test
    void confirmReturnsThePressedButton() throws Exception {
        CompletableFuture<String> chosen = new CompletableFuture<>();
        // confirm runs inside runLater and completes the future only after a button closes the
        // dialog; the test presses CANCEL and expects that button's toString.
        Platform.runLater(() -> chosen.complete(messageToUser.confirm("Confirm header", "Sure?", "Body")));
        press(dialog("Confirm header"), ButtonType.CANCEL);
        assertEquals(ButtonType.CANCEL.toString(), chosen.get(5, TimeUnit.SECONDS));
    }

    @Test
    void unsupportedCallThrows() {
        // In MessageFX, warn(String) is expected to throw UnsupportedOperationException rather
        // than show anything.
        assertThrows(UnsupportedOperationException.class, () -> messageToUser.warn("body"));
    }
}
