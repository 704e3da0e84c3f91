/*
 * Drives WeightWidget on the FX thread. It checks how the weight maps to the slider position, how
 * the label follows the weight, and that moving the slider notifies every listener. The label and
 * slider helpers reach into the widget's child layout, so they depend on that exact layout.
 */
package com.fennevan.utils.jfxGUI;

import static com.fennevan.utils.jfxGUI.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WeightWidgetTest {

    @BeforeAll
    static void startToolkit() {
        FxTestSupport.startToolkit();
    }

    private static Label label(WeightWidget w) {
        return (Label) w.getChildren().get(0);
    }

    /**
     * Expects the slider as the first child of an HBox, which is the widget's second child.
     */
    private static Slider slider(WeightWidget w) {
        return (Slider) ((HBox) w.getChildren().get(1)).getChildren().get(0);
    }

    @Test
    public void exponentialWidgetMapsWeightToSliderAndNotifiesListeners() throws Exception {
        onFx(() -> {
            WeightWidget w = new WeightWidget("w");
            assertEquals(1.0, w.getCurWeight(), 1e-9);
            assertEquals("w: 1.00", label(w).getText());
            // The name-only widget maps weight 2.5 to slider 5 and slider 8 back to 6.4. Both
            // pairs fit weight = slider squared / 10.
            w.setCurWeight(2.5);
            assertEquals(5.0, slider(w).getValue(), 1e-9);
            assertEquals("w: 2.50", label(w).getText());

            List<ActionEvent> first = new ArrayList<>();
            List<ActionEvent> second = new ArrayList<>();
            w.addActionListener(first::add);
            w.addActionListener(second::add);
            // One slider move must reach each of the two listeners exactly once, with the class
            // name as the action command.
            slider(w).setValue(8);
            assertEquals(6.4, w.getCurWeight(), 1e-9);
            assertEquals("w: 6.40", label(w).getText());
            assertEquals(1, first.size());
            assertEquals(1, second.size());
            assertEquals(WeightWidget.class.getName(), first.get(0).getActionCommand());
            return null;
        });
    }

    @Test
    public void widgetWithoutMappingIsLinear() throws Exception {
        onFx(() -> {
            // With the extra constructor argument the mapping is linear, so 3 stays 3 and 7 stays
            // 7.
            WeightWidget w = new WeightWidget("lin", 20);
            w.setCurWeight(3);
            assertEquals(3.0, slider(w).getValue(), 1e-9);
            slider(w).setValue(7);
            assertEquals(7.0, w.getCurWeight(), 1e-9);
            assertEquals("lin: 7.00", label(w).getText());
            return null;
        });
    }

    @Test
    public void postfixIsShownAfterTheName() throws Exception {
        onFx(() -> {
            WeightWidget w = new WeightWidget("mass");
            w.setPostfix("kg");
            // A postfix takes the number's place in the label, and null brings back the bare name
            // with no value.
            assertEquals("mass: kg", label(w).getText());
            w.setPostfix(null);
            assertEquals("mass", label(w).getText());
            return null;
        });
    }
}
