package com.cytalor.calladmingui;

import java.awt.TrayIcon;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * ServerListener Class 
 * </p>
 * <p>
 * A simple server listener Class for the Client GUI. This Class thread runs
 * separately from the Event-Dispatching Thread and constantly listens for
 * Messages from the server which it then processes. Messages and status codes
 * are passed on to the user interface class, which this Class holds a
 * reference to.
 * </p>
 *
 */
public class ServerListener extends Thread {

    private final Socket sock;
    private final BufferedReader in;
    private final CallAdminGUI guiForm;
    /**
     * Cleared by kill(); the loop only notices after the blocking readLine() in run() returns.
     */
    private volatile boolean loopRun;
    private boolean vCheckPassed;

    /**
     * The Class Constructor, initiates streams between the server and client,
     * initiates all Constructor variables and sets the Class to an active
     * running status.
     *
     * @param s The Socket Class which represents a socket Object already connected to the server
     * @param gui The main CallAdminGUI Class for this Thread to send messages to
     *
     * @throws IOException If an IO Exception occurs while attempting to open input streams to the server
     */
    public ServerListener(Socket s, CallAdminGUI gui) throws IOException {
        sock = s;
        guiForm = gui;
        in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        loopRun = true;
        vCheckPassed = false;
    }

    @Override
    public void run() {
        while (loopRun) {
            try {
                // Blocks until a whole line arrives; null means the server closed the stream.
                String input = in.readLine();
                // An empty line ends listening just as a closed stream does, and both fall through
                // to closing the socket.
                if (input == null || input.equals("")) {
                    break;
                }
                processMessage(input);
            } catch (IOException ex) { // A read error ends listening as a closed stream does
                break;
            }
        }
        try {
            sock.close();
        } catch (IOException ex) {
            Logger.getLogger(ServerListener.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private void processMessage(String message) {
        if (message.startsWith("@#")) {
            // The status code is read from positions 2 and 3, after the "@#" that starts the line;
            // "@#05 Steve" gives code 5.
            try {
                int code = Integer.parseInt(message.substring(2, 4));
                dispatchStatus(code, message);
            } catch (NumberFormatException ex) {
                // A marker without a numeric code is shown to the user as a raw warning rather
                // than dropped.
                guiForm.serverMessage(message, TrayIcon.MessageType.WARNING, true);
            }
        } else {
            // Plain text is shown only after status 7 has confirmed the version. Before that it is
            // treated as a version mismatch and the client disconnects.
            if (vCheckPassed) {
                guiForm.serverMessage(message, TrayIcon.MessageType.WARNING, true);
            } else {
                guiForm.serverMessage("Error! Message from server unexpected! Are you using the correct version?", TrayIcon.MessageType.ERROR, false);
                guiForm.disconnect();
            }
        }
    }

    /**
     * Codes outside 1 to 10, and code 4, cause no action.
     */
    private void dispatchStatus(int code, String message) {
        if (code == 1) {
            guiForm.sucessfullLogin();
        } else if (code == 2) {
            guiForm.killListener();
        } else if (code == 3){
            guiForm.killKeepAlive();
        } else if (code == 4){
            //No action for this status code
        } else if (code == 5) {
            // The payload starts at index 5, after "@#", the two code digits and one separator;
            // "@#05 Steve" gives "Steve". Codes 9 and 10 use the same layout.
            guiForm.setPMPlayer(message.substring(5));
        } else if (code == 6) {
            guiForm.serverMessage("Message was not sent to player! They may be offline.", TrayIcon.MessageType.WARNING, false);
        } else if (code == 7) { //Version check passed
            vCheckPassed = true;
            guiForm.authConnect();
        } else if (code == 8) {
            // The whole line is passed on, marker and code included.
            guiForm.badVersion(message);
        } else if (code == 9) {
            guiForm.addPlayer(message.substring(5));
        } else if (code == 10) {
            guiForm.removePlayer(message.substring(5));
        }
    }

    /**
     * Stops the Class looping and closes the thread
     */
    public void kill() {
        loopRun = false;
    }

    /**
     * A very simple method to get the Socket Connection for this Class
     * Instance
     *
     * @return The Socket Connection for this Class Instance
     */
    public Socket getSocket() {
        return sock;
    }
}
