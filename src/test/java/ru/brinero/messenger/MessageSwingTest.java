/*
 * Checks MessageSwing by searching the live AWT frames. Helpers list frames that are still
 * displayable, search a container's component tree for a given type, and pick a frame by title.
 * Tests trigger a message, then assert on the window that appeared: its texts, which buttons close
 * which window, the timer that closes a window by itself, and that warn only writes a log record.
 * Every frame is disposed after each test, so counts of shown frames start from the same state.
 */
package ru.brinero.messenger;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MessageSwingTest {

    private final MessageToUser messageToUser = new MessageSwing();

    /**
     * Disposed frames are not displayable, so they drop out of this list.
     */
    private static List<Frame> shown() {
        return Arrays.stream(Frame.getFrames()).filter(Component::isDisplayable).collect(Collectors.toList());
    }

    /**
     * Depth-first over all nested containers; a matching component that is itself a container is
     * both kept and searched.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Throws NoSuchElementException when no shown frame has that title.
     */
    private static Frame titled(String title) {
        return shown().stream().filter(frame -> title.equals(frame.getTitle())).findFirst().orElseThrow();
    }

    @AfterEach
    void closeAll() {
        shown().forEach(Frame::dispose);
    }

    @Test
    void infoShowsHeaderTitleAndBodyAndOkClosesItsOwnWindow() {
        // Two windows are opened so the test can show that OK closes only its own frame.
        messageToUser.info("Header", "Title", "Body");
        messageToUser.info("Later", "Title", "Body");
        Frame frame = titled("Header");
        // Title and body share one text area.
        String text = find(frame, JTextArea.class).get(0).getText();
        assertTrue(text.contains("Title") && text.contains("Body"), text);
        find(frame, JButton.class).stream().filter(button -> "OK".equals(button.getText())).findFirst().orElseThrow().doClick();
        assertFalse(frame.isDisplayable());
        assertTrue(titled("Later").isDisplayable());
    }

    /**
     * Uses MessageSwing directly because this four-argument infoTimer is not part of
     * MessageToUser.
     */
    @Test
    void infoTimerShowsOneWindowThatClosesItselfAndNoOther() throws InterruptedException {
        int before = shown().size();
        MessageSwing messageSwing = new MessageSwing();
        messageSwing.infoTimer(1, "Source", "Title", "Timed body");
        long deadLine = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds for a frame whose text area holds the timed body.
        while (shown().stream().noneMatch(frame -> find(frame, JTextArea.class).stream()
                .anyMatch(area -> area.getText().contains("Timed body")))) {
            assertTrue(System.currentTimeMillis() < deadLine, "no timed window");
            Thread.sleep(20);
        }
        // Exactly one new frame: the timed call must not open a second window.
        assertEquals(before + 1, shown().size());
        // Opens a window while the timed one is up, then waits for the count to fall back to
        // before + 1; the later window must then still be shown, so the timer closes only its own
        // frame.
        messageSwing.info("Later", "Title", "Body");
        Frame later = titled("Later");
        while (shown().size() > before + 1) {
            assertTrue(System.currentTimeMillis() < deadLine, "the timed window stays");
            Thread.sleep(50);
        }
        assertTrue(later.isDisplayable());
    }

    @Test
    void errorAlertShowsHeaderOnItsButton() {
        // The error window is titled ERROR ALERT and puts the header on its first button.
        messageToUser.errorAlert("Fatal header", "Title", "Body");
        Frame frame = titled("ERROR ALERT");
        assertEquals("Fatal header", find(frame, JButton.class).get(0).getText());
        JTextArea area = find(frame, JTextArea.class).get(0);
        assertTrue(area.getText().contains("Body"));
        // The body text area sits inside a scroll pane.
        assertNotNull(SwingUtilities.getAncestorOfClass(JScrollPane.class, area));
    }

    @Test
    void warnOnlyLogs() {
        // Collects every record that MessageSwing's logger publishes during the call.
        List<LogRecord> records = new ArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) {
                records.add(record);
            }

            @Override public void flush() {
            }

            @Override public void close() {
            }
        };
        // Must match the logger name MessageSwing uses: its simple class name.
        Logger logger = Logger.getLogger(MessageSwing.class.getSimpleName());
        logger.addHandler(handler);
        int before = shown().size();
        try {
            messageToUser.warn("Careful");
        }
        finally {
            logger.removeHandler(handler);
        }
        assertEquals(Level.WARNING, records.get(0).getLevel());
        assertEquals("Careful", records.get(0).getMessage());
        // The frame count is unchanged: warn opens no window.
        assertEquals(before, shown().size());
    }

    @Test
    void infoNoTitlesDIAShowsMessageInOptionPane() {
        int before = shown().size();
        // Adds exactly one frame holding a JOptionPane whose message is the given text.
        new MessageSwing().infoNoTitlesDIA("Dialog message");
        assertEquals(before + 1, shown().size());
        List<JOptionPane> panes = shown().stream().flatMap(frame -> find(frame, JOptionPane.class).stream()).collect(Collectors.toList());
        assertEquals("Dialog message", panes.get(0).getMessage());
    }
}
