/*
 * Reads lines from the socket on its own thread and passes each one to the GUI. Lines starting
 * with "@#" become status codes, and any other line goes to the log as a warning. An empty line,
 * end of stream or read error ends the loop, and the socket is closed afterwards.
 */
package com.cytalor.calladmingui;

import java.awt.TrayIcon;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerListener extends Thread{
    
    private final Socket sock;
    private final BufferedReader in;
    private final CallAdminGUI guiForm;
    private volatile boolean loopRun;
    

    public ServerListener(Socket s, CallAdminGUI gui) throws IOException {
        sock = s;
        guiForm = gui;
        in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        loopRun = true;
    }

    @Override
    public void run() {
        String input;
        while (loopRun) {
            try {
                input = in.readLine();
                if(input != null && !input.equals(""))
                    processMessage(input);
                else
                    break;
            }
            catch (IOException ex) {
                break;
            }
        }
        try {
            sock.close();
        }
        catch (IOException ex) {
            Logger.getLogger(ServerListener.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * For example, "@#01" yields substring "01", code 1, and calls sucessfullLogin; "hello" would
     * be logged as it is.
     */
    private void processMessage(String message) {
        // Status codes are sent as "@#" followed by a two-digit number
        if(message.startsWith("@#")) {
            int code = Integer.parseInt(message.substring(2, 4));
            dispatchStatus(code);
        }
        else {
            guiForm.serverMessage(message, TrayIcon.MessageType.WARNING);
        }
    }
    
    /**
     * Codes 2 and 3 both reset the GUI; any other code is ignored.
     */
    private void dispatchStatus(int code) {
        if (code == 1) {
            guiForm.sucessfullLogin();
        }
        else if (code == 2) {
            guiForm.disconnect();
        }
        else if(code == 3) {
            guiForm.disconnect();
        }
    }

    /**
     * Only clears the flag, which the loop checks after the current readLine returns.
     */
    public void kill() {
        this.loopRun = false;
    }
}
