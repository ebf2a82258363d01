package com.cytalor.calladmingui;

import java.io.Serializable;

/**
 * <p>
 * Settings Class
 * </p>
 * <p>
 * This simple Settings Class keeps all the Setting configuration of the
 * Client GUI in one location. This Class is serializable, so to keep things
 * simple the Class only contains the Variables and simple Get/Set Methods.
 * </p>
 *
 */
public class Settings implements Serializable {

    /**
     * This identifies saved Settings in the serialized stream. Changing it makes every previously
     * saved Settings object fail to load with an InvalidClassException, so it stays fixed while
     * fields are only added.
     */
    private static final long serialVersionUID = 5546497613713374925L;

    /**
     * The serialized form identifies values by field name, not by getter name. Renaming a field
     * drops its saved value on the next load, and changing a field's type makes old files fail to
     * load, so the capitalised names stay as they are. This field defaults to an empty String
     * rather than null.
     */
    private String Server = ""; // Either the hostname or IP of the server
    /**
     * This default applies until setPort is called. The setter stores any int exactly as given.
     */
    private int Port = 25560; // The Port number of the server
    private String UserName = ""; // The username used to connect
    /**
     * This stays null until a password is set, so callers check for null before use. The getter
     * returns this same array, so clearing the returned array also clears the stored password.
     */
    private char[] Password = null; // The Password used to connect
    private boolean KeepAlive = true;
    private boolean Reconnect = true; // Whether the client should try to reconnect to the server on disconnect
    private boolean ReconnectUnlimited = false; // Whether the client should reconnect indefinitely
    /**
     * The value is in seconds. A caller that sleeps in milliseconds needs 20 * 1000 = 20000 for
     * the default.
     */
    private int ReconnectionTime = 20; // In Seconds
    /**
     * The default is three attempts. The setter stores zero or negative values unchanged.
     */
    private int ReconnectionAttempts = 3;
    private boolean MinimizeTray = true; // Whether the client minimizes to the tray or not
    private boolean SaveServerDetails = true; // Whether to save the server details
    private boolean SaveUserName = true; // Whether to save the user name
    /**
     * Unlike the server details and user name, the password is not saved by default.
     */
    private boolean SavePassword = false; // Whether to save the user password
    private boolean TrayNotification = true; // Whether to notify with tray messages
    private boolean ConnectLaunch = false; // Whether the client launches into the connect form
    private boolean SoundNotification = true;
    /**
     * The sound is kept as a String, so comparisons against it use equals() rather than ==. The
     * default is "1".
     */
    private String Sound = "1"; // Default sound to use for notifications
    private boolean PmUpdate = false; // Default to NOT receiving PM updates
    /**
     * If a field is added after this, it does not get its initializer when an older saved file is
     * read. It gets the Java default instead: false, 0 or null. Its getter must therefore cope
     * with that value.
     */
    private boolean SoundWhenActive = false;

    /**
     * A simple method to return the Connection server String Variable
     *
     * @return The hostname or ip of the server
     */
    public String getServer() {
        return Server;
    }

    /**
     * A simple method to set the Connection server String Variable
     *
     * @param Server The hostname or ip of the server
     */
    public void setServer(String Server) {
        this.Server = Server;
    }

    /**
     * A simple method to return the Connection port Integer Variable
     *
     * @return The port number of the server
     */
    public int getPort() {
        return Port;
    }

    /**
     * A simple method to set the Connection port Variable
     *
     * @param Port The port number of the server
     */
    public void setPort(int Port) {
        this.Port = Port;
    }

    /**
     * A simple method to return the Connection username String Variable
     *
     * @return The username to use for the connection
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * A simple method to set the Connection username String Variable
     *
     * @param UserName The username to use for the connection
     */
    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    /**
     * A simple method to return the Connection password char array Variable
     * 
     * @return The password to use for the connection
     */
    public char[] getPassword() {
        return Password;
    }

    /**
     * A simple method to set the Connection password char array Variable
     * 
     * @param Password The password to use for the connection
     */
    public void setPassword(char[] Password) {
        // The array is stored by reference, not copied. Later changes made by the caller to the
        // same array show through getPassword().
        this.Password = Password;
    }

    /**
     * A simple method to return the keep alive boolean Variable.
     * 
     * @return The keep alive setting
     */
    public boolean isKeepAlive() {
        return KeepAlive;
    }

    /**
     * A simple method to set the keep alive boolean Variable.
     *
     * @param KeepAlive The keep alive setting
     */
    public void setKeepAlive(boolean KeepAlive) {
        this.KeepAlive = KeepAlive;
    }

    /**
     * A simple method to return the Reconnect boolean Variable. This boolean
     * declares to the client whether it should attempt to reconnect after a drop
     * in connection
     *
     * @return The variable declaring whether to reconnect with the server
     */
    public boolean isReconnect() {
        return Reconnect;
    }

    /**
     * A simple method to set the Reconnect boolean Variable. This boolean
     * declares to the client whether it should attempt to reconnect after a drop
     * in connection
     *
     * @param Reconnect The variable declaring whether to reconnect with the server
     */
    public void setReconnect(boolean Reconnect) {
        this.Reconnect = Reconnect;
    }

    /**
     * A simple method to return the unlimited Reconnection Attempts boolean Variable. This boolean
     * declares to the client whether it should continue to attempt reconnecting after a drop
     * in connection indefinitely
     *
     * @return The variable declaring whether to continuously reconnect with the server
     */
    public boolean isReconnectUnlimited() {
        return ReconnectUnlimited;
    }

    /**
     * A simple method to set the unlimited Reconnection Attempts boolean Variable. This boolean
     * declares to the client whether it should continue to attempt reconnecting after a drop
     * in connection indefinitely
     *
     * @param ReconnectUnlimited Whether to continuously reconnect with the server
     */
    public void setReconnectUnlimited(boolean ReconnectUnlimited) {
        this.ReconnectUnlimited = ReconnectUnlimited;
    }

    /**
     * A simple method to return the reconnection time Integer Variable.
     * This Integer dictates the time (in seconds) between reconnection attempts.
     *
     * @return Seconds between reconnection attempts
     */
    public int getReconnectionTime() {
        return ReconnectionTime;
    }

    /**
     * A simple method to set the reconnection time Integer Variable in seconds.
     * This Integer dictates the time (in seconds) between reconnection attempts.
     * 
     * @param reconnectionTime The time (in seconds) between reconnection attempts
     */
    public void setReconnectionTime(int reconnectionTime) {
        // The parameter name differs in case from the field, so the assignment uses this.
        // explicitly. No range check is applied.
        this.ReconnectionTime = reconnectionTime;
    }

    /**
     * A simple method to return the reconnection attempts Integer Variable.
     * The Integer represents the number of times the client should reconnect to
     * the server before giving up.
     *
     * @return The number of reconnection attempts
     */
    public int getReconnectionAttempts() {
        return ReconnectionAttempts;
    }

    /**
     * A simple method to set the reconnection attempts Integer Variable.
     * The Integer represents the number of times the client should reconnect to
     * the server before giving up.
     * 
     * @param ReconnectionAttempts The number of reconnection attempts
     */
    public void setReconnectionAttempts(int ReconnectionAttempts) {
        this.ReconnectionAttempts = ReconnectionAttempts;
    }

    /**
     * A simple method to return the tray minimization boolean Variable.
     * Returns whether the client sits in the notification tray when minimized
     *
     * @return Whether the application should minimize to the tray
     */
    public boolean isMinimizeTray() {
        return MinimizeTray;
    }

    /**
     * A simple method to set the tray minimization boolean Variable.
     * Sets the state of whether the client should sit in the tray when minimized
     * 
     * @param MinimizeTray Whether the user would like to minimize to the tray 
     */
    public void setMinimizeTray(boolean MinimizeTray) {
        this.MinimizeTray = MinimizeTray;
    }

    /**
     * A simple method which returns whether the client should save the
     * server details
     *
     * @return Whether the client should save the server details
     */
    public boolean isSaveServerDetails() {
        return SaveServerDetails;
    }

    /**
     * A simple method which sets whether the client should save the server
     * details
     *
     * @param SaveServerDetails Whether the client should save the server details
     */
    public void setSaveServerDetails(boolean SaveServerDetails) {
        this.SaveServerDetails = SaveServerDetails;
    }

    /**
     * A simple method which returns whether the client should save the user
     * name
     *
     * @return Whether the client should save the username
     */
    public boolean isSaveUserName() {
        return SaveUserName;
    }

    /**
     * A simple method which sets whether the client should save the user
     * name
     *
     * @param SaveUserName Whether the client should save the username
     */
    public void setSaveUserName(boolean SaveUserName) {
        this.SaveUserName = SaveUserName;
    }

    /**
     * A simple method which returns whether the client should save the password
     *
     * @return Whether the client should save the password
     */
    public boolean isSavePassword() {
        return SavePassword;
    }

    /**
     * A simple method which sets whether the client should save the password
     *
     * @param SavePassword Whether the client should save the password
     */
    public void setSavePassword(boolean SavePassword) {
        this.SavePassword = SavePassword;
    }

    /**
     * A simple method that returns whether the client should notify the user
     * utilising the system Tray messaging feature
     *
     * @return Whether the client should send notifications to the User through the system Tray
     */
    public boolean isTrayNotification() {
        return TrayNotification;
    }

    /**
     * Allows the enabling of the Tray notification messages feature
     *
     * @param TrayNotification Enable/Disable Tray Notifications for client
     */
    public void setTrayNotification(boolean TrayNotification) {
        this.TrayNotification = TrayNotification;
    }

    /**
     * A simple method to return the Connection on launch boolean Variable.
     * Declares whether the client should display the connection window on
     * launch.
     *
     * @return Whether the client will launch directly into the connect window
     */
    public boolean isConnectLaunch() {
        return ConnectLaunch;
    }

    /**
     * A simple method to set the Connection on launch boolean Variable.
     * Declares whether the client should display the connection window on
     * launch.
     *
     * @param ConnectLaunch Whether the client should be launched into the connect window
     */
    public void setConnectLaunch(boolean ConnectLaunch) {
        this.ConnectLaunch = ConnectLaunch;
    }

    /**
     * A simple method to return the notification sound on/off boolean variable.
     * 
     * @return Whether a notification sound should be played or not
     */
    public boolean isSoundNotification() {
        return SoundNotification;
    }

    /**
     * A method to set the play notification sound on/off boolean variable.
     * 
     * @param SoundNotification The boolean value representing whether the audio cue should be played
     */
    public void setSoundNotification(boolean SoundNotification) {
        this.SoundNotification = SoundNotification;
    }

    /**
     * A simple sound Method that returns a string representing the notification sound
     *
     * @return A String representing the sound to use
     */
    public String getSound() {
        return Sound;
    }

    /**
     * A simple sound Method that sets the string representing the notification
     * sound
     *
     * @param Sound A String representing the sound to use
     */
    public void setSound(String Sound) {
        this.Sound = Sound;
    }

    /**
     * A simple method to return the PM update on/off boolean variable.
     *
     * @return Whether the client should receive PM updates
     */
    public boolean isPmUpdate() {
        return PmUpdate;
    }

    /**
     * A simple method to set whether the client recieves PM Updates
     * 
     * @param PmUpdate Whether the client should recieve PM updates
     */
    public void setPmUpdate(boolean PmUpdate) {
        this.PmUpdate = PmUpdate;
    }

    /**
     * A simple method to return the sound when active on/off boolean variable.
     * 
     * @return The sound when active setting
     */
    public boolean isSoundWhenActive() {
        return SoundWhenActive;
    }

    /**
     * A simple method to set the sound when active on/off boolean variable.
     * 
     * @param SoundWhenActive The sound when active setting
     */
    public void setSoundWhenActive(boolean SoundWhenActive) {
        this.SoundWhenActive = SoundWhenActive;
    }
}
