/*
 * Sends the line "@#04" on the socket every 30 seconds until killed; on the first write error it
 * reports to keepAliveFailed and stops.
 */
package com.cytalor.calladmingui;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class KeepAlive extends Thread {
    
    private boolean running = true;
    private CallAdminGUI guiForm;
    private PrintStream out;
    
    public KeepAlive(Socket s, CallAdminGUI gui) throws IOException {
        guiForm = gui;
        out = new PrintStream(s.getOutputStream());
    }

    @Override
    public void run() {
        while(running) {
            try{
                out.println("@#04");
                if(out.checkError()) {
                    guiForm.keepAliveFailed();
                    running = false;
                }
               
                if(running)
                    sleep(30000);
            }
            catch(InterruptedException ex) {}
        }
    }
    
    /**
     * The interrupt wakes the thread from sleep; the caught exception loops back to the running
     * check, and the thread ends.
     */
    public void kill() {
        running = false;
        interrupt();
    }
}
