package com.cytalor.calladmingui;

/**
 * Entry point of the program.
 */
public class Program {
    /**
     * program entry point
     */
    public static void main(String[] args) {
        CallAdminGUI guiForm = new CallAdminGUI();
        guiForm.setVisible(true);
    }

}
