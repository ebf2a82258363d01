/*
 * Runs a desktop monitor window that connects to a server over a plain TCP socket, logs in, and
 * then shows server messages in a timestamped log. From the same window the user can broadcast
 * text, send private messages to listed players or run commands. Startup loads the serialized
 * Settings, or converts an older line-based file, builds the Swing form, and may connect at once.
 * startConnect opens the socket, sends the client version and hands the socket to a
 * ServerListener; authConnect then writes the login on that same stream, and sucessfullLogin
 * enables sending and starts the KeepAlive monitor. When a drop is reported, keepAliveFailed
 * retries startConnect after a delay, reusing the stored details, until attempts run out or the
 * user presses Disconnect; methods that touch Swing from other threads go through
 * EventQueue.invokeLater.
 */
package com.cytalor.calladmingui;

import java.awt.AWTException;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * The GUI for the client portion of the CallAdmin project.
 */
public class CallAdminGUI extends JFrame {

    /**
     * Shown only in the window title; the numeric iVersion below is what the server receives.
     */
    private final String version = "1.8.2";
    /**
     * Written as the very first line on every new socket, before any login data.
     */
    private final int iVersion = 180;
    /**
     * Backing model for list_log. The constructor and serverMessage append to it, and Clear Log
     * and the Delete key remove from it.
     */
    private final DefaultListModel log = new DefaultListModel();
    /**
     * Formats each log timestamp as year/month/day with a 24-hour time to the second.
     */
    private final DateFormat dateFormat;
    /**
     * Set to true as soon as startConnect begins, not only after login, and stays true until
     * disconnect runs. The Connect button, window closing, connectDetailUpdate and the settings
     * form all branch on it.
     */
    private boolean connected = false;
    /**
     * Replaced by startConnect for each new socket; disconnectClick, killListener, killKeepAlive
     * and keepAliveFailed stop it through kill().
     */
    private ServerListener listener = null;
    /**
     * Older plain-text settings file; updateConfiguration reads it once and deletes it after
     * conversion.
     */
    private final File targetFile;
    /**
     * Holds the serialized Settings object that saveSettings writes and loadSettings reads back.
     */
    private final File settingsFile;
    private final File parent;
    /**
     * Line-oriented output to the server. It is replaced on every startConnect, and every protocol
     * line (version, user, password, messages, @# codes) goes through it.
     */
    private PrintStream writer;
    /**
     * Created by authConnect only when keep-alive is enabled, otherwise left null; sucessfullLogin
     * starts it.
     */
    private KeepAlive monitor;
    /**
     * True while the client is automatically reconnecting after a drop. It makes startConnect skip
     * the prompts and reuse the stored details, and it makes authConnect skip its dialog.
     * disconnect and sucessfullLogin clear it.
     */
    private boolean keepAliveFail;
    private Settings settings;
    private SettingsForm settingsForm;
    /**
     * connectServer, connectPort, connectUser and connectPassword are filled by checkData from
     * Settings or from the prompts. They stay set after a drop so that reconnection can reuse them
     * without asking again.
     */
    private String connectServer;
    private int connectPort = -1;
    private String connectUser;
    private char[] connectPassword;
    /**
     * Used to restore the window, to announce hiding to the tray and to show message popups.
     */
    private TrayIcon trayIco;
    /**
     * Counts down the reconnection tries left when the number of attempts is limited; it holds -1
     * until the first drop sets it.
     */
    private int remainingConnectionAttempts = -1;
    /**
     * Number shown in each "attempt N failed" log line. On a drop it is reset to 1 only when
     * attempts are limited.
     */
    private int connectionAttempts = 1;
    /**
     * Set when Disconnect is pressed during reconnection. The reconnect wait checks it afterwards
     * and, if it is set, clears it and does not call startConnect again.
     */
    private boolean keepAliveAbort = false;

    /**
     * Builds the form, installs the tray icon, loads or converts the settings and, if the settings
     * ask for it, connects straight away.
     */
    public CallAdminGUI() {
        initComponents();
        // The same image serves as both the window icon and the tray icon.
        ImageIcon image = new ImageIcon(this.getClass().getResource("logo.png"));
        this.setIconImage(image.getImage());
        trayIco = new TrayIcon(image.getImage(), "CallAdmin Monitor");
        trayIco.setImageAutoSize(true);
        // Failure to add the icon to the system tray is ignored, so the window still opens without
        // a tray entry.
        try {
            SystemTray.getSystemTray().add(trayIco);
        } catch (AWTException ex) {
        }
        // Being final, dateFormat can only be assigned here, and it must be set before the first
        // log line below formats a time.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        log.addElement(dateFormat.format(cal.getTime()) + " Interface Loaded");
        // Clicking the tray icon shows the window again after hideToTray has hidden it.
        trayIco.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                trayIcoActionPerformed(e);
            }
        });

        //Saved Information
        settings = new Settings();
        // Both files sit under the folder named by the APPDATA environment variable. If that
        // variable is unset, getenv returns null and the path begins with the text "null". The
        // default Settings created just above stay in use whenever neither file supplies values.
        targetFile = new File(System.getenv("APPDATA") + "/Cytalor/CallAdmin/last.dat");
        settingsFile = new File(System.getenv("APPDATA") + "/Cytalor/CallAdmin/settings.dat");
        parent = settingsFile.getParentFile();
        // The folder is created on first run. If it cannot be created, construction throws and no
        // window is built.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IllegalStateException("Couldn't create dir: " + parent);
        }
        // The serialized file wins when both files exist. The older file is read only when no
        // serialized file exists and it has content; File.length returns 0 for a missing file.
        // updateConfiguration then converts it into settings.dat.
        if (settingsFile.exists()) {
            loadSettings();
        } else if (targetFile.length() > 0) {
            updateConfiguration();
        }

        //connect details update
        connectDetailUpdate();
        // Auto-connect runs the whole connect path, including any prompt dialogs, inside the
        // constructor.
        if (settings.isConnectLaunch()) {
            startConnect();
        }

    }

    /**
     * Creates every component and lays it out with GroupLayout. serverDetailsPane, userDetailsPane
     * and passwordPane are never added to the frame; checkData shows them as the content of option
     * dialogs. This must run first in the constructor, because later steps use the components it
     * creates.
     */
    private void initComponents() {


        send_Group = new ButtonGroup();
        serverDetailsPane = new JPanel();
        lab_serverPrompt = new JLabel();
        lab_server = new JLabel();
        lab_user = new JLabel();
        lab_port = new JLabel();
        text_server = new JTextField();
        text_user = new JTextField();
        text_port = new JFormattedTextField();
        text_pass = new JPasswordField();
        lab_pass = new JLabel();
        userDetailsPane = new JPanel();
        lab_userPrompt = new JLabel();
        lab_userName = new JLabel();
        lab_password = new JLabel();
        text_password = new JPasswordField();
        text_userName = new JTextField();
        passwordPane = new JPanel();
        lab_passwordPrompt = new JLabel();
        text_passwordField = new JPasswordField();
        lab_passwordField = new JLabel();
        lab_status = new JLabel();
        scroll_log = new JScrollPane();
        list_log = new JList();
        button_connect = new JButton();
        button_clear = new JButton();
        lab_status_current = new JLabel();
        text_serverInput = new JTextField();
        lab_Send = new JLabel();
        button_send = new JButton();
        broadcast_Radio = new JRadioButton();
        private_Radio = new JRadioButton();
        jradio_command = new JRadioButton();
        player_comboBox = new JComboBox();
        button_Settings = new JButton();
        label_connectDetails = new JLabel();

        serverDetailsPane.setMaximumSize(new Dimension(366, 93));

        lab_serverPrompt.setText("More Information Required please enter the following details to connect");

        lab_server.setText("Server:");

        lab_user.setText("Username:");

        lab_port.setText("Port:");

        text_server.setToolTipText("The address of the server to connect to");
        text_server.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        text_server.setName("text_server"); // NOI18N

        text_user.setToolTipText("The username used to log into the server");
        text_user.setName(""); // NOI18N

        // The "#0" pattern formats whole numbers without grouping separators, so checkData's
        // Integer.parseInt reads plain digits.
        text_port.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
        text_port.setToolTipText("the port to connect to on the server");
        text_port.setMinimumSize(new Dimension(6, 110));

        text_pass.setToolTipText("The Password to log into the server");

        lab_pass.setText("Password:");

        // Server prompt panel: right-aligned labels in two columns with fields beside them, under
        // a prompt line spanning the width.
        GroupLayout serverDetailsPaneLayout = new GroupLayout(serverDetailsPane);
        serverDetailsPane.setLayout(serverDetailsPaneLayout);
        serverDetailsPaneLayout.setHorizontalGroup(
                serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(serverDetailsPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(serverDetailsPaneLayout.createSequentialGroup()
                .addGroup(serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(lab_user)
                .addComponent(lab_server))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(text_server, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addComponent(text_user, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                .addGap(4, 4, 4)
                .addGroup(serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(lab_pass)
                .addComponent(lab_port))
                .addGap(10, 10, 10)
                .addGroup(serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(text_port, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                .addComponent(text_pass)))
                .addComponent(lab_serverPrompt))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        serverDetailsPaneLayout.setVerticalGroup(
                serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(serverDetailsPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lab_serverPrompt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lab_server)
                .addComponent(lab_port)
                .addComponent(text_server, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(text_port, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(serverDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lab_user)
                .addComponent(text_user, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(text_pass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lab_pass))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        lab_userPrompt.setText("Please enter you Username and Password to connect");

        lab_userName.setText("Username:");

        lab_password.setText("Password:");

        text_password.setToolTipText("The Password to log into the server");

        text_userName.setToolTipText("The username used to log into the server");
        text_userName.setName("text_userName"); // NOI18N

        // User prompt panel: a prompt line above aligned username and password rows.
        GroupLayout userDetailsPaneLayout = new GroupLayout(userDetailsPane);
        userDetailsPane.setLayout(userDetailsPaneLayout);
        userDetailsPaneLayout.setHorizontalGroup(
                userDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(userDetailsPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(userDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lab_userPrompt)
                .addGroup(userDetailsPaneLayout.createSequentialGroup()
                .addGroup(userDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(lab_password)
                .addComponent(lab_userName))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(userDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(text_userName, GroupLayout.DEFAULT_SIZE, 140, Short.MAX_VALUE)
                .addComponent(text_password))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        userDetailsPaneLayout.setVerticalGroup(
                userDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(userDetailsPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lab_userPrompt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(userDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lab_userName)
                .addComponent(text_userName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(userDetailsPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lab_password)
                .addComponent(text_password, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        lab_passwordPrompt.setText("Please enter your Password to connect");

        text_passwordField.setName("text_passwordField"); // NOI18N

        lab_passwordField.setText("Password:");

        // Password-only panel, used when the server and user name are saved but the password is
        // not.
        GroupLayout passwordPaneLayout = new GroupLayout(passwordPane);
        passwordPane.setLayout(passwordPaneLayout);
        passwordPaneLayout.setHorizontalGroup(
                passwordPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(passwordPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(passwordPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, passwordPaneLayout.createSequentialGroup()
                .addComponent(lab_passwordField)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(text_passwordField))
                .addGroup(passwordPaneLayout.createSequentialGroup()
                .addComponent(lab_passwordPrompt)
                .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
                );
        passwordPaneLayout.setVerticalGroup(
                passwordPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(passwordPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lab_passwordPrompt)
                .addGap(5, 5, 5)
                .addGroup(passwordPaneLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lab_passwordField)
                .addComponent(text_passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Closing the window does nothing by itself; frame_closing decides whether to exit or hide
        // to the tray.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("CallAdmin Monitor - Version: " + version);
        setName("CallAdmin Monitor");
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                frame_closing(evt);
            }
        });
        // Iconifying can also send the window to the tray; see formWindowStateChanged.
        addWindowStateListener(new WindowStateListener() {

            @Override
            public void windowStateChanged(WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        lab_status.setText("Status:");

        // The list shows the shared log model; pressing Delete removes the selected entries.
        list_log.setModel(log);
        list_log.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                list_logKeyPressed(evt);
            }
        });
        scroll_log.setViewportView(list_log);

        button_connect.setText("Connect");
        button_connect.setToolTipText("Start a connection to the server");
        button_connect.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button_connectActionPerformed(evt);
            }
        });

        button_clear.setText("Clear Log");
        button_clear.setToolTipText("Clear the message log");
        button_clear.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button_clearActionPerformed(evt);
            }
        });

        lab_status_current.setText("Disconnected");

        text_serverInput.setToolTipText("Input to send to the server");
        text_serverInput.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                text_serverInputActionPerformed(evt);
            }
        });

        lab_Send.setText("Send to Server:");

        button_send.setText("Send");
        button_send.setToolTipText("Send the input to the server");
        // Send stays disabled until sucessfullLogin enables it, and disconnect disables it again.
        button_send.setEnabled(false);
        button_send.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button_sendActionPerformed(evt);
            }
        });

        // The three radio buttons share a group so that exactly one send mode is active; broadcast
        // is the default.
        send_Group.add(broadcast_Radio);
        broadcast_Radio.setSelected(true);
        broadcast_Radio.setText("Broadcast to server");
        broadcast_Radio.setToolTipText("Sends a message to all players on the server");
        // Broadcast and private share one handler, which checks which of the two is now selected.
        broadcast_Radio.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                private_RadioActionPerformed(evt);
            }
        });

        send_Group.add(private_Radio);
        private_Radio.setText("Private message to:");
        private_Radio.setToolTipText("Sends a message to the selected player");
        // Private messages become possible only after addPlayer has put a player into the combo
        // box.
        private_Radio.setEnabled(false);
        private_Radio.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                private_RadioActionPerformed(evt);
            }
        });

        send_Group.add(jradio_command);
        jradio_command.setText("Send as command");
        jradio_command.setToolTipText("Sends a command to the server");
        jradio_command.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jradio_commandActionPerformed(evt);
            }
        });

        player_comboBox.setToolTipText("Player to send a private message to");
        player_comboBox.setEnabled(false);

        button_Settings.setText("Settings");
        button_Settings.setToolTipText("Open the settings window");
        button_Settings.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button_SettingsActionPerformed(evt);
            }
        });

        // Placeholder text until the constructor's call to connectDetailUpdate replaces it.
        label_connectDetails.setText("Connect to: undefined as undefined");

        // Main window layout: status row, connect/settings row, log, send-mode row and input row,
        // stacked top to bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(scroll_log)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(broadcast_Radio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(private_Radio)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(player_comboBox, 0, 109, Short.MAX_VALUE)
                .addGap(76, 76, 76)
                .addComponent(button_clear))
                .addGroup(layout.createSequentialGroup()
                .addComponent(button_connect, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(label_connectDetails)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(button_Settings, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(lab_Send)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(text_serverInput))
                .addComponent(jradio_command))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(button_send))
                .addGroup(layout.createSequentialGroup()
                .addComponent(lab_status)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lab_status_current)
                .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(10, 10, 10))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lab_status)
                .addComponent(lab_status_current))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(button_connect)
                .addComponent(button_Settings)
                .addComponent(label_connectDetails))
                .addGap(18, 18, 18)
                .addComponent(scroll_log, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(broadcast_Radio)
                .addComponent(private_Radio)
                .addComponent(player_comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(button_clear))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(37, 37, 37)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(text_serverInput, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lab_Send)
                .addComponent(button_send)))
                .addGroup(layout.createSequentialGroup()
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jradio_command)))
                .addContainerGap())
                );

        lab_status.getAccessibleContext().setAccessibleName("lab_status");

        // Sizes the frame to the preferred sizes computed by the layouts above.
        pack();
    }

    //**GUI COMPONENT EVENTS**//
    private void button_connectActionPerformed(ActionEvent evt) {
        // One button both connects and disconnects, chosen by the connected flag. During automatic
        // reconnection connected is still true, so pressing the button sets keepAliveAbort first;
        // the sleeping retry then stops instead of calling startConnect again.
        if (!connected) {
            startConnect();
        } else {
            if (keepAliveFail) {
                keepAliveAbort = true;
            }
            disconnectClick();
        }
    }

    private void frame_closing(WindowEvent evt) {
        // Exits when tray minimizing is off or nothing is connected; otherwise it only hides, so a
        // live connection keeps running in the background. When exiting while connected, @#05 is
        // written first, the same line disconnectClick sends.
        if (!settings.isMinimizeTray() || !connected) {
            if (connected) {
                writer.println("@#05");
            }
            // The tray icon is removed before the process ends.
            SystemTray.getSystemTray().remove(trayIco);
            super.dispose();
            System.exit(0);
        } else {
            hideToTray();
        }
    }

    private void formWindowStateChanged(WindowEvent evt) {
        // Only iconify events count, and only when tray minimizing is enabled.
        if (evt.getNewState() == Frame.ICONIFIED && settings.isMinimizeTray()) {
            hideToTray();
        }
    }

    private void button_clearActionPerformed(ActionEvent evt) {
        // Empties the log; serverMessage keeps appending to the same model afterwards.
        log.clear();
    }

    private void list_logKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            // The selection is copied first because removing entries changes the list's selection
            // during the loop. removeElement removes the first entry equal to the text, so of two
            // identical lines (same second, same message) the earlier one goes first.
            List<String> selectedList = new ArrayList<String>(list_log.getSelectedValuesList());
            for (String s : selectedList) {
                log.removeElement(s);
                list_log.setModel(log);
            }
        }
    }

    private void button_sendActionPerformed(ActionEvent evt) {
        sendMessage();
    }

    private void text_serverInputActionPerformed(ActionEvent evt) {
        sendMessage();
    }

    private void private_RadioActionPerformed(ActionEvent evt) {
        // Shared handler for the broadcast and private buttons. It enables the player box only in
        // private mode and labels the input with the mode or the chosen player's name.
        if (broadcast_Radio.isSelected()) {
            player_comboBox.setEnabled(false);
            lab_Send.setText("Broadcast to Server:");
        } else if (private_Radio.isSelected()) {
            player_comboBox.setEnabled(true);
            lab_Send.setText("Send to " + player_comboBox.getSelectedItem().toString());
        }
    }

    private void jradio_commandActionPerformed(ActionEvent evt) {
        // Command mode never targets a player, so the player box is disabled.
        lab_Send.setText("Command to Run:");
        player_comboBox.setEnabled(false);
    }

    private void button_SettingsActionPerformed(ActionEvent evt) {
        // A new SettingsForm is built on each click with this frame, the live Settings object and
        // the current connection state. startConnect and disconnect later notify whichever form is
        // held in settingsForm.
        settingsForm = new SettingsForm(this, settings, connected);
        settingsForm.setVisible(true);
    }

    /**
     * Describes on the label where Connect will go and what it will ask for, and blanks the label
     * while connected. It is final because the constructor calls it, and final keeps a subclass
     * override from running on a half-built object.
     */
    public final void connectDetailUpdate() {
        if (!connected) {
            // An empty server means checkData will ask for server, port, user and password. A
            // server with an empty user name means it will ask for user and password.
            if (settings.getServer().equals("")) {
                label_connectDetails.setText("No Connection Details Set. You will be prompted for details.");
            } else if (settings.getUserName().equals("")) {
                label_connectDetails.setText("Connect to " + settings.getServer() + " with a prompt for user and pass.");
            } else {
                label_connectDetails.setText("Connect to " + settings.getServer() + " as " + settings.getUserName());
            }
        } else {
            label_connectDetails.setText("");
        }
    }

    private void trayIcoActionPerformed(ActionEvent evt) {
        // Restores the window hidden by hideToTray and brings it forward.
        this.setVisible(true);
        this.requestFocus();
    }

    //**DISPLAY METHODS**//
    private void sendMessage() {
        // Sends text_serverInput in the mode chosen by the radio buttons; empty input does
        // nothing. Broadcast writes the text as one raw line, a private message writes two lines
        // (player, then text), and a command writes one prefixed line. All of these write to
        // writer, the stream startConnect opened.
        if (!text_serverInput.getText().equals("")) {
            if (broadcast_Radio.isSelected()) {
                serverMessage("Sending '" + text_serverInput.getText() + "'", TrayIcon.MessageType.INFO, false);
                writer.println(text_serverInput.getText());
            } else if (private_Radio.isSelected()) {
                if (player_comboBox.getSelectedItem() != null) {
                    serverMessage("Sending '" + text_serverInput.getText() + "' to player " + player_comboBox.getSelectedItem(), TrayIcon.MessageType.INFO, false);
                    //#06 indicates send private message, #07 indicates text to send.
                    writer.println("@#06 " + player_comboBox.getSelectedItem());
                    writer.println("@#07 " + text_serverInput.getText());
                } else {
                    serverMessage("Please select a player before sending a PM!", TrayIcon.MessageType.ERROR, false);
                }
            } else if (jradio_command.isSelected()) {
                // Only the exact lowercase text "stop" in command mode asks for confirmation
                // first; cancelling clears the input and sends nothing.
                if (text_serverInput.getText().equals("stop")) {
                    int result = JOptionPane.showConfirmDialog(
                            this,
                            "Warning\nYou are about to stop the server.\n"
                            + "This would mean the plugin disconnects"
                            + " and you will be unable to start it"
                            + " from this tool\n\n"
                            + "Would you like to continue??",
                            "Warning",
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    // Closing the dialog counts the same as Cancel.
                    if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
                        serverMessage("Command canceled", TrayIcon.MessageType.INFO, false);
                        text_serverInput.setText("");
                        return;
                    }
                }
                //#08 indicates run command.
                writer.println("@#08 " + text_serverInput.getText());
            }
            // PrintStream never throws on write failure. checkError flushes and reports whether
            // the stream has hit an error, so a failed send shows a warning and the text is kept
            // for another try.
            if (writer.checkError()) {
                serverMessage("Message was not sent. Are you still connected?",
                        TrayIcon.MessageType.WARNING, false);
            } else {
                text_serverInput.setText("");
            }
        }
    }

    private void hideToTray() {
        // Hides rather than disposes, so the connection, the listener and the tray icon stay
        // alive.
        this.setVisible(false);
        trayIco.displayMessage("CallAdmin", "Calladmin Is Still Running...", TrayIcon.MessageType.INFO);
    }

    //**CONNECTION METHODS**//
    private boolean checkData() {
        // Fills connectServer, connectPort, connectUser and connectPassword, taking each from
        // Settings when it is set and prompting otherwise; it returns false if any dialog is
        // cancelled. All four are cleared first, so a cancelled prompt never leaves details from
        // an earlier connection.
        connectServer = null;
        connectPort = -1;
        connectUser = null;
        connectPassword = null;
        // With custom options, showOptionDialog returns the index of the pressed button: 0 for
        // Connect, 1 for Cancel. Cancel's index equals JOptionPane.NO_OPTION (1), which is why
        // NO_OPTION is tested along with CANCEL_OPTION (2) and CLOSED_OPTION (-1).
        Object[] options = {"Connect", "Cancel"};
        if (settings.getServer().equals("")) {
            // Re-shows the dialog after each validation error until the input is valid or the user
            // cancels.
            while (true) {
                int result = JOptionPane.showOptionDialog(this, serverDetailsPane, "Enter Server Details",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, text_server.getName());
                if (result == JOptionPane.CLOSED_OPTION || result == JOptionPane.CANCEL_OPTION || result == JOptionPane.NO_OPTION) {
                    return false;
                } else {
                    if (text_server.getText().equals("") || text_port.getText().equals("")
                            || text_user.getText().equals("") || text_pass.getPassword().length == 0) {
                        JOptionPane.showMessageDialog(this, "Error! Invalid Information Provided\n\n"
                                + "Please fill out all fields\n", "Error! Incomplete Information",
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        // A port of 0 or below is rejected and the dialog shows again; for
                        // example, entering 0 lands here.
                        if (Integer.parseInt(text_port.getText()) <= 0) {
                            JOptionPane.showMessageDialog(this, "Error! Invalid Port\n\n"
                                    + "Please enter a port number greater then 0", "Error! Invalid Port",
                                    JOptionPane.ERROR_MESSAGE);
                        } else {
                            connectServer = text_server.getText();
                            connectPort = Integer.parseInt(text_port.getText());
                            connectUser = text_user.getText();
                            connectPassword = text_pass.getPassword();
                            // The fields are emptied after reading so the hidden panel starts
                            // blank at the next prompt.
                            text_server.setText("");
                            text_port.setText("");
                            text_user.setText("");
                            text_pass.setText("");
                            // With no saved server, all four values come from this one dialog, and
                            // the saved user and password are never consulted.
                            return true;
                        }
                    }
                }
            }
        } else {
            // Saved server and port are used; the user name is still checked below.
            connectServer = settings.getServer();
            connectPort = settings.getPort();
        }
        if (settings.getUserName().equals("")) {
            // Same loop as above for the user name and password panel.
            while (true) {
                int result = JOptionPane.showOptionDialog(this, userDetailsPane, "Enter User Details",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, text_userName.getName());
                if (result == JOptionPane.CLOSED_OPTION || result == JOptionPane.CANCEL_OPTION || result == JOptionPane.NO_OPTION) {
                    return false;
                } else if (text_userName.getText().equals("") || text_password.getPassword().length == 0) {
                    JOptionPane.showMessageDialog(this, "Error! Incomplete Information\n\n"
                            + "Please enter both your Username and Password", "Error Incomplete Information",
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    break;
                }
            }
            connectUser = text_userName.getText();
            connectPassword = text_password.getPassword();
            text_userName.setText("");
            text_password.setText("");
            // Returning here skips the saved-password check below, so a prompted user name always
            // comes with a prompted password.
            return true;
        } else {
            connectUser = settings.getUserName();
        }
        // Reached only when both the server and the user name are saved; a null saved password
        // means only the password is asked for.
        if (settings.getPassword() == null) {
            while (true) {
                int result = JOptionPane.showOptionDialog(this, passwordPane, "Enter Password",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, text_passwordField.getName());
                if (result == JOptionPane.CLOSED_OPTION || result == JOptionPane.CANCEL_OPTION || result == JOptionPane.NO_OPTION) {
                    return false;
                } else if (text_passwordField.getPassword().length == 0) {
                    JOptionPane.showMessageDialog(this, "Error! Missing Password\n\n"
                            + "Please enter your Password", "Error Missing Password",
                            JOptionPane.ERROR_MESSAGE);
                } else {
                    break;
                }
            }
            connectPassword = text_passwordField.getPassword();
            text_passwordField.setText("");
        } else {
            connectPassword = settings.getPassword();
        }
        return true;
    }

    /**
     * Opens the socket and starts the listener. connected is set, and the settings form told,
     * before checkData runs; every cancel or non-reconnect failure then calls disconnect to undo
     * that. When keepAliveFail is set, the short-circuit skips checkData, so no prompts appear and
     * the previous details are reused.
     */
    private void startConnect() {
        connected = true;
        if (settingsForm != null) {
            settingsForm.setConnected(true);
        }
        if (keepAliveFail || checkData()) {
            label_connectDetails.setText("");
            button_connect.setText("Disconnect");
            lab_status_current.setText("Connecting...");
            try {
                // The Socket constructor blocks until it connects or fails, on whichever thread
                // called startConnect.
                Socket sock = new Socket(connectServer, connectPort);
                sock.setKeepAlive(true);
                writer = new PrintStream(sock.getOutputStream());
                // Handshake: the numeric version, then a line holding a single space, before the
                // listener starts reading.
                writer.println(iVersion);
                writer.println(" ");
                // The listener gets the socket and this frame, and writer wraps the same socket's
                // output.
                listener = new ServerListener(sock, this);
                listener.start();
            } catch (UnknownHostException ex) {
                // During reconnection a failure is only logged and passed back to keepAliveFailed,
                // which counts the attempt and schedules the next one. Otherwise the user sees a
                // dialog and the window is reset.
                if (keepAliveFail) {
                    serverMessage("KeepAlive connection attempt " + connectionAttempts + " failed", TrayIcon.MessageType.INFO, false);
                    keepAliveFailed();
                } else {
                    JOptionPane.showMessageDialog(this, "Error! Unknown Host\n"
                            + "The Server Address you supplied was not able to be resolved to an IP address",
                            "Error!", JOptionPane.ERROR_MESSAGE);
                    disconnect();
                }
            } catch (IOException | IllegalArgumentException ex) {
                if (keepAliveFail) {
                    serverMessage("KeepAlive connection attempt " + connectionAttempts + " failed", TrayIcon.MessageType.INFO, false);
                    keepAliveFailed();
                } else {
                    JOptionPane.showMessageDialog(this, "Error! Unable to connect to server\n"
                            + "Please check the plugin is running and the ports have been forwarded.\n"
                            + "More Detail may follow:\n"
                            + ex.toString(),
                            "Error!", JOptionPane.ERROR_MESSAGE);
                    disconnect();
                }
            }
        } else {
            // Cancelling a prompt undoes the connecting state set above.
            disconnect();
        }
    }

    /**
     * Writes the login on the stream startConnect opened: the user name line, then @#01 with the
     * SHA-1 hex digest, or @#02 with the raw password when SHA-1 is unavailable. It then builds,
     * but does not start, the KeepAlive monitor when keep-alive is enabled; sucessfullLogin starts
     * it.
     */
    public void authConnect() {
        try {
            writer.println(connectUser);
            if (!keepAliveFail) {
                String hashedPW = toSHA1(new String(connectPassword));
                if (hashedPW == null) {
                    // Only on a first connection may the user refuse to send an unhashed password;
                    // refusing writes @#03 and ends the attempt.
                    int result = JOptionPane.showConfirmDialog(
                            this,
                            "Warning\n\n"
                            + "Your computer is unable to secure your password before sending\n"
                            + "Your password may be vulnerable to interception over the network\n\n"
                            + "Would you like to continue?",
                            "Warning",
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE);
                    if (result != JOptionPane.OK_OPTION) {
                        writer.println("@#03");
                        serverMessage("Connection Aborted", TrayIcon.MessageType.WARNING, false);
                        disconnect();
                        return;
                    } else {
                        writer.println("@#02");
                        // PrintStream.println(char[]) prints the characters themselves, not an
                        // array reference.
                        writer.println(connectPassword);
                    }
                } else {
                    writer.println("@#01");
                    writer.println(hashedPW);
                }
            } else {
                // During reconnection no dialog is shown, so if hashing is unavailable the
                // password is sent unhashed without asking.
                String hashedPW = toSHA1(new String(connectPassword));
                if (hashedPW == null) {
                    writer.println("@#02");
                    writer.println(connectPassword);
                } else {
                    writer.println("@#01");
                    writer.println(hashedPW);
                }
            }
            // Setting monitor to null when keep-alive is off lets sucessfullLogin and
            // killKeepAlive skip it.
            if (settings.isKeepAlive()) {
                monitor = new KeepAlive(listener.getSocket(), this);
            } else {
                monitor = null;
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(this, "Error! Unable to connect to server\n"
                    + "Please check the plugin is running and the ports have been forwarded.\n"
                    + "More Detail may follow:\n"
                    + ex.toString(),
                    "Error!", JOptionPane.ERROR_MESSAGE);
            disconnect();
        }
    }

    /**
     * Disconnect chosen by the user: writes @#05 to the server, stops the monitor and listener,
     * resets the window and logs the event.
     */
    private void disconnectClick() {
        writer.println("@#05");
        // Whether the monitor is stopped depends on the current keep-alive setting.
        if (settings.isKeepAlive()) {
            monitor.kill();
        }
        listener.kill();
        disconnect();
        serverMessage("Disconnected", TrayIcon.MessageType.INFO, false);
    }

    //**PREFERENCES SAVE/UPDATE METHODS**//
    private void updateConfiguration() {
        try {
            InputStream fileIn = new FileInputStream(targetFile);
            BufferedReader lineReader = new BufferedReader(new InputStreamReader(fileIn));
            settings.setServer(lineReader.readLine());
            settings.setPort(Integer.parseInt(lineReader.readLine()));
            settings.setUserName(lineReader.readLine());
            settings.setTrayNotification(Boolean.parseBoolean(lineReader.readLine()));
            settings.setReconnect(Boolean.parseBoolean(lineReader.readLine()));
            settings.setKeepAlive(Boolean.parseBoolean(lineReader.readLine()));
            settings.setPmUpdate(Boolean.parseBoolean(lineReader.readLine()));
            fileIn.close();
            targetFile.delete();
            saveSettings();
        } catch (IOException ex) {
        }
    }

    /**
     * Replaces settings with the deserialized object. If the file cannot be read, or holds an
     * incompatible class, the default Settings from the constructor stay in use.
     */
    private void loadSettings() {
        try {
            FileInputStream fin = new FileInputStream(settingsFile);
            ObjectInputStream oin = new ObjectInputStream(fin);
            settings = (Settings) oin.readObject();
            oin.close();
        } catch (IOException ex) {
        } catch (ClassNotFoundException ex) {
        }
    }

    /**
     * Overwrites settings.dat with the current settings object; failures are only reported to the
     * logger.
     */
    public void saveSettings() {
        try {
            FileOutputStream fout = new FileOutputStream(settingsFile);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(settings);
            oos.close();
        } catch (FileNotFoundException e) {
            Logger.getLogger(CallAdminGUI.class.getName()).log(Level.SEVERE, null, e);
        } catch (IOException ex) {
            Logger.getLogger(CallAdminGUI.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    //**CONTROL METHODS**//
    public void disconnect() {
        // The player list is emptied so that no names from the old session remain.
        player_comboBox.removeAllItems();
        keepAliveFail = false;
        lab_status_current.setText("Disconnected");
        button_connect.setText("Connect");
        connected = false;
        button_send.setEnabled(false);
        if (settingsForm != null) {
            settingsForm.setConnected(false);
        }
        connectDetailUpdate();
    }

    /**
     * Completes a login: status text and log entry, starting the monitor that authConnect created,
     * leaving reconnection mode (which ends any reconnect sequence), and enabling Send.
     */
    public void sucessfullLogin() {
        lab_status_current.setText(" Connected to: " + connectServer);
        serverMessage(" Connected to: " + connectServer,
                TrayIcon.MessageType.INFO, false);
        // The null check covers keep-alive being switched on after authConnect ran without
        // creating a monitor.
        if (settings.isKeepAlive() && monitor != null) {
            monitor.start();
        }
        keepAliveFail = false;
        button_send.setEnabled(true);
    }

    /**
     * Adds a timestamped log line, plus an optional tray popup and sound. All of this runs later
     * on the Swing event thread, so listener threads can call it; the line appears after the
     * current event finishes.
     */
    public void serverMessage(final String message, final TrayIcon.MessageType type, final boolean soundOn) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                Calendar cal = Calendar.getInstance();
                // Tray popups follow the tray-notification setting for every message.
                if (settings.isTrayNotification()) {
                    trayIco.displayMessage("Calladmin", message, type);
                }
                log.addElement(dateFormat.format(cal.getTime()) + " " + message);
                list_log.setModel(log);
                // The newest entry is selected and scrolled into view, so the latest message is
                // always visible.
                list_log.setSelectedIndex(log.getSize() - 1);
                list_log.ensureIndexIsVisible(log.getSize() - 1);
                // Sound needs both the soundOn argument and the sound setting, and plays only
                // while the window is inactive unless sound-when-active is on.
                if (settings.isSoundNotification() && soundOn) {
                    if (!isActive() || settings.isSoundWhenActive()) {
                        try {
                            InputStream audioSrc;
                            // "0" and "1" pick the two bundled clips, 1.wav and 2.wav; any other
                            // value is read as a file path. For example, "1" plays 2.wav.
                            switch (settings.getSound()) {
                                case "0":
                                    audioSrc = getClass().getResourceAsStream("1.wav");
                                    break;
                                case "1":
                                    audioSrc = getClass().getResourceAsStream("2.wav");
                                    break;
                                default:
                                    audioSrc = new FileInputStream(settings.getSound());
                            }
                            // AudioSystem.getAudioInputStream needs mark/reset support on a raw
                            // stream to detect the format, and the buffered wrapper provides it.
                            InputStream bufferedIn = new BufferedInputStream(audioSrc);
                            AudioInputStream stream = AudioSystem.getAudioInputStream(bufferedIn);
                            final Clip music = AudioSystem.getClip();
                            // The clip closes itself when playback stops, which releases its audio
                            // line after each notification.
                            music.addLineListener(new LineListener() {

                                @Override
                                public void update(LineEvent event) {
                                    if (event.getType() == LineEvent.Type.STOP) {
                                        music.close();
                                    }
                                }
                            });
                            // A Clip loads its data on open, so the stream can be closed before
                            // playback starts.
                            music.open(stream);
                            stream.close();
                            music.start();
                        } catch (FileNotFoundException e) {
                            // A missing custom file turns sound off and sets the sound back to
                            // "1"; these changes stay in memory until saveSettings runs.
                            settings.setSoundNotification(false);
                            settings.setSound("1");
                            JOptionPane.showMessageDialog(CallAdminGUI.this, "Error! File Not Found\n\n"
                                    + "Your custom sound file was not found!\n"
                                    + "Sound notifications have been disabled\n\n"
                                    + "Please chose a valid sound file from the settings page\n",
                                    "Error! File Not Found", JOptionPane.ERROR_MESSAGE);
                        } catch (UnsupportedAudioFileException ex) {
                            settings.setSoundNotification(false);
                            JOptionPane.showMessageDialog(CallAdminGUI.this, "Error! Incompatible Sound File\n\n"
                                    + "The sound file you have chosen is not supported\n"
                                    + "Sound notifications have been disabled\n\n"
                                    + "Please chose another sound file\n",
                                    "Error! Incompatible Sound File", JOptionPane.ERROR_MESSAGE);
                        } catch (IOException ex) {
                            // A general read error leaves sound on, so the same error can appear
                            // on the next notification that plays a sound.
                            JOptionPane.showMessageDialog(CallAdminGUI.this, "Error! Unable to Access Sound File\n\n"
                                    + "An error prevented your sound file from being accessed.\n\n"
                                    + "If you continue to recieve this error try a different file or report a bug.\n\n\n"
                                    + "More detail on the problem may follow:\n" + ex.toString() + "\n",
                                    "Error! Unable to Access Sound File", JOptionPane.ERROR_MESSAGE);
                        } catch (LineUnavailableException ex) {
                            settings.setSoundNotification(false);
                            JOptionPane.showMessageDialog(CallAdminGUI.this, "Error! No Sound Lines are avalaible\n\n"
                                    + "Sound notifications have been disabled\n\n"
                                    + "More detail may follow:\n" + ex.toString() + "\n",
                                    "Error! No Sound Lines", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles a dropped connection and each failed reconnection. On the first call (keepAliveFail
     * false) it stops the listener and monitor, then either enters reconnection mode and retries
     * after the reconnection delay, or reports the drop and disconnects. Later calls come from
     * startConnect's catch blocks while keepAliveFail is true; each counts the attempt and retries
     * again, so the retries nest on one call stack.
     */
    public void keepAliveFailed() {
        if (keepAliveFail) {
            connectionAttempts++;
            if (!settings.isReconnectUnlimited()) {
                // Worked example with 3 attempts allowed: the drop sets remaining to 3. Attempt 1
                // fails, attempts becomes 2 and remaining 2; attempt 2 fails, attempts becomes 3
                // and remaining 1; attempt 3 fails and remaining is 1, so reconnection stops.
                // Three tries are made in all.
                if (remainingConnectionAttempts == 1) {
                    keepAliveAbort = false;
                    disconnect();
                    serverMessage("KeepAlive Reconnection reached maximum number of attempts. Stopping...", TrayIcon.MessageType.WARNING, true);
                    return;
                }
                remainingConnectionAttempts--;
            }
            try {
                // The reconnection time is in seconds; a value of 5, for example, pauses the
                // calling thread for 5000 ms.
                Thread.sleep(settings.getReconnectionTime() * 1000);
            } catch (InterruptedException ex) {
            }
            // A Disconnect pressed during the pause sets the flag. It is cleared here so the next
            // reconnection sequence starts fresh.
            if (keepAliveAbort) {
                keepAliveAbort = false;
            } else {
                startConnect();
            }
        } else {
            // First report of a drop. Both threads are stopped before any retry.
            listener.kill();
            monitor.kill();
            Thread.interrupted(); // kill() has interrupted this thread, which would cut the wait below short
            if (settings.isReconnect()) {
                // With unlimited reconnection neither counter is reset, so attempt numbers
                // continue from their last values.
                if (!settings.isReconnectUnlimited()) {
                    remainingConnectionAttempts = settings.getReconnectionAttempts();
                    connectionAttempts = 1;
                }
                serverMessage("KeepAlive Failed! Server Connection Dropped! Reconnecting...",
                        TrayIcon.MessageType.WARNING, true);
                // Set before the wait, so a Disconnect pressed during it sets keepAliveAbort and a
                // later startConnect skips the prompts.
                keepAliveFail = true;

                try {
                    Thread.sleep(settings.getReconnectionTime() * 1000);
                } catch (InterruptedException ex) {
                }
                if (keepAliveAbort) {
                    keepAliveAbort = false;
                } else {
                    startConnect();
                }
            } else {
                serverMessage("KeepAlive Failed! Server Connection Dropped!",
                        TrayIcon.MessageType.ERROR, true);
                disconnect();
            }
        }
    }

    /**
     * Stops only the listener, then resets the window; killKeepAlive also stops the monitor.
     */
    public void killListener() {
        listener.kill();
        disconnect();
    }

    /**
     * Stops the monitor if one exists, then the listener, then resets the window.
     */
    public void killKeepAlive() {
        if (monitor != null) {
            monitor.kill();
        }
        listener.kill();
        disconnect();
    }

    /**
     * Selects the named player on the event thread when PM update is on. JComboBox leaves its
     * selection unchanged for a name that is not in its list.
     */
    public void setPMPlayer(final String player) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (settings.isPmUpdate()) {
                    player_comboBox.setSelectedItem(player);
                }
            }
        });
    }

    /**
     * Logs an incompatible-version error, with the server's minimum version taken from the message
     * when one is given.
     */
    public void badVersion(String message) {
        if (message == null || message.equals("")) {
            serverMessage("Incompatible Version! No minimum version supplied by server", TrayIcon.MessageType.ERROR, false);
        } else {
            // Characters 5, 6 and 7 are joined with dots; for example '1', '8', '0' shows "1.8.0".
            // A message shorter than eight characters makes charAt throw
            // StringIndexOutOfBoundsException.
            serverMessage("Incompatible Version! Server minimum: " + message.charAt(5) + "." + message.charAt(6) + "." + message.charAt(7), TrayIcon.MessageType.ERROR, false);
        }
    }

    /**
     * Adds a player on the event thread and enables private messages. The first item added to the
     * default combo box model becomes its selection.
     */
    public void addPlayer(final String player) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                player_comboBox.addItem(player);
                private_Radio.setEnabled(true);
                private_Radio.setToolTipText("");
            }
        });

    }

    /**
     * Removes a player on the event thread. When the last one leaves, private mode is disabled
     * and, if it was active, the window switches back to broadcast.
     */
    public void removePlayer(final String player) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                player_comboBox.removeItem(player);
                if (player_comboBox.getItemCount() == 0) {
                    private_Radio.setEnabled(false);
                    private_Radio.setToolTipText("There are no players currently on the server");
                    if (private_Radio.isSelected()) {
                        private_Radio.setSelected(false);
                        broadcast_Radio.setSelected(true);
                        lab_Send.setText("Broadcast to Server:");
                        player_comboBox.setEnabled(false);
                    }
                }
            }
        });
    }

    // Hex-encoded SHA-1 of the password, or null if SHA-1 is unavailable.
    public String toSHA1(String passString) {
        // getBytes uses the platform default charset, so the digest of a password with non-ASCII
        // characters depends on that charset.
        byte[] prePass = passString.getBytes();
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] postpass = md.digest(prePass);

        String result = "";
        for (int i = 0; i < postpass.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
            // zero. For example, byte 0x0a gives 10 + 256 = 266, which is "10a", which becomes
            // "0a". The 20-byte digest yields 40 characters.
            result += Integer.toString((postpass[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }


    //**VARIABLE DECLARATIONS**//
    private ButtonGroup send_Group;
    private JButton button_Settings;
    private JButton button_clear;
    private JButton button_connect;
    private JButton button_send;
    private JComboBox player_comboBox;
    private JLabel lab_serverPrompt;
    private JLabel lab_passwordField;
    private JLabel lab_server;
    private JLabel lab_user;
    private JLabel lab_port;
    private JLabel lab_pass;
    private JLabel lab_userPrompt;
    private JLabel lab_userName;
    private JLabel lab_password;
    private JLabel lab_passwordPrompt;
    private JLabel label_connectDetails;
    private JLabel lab_Send;
    private JLabel lab_status;
    private JLabel lab_status_current;
    private JList list_log;
    private JPasswordField text_pass;
    private JPasswordField text_password;
    private JPasswordField text_passwordField;
    private JFormattedTextField text_port;
    private JScrollPane scroll_log;
    private JTextField text_server;
    private JTextField text_serverInput;
    private JTextField text_user;
    private JTextField text_userName;
    /**
     * These three panels appear only inside checkData's dialogs.
     */
    private JPanel passwordPane;
    private JPanel serverDetailsPane;
    private JPanel userDetailsPane;
    private JRadioButton broadcast_Radio;
    private JRadioButton jradio_command;
    private JRadioButton private_Radio;

    /**
     * Replaces the form reference that startConnect and disconnect notify when the connection
     * state changes.
     */
    public void setSettingsForm(SettingsForm settingsForm) {
        this.settingsForm = settingsForm;
    }
}
