/*
 * Displays user messages in small Swing frames and sends warnings to java.util.logging. Each frame
 * has a read-only text area, an OK button wired to a replaceable listener, and an Exit button that
 * ends the JVM. getJF and getJTextArea build a new frame and text area on every call and store
 * them in shared fields. The remembered header, title and body fields carry text from one call
 * into the next; for example, four-argument infoTimer sets titleMsg before the timed frame reads
 * it. Frames are made visible before their panels are filled, so each builder finishes with
 * revalidate, and infoTimer closes its frame from a background thread once its deadline passes.
 */
package ru.brinero.messenger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class MessageSwing implements MessageToUser {


    private static final Logger LOGGER = Logger.getLogger(MessageSwing.class.getSimpleName());
    /**
     * Frame size in pixels and text area size in columns and rows. The constructors and the sized
     * infoNoTitles overloads overwrite these, and the new values stay in effect for every later
     * frame from this instance.
     */
    private int frameWidth = 444;
    private int frameHeight = 222;
    private int frameColumns = 25;
    private int frameRows = 17;
    /**
     * Sentinel defaults: infoTimer swaps in its own title and header only while these exact texts
     * (ignoring case) are still present, and error(String) shows whatever values earlier calls
     * left here.
     */
    private String headerMsg = "NO HEAD";
    private String titleMsg = "NO TITLE";
    private String bodyMsg = "NO BODY";
    /**
     * These always point at the most recently built component, because each display call replaces
     * them; code that must act on its own frame keeps a local reference instead.
     */
    private JTextArea jTextArea = null;
    private JFrame jFrame = null;
    /**
     * Closes the window that holds the clicked button, even when later calls built newer frames.
     */
    private ActionListener actionListener = e -> SwingUtilities.getWindowAncestor((Component) e.getSource()).removeNotify();

    public MessageSwing(int frameWidth, int frameHeight, int frameColumns, int frameRows) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameColumns = frameColumns;
        this.frameRows = frameRows;
    }

    /**
     * okButtonListener replaces the default listener, which closes the clicked button's window, on
     * every OK button this instance builds.
     */
    public MessageSwing(ActionListener okButtonListener, int frameWidth, int frameHeight, int frameColumns, int frameRows) {
        this.actionListener = okButtonListener;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameColumns = frameColumns;
        this.frameRows = frameRows;
    }

    /**
     * Columns and rows keep their defaults of 25 and 17.
     */
    public MessageSwing(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public MessageSwing(ActionListener okButtonListener) {
        this.actionListener = okButtonListener;
    }

    public MessageSwing() {
    }

    /**
     * Puts a JOptionPane showing the message into a new frame titled with the ISO local date-time.
     * A click anywhere on the pane detaches this call's frame through removeNotify, while the
     * other mouse events only rename the frame.
     */
    public void infoNoTitlesDIA(String message) {
        final JFrame jFrame = getJF();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Replaces getJF's bounds: the left edge stays the same, the top moves down to a third of
        // the screen height, and the height is fixed at 300 pixels whatever frameHeight holds. On
        // a 1920 by 1080 screen the frame starts at x 640, y 360.
        jFrame.setBounds(screenSize.width / 3, (screenSize.height / 3), frameWidth, 300);
        JOptionPane jOptionPane = new JOptionPane();
        jOptionPane.createDialog("OK");
        jOptionPane.setMessageType(JOptionPane.DEFAULT_OPTION);
        jOptionPane.grabFocus();
        jFrame.setTitle(LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        jOptionPane.setMessage(message);
        jOptionPane.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                LOGGER.info("CLICK");
                jFrame.removeNotify();
            }

            @Override
            public void mousePressed(MouseEvent e) {
                jFrame.setName("Pressed");
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                jFrame.setName("Released");
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                jFrame.setName("Entered");
            }

            @Override
            public void mouseExited(MouseEvent e) {
                jFrame.setName("Exited");
            }
        });
        jFrame.add(jOptionPane);
        jOptionPane.revalidate();


    }

    /**
     * Creates, stores and shows a new frame on every call, at a third of the screen width and a
     * quarter of its height; on a 1920 by 1080 screen that is x 640, y 270. DISPOSE_ON_CLOSE frees
     * only this window when it closes and leaves the JVM running.
     */
    private JFrame getJF() {
        this.jFrame = new JFrame();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        jFrame.setBounds((screenSize.width / 3), (screenSize.height / 4), frameWidth, frameHeight);
        jFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        jFrame.setVisible(true);
        return jFrame;
    }

    public void infoNoTitles(String message, int frameWidth, int frameHeight) {
        this.frameHeight = frameHeight;
        this.frameWidth = frameWidth;
        infoNoTitles(message);
    }

    /**
     * Word wrapping keeps long messages inside the fixed column count instead of widening the
     * frame.
     */
    private JTextArea getJTextArea() {
        this.jTextArea = new JTextArea();
        jTextArea.setEditable(false);
        jTextArea.setBackground(Color.LIGHT_GRAY);
        jTextArea.setLineWrap(true);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setColumns(frameColumns);
        jTextArea.setRows(frameRows);
        return jTextArea;
    }

    /**
     * The button turns green on hover and back to light grey on exit; a click runs whichever
     * actionListener this instance holds.
     */
    private JButton okButton() {
        JButton jButton = new JButton();
        jButton.setText("OK");
        jButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                jButton.setBackground(Color.GREEN);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                jButton.setBackground(Color.LIGHT_GRAY);
            }
        });
        jButton.addActionListener(this.actionListener);
        jButton.setBackground(Color.LIGHT_GRAY);
        return jButton;
    }

    /**
     * Pressing Exit calls System.exit(666), which stops the whole JVM with status 666, not just
     * this window.
     */
    private JButton exitButton() {
        JButton jButton = new JButton();
        jButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                jButton.setBackground(Color.RED);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                jButton.setBackground(Color.LIGHT_GRAY);
            }
        });
        jButton.addActionListener(x -> System.exit(666));
        jButton.setText("Exit");
        jButton.setBackground(Color.LIGHT_GRAY);
        return jButton;
    }

    public void infoNoTitles(String message, int frameWidth, int frameHeight, int frameColumns, int frameRows) {
        this.frameHeight = frameHeight;
        this.frameWidth = frameWidth;
        this.frameColumns = frameColumns;
        this.frameRows = frameRows;
        this.bodyMsg = message;
        infoNoTitles(message);
    }

    /**
     * Stores the title and body, then shows the timed frame on a new thread so the caller returns
     * at once. Because titleMsg and headerMsg no longer hold their defaults, the frame shows the
     * given title and this method's signature text rather than the closing time.
     */
    public void infoTimer(int timeSec, String sourceClass, String titleMsg, String message) {
        this.headerMsg = (this.getClass().getSimpleName() + ".infoTimer(int timeSec, String sourceClass, String titleMsg, String message)");
        this.titleMsg = titleMsg;
        this.bodyMsg = message;
        new Thread(() -> infoTimer(timeSec, message)).start();
    }

    /**
     * Shows the body for 15 seconds; the header string set here replaces the NO HEAD default, so
     * the timed frame uses it as its window title.
     */
    public void infoTimer(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        this.headerMsg = (this.getClass().getSimpleName() + ".infoTimer(String bodyMsg)");
        infoTimer(15, bodyMsg);
    }

    @Override
    public void errorAlert(String headerMsg, String titleMsg, String bodyMsg) {
        // The only button is labelled with headerMsg and exits the JVM with status 666. The text
        // sits in a scroll pane on a red panel, and the frame title is always ERROR ALERT whatever
        // the arguments say.
        this.jFrame = getJF();
        JPanel jPanel = new JPanel();
        JButton jButton = new JButton();
        this.jTextArea = new JTextArea();
        JScrollPane jScrollPane = new JScrollPane();
        jButton.setText(headerMsg);
        jButton.setBackground(Color.black);
        jScrollPane.setViewportView(jTextArea);
        jTextArea.setEditable(false);
        jTextArea.setColumns(this.frameColumns);
        jTextArea.setRows(this.frameRows);
        jTextArea.setLineWrap(true);
        jTextArea.setWrapStyleWord(true);
        jTextArea.setAutoscrolls(true);
        jTextArea.append(titleMsg + "\nMessage:\n" + bodyMsg);
        jFrame.setTitle("ERROR ALERT");
        jButton.addActionListener(e -> System.exit(666));
        jPanel.setBackground(Color.RED);
        jPanel.add(jButton);
        jPanel.add(jScrollPane);
        jFrame.add(jPanel);
        jFrame.toFront();
        jPanel.revalidate();
    }

    @Override
    public void info(String headerMsg, String titleMsg, String bodyMsg) {
        // The stored texts become the values that later error(String) and infoTimer calls pick up.
        this.headerMsg = headerMsg;
        this.titleMsg = titleMsg;
        this.bodyMsg = bodyMsg;
        this.jTextArea = getJTextArea();
        this.jFrame = getJF();
        jFrame.setTitle(headerMsg);
        JPanel jPanel = new JPanel();
        jPanel.setBackground(Color.LIGHT_GRAY);
        JButton ok = okButton();
        JButton exit = exitButton();
        jTextArea.append(titleMsg + "\nMessage: \n" + bodyMsg);
        jFrame.add(jPanel);
        jPanel.add(jTextArea);
        jPanel.add(ok);
        jPanel.add(exit);
        jFrame.toFront();
        jPanel.revalidate();
    }

    @Override
    public void infoNoTitles(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        // MEDIUM localized style, so the date and time layout follows the default locale.
        DateTimeFormatter formatterBasic = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
        this.jFrame = getJF();
        JPanel jPanel = new JPanel();
        jTextArea = getJTextArea();
        JButton jButton = okButton();
        jFrame.setTitle(headerMsg);
        JButton jButtonExit = exitButton();
        // Replaces the title set from headerMsg two lines up, so the frame shows titleMsg and the
        // current time, for example "NO TITLE: " followed by the date when no title has been
        // stored.
        jFrame.setTitle(titleMsg + ": " + LocalDateTime.now().format(formatterBasic));
        jPanel.setBackground(Color.LIGHT_GRAY);
        jTextArea.append(bodyMsg);
        jPanel.add(jTextArea);
        jPanel.add(jButton);
        jPanel.add(jButtonExit);
        jFrame.add(jPanel);
        jFrame.toFront();
        jPanel.revalidate();
    }

    @Override
    public void info(String bodyMsg) {
        infoNoTitles(bodyMsg);
    }

    @Override
    public void infoTimer(int inSec, String bodyMsg) {
        // The deadline is an absolute wall-clock instant: inSec 15 adds 15000 ms to the current
        // time.
        long millis = TimeUnit.SECONDS.toMillis(inSec);
        long deadLine = System.currentTimeMillis() + millis;
        DateTimeFormatter formatterBasic = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
        String headerM = getClass().getSimpleName() + ".infoTimer(int inSec, String s)";
        // The deadline is truncated to whole seconds and shown as a date-time at the fixed offset
        // UTC+3, whatever the local zone is.
        String title = "Closing at: " + LocalDateTime.ofEpochSecond(deadLine / 1000, 0, ZoneOffset.ofHours(3))
                .format(formatterBasic);
        JPanel jPanel = new JPanel();
        final JFrame jFrame = getJF();
        this.jTextArea = getJTextArea();
        this.bodyMsg = bodyMsg;
        // titleMsg here is the field, and it keeps a value set by an earlier call; only the
        // untouched default is swapped for the closing-time text.
        this.titleMsg = this.titleMsg.equalsIgnoreCase("NO TITLE") ? title : titleMsg;
        this.headerMsg = this.headerMsg.equalsIgnoreCase("NO HEAD") ? headerM : headerMsg;
        // headerMsg here is the field that was just updated, since this method has no parameter
        // with that name.
        jFrame.setTitle(headerMsg);
        jPanel.setBackground(Color.LIGHT_GRAY);
        jTextArea.append(this.titleMsg + ":\n" + bodyMsg);
        jPanel.add(jTextArea);
        jPanel.add(okButton());
        jPanel.add(exitButton());
        jFrame.add(jPanel);
        jPanel.setToolTipText(inSec + " sec.");
        jFrame.toFront();
        // This thread revalidates continuously until the deadline passes, then detaches this
        // call's frame through removeNotify, even when later calls have repointed the field.
        new Thread(() -> {
            while(System.currentTimeMillis() < deadLine){
                jPanel.revalidate();
            }
            jFrame.removeNotify();
            Thread.currentThread().interrupt();
        }).start();
    }

    @Override
    public void error(String headerMsg, String titleMsg, String bodyMsg) {
        errorAlert(headerMsg, titleMsg, bodyMsg);
    }

    @Override
    public void error(String bodyMsg) {
        // Pairs the header and title stored by earlier calls, or NO HEAD and NO TITLE if none were
        // stored, with the given body.
        errorAlert(headerMsg, titleMsg, bodyMsg);
    }

    @Override
    public void warn(String headerMsg, String titleMsg, String bodyMsg) {
        this.headerMsg = headerMsg;
        this.titleMsg = titleMsg;
        this.bodyMsg = bodyMsg;
        Logger.getLogger(headerMsg).warning(titleMsg + " : " + bodyMsg);
    }

    @Override
    public void warn(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        Logger.getLogger(this.getClass().getSimpleName()).warning(bodyMsg);
    }

    @Override
    public void warning(String headerMsg, String titleMsg, String bodyMsg) {
        this.headerMsg = headerMsg;
        this.titleMsg = titleMsg;
        this.bodyMsg = bodyMsg;
        Logger.getLogger(headerMsg).warning(titleMsg + " : " + bodyMsg);
    }

    @Override
    public void warning(String bodyMsg) {
        this.bodyMsg = bodyMsg;
        Logger.getLogger(this.getClass().getSimpleName()).warning(bodyMsg);
    }

    @Override
    public String confirm(String headerMsg, String titleMsg, String bodyMsg) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageSwing{");
        sb.append(", bodyMsg='").append(bodyMsg).append('\'');
        sb.append(", headerMsg='").append(headerMsg).append('\'');
        sb.append(", titleMsg='").append(titleMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
