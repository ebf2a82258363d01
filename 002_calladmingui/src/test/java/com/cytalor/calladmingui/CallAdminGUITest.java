/*
 * Tests the main window against a local peer that plays the server's side of the log-in: the
 * window sends a version line and a blank line, the server answers @#07, the window sends the user
 * name, @#01 and a fixed string, and the server accepts with @#01. start serialises a Settings
 * object into settings.dat before building the window, so each test chooses what the window loads;
 * given null it writes nothing and the window starts from whatever DATA holds. Prompts are
 * answered through the option pane the window shows, and the settings window is reached through
 * its Settings button. Tests look up window members such as connected, settings, log and listener
 * by name to check state that no label shows.
 */
package com.cytalor.calladmingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.junit.Test;

public class CallAdminGUITest extends Harness {

    /**
     * Compared as given: handshake expects it as the window's line right after @#01.
     */
    private static final String SECRET_SHA1 = "e53e230f35ee1f058832fec639bce320e95a6ebf";
    /**
     * The connection label's text when no usable details are saved; several tests expect it after
     * a start or a cancelled prompt.
     */
    private static final String NO_DETAILS = "No Connection Details Set. You will be prompted for details.";
    private CallAdminGUI gui;

    /**
     * Points at the loopback server on the harness port as admin; withPassword also ticks Save
     * password and stores secret, so connecting with it goes straight to the handshake with no
     * prompt.
     */
    private Settings saved(boolean withPassword) {
        Settings settings = new Settings();
        settings.setServer("127.0.0.1");
        settings.setPort(port);
        settings.setUserName("admin");
        if (withPassword) {
            settings.setSavePassword(true);
            settings.setPassword("secret".toCharArray());
        }
        return settings;
    }

    /**
     * Written before the window is built so its start-up reads these settings; with null the
     * existing files in DATA are left as they are.
     */
    private void start(Settings settings) throws IOException {
        if (settings != null) {
            DATA.mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(DATA, "settings.dat")))) {
                out.writeObject(settings);
            }
        }
        gui = new CallAdminGUI();
        gui.setVisible(true);
    }

    /** Plays the server's side of 1.8.2's log-in, as admin with the password "secret". */
    private void handshake(Peer peer) throws Exception {
        // The window's first two lines come before any reply; only after @#07 does it go on to the
        // user name.
        assertEquals("180", peer.read());
        assertEquals(" ", peer.read());
        peer.send("@#07");
        assertEquals("admin", peer.read());
        assertEquals("@#01", peer.read());
        assertEquals(SECRET_SHA1, peer.read());
        // The wait makes sure the window has switched to connected before the caller reads or
        // sends anything more.
        peer.send("@#01");
        waitForText(gui, "lab_status_current", " Connected to: 127.0.0.1");
    }

    /** Connects with the saved details, up to the KeepAlive's first "@#04". */
    private Peer login() throws Exception {
        click(gui, "button_connect");
        Peer peer = accept();
        handshake(peer);
        assertEquals("@#04", peer.read());
        return peer;
    }

    /**
     * Checks the open option pane shows the named panel, fills the alternating field-name and text
     * pairs, then presses Connect, or Cancel when no pairs are given.
     */
    private void answerPrompt(String pane, Object... fieldsAndTexts) throws Exception {
        JOptionPane prompt = dialog();
        assertSame(get(gui, pane), prompt.getMessage());
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            setText(gui, (String) fieldsAndTexts[i], (String) fieldsAndTexts[i + 1]);
        }
        answer(prompt, fieldsAndTexts.length == 0 ? "Cancel" : "Connect");
    }

    private void assertDisconnected() throws Exception {
        // connected is the window's own flag, so the labels are only checked once the switch back
        // is done.
        waitFor("the window to disconnect", () -> !(Boolean) get(gui, "connected"));
        assertEquals("Disconnected", text(gui, "lab_status_current"));
        assertEquals("Connect", text(gui, "button_connect"));
    }

    /**
     * Returns the form the main window records for itself, after waiting for the click to create
     * it.
     */
    private SettingsForm openSettings(CallAdminGUI window) throws Exception {
        click(window, "button_Settings");
        waitFor("the settings window", () -> get(window, "settingsForm") != null);
        return get(window, "settingsForm");
    }

    @Test
    public void startLoadsSettingsAndConnectsOnLaunch() throws Exception {
        Settings settings = saved(true);
        start(settings);
        assertTrue(gui.isShowing());
        assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
        waitForLog(gui, "Interface Loaded");
        // Saved server and user with a stored password give the plain connect label.
        assertEquals("Connect to 127.0.0.1 as admin", text(gui, "label_connectDetails"));

        // Connect on launch makes a second window dial in unasked, so the peer only needs the
        // handshake.
        settings.setConnectLaunch(true);
        start(settings);
        handshake(accept());
    }

    @Test
    public void startCarriesOver121Details() throws Exception {
        File lastDat = new File(DATA, "last.dat");
        DATA.mkdirs();
        // An empty last.dat carries nothing over, so the window shows NO_DETAILS.
        lastDat.createNewFile();
        start(null);
        assertEquals(NO_DETAILS, text(gui, "label_connectDetails"));

        // A filled last.dat is carried over: the window takes its details, writes settings.dat,
        // deletes last.dat and parses the port into Settings.
        Files.write(lastDat.toPath(), Arrays.asList("example.org", "1234", "bob", "false", "true", "true"));
        start(null);
        assertEquals("Connect to example.org as bob", text(gui, "label_connectDetails"));
        assertFalse(lastDat.exists());
        assertTrue(new File(DATA, "settings.dat").exists());
        assertEquals(1234, ((Settings) get(gui, "settings")).getPort());
    }

    @Test
    public void connectPromptsForServerDetailsAndLogsIn() throws Exception {
        start(null);
        assertEquals(NO_DETAILS, text(gui, "label_connectDetails"));
        click(gui, "button_connect");
        // The first prompt asks for everything; its field names differ from those of the
        // password-only and user-and-password prompts used later.
        answerPrompt("serverDetailsPane", "text_server", "127.0.0.1", "text_port", "" + port,
                "text_user", "admin", "text_pass", "secret");
        handshake(accept());
        waitForLog(gui, " Connected to: 127.0.0.1");
        // Send is enabled only once the window is connected.
        waitFor("Send enabled", () -> ((Component) get(gui, "button_send")).isEnabled());
    }

    @Test
    public void promptsRefuseBadInputAndCancelLeavesTheWindowDisconnected() throws Exception {
        start(null);
        click(gui, "button_connect");
        // Pressing Connect on the empty prompt gives the fill-out error, after which the prompt
        // comes back for the next answer.
        answer(dialog(), "Connect");
        error("Please fill out all fields");
        // Port 0 is refused next, then the cancelled prompt leaves the window disconnected.
        answerPrompt("serverDetailsPane", "text_server", "127.0.0.1", "text_port", "0",
                "text_user", "admin", "text_pass", "secret");
        error("Invalid Port");
        answerPrompt("serverDetailsPane");
        assertDisconnected();

        click(gui, "button_connect");
        // A cancelled prompt leaves the label at NO_DETAILS.
        answerPrompt("serverDetailsPane");
        assertDisconnected();
        assertEquals(NO_DETAILS, text(gui, "label_connectDetails"));

        click(gui, "button_connect");
        // 70000 gives a different error from 0, and the window again stays disconnected.
        answerPrompt("serverDetailsPane", "text_server", "127.0.0.1", "text_port", "70000",
                "text_user", "admin", "text_pass", "secret");
        error("port out of range");
        assertDisconnected();
    }

    @Test
    public void promptsFollowTheSavedDetails() throws Exception {
        // A blank saved user name makes the window prompt for both user and password.
        Settings settings = saved(false);
        settings.setUserName("");
        start(settings);
        assertEquals("Connect to 127.0.0.1 with a prompt for user and pass.", text(gui, "label_connectDetails"));
        click(gui, "button_connect");
        answer(dialog(), "Connect");
        error("Please enter both your Username and Password");
        answerPrompt("userDetailsPane", "text_userName", "admin", "text_password", "secret");
        handshake(accept());

        // A saved user with Save password ticked but no stored password means only the password is
        // asked for.
        settings = saved(false);
        settings.setSavePassword(true);
        start(settings);
        click(gui, "button_connect");
        answer(dialog(), "Connect");
        error("Please enter your Password");
        answerPrompt("passwordPane", "text_passwordField", "secret");
        handshake(accept());
    }

    @Test
    public void versionErrorsDisconnect() throws Exception {
        start(saved(true));
        click(gui, "button_connect");
        Peer peer = accept();
        // @#08 with 190 is logged as a server minimum of 1.9.0, and @#02 then ends the session.
        peer.send("@#08 190", "@#02");
        waitForLog(gui, "Incompatible Version! Server minimum: 1.9.0");
        assertDisconnected();

        click(gui, "button_connect");
        // Any other first line from the server is refused as unexpected and disconnects.
        accept().send("Welcome!");
        waitForLog(gui, "Error! Message from server unexpected! Are you using the correct version?");
        assertDisconnected();
    }

    @Test
    public void serverTextIsLoggedWithTrayBalloonAndSound() throws Exception {
        Settings settings = saved(true);
        // Built-in sound "0", played even while the window is active, must raise no error dialog.
        settings.setSoundWhenActive(true);
        settings.setSound("0");
        start(settings);
        Peer peer = login();
        peer.send("Steve: help, I am stuck");
        waitForLog(gui, "Steve: help, I am stuck");
        waitForBalloon();
        edt(() -> {
            for (Window window : Window.getWindows()) {
                assertFalse("no error on a built-in sound", window instanceof JDialog && window.isShowing());
            }
        });

        Settings live = get(gui, "settings");
        File notSound = new File(DATA, "settings.dat");
        // A missing path and a file that is not audio, here settings.dat, each give their own
        // error and switch sound notification off.
        String[][] files = {{"/no/such/sound.wav", "File Not Found"}, {notSound.getPath(), "Incompatible Sound File"}};
        for (String[] file : files) {
            live.setSound(file[0]);
            // Switched back on each round because each failure turns it off.
            live.setSoundNotification(true);
            peer.send("Alex: help");
            error(file[1]);
            assertFalse(live.isSoundNotification());
        }
    }

    @Test
    public void playersJoinLeaveAndAreSelectedForPrivateMessages() throws Exception {
        Settings settings = saved(true);
        settings.setPmUpdate(true);
        start(settings);
        Peer peer = login();
        JComboBox<?> players = get(gui, "player_comboBox");
        JRadioButton privateMessage = get(gui, "private_Radio");
        JRadioButton broadcast = get(gui, "broadcast_Radio");
        // @#09 adds a player to the list and @#10 removes one; with any player listed, the private
        // option is enabled.
        peer.send("@#09 Steve", "@#09 Alex");
        waitFor("two players", () -> players.getItemCount() == 2 && privateMessage.isEnabled());
        // @#05 with a player's name selects that player in the list.
        peer.send("@#05 Alex");
        waitFor("Alex selected", () -> "Alex".equals(players.getSelectedItem()));
        click(gui, "private_Radio");
        waitFor("private message chosen", privateMessage::isSelected);
        peer.send("@#10 Alex", "@#10 Steve");
        // Once the list is empty the private option is greyed and broadcast is selected again.
        waitFor("broadcast again", () -> players.getItemCount() == 0 && !privateMessage.isEnabled() && broadcast.isSelected());
    }

    @Test
    public void sendBroadcastPrivateMessageAndCommand() throws Exception {
        start(saved(true));
        Peer peer = login();
        peer.send("@#09 Steve");
        setText(gui, "text_serverInput", "hello all");
        click(gui, "button_send");
        // A broadcast goes to the server as the bare text.
        assertEquals("hello all", peer.read());

        click(gui, "private_Radio");
        // An empty message sends nothing, so the next lines read are the private message's.
        setText(gui, "text_serverInput", "");
        click(gui, "button_send");
        setText(gui, "text_serverInput", "hi Steve");
        click(gui, "button_send");
        // A private message goes as two lines: @#06 with the player, then @#07 with the text.
        assertEquals("@#06 Steve", peer.read());
        assertEquals("@#07 hi Steve", peer.read());
        // @#06 back from the server reports that the player did not get the message.
        peer.send("@#06");
        waitForLog(gui, "Message was not sent to player! They may be offline.");

        // A command asks for confirmation first; Cancel logs it and sends nothing, OK sends it
        // behind @#08.
        click(gui, "jradio_command");
        setText(gui, "text_serverInput", "stop");
        click(gui, "button_send");
        answer(dialog(), JOptionPane.CANCEL_OPTION);
        waitForLog(gui, "Command canceled");
        setText(gui, "text_serverInput", "stop");
        click(gui, "button_send");
        answer(dialog(), JOptionPane.OK_OPTION);
        assertEquals("@#08 stop", peer.read());

        // Waiting up to ten seconds for the listener thread to end lets the window notice the
        // closed link, so the send that follows gets the are-you-connected message.
        peer.socket.close();
        ((Thread) get(gui, "listener")).join(10000);
        setText(gui, "text_serverInput", "anyone there?");
        click(gui, "button_send");
        waitForLog(gui, "Message was not sent. Are you still connected?");
    }

    @Test
    public void disconnectByButtonOrByServer() throws Exception {
        start(saved(true));
        Peer peer = login();
        click(gui, "button_connect");
        assertEquals("@#05", peer.read());
        assertDisconnected();
        waitForLog(gui, "Disconnected");

        for (String code : new String[]{"@#02", "@#03"}) {
            login().send(code);
            assertDisconnected();
        }
    }

    @Test
    public void keepAliveReconnectsWithTheSameDetailsEachTime() throws Exception {
        // With no saved password the first connect prompts, and each of two drops then makes the
        // window reconnect and log in again without asking, as handshake checks.
        Settings settings = saved(false);
        // Zero seconds between attempts and a single attempt keep each reconnect immediate.
        settings.setReconnectionTime(0);
        settings.setReconnectionAttempts(1);
        start(settings);
        click(gui, "button_connect");
        answerPrompt("passwordPane", "text_passwordField", "secret");
        Peer peer = accept();
        handshake(peer);
        for (int drop = 0; drop < 2; drop++) {
            assertEquals("@#04", peer.read());
            // A linger of zero makes the close a reset, so the forced KeepAlive meets a broken
            // link.
            peer.socket.setSoLinger(true, 0);
            peer.socket.close();
            keepAliveNow(gui);
            peer = accept();
            handshake(peer);
        }
        waitForLog(gui, "KeepAlive Failed! Server Connection Dropped! Reconnecting...");
    }

    @Test
    public void reconnectingStopsOnDisconnectOrAfterItsAttempts() throws Exception {
        Settings settings = saved(true);
        // Two seconds between attempts leaves time to click Disconnect before the first retry.
        settings.setReconnectionTime(2);
        settings.setReconnectionAttempts(2);
        start(settings);
        Peer peer = login();
        peer.socket.close();
        keepAliveNow(gui);
        waitForLog(gui, "KeepAlive Failed! Server Connection Dropped! Reconnecting...");
        click(gui, "button_connect");
        assertDisconnected();
        // A three-second accept timeout proves no reconnect arrives once Disconnect is clicked.
        server.setSoTimeout(3000);
        try {
            accept();
            fail("Reconnected after Disconnect was clicked");
        } catch (SocketTimeoutException expected) {
        }

        ((Settings) get(gui, "settings")).setReconnectionTime(0);
        server.setSoTimeout(10000);
        peer = login();
        peer.socket.close();
        // With the server closed every retry fails, so both attempts are used up and the window
        // stops and disconnects.
        server.close();
        keepAliveNow(gui);
        waitForLog(gui, "KeepAlive connection attempt 2 failed");
        waitForLog(gui, "KeepAlive Reconnection reached maximum number of attempts. Stopping...");
        assertDisconnected();
    }

    @Test
    public void settingsSavedInTheSettingsWindowAreUsed() throws Exception {
        start(null);
        SettingsForm form = openSettings(gui);
        setText(form, "text_server", "127.0.0.1");
        // Port 0 is refused on Save and the form stays open; a valid port then saves, closes it
        // and updates the label.
        setText(form, "text_port", "0");
        setText(form, "text_user", "admin");
        click(form, "button_save");
        error("Invalid Port");
        setText(form, "text_port", "" + port);
        click(form, "button_save");
        waitFor("the settings window to close", () -> !form.isDisplayable());
        assertNull(get(gui, "settingsForm"));
        assertEquals("Connect to 127.0.0.1 as admin", text(gui, "label_connectDetails"));

        // A second window started without writing settings still shows these details, so Save
        // stored them in settings.dat, but with no password, which makes connecting prompt for it.
        start(null);
        assertEquals("Connect to 127.0.0.1 as admin", text(gui, "label_connectDetails"));
        click(gui, "button_connect");
        answerPrompt("passwordPane", "text_passwordField", "secret");
        handshake(accept());
    }

    @Test
    public void settingsWindowLocksConnectionDetailsWhileConnected() throws Exception {
        start(saved(true));
        SettingsForm form = openSettings(gui);
        Component[] details = {get(form, "text_server"), get(form, "text_port"), get(form, "text_user"),
            get(form, "text_password"), get(form, "check_keepalive")};
        // The five details grey as soon as the window connects and come back on Disconnect, with
        // the form left open throughout.
        login();
        for (Component detail : details) {
            waitFor("a locked detail", () -> !detail.isEnabled());
        }
        click(gui, "button_connect");
        for (Component detail : details) {
            waitFor("an unlocked detail", detail::isEnabled);
        }
    }

    @Test
    public void untickedSaveBoxesKeepNothing() throws Exception {
        start(saved(true));
        Settings live = get(gui, "settings");
        String[][] steps = {{"check_savePassword", "Connect to 127.0.0.1 as admin"},
            {"check_saveUser", "Connect to 127.0.0.1 with a prompt for user and pass."},
            {"check_saveServer", NO_DETAILS}};
        // Each step unticks one more save box, from password up to server, and the label falls
        // back one step each time.
        for (String[] step : steps) {
            SettingsForm form = openSettings(gui);
            click(form, step[0]);
            // The password field greys at every step, since it needs all three boxes ticked.
            waitFor("the password greyed", () -> !((Component) get(form, "text_password")).isEnabled());
            click(form, "button_save");
            waitFor("the settings window to close", () -> !form.isDisplayable());
            assertEquals(step[1], text(gui, "label_connectDetails"));
            // No password is kept after any step.
            assertNull(live.getPassword());
        }
        // Once Save server is off, server and user are stored blank.
        assertEquals("", live.getServer());
        assertEquals("", live.getUserName());
    }

    @Test
    public void clearLogAndDeleteSelectedLines() throws Exception {
        start(saved(true));
        login();
        waitForLog(gui, " Connected to: 127.0.0.1");
        DefaultListModel<?> log = get(gui, "log");
        JList<?> list = get(gui, "list_log");
        // Runs on the event thread: selecting the first entry and sending a Delete key press to
        // the list's key listeners removes it, leaving only the Connected line.
        edt(() -> {
            list.setSelectedIndex(0);
            for (KeyListener listener : list.getKeyListeners()) {
                listener.keyPressed(new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals(1, log.getSize());
        assertTrue(log.get(0).toString().endsWith(" Connected to: 127.0.0.1"));
        // Clear empties the whole log model.
        click(gui, "button_clear");
        waitFor("an empty log", log::isEmpty);
    }

    @Test
    public void trayHidesTheConnectedWindowAndClosingDisconnectedExits() throws Exception {
        start(saved(true));
        login();
        assertTrayHidesAndClosingExits(gui);
    }
}
