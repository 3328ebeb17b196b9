/*
 * Stand-in for the host POS application's start of a terminal plug-in: reads the settings file
 * named on the command line, creates the terminal and starts it.
 */
package pl.com.insoft.pcpos7.application.main;

import java.nio.file.Path;

import unnamed.ApplicationFactory;
import unnamed.Settings;

public class Launcher {

    public static void main(String[] args) {
        ApplicationFactory.create(new Settings(Path.of(args[0]))).start();
    }
}
