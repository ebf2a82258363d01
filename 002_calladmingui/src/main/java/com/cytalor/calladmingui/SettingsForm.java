/*
 * Edits a Settings object in a window of its own: the constructor copies every setting into a
 * component, and Save copies them back, has the main window store them and refresh its connection
 * details, then closes. A connected flag kept here feeds updateFields, which with the three save
 * boxes decides which connection fields can be edited; the constructor, setConnected and every
 * save-box click all go through it. Save, Cancel and the window's close button each end in
 * closeForm, which clears the main window's reference to this form before disposing of it. Cancel
 * leaves Settings untouched, since values only move back on Save.
 */
package com.cytalor.calladmingui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * <p>
 * SettingsForm Class
 * </p>
 * <p>
 * The settings window of the Client GUI. It shows every value of the Settings
 * Class it is given, and on Save writes them back, has the main window save
 * them to disk and refreshes the main window's connection details. While the
 * main window is connected the connection details are locked.
 * </p>
 *
 */
public class SettingsForm extends JFrame {

    /**
     * Told on Save to store and refresh, and on any close to drop its reference to this form.
     */
    private final CallAdminGUI gui;
    /**
     * Changed in place on Save, so any other holder of this object sees the new values.
     */
    private final Settings settings;
    /**
     * Set only through setConnected; while true, updateFields greys the connection details
     * whatever the save boxes say.
     */
    private boolean connected;

    /**
     * Creates the window filled in from the given Settings.
     *
     * @param gui The main CallAdminGUI Class, told when the settings are saved and when this window closes
     * @param settings The Settings Class to show and change
     * @param connected Whether the main window is connected, which locks the connection details
     */
    public SettingsForm(CallAdminGUI gui, Settings settings, boolean connected) {
        // initComponents must run first, as every component filled below is null until it builds
        // them.
        this.gui = gui;
        this.settings = settings;
        initComponents();

        text_server.setText(settings.getServer());
        text_port.setValue(settings.getPort());
        text_user.setText(settings.getUserName());
        // A null password leaves the password field empty.
        if (settings.getPassword() != null) {
            text_password.setText(new String(settings.getPassword()));
        }
        check_saveServer.setSelected(settings.isSaveServerDetails());
        check_saveUser.setSelected(settings.isSaveUserName());
        check_savePassword.setSelected(settings.isSavePassword());
        check_keepalive.setSelected(settings.isKeepAlive());
        check_reconnect.setSelected(settings.isReconnect());
        // Auto reconnect can only be edited while KeepAlive is on, the same rule
        // check_keepaliveActionPerformed keeps when KeepAlive is clicked.
        check_reconnect.setEnabled(settings.isKeepAlive());
        check_unlimited.setSelected(settings.isReconnectUnlimited());
        text_time.setValue(settings.getReconnectionTime());
        text_attempts.setValue(settings.getReconnectionAttempts());
        check_tray.setSelected(settings.isMinimizeTray());
        check_trayNotification.setSelected(settings.isTrayNotification());
        check_connectLaunch.setSelected(settings.isConnectLaunch());
        check_pmUpdate.setSelected(settings.isPmUpdate());
        check_sound.setSelected(settings.isSoundNotification());
        check_soundActive.setSelected(settings.isSoundWhenActive());
        // Sound is kept as "0" or "1" for the two built-in sounds; any other value is taken as a
        // file path and shown in the file field with the file option selected.
        if (settings.getSound().equals("0")) {
            radio_sound1.setSelected(true);
        } else if (settings.getSound().equals("1")) {
            radio_sound2.setSelected(true);
        } else {
            radio_soundFile.setSelected(true);
            text_soundFile.setText(settings.getSound());
        }
        // Runs last so the enabled states reflect the save boxes just ticked from Settings as well
        // as the connection.
        setConnected(connected);
    }

    /**
     * Builds every component, wires its listeners, lays the components out in a four-column
     * GroupLayout and sizes the window with pack.
     */
    private void initComponents() {
        lab_server = new JLabel("Server:");
        lab_port = new JLabel("Port:");
        lab_user = new JLabel("Username:");
        lab_password = new JLabel("Password:");
        lab_time = new JLabel("Seconds between attempts:");
        lab_attempts = new JLabel("Number of attempts:");
        text_server = new JTextField(12);
        text_port = new JFormattedTextField();
        text_user = new JTextField(12);
        text_password = new JPasswordField(12);
        text_time = new JFormattedTextField();
        text_attempts = new JFormattedTextField();
        text_soundFile = new JTextField(12);
        check_saveServer = new JCheckBox("Save server details");
        check_saveUser = new JCheckBox("Save user name");
        check_savePassword = new JCheckBox("Save password");
        check_keepalive = new JCheckBox("Use KeepAlive");
        check_reconnect = new JCheckBox("Auto reconnect");
        check_unlimited = new JCheckBox("Reconnect without limit");
        check_tray = new JCheckBox("Minimize to tray");
        check_trayNotification = new JCheckBox("Tray notifications");
        check_connectLaunch = new JCheckBox("Connect on launch");
        check_pmUpdate = new JCheckBox("PM updates");
        check_sound = new JCheckBox("Sound notification");
        check_soundActive = new JCheckBox("Sound when active");
        sound_Group = new ButtonGroup();
        radio_sound1 = new JRadioButton("Built-in sound 1");
        radio_sound2 = new JRadioButton("Built-in sound 2");
        radio_soundFile = new JRadioButton("WAV file:");
        button_browse = new JButton("Browse...");
        button_save = new JButton("Save");
        button_cancel = new JButton("Cancel");

        // The close button alone does nothing; the listener below routes it to closeForm so the
        // main window's reference is cleared as on Cancel.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setTitle("CallAdmin Monitor - Settings");
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                form_closing(evt);
            }
        });

        for (JFormattedTextField field : new JFormattedTextField[]{text_port, text_time, text_attempts}) {
            // The #0 pattern shows values with no grouping separator, so a port such as 25560 is
            // not shown as 25,560, and getValue gives the Number that Save casts.
            field.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0"))));
            field.setColumns(6);
        }
        text_server.setToolTipText("The address of the server to connect to");
        text_user.setToolTipText("The username used to log into the server");
        check_reconnect.setToolTipText("Reconnects to the server in the event that keep alive system detects a communication failure");
        // The group keeps exactly one sound option selected at a time.
        sound_Group.add(radio_sound1);
        sound_Group.add(radio_sound2);
        sound_Group.add(radio_soundFile);

        // The three save boxes share one listener because each click only needs the enabled states
        // refreshed.
        ActionListener saveListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                check_saveActionPerformed(evt);
            }
        };
        check_saveServer.addActionListener(saveListener);
        check_saveUser.addActionListener(saveListener);
        check_savePassword.addActionListener(saveListener);
        check_keepalive.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                check_keepaliveActionPerformed(evt);
            }
        });
        button_browse.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button_browseActionPerformed(evt);
            }
        });
        button_save.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button_saveActionPerformed(evt);
            }
        });
        button_cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                button_cancelActionPerformed(evt);
            }
        });

        // A grid of four columns, one row of components per line
        JComponent[][] rows = {
            {lab_server, text_server, lab_port, text_port},
            {lab_user, text_user, lab_password, text_password},
            {check_saveServer, check_saveUser, check_savePassword},
            {check_keepalive, check_reconnect, check_unlimited},
            {lab_time, text_time, lab_attempts, text_attempts},
            {check_tray, check_trayNotification, check_connectLaunch, check_pmUpdate},
            {check_sound, check_soundActive},
            {radio_sound1, radio_sound2},
            {radio_soundFile, text_soundFile, button_browse},
            {null, null, button_save, button_cancel}};
        // The same rows feed both directions: column c gathers the c-th component of every row,
        // and each row becomes one baseline-aligned line.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.SequentialGroup columns = layout.createSequentialGroup();
        for (int column = 0; column < 4; column++) {
            GroupLayout.ParallelGroup group = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            for (JComponent[] row : rows) {
                // Short rows and null cells leave that cell empty; for example the KeepAlive row
                // fills columns 0 to 2 only, and the last row puts Save and Cancel in columns 2
                // and 3.
                if (column < row.length && row[column] != null) {
                    group.addComponent(row[column]);
                }
            }
            columns.addGroup(group);
        }
        GroupLayout.SequentialGroup lines = layout.createSequentialGroup();
        for (JComponent[] row : rows) {
            GroupLayout.ParallelGroup group = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
            for (JComponent component : row) {
                if (component != null) {
                    group.addComponent(component);
                }
            }
            lines.addGroup(group);
        }
        layout.setHorizontalGroup(columns);
        layout.setVerticalGroup(lines);

        pack();
    }

    //**GUI COMPONENT EVENTS**//
    private void check_saveActionPerformed(ActionEvent evt) {
        updateFields();
    }

    /**
     * Turning KeepAlive on both enables and ticks Auto reconnect; turning it off greys and unticks
     * it.
     */
    private void check_keepaliveActionPerformed(ActionEvent evt) {
        if (check_keepalive.isSelected()) {
            check_reconnect.setEnabled(true);
            check_reconnect.setSelected(true);
        } else {
            check_reconnect.setEnabled(false);
            check_reconnect.setSelected(false);
        }
    }

    /**
     * A chosen file also selects the WAV-file option so that Save stores its path; cancelling the
     * chooser changes nothing.
     */
    private void button_browseActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            text_soundFile.setText(chooser.getSelectedFile().getPath());
            radio_soundFile.setSelected(true);
        }
    }

    private void button_saveActionPerformed(ActionEvent evt) {
        for (JFormattedTextField field : new JFormattedTextField[]{text_port, text_time, text_attempts}) {
            try {
                field.commitEdit(); // what is typed counts even while the field still has the focus
            } catch (ParseException ex) { // what is not a number leaves the field's last value
            }
        }
        // The cast relies on the Number the formatter produces; a port of 0 or less shows the
        // Invalid Port error and returns before anything is written, leaving the form open.
        int port = ((Number) text_port.getValue()).intValue();
        if (port <= 0) {
            JOptionPane.showMessageDialog(this, "Error! Invalid Port\n\n"
                    + "Please enter a port number greater then 0", "Error! Invalid Port",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Each detail is kept only if every save box before it is ticked: server, then user, then
        // password, and a password only when one was typed. For example, unticking Save server
        // blanks the server and user and nulls the password, while the three box states are still
        // stored as they stand.
        boolean keepServer = check_saveServer.isSelected();
        boolean keepUser = keepServer && check_saveUser.isSelected();
        boolean keepPassword = keepUser && check_savePassword.isSelected() && text_password.getPassword().length > 0;
        settings.setSaveServerDetails(check_saveServer.isSelected());
        settings.setSaveUserName(check_saveUser.isSelected());
        settings.setSavePassword(check_savePassword.isSelected());
        settings.setServer(keepServer ? text_server.getText() : "");
        // The port is stored whether or not the server details are kept.
        settings.setPort(port);
        settings.setUserName(keepUser ? text_user.getText() : "");
        settings.setPassword(keepPassword ? text_password.getPassword() : null);
        settings.setKeepAlive(check_keepalive.isSelected());
        settings.setReconnect(check_reconnect.isSelected());
        settings.setReconnectUnlimited(check_unlimited.isSelected());
        // Time and attempts are taken as parsed, and 0 is accepted for either.
        settings.setReconnectionTime(((Number) text_time.getValue()).intValue());
        settings.setReconnectionAttempts(((Number) text_attempts.getValue()).intValue());
        settings.setMinimizeTray(check_tray.isSelected());
        settings.setTrayNotification(check_trayNotification.isSelected());
        settings.setConnectLaunch(check_connectLaunch.isSelected());
        settings.setPmUpdate(check_pmUpdate.isSelected());
        settings.setSoundNotification(check_sound.isSelected());
        settings.setSoundWhenActive(check_soundActive.isSelected());
        // The reverse of the constructor's mapping: "0", "1", or the file field's text, which is
        // empty if no file was ever entered.
        if (radio_sound1.isSelected()) {
            settings.setSound("0");
        } else if (radio_sound2.isSelected()) {
            settings.setSound("1");
        } else {
            settings.setSound(text_soundFile.getText());
        }
        // Every value is written before saveSettings stores them and connectDetailUpdate reads
        // them, and closeForm runs only after both.
        gui.saveSettings();
        gui.connectDetailUpdate();
        closeForm();
    }

    private void button_cancelActionPerformed(ActionEvent evt) {
        closeForm();
    }

    /**
     * The window's close button counts as Cancel: nothing is written back.
     */
    private void form_closing(WindowEvent evt) {
        closeForm();
    }

    /**
     * Clearing the main window's reference before dispose means it no longer holds this form once
     * it is closed.
     */
    private void closeForm() {
        gui.setSettingsForm(null);
        dispose();
    }

    /**
     * Locks the connection details while the main window is connected
     *
     * @param connected Whether the main window is connected
     */
    public final void setConnected(boolean connected) {
        // Stored so later save-box clicks still respect the lock, then the fields are refreshed at
        // once.
        this.connected = connected;
        updateFields();
    }

    // Greys the connection details while connected and those that the Save boxes do not keep
    private void updateFields() {
        // A connection overrides every box: connected with all boxes ticked, server, port, user
        // and password are all greyed because the later flags depend on keepServer.
        boolean keepServer = check_saveServer.isSelected() && !connected;
        boolean keepUser = keepServer && check_saveUser.isSelected();
        text_server.setEnabled(keepServer);
        text_port.setEnabled(keepServer);
        text_user.setEnabled(keepUser);
        // The password needs all three save boxes ticked and no connection.
        text_password.setEnabled(keepUser && check_savePassword.isSelected());
        // KeepAlive is locked while connected; Auto reconnect's enabled state stays under the
        // KeepAlive box's own rule.
        check_keepalive.setEnabled(!connected);
    }

    //**VARIABLE DECLARATIONS**//
    private ButtonGroup sound_Group;
    private JButton button_browse;
    private JButton button_cancel;
    private JButton button_save;
    private JCheckBox check_connectLaunch;
    private JCheckBox check_keepalive;
    private JCheckBox check_pmUpdate;
    private JCheckBox check_reconnect;
    private JCheckBox check_savePassword;
    private JCheckBox check_saveServer;
    private JCheckBox check_saveUser;
    private JCheckBox check_sound;
    private JCheckBox check_soundActive;
    private JCheckBox check_tray;
    private JCheckBox check_trayNotification;
    private JCheckBox check_unlimited;
    private JLabel lab_attempts;
    private JLabel lab_password;
    private JLabel lab_port;
    private JLabel lab_server;
    private JLabel lab_time;
    private JLabel lab_user;
    /**
     * getPassword gives a char array, the same type Settings takes in setPassword.
     */
    private JPasswordField text_password;
    /**
     * These three share the number formatter from initComponents and are committed in this order
     * on Save.
     */
    private JFormattedTextField text_attempts;
    private JFormattedTextField text_port;
    private JFormattedTextField text_time;
    private JTextField text_server;
    private JTextField text_soundFile;
    private JTextField text_user;
    private JRadioButton radio_sound1;
    private JRadioButton radio_sound2;
    private JRadioButton radio_soundFile;
}
