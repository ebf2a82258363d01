/*
 * Provides the desktop window for logging into a remote server over a plain TCP socket, showing
 * its messages in a timestamped log and as tray balloons. connect opens the socket and sends the
 * user name and password as two lines. It then hands the socket to a ServerListener thread for
 * reading and, when KeepAlive is ticked, to a KeepAlive thread for periodic writes. Those threads
 * call back into sucessfullLogin, disconnect, serverMessage and keepAliveFailed, so they share the
 * connected flag, writer, listener and monitor fields with the window. Server details and checkbox
 * states go to a six-line file under APPDATA after a socket opens and are read back at start-up.
 */
package com.cytalor.calladmingui;

import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

public class CallAdminGUI extends JFrame {
    
    /**
     * Shown in the window title.
     */
    private final String version = "1.2.1";
    /**
     * Backing model of the log list; the constructor and serverMessage append "timestamp message"
     * strings, and Clear Log empties it.
     */
    private DefaultListModel log = new DefaultListModel();
    private DateFormat dateFormat;
    /**
     * Set true as soon as connect starts and false by disconnect; it picks the Connect button's
     * action and whether closing the window hides it or exits.
     */
    private boolean connected = false;
    /**
     * Thread reading server lines on the current socket; replaced on every connect and reconnect.
     */
    private ServerListener listener = null;
    /**
     * Password kept after the text field is cleared, only when KeepAlive is ticked, so reconnect
     * can log in again without user input; null otherwise.
     */
    private char[] cachePW;
    /**
     * Settings file holding server, port, user, then the tray, reconnect and keepalive flags, one
     * per line in that order.
     */
    private File targetFile;
    private File parent;
    /**
     * Output to the current socket, used for the login lines and for the "@#05" line sent on a
     * user disconnect or on exit.
     */
    private PrintStream writer;
    /**
     * Periodic sender on the current socket; created when KeepAlive is ticked but only started by
     * sucessfullLogin, and null when KeepAlive is off.
     */
    private KeepAlive monitor;
    /**
     * Shows the balloons and, when activated, brings a hidden window back.
     */
    private TrayIcon trayIco;
    
    public CallAdminGUI() {
        // Components must exist before readConfiguration fills them further down.
        initComponents();

        ImageIcon image = new ImageIcon(getClass().getResource("logo.png"));
        setIconImage(image.getImage());

        trayIco = new TrayIcon(image.getImage(), "CallAdmin Monitor");
        trayIco.setImageAutoSize(true);

        // A failure to add the tray icon is ignored and start-up continues.
        try{
            SystemTray.getSystemTray().add(trayIco);
        }
        catch(AWTException ex){}
        
        // Timestamp prefix for every log entry: year/month/day with a 24-hour clock.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        log.addElement(dateFormat.format(cal.getTime()) + " Interface Loaded");

        trayIco.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                trayIcoActionPerformed(e);
            }
        });
        
        targetFile = new File(System.getenv("APPDATA") + "/Cytalor/CallAdmin/last.dat");
        parent = targetFile.getParentFile();

        // The directory is created if needed before the file is read or written; if it cannot be
        // created, construction aborts with IllegalStateException.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IllegalStateException("Couldn't create dir: " + parent);
        }

        // Saved values overwrite the defaults set in initComponents, so the initial ticks only
        // apply when no file exists yet.
        if (targetFile.exists()) {
            readConfiguration();
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        lab_status = new JLabel();
        scroll_log = new JScrollPane();
        list_log = new JList();
        lab_server = new JLabel();
        lab_user = new JLabel();
        text_server = new JTextField();
        text_user = new JTextField();
        lab_port = new JLabel();
        lab_pass = new JLabel();
        text_port = new JTextField();
        button_connect = new JButton();
        button_clear = new JButton();
        text_password = new JPasswordField();
        lab_status_current = new JLabel();
        check_tray = new JCheckBox();
        check_save = new JCheckBox();
        check_reconnect = new JCheckBox();
        check_keepalive = new JCheckBox();

        // Closing is left entirely to frame_closing, which may hide to the tray instead of
        // exiting.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("CallAdmin Monitor - Version: " + version);
        setName("CallAdmin Monitor");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                frame_closing(evt);
            }
        });
        // Catches minimising so the window can move to the tray.
        addWindowStateListener(new WindowStateListener() {
            @Override
            public void windowStateChanged(WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });
        
        lab_status.setText("Status:");
        list_log.setModel(log);
        scroll_log.setViewportView(list_log);
        lab_server.setText("Server Address");
        lab_user.setText("UserName");
        lab_port.setText("Port:");
        lab_pass.setText("Password");
        button_connect.setText("Connect");
        button_connect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button_connectActionPerformed(evt);
            }
        });
        button_clear.setText("Clear Log");
        button_clear.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                button_clearActionPerformed(evt);
            }
        });
        lab_status_current.setText("Disconnected");
        check_tray.setSelected(true);
        check_tray.setText("Minimize to tray");
        check_save.setSelected(true);
        check_save.setText("Save Server Details");
        check_reconnect.setSelected(true);
        check_reconnect.setText("Auto reconnect");
        check_reconnect.setToolTipText("Reconnects to the server in the event that keep alive system detects a communication failure");

        // KeepAlive and Auto reconnect start ticked together, matching the pairing that
        // check_keepaliveActionPerformed keeps.
        check_keepalive.setSelected(true);
        check_keepalive.setText("Use KeepAlive");
        check_keepalive.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                check_keepaliveActionPerformed(evt);
            }
        });
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scroll_log, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lab_status)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(lab_status_current))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(button_clear)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(check_tray)
                                    .addComponent(check_reconnect))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(check_keepalive, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(check_save)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(button_connect, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE))))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(lab_server)
                                    .addComponent(lab_user))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(text_server, GroupLayout.DEFAULT_SIZE, 118, Short.MAX_VALUE)
                                    .addComponent(text_user))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(lab_pass)
                                    .addComponent(lab_port))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(text_password, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                                    .addComponent(text_port))))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lab_status)
                    .addComponent(lab_status_current))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lab_server)
                    .addComponent(text_server, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lab_port)
                    .addComponent(text_port, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lab_user)
                    .addComponent(text_user, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lab_pass)
                    .addComponent(text_password, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(button_connect)
                            .addComponent(check_tray)
                            .addComponent(check_save))
                        .addGap(4, 4, 4)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(check_reconnect)
                            .addComponent(check_keepalive)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(27, 27, 27)
                        .addComponent(button_clear)))
                .addGap(18, 18, 18)
                .addComponent(scroll_log, GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE)
                .addContainerGap())
        );

        lab_status.getAccessibleContext().setAccessibleName("lab_status");

        pack();
    }

    /**
     * One button toggles: the connected flag chooses between a new connection and a user-initiated
     * disconnect.
     */
    private void button_connectActionPerformed(ActionEvent evt) {
        if(!connected)
            connect();
        else
            disconnectClick();
    }

    /**
     * With the tray box ticked and a live connection, the window only hides and the connection
     * stays open; otherwise the server gets "@#05" if connected, and the process exits.
     */
    private void frame_closing(WindowEvent evt) {
        if(check_tray.isSelected() && connected) {
            hideToTray();
        }
        else {
            if(connected)
                writer.println("@#05");

            super.dispose();
            System.exit(0);
        }
    }

    /**
     * Minimising hides to the tray whenever the tray box is ticked, whether connected or not.
     */
    private void formWindowStateChanged(WindowEvent evt) {
        if (evt.getNewState() == Frame.ICONIFIED && check_tray.isSelected()) {
            hideToTray();
        }
    }

    private void button_clearActionPerformed(ActionEvent evt) {
        log.clear();
    }

    /**
     * keepAliveFailed is the only caller of reconnect, so Auto reconnect means nothing without
     * KeepAlive; unticking KeepAlive disables and unticks it, and ticking enables and re-ticks it.
     */
    private void check_keepaliveActionPerformed(ActionEvent evt) {
        if(check_keepalive.isSelected()) {
            check_reconnect.setEnabled(true);
            check_reconnect.setSelected(true);
        }
        else {
            check_reconnect.setEnabled(false);
            check_reconnect.setSelected(false);
        }
    }

    /**
     * Restores a window hidden by hideToTray.
     */
    private void trayIcoActionPerformed(ActionEvent evt) {
        setVisible(true);
        requestFocus();
    }

    private void hideToTray() {
        setVisible(false);
        trayIco.displayMessage("CallAdmin", "Calladmin Is Still Running...", TrayIcon.MessageType.INFO);
    }

    /**
     * Checks only that the four inputs are non-empty, so a field of spaces passes; the port's
     * numeric check happens in connect through parseInt.
     */
    private boolean checkFields() {
        if("".equals(text_server.getText()))
            return false;
        if("".equals(text_port.getText()))
            return false;
        if("".equals(text_user.getText()))
            return false;
        if(text_password.getPassword().length == 0)
                return false;

        return true;
    }

    /**
     * The UI switches to the connected state before the socket opens, and each failure branch
     * shows a dialog and calls disconnect to put it back. The listener starts before any reply can
     * arrive, while the keep-alive thread stays unstarted until the server confirms the login.
     */
    private void connect() {
        if(checkFields()) {
            button_connect.setText("Disconnect");
            connected = true;
            disableFields();
            lab_status_current.setText("Connecting...");
            try {
                // Runs on the event thread when called from the button, so the window stops
                // responding until the connection succeeds or fails.
                Socket sock = new Socket(text_server.getText(),Integer.parseInt(text_port.getText()));
                sock.setKeepAlive(true);
                writer = new PrintStream(sock.getOutputStream());
                // Login is two lines: the user name, then the password characters.
                writer.println(text_user.getText());
                writer.println(text_password.getPassword());
                // Reset first so that a connection without KeepAlive drops any password cached by
                // an earlier one.
                cachePW = null;
                if(check_keepalive.isSelected())
                    cachePW = text_password.getPassword();
                text_password.setText("");
                listener = new ServerListener(sock, this);
                if(check_keepalive.isSelected())
                    monitor = new KeepAlive(sock, this);
                else
                    monitor = null;
                listener.start();

                // Saved only after the socket opened and the login was sent, so a failed attempt
                // leaves the file as it was.
                storeConfiguration();
            }
            catch(UnknownHostException ex) {
                JOptionPane.showMessageDialog(this, "Error! Unknown Host\nThe Server Address you supplied was not able to be resolved to an IP address", "Error!", JOptionPane.ERROR_MESSAGE);
                disconnect();
            }
            catch(IOException ex) {
                JOptionPane.showMessageDialog(this, "Error! Unable to connect to server\nPlease check the plugin is running and the ports have been forwarded.\nMore Detail may follow:\n" + ex.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
                disconnect();
            }
            catch(NumberFormatException ex) {
                JOptionPane.showMessageDialog(this, "Error! Please enter only numbers into the port field", "Error!", JOptionPane.ERROR_MESSAGE);
                disconnect();
            }
            catch(IllegalArgumentException ex) {
                // Reached for a numeric port outside 0 to 65535, such as 70000, which Socket
                // rejects; NumberFormatException is a subclass, so it must be caught above to get
                // its own message.
                JOptionPane.showMessageDialog(this, "Error! Unable to connect to server\nMore Detail may follow:\n" + ex.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
                disconnect();
            }
        }
        else
            JOptionPane.showMessageDialog(this, "Error! Empty Field\nPlease Fill in all the fields above", "Error!", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Tells the server with "@#05", stops both threads, then resets the UI and logs the event.
     * monitor is non-null whenever KeepAlive is ticked here, because the box is disabled while
     * connected.
     */
    private void disconnectClick() {
        writer.println("@#05");
        if(check_keepalive.isSelected())
            monitor.kill();
        listener.kill();
        disconnect();
        serverMessage("Disconnected", TrayIcon.MessageType.INFO);
    }

    /**
     * Reads the lines in the order storeConfiguration writes them. A missing line reads as null,
     * which empties a text field and unticks a box, so an empty file clears the three fields and
     * unticks all three boxes. An IOException is ignored and keeps whatever was already read.
     */
    private void readConfiguration() {
        try {
            InputStream fileIn = new FileInputStream(targetFile);
            BufferedReader lineReader = new BufferedReader(new InputStreamReader(fileIn));
                
            text_server.setText(lineReader.readLine());
            text_port.setText(lineReader.readLine());
            text_user.setText(lineReader.readLine());
            check_tray.setSelected(Boolean.parseBoolean(lineReader.readLine()));
            check_reconnect.setSelected(Boolean.parseBoolean(lineReader.readLine()));
            check_keepalive.setSelected(Boolean.parseBoolean(lineReader.readLine()));
            fileIn.close();
        }
        catch (IOException ex) {}
    }

    private void storeConfiguration() {
        try {
            // Opened without append, so each call truncates the file; with Save Server Details
            // unticked it is left empty rather than keeping older values.
            BufferedWriter fileOut = new BufferedWriter(new FileWriter(targetFile, false));
            
            if(check_save.isSelected()) {
                fileOut.write(text_server.getText());
                fileOut.newLine();
                fileOut.write(text_port.getText());
                fileOut.newLine();
                fileOut.write(text_user.getText());
                fileOut.newLine();
                fileOut.write(String.valueOf(check_tray.isSelected()));
                fileOut.newLine();
                fileOut.write(String.valueOf(check_reconnect.isSelected()));
                fileOut.newLine();
                fileOut.write(String.valueOf(check_keepalive.isSelected()));

            }            
            fileOut.close();
        }
        catch (IOException ex) {
            Logger.getLogger(CallAdminGUI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void enableFields() {
        text_server.setEnabled(true);
        text_port.setEnabled(true);
        text_user.setEnabled(true);
        text_password.setEnabled(true);
        check_keepalive.setEnabled(true);
    }
    /**
     * The password field and KeepAlive box stay locked while connected, so cachePW and monitor
     * keep matching the box's state.
     */
    private void disableFields() {
        text_server.setEnabled(false);
        text_port.setEnabled(false);
        text_user.setEnabled(false);
        text_password.setEnabled(false);
        check_keepalive.setEnabled(false);
    }

    /**
     * Called from the GUI and from ServerListener's thread on status codes 2 and 3. It only resets
     * the fields, labels and connected flag, and closes no socket or thread itself.
     */
    public void disconnect() {
        text_password.setText("");
        lab_status_current.setText("Disconnected");
        button_connect.setText("Connect");
        connected = false;
        enableFields();
    }

    /**
     * Triggered by status code 1 from ServerListener; the keep-alive thread created in connect or
     * reconnect only starts here, and monitor is null when KeepAlive was off.
     */
    public void sucessfullLogin() {
        lab_status_current.setText(" Connected to: " + text_server.getText());
        serverMessage(" Connected to: " + text_server.getText(), TrayIcon.MessageType.INFO);
        if(check_keepalive.isSelected() && monitor != null)
            monitor.start();
    }

    /**
     * Callers include the listener and keep-alive threads, so the tray and log updates are queued
     * onto the event thread with invokeLater. Each new entry is selected and scrolled into view,
     * so the latest message stays visible.
     */
    public void serverMessage(final String message, final TrayIcon.MessageType type) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                Calendar cal = Calendar.getInstance();
                trayIco.displayMessage("Calladmin",  message, type);
                log.addElement(dateFormat.format(cal.getTime()) + " " + message);
                list_log.setModel(log);
                list_log.setSelectedIndex(log.getSize()-1);
                list_log.ensureIndexIsVisible(log.getSize()-1);
            }
        });
    }

    /**
     * Called from the KeepAlive thread after a failed write; both threads tied to the dropped
     * socket are stopped before reconnecting or resetting the UI.
     */
    public void keepAliveFailed() {
        listener.kill();
        monitor.kill();
        if(check_reconnect.isSelected()) {
            serverMessage("KeepAlive Failed! Server Connection Dropped! Reconnecting...", TrayIcon.MessageType.WARNING);
            reconnect();
        }
        else {
            serverMessage("KeepAlive Failed! Server Connection Dropped!", TrayIcon.MessageType.ERROR);
            disconnect();
        }
    }

    /**
     * Runs on the thread of its caller, which is the keep-alive thread. It logs in again with
     * cachePW, not the cleared field, saves no settings, and leaves the new monitor waiting for
     * sucessfullLogin as connect does.
     */
    private void reconnect() {
        lab_status_current.setText("Connecting...");

        try {
            Socket sock = new Socket(text_server.getText(),Integer.parseInt(text_port.getText()));
            sock.setKeepAlive(true);
            writer = new PrintStream(sock.getOutputStream());
            writer.println(text_user.getText());
            writer.println(cachePW);
            listener = new ServerListener(sock, this);
            if(check_keepalive.isSelected())
                monitor = new KeepAlive(sock, this);
            else
                monitor = null;
            listener.start();
        }
        catch(IOException|NumberFormatException ex) {
            // A failed reconnect is final: no further attempt is made and the UI returns to the
            // disconnected state.
            serverMessage("Reconnect Failed! Disconnected from server", TrayIcon.MessageType.ERROR);
            disconnect();
            JOptionPane.showMessageDialog(this, "Error! Unable to connect to server\nPlease check your network connection\nPlease check the plugin is running and the ports have been forwarded.\nMore Detail may follow:\n" + ex.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Uses the Nimbus look and feel when it is installed, otherwise the default, then builds the
     * window on the event thread.
     */
    public static void main(String args[]) {
        try {
        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
            if ("Nimbus".equals(info.getName())) {
                UIManager.setLookAndFeel(info.getClassName());
                break;
            }
        }
        }
        catch (ClassNotFoundException ex) {
            Logger.getLogger(CallAdminGUI.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (InstantiationException ex) {
            Logger.getLogger(CallAdminGUI.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IllegalAccessException ex) {
            Logger.getLogger(CallAdminGUI.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(CallAdminGUI.class.getName()).log(Level.SEVERE, null, ex);
        }

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new CallAdminGUI().setVisible(true);
            }
        });
    }

    /**
     * Created in initComponents and kept as fields so the handlers above can read and toggle them.
     */
    private JButton button_clear;
    private JButton button_connect;
    private JCheckBox check_keepalive;
    private JCheckBox check_reconnect;
    private JCheckBox check_save;
    private JCheckBox check_tray;
    private JScrollPane scroll_log;
    private JLabel lab_pass;
    private JLabel lab_port;
    private JLabel lab_server;
    private JLabel lab_status;
    private JLabel lab_status_current;
    private JLabel lab_user;
    private JList list_log;
    private JPasswordField text_password;
    private JTextField text_port;
    private JTextField text_server;
    private JTextField text_user;
}
