package com.fennevan.utils.jfxGUI;

import java.io.File;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

public class Popups {


    /**
     * Look Up a file.
     *
     * @param startingDir - The starting directory.
     * @param stage - stage that this pop up will be attached to.
     * @return a java.io.File.
     */
    public static File chooseFile(String startingDir, Stage stage) {
        FileChooser fileChooser = new FileChooser();

        // startingDir must not be null, because File's constructor throws NullPointerException on
        // null.
        File startDir = new File(startingDir);
        if (startDir != null) {
            fileChooser.setInitialDirectory(startDir);
        }

        // Blocks until the dialog closes. Returns null when the user cancels, and this method then
        // returns null too.
        File file = fileChooser.showOpenDialog(stage);
        if (file != null) {
            System.out.println("Opening " + file.getPath());
            return file;
        }
        return null;
    }
    /**
     * Let the user choose multiple files.
     *
     * @param startingDir - The directory to start at.
     * @param stage - the stage that this pop up will be attached to.
     * @return a List of java.io.File objects or null.
     *
     */
    public static List<File> chooseMultipleFiles(String startingDir, Stage stage) {
        FileChooser fileChooser = new FileChooser();

        File startDir = new File(startingDir);
        if (startDir != null) {
            fileChooser.setInitialDirectory(startDir);
        }

        // Null when the user cancels, and the method passes that null on.
        List<File> list = fileChooser.showOpenMultipleDialog(stage);
        if (list != null) {
            for (File f : list) {
                System.out.println("Opening " + f.getPath());
            }
            return list;
        }
        return null;
    }

    /**
     * Choose a directory.
     *
     * @param startingDir
     * @param stage
     * @return String of the directory.
     */
    public static String chooseDirectory(String startingDir, Stage stage) {
        DirectoryChooser dirChooser = new DirectoryChooser();

        File startDir = new File(startingDir);
        if (startDir != null) {
            dirChooser.setInitialDirectory(startDir);
        }

        File file = dirChooser.showDialog(stage);
        if (file != null) {
            // Returns the absolute path as a String, not the File.
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Show a warning.
     *
     * @param message
     */
    public static void warnAlert(String message) {
        Alert alert = new Alert(Alert.AlertType.WARNING);

        alert.setTitle("Warning!");
        // A null header leaves only the title and the content text.
        alert.setHeaderText(null);
        alert.setContentText(message);

        // Blocks until dismissed and must run on the JavaFX application thread.
        alert.showAndWait();
    }

    /**
     * Show information.
     *
     * @param message
     */
    public static void infoAlert(String message) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);

        alert.setTitle("Hey!");
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }

}
