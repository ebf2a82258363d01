package com.cytalor.calladmingui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;

/**
 * Test helpers for both programs: a ServerSocket on 127.0.0.1 playing the server's side of the
 * wire, the window's own components, and the dialogs it opens.
 */
public abstract class Harness {

    protected static final File DATA = new File(System.getenv("APPDATA"), "Cytalor/CallAdmin");
    protected ServerSocket server;
    protected int port;
    private final List<Socket> sockets = new ArrayList<Socket>();

    @Before
    public void openServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        port = server.getLocalPort();
        File[] saved = DATA.listFiles();
        for (int i = 0; saved != null && i < saved.length; i++) {
            saved[i].delete();
        }
    }

    @After
    public void closeAll() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof KeepAlive) {
                ((KeepAlive) thread).kill();
            }
        }
        server.close();
        for (Socket socket : sockets) {
            socket.close();
        }
        edt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            for (TrayIcon icon : SystemTray.getSystemTray().getTrayIcons()) {
                SystemTray.getSystemTray().remove(icon);
            }
        });
    }

    /** The server's side of one connection from the window. */
    protected static final class Peer {
        final Socket socket;
        final BufferedReader in;
        final PrintStream out;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            out = new PrintStream(socket.getOutputStream(), true);
        }

        String read() throws IOException {
            return in.readLine();
        }

        void send(String... lines) {
            for (String line : lines) {
                out.println(line);
            }
        }
    }

    protected Peer accept() throws IOException {
        Socket socket = server.accept();
        socket.setSoTimeout(10000);
        sockets.add(socket);
        return new Peer(socket);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The text of a label, button or text field of a window. */
    protected static String text(Object owner, String name) throws Exception {
        Object component = get(owner, name);
        if (component instanceof JLabel) {
            return ((JLabel) component).getText();
        }
        if (component instanceof AbstractButton) {
            return ((AbstractButton) component).getText();
        }
        return ((JTextComponent) component).getText();
    }

    protected static void setText(Object owner, String name, String text) throws Exception {
        JTextComponent field = get(owner, name);
        edt(() -> field.setText(text));
    }

    /** Clicks without waiting, since the click may open a modal dialog. */
    protected static void click(Object owner, String name) throws Exception {
        AbstractButton button = get(owner, name);
        EventQueue.invokeLater(() -> button.doClick(0));
    }

    protected static void edt(Runnable task) throws Exception {
        EventQueue.invokeAndWait(task);
    }

    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    protected static void waitForText(Object owner, String name, String expected) throws Exception {
        waitFor(name + " to read '" + expected + "'", () -> text(owner, name).equals(expected));
    }

    /** Waits until the window's log holds a line that is the given text after its time. */
    protected static void waitForLog(Object gui, String line) throws Exception {
        waitFor("the log line '" + line + "'", () -> {
            for (Object logged : ((DefaultListModel<?>) get(gui, "log")).toArray()) {
                if (logged.toString().endsWith(" " + line)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Waits for the next dialog and returns its option pane. */
    protected static JOptionPane dialog() throws Exception {
        JOptionPane[] pane = new JOptionPane[1];
        waitFor("a dialog", () -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    pane[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    return true;
                }
            }
            return false;
        });
        return pane[0];
    }

    /** Closes a dialog with the given choice, as its button would. */
    protected static void answer(JOptionPane pane, Object choice) throws Exception {
        edt(() -> pane.setValue(choice));
    }

    /** Waits for a dialog whose message holds the given text, and closes it with OK. */
    protected static void error(String text) throws Exception {
        JOptionPane pane = dialog();
        assertTrue(pane.getMessage() + " should say " + text, pane.getMessage().toString().contains(text));
        answer(pane, JOptionPane.OK_OPTION);
    }

    protected static void windowEvent(Window window, int id, int newState) throws Exception {
        edt(() -> window.dispatchEvent(new WindowEvent(window, id, 0, newState)));
    }

    /** Clicks the window's tray icon. */
    protected static void clickTray(Object gui) throws Exception {
        TrayIcon icon = get(gui, "trayIco");
        edt(() -> {
            for (ActionListener listener : icon.getActionListeners()) {
                listener.actionPerformed(new ActionEvent(icon, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }

    /**
     * Once the window's listener has closed a dropped connection, makes its KeepAlive send at
     * once instead of after its 30 seconds.
     */
    protected static void keepAliveNow(Object gui) throws Exception {
        Thread listener = get(gui, "listener");
        listener.join(10000);
        assertFalse("the listener has ended", listener.isAlive());
        Thread monitor = get(gui, "monitor");
        monitor.interrupt();
    }

    protected static void waitForBalloon() throws Exception {
        waitFor("a tray balloon", () -> {
            boolean balloon = false;
            for (Window window : Window.getWindows()) {
                balloon |= window.isShowing() && window.getClass().getName().contains("Balloon");
            }
            return balloon;
        });
    }

    /**
     * Closing or minimising the connected window hides it to the tray, and a click on the tray
     * icon brings it back; closing the disconnected window of a program of its own ends it.
     */
    protected static void assertTrayHidesAndClosingExits(Window gui) throws Exception {
        windowEvent(gui, WindowEvent.WINDOW_CLOSING, 0);
        assertFalse(gui.isVisible());
        clickTray(gui);
        assertTrue(gui.isVisible());
        windowEvent(gui, WindowEvent.WINDOW_STATE_CHANGED, Frame.ICONIFIED);
        assertFalse(gui.isVisible());

        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), Harness.class.getName()).inheritIO().start();
        assertTrue(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0);
    }

    /** Opens the window as Program does and closes it at once, while disconnected. */
    public static void main(String[] args) throws Exception {
        Program.main(args);
        for (Frame frame : Frame.getFrames()) {
            windowEvent(frame, WindowEvent.WINDOW_CLOSING, 0);
        }
        Thread.sleep(20000);
        System.exit(3);
    }
}
