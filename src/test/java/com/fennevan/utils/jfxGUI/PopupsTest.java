/*
 * Checks that Popups.warnAlert and Popups.infoAlert show an alert with the given message and do
 * not return until OK is pressed. The alert is opened from a runLater task. The test thread then
 * polls for its window, reads it through onFx, and fires OK.
 */
package com.fennevan.utils.jfxGUI;

import static com.fennevan.utils.jfxGUI.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class PopupsTest {

    @BeforeAll
    static void startToolkit() {
        FxTestSupport.startToolkit();
    }

    /**
     * Looks through the open windows on the FX thread up to 100 times, 50 ms apart, which is about
     * five seconds, and returns null if no showing Stage has the title.
     */
    private static Stage findShowing(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            Stage stage = onFx(() -> Window.getWindows().stream()
                    .filter(w -> w instanceof Stage && w.isShowing() && title.equals(((Stage) w).getTitle()))
                    .map(w -> (Stage) w).findFirst().orElse(null));
            if (stage != null) {
                return stage;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void showsAndReturnsOnClose(Consumer<String> alert, String title) throws Exception {
        CountDownLatch returned = new CountDownLatch(1);
        // The alert has to open on the FX thread. The latch counts down only after the alert call
        // returns, so the test can tell whether that call blocks.
        Platform.runLater(() -> {
            alert.accept("the message");
            returned.countDown();
        });
        Stage stage = findShowing(title);
        assertNotNull(stage, "no alert titled " + title);
        DialogPane pane = onFx(() -> (DialogPane) stage.getScene().getRoot());
        assertEquals("the message", onFx(pane::getContentText));
        // A count still at 1 means the alert call has not returned while its dialog is open.
        assertEquals(1, returned.getCount());
        onFx(() -> {
            ((Button) pane.lookupButton(ButtonType.OK)).fire();
            return null;
        });
        assertTrue(returned.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void warnAlertShowsUntilClosed() throws Exception {
        showsAndReturnsOnClose(Popups::warnAlert, "Warning!");
    }

    @Test
    public void infoAlertShowsUntilClosed() throws Exception {
        showsAndReturnsOnClose(Popups::infoAlert, "Hey!");
    }
}
