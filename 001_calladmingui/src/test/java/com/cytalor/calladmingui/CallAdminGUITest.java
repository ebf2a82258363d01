/*
 * Drives the main CallAdminGUI window end to end against a local socket peer. Each test builds and
 * shows a window, fills its text fields, clicks its buttons and plays the server's side of the
 * exchange line by line. start must run before any helper that touches gui, and login chains fill,
 * click, accept and loggedIn so that a test begins connected with the peer ready to read the
 * window's next line. The saved-details file last.dat in DATA is written before start or read back
 * after a connect, so its six lines are checked in both directions. Disconnection is judged by the
 * status label, the button caption and the server field together.
 */
package com.cytalor.calladmingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.SystemTray;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

public class CallAdminGUITest extends Harness {

    /**
     * Holds the window's saved details as six lines: server, port, user, then three true/false
     * flags.
     */
    private final File lastDat = new File(DATA, "last.dat");
    private CallAdminGUI gui;

    /**
     * Builds a fresh window and shows it; every test calls this first, as gui is null until then.
     */
    private void start() {
        gui = new CallAdminGUI();
        gui.setVisible(true);
    }

    /**
     * User and password are fixed as admin and secret, which loggedIn expects the peer to read
     * back in that order.
     */
    private void fill(String server, String serverPort) throws Exception {
        setText(gui, "text_server", server);
        setText(gui, "text_port", serverPort);
        setText(gui, "text_user", "admin");
        setText(gui, "text_password", "secret");
    }

    /**
     * Connects to the harness's listening port on the loopback address and returns the accepted
     * peer only once the status label shows the connection, so callers can read the window's next
     * line straight away.
     */
    private Peer login() throws Exception {
        fill("127.0.0.1", "" + port);
        click(gui, "button_connect");
        Peer peer = accept();
        loggedIn(peer);
        waitForText(gui, "lab_status_current", " Connected to: 127.0.0.1");
        return peer;
    }

    /**
     * Answers the window's log-in. The window makes its KeepAlive just after it starts listening,
     * so the answer waits for it, as a server's answer over a network would.
     */
    private void loggedIn(Peer peer) throws Exception {
        assertEquals("admin", peer.read());
        assertEquals("secret", peer.read());
        waitFor("a new KeepAlive", () -> {
            Thread monitor = get(gui, "monitor");
            // NEW means the Thread object exists but has not been started yet, which is the moment
            // the javadoc above waits for.
            return monitor != null && monitor.getState() == Thread.State.NEW;
        });
        // After this reply the window reports itself connected, which login waits for on the
        // status label.
        peer.send("@#01");
    }

    private void assertDisconnected() throws Exception {
        // The status text, the Connect caption and a re-enabled server field must all hold at
        // once, so a half-finished switch back does not pass.
        waitFor("the window to disconnect", () -> text(gui, "lab_status_current").equals("Disconnected")
                && text(gui, "button_connect").equals("Connect") && ((JTextField) get(gui, "text_server")).isEnabled());
    }

    @Test
    public void startFillsSavedDetailsAndShowsTrayIcon() throws Exception {
        DATA.mkdirs();
        // Written before start so the window fills its fields from these lines; the flags given
        // here leave the tray box unticked, as checked below.
        Files.write(lastDat.toPath(), Arrays.asList("example.org", "1234", "bob", "false", "false", "true"));
        start();
        assertTrue(gui.isShowing());
        // Exactly one tray icon is expected once the window is shown.
        assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
        waitForLog(gui, "Interface Loaded");
        assertEquals("example.org", text(gui, "text_server"));
        assertEquals("1234", text(gui, "text_port"));
        assertEquals("bob", text(gui, "text_user"));
        assertFalse(((JCheckBox) get(gui, "check_tray")).isSelected());

        // main with null arguments starts a second window; the wait passes once any other frame is
        // showing and the look and feel in force by then is Nimbus.
        CallAdminGUI.main(null);
        waitFor("a window in the Nimbus look", () -> {
            for (Frame frame : Frame.getFrames()) {
                if (frame != gui && frame.isShowing()) {
                    return UIManager.getLookAndFeel().getName().equals("Nimbus");
                }
            }
            return false;
        });
    }

    @Test
    public void connectLogsInAndSavesDetails() throws Exception {
        start();
        login();
        waitForLog(gui, " Connected to: 127.0.0.1");
        // A successful connect rewrites last.dat from the fields, so the port line is the
        // harness's own port and all three flags are true.
        assertEquals(Arrays.asList("127.0.0.1", "" + port, "admin", "true", "true", "true"),
                Files.readAllLines(lastDat.toPath()));

        click(gui, "button_connect");
        assertDisconnected();
        // Save is ticked after the first connect, so this click unticks it and the next login
        // leaves last.dat empty instead of rewriting it.
        click(gui, "check_save");
        login();
        assertEquals(0, lastDat.length());
    }

    @Test
    public void connectErrorsLeaveTheWindowDisconnected() throws Exception {
        start();
        // With every field blank, the check that fails first is the empty-field one.
        click(gui, "button_connect");
        error("Empty Field");
        assertDisconnected();

        // A port that is not digits is refused before any connection is tried.
        fill("127.0.0.1", "port");
        click(gui, "button_connect");
        error("only numbers");
        assertDisconnected();

        // 70000 is above 65535, the largest TCP port number.
        fill("127.0.0.1", "70000");
        click(gui, "button_connect");
        error("port out of range");
        assertDisconnected();

        // The .invalid top-level domain is reserved and never resolves, so the lookup fails.
        fill("no.such.host.invalid", "25560");
        click(gui, "button_connect");
        error("Unknown Host");
        assertDisconnected();

        // Closing the harness's server socket makes the last attempt refused even at a valid
        // address and port.
        server.close();
        fill("127.0.0.1", "" + port);
        click(gui, "button_connect");
        error("Unable to connect");
        assertDisconnected();
    }

    @Test
    public void serverLinesGoToTheLogAndTray() throws Exception {
        start();
        login().send("Steve: help, I am stuck");
        waitForLog(gui, "Steve: help, I am stuck");
        // Each log entry carries a yyyy/MM/dd HH:mm:ss stamp before the server's text; (?s) lets
        // .* cross line breaks in the log's string form.
        assertTrue(get(gui, "log").toString().matches(
                "(?s).*\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d Steve: help, I am stuck.*"));
        waitForBalloon();
    }

    @Test
    public void disconnectByButtonOrByServer() throws Exception {
        start();
        Peer peer = login();
        // The first line the window sends once logged in is @#04, and clicking the same button
        // again sends @#05 before the window resets.
        assertEquals("@#04", peer.read());
        click(gui, "button_connect");
        assertEquals("@#05", peer.read());
        assertDisconnected();
        waitForLog(gui, "Disconnected");

        // Either code from the server ends the session, and each round logs in afresh first.
        for (String code : new String[]{"@#02", "@#03"}) {
            login().send(code);
            assertDisconnected();
        }
    }

    @Test
    public void keepAliveReconnectsOrDisconnectsWhenTheLinkFails() throws Exception {
        start();
        Peer peer = login();
        assertEquals("@#04", peer.read());
        // A linger of zero makes close reset the connection rather than end it normally, so the
        // window's next KeepAlive meets a broken link.
        peer.socket.setSoLinger(true, 0);
        peer.socket.close();
        keepAliveNow(gui);
        // With Auto reconnect ticked the window dials back in and repeats the whole log-in.
        peer = accept();
        loggedIn(peer);
        waitForLog(gui, "KeepAlive Failed! Server Connection Dropped! Reconnecting...");
        assertEquals("@#04", peer.read());

        JCheckBox reconnect = get(gui, "check_reconnect");
        // Unticking Auto reconnect makes the same kind of failure end in a plain disconnect with
        // no new accept.
        click(gui, "check_reconnect");
        waitFor("Auto reconnect unticked", () -> !reconnect.isSelected());
        peer.socket.close();
        keepAliveNow(gui);
        waitForLog(gui, "KeepAlive Failed! Server Connection Dropped!");
        assertDisconnected();
    }

    @Test
    public void clearLogAndKeepAliveBox() throws Exception {
        start();
        click(gui, "button_clear");
        // The log's string form is [] once it holds no entries.
        waitFor("an empty log", () -> get(gui, "log").toString().equals("[]"));

        JCheckBox reconnect = get(gui, "check_reconnect");
        // Unticking KeepAlive unticks and greys Auto reconnect; ticking it again restores both.
        click(gui, "check_keepalive");
        waitFor("Auto reconnect unticked and greyed", () -> !reconnect.isSelected() && !reconnect.isEnabled());
        click(gui, "check_keepalive");
        waitFor("Auto reconnect ticked", () -> reconnect.isSelected() && reconnect.isEnabled());
    }

    @Test
    public void trayHidesTheConnectedWindowAndClosingDisconnectedExits() throws Exception {
        start();
        login();
        assertTrayHidesAndClosingExits(gui);
    }
}
